/*
 * Keeps the signed-in user's profile, password, token and account type in one SharedPreferences
 * file named by SHARE_PREF_NAME. Each property reads and writes its own key through the
 * PreferenceHelper get and set operators. setUser copies a LoginResponse into those properties and
 * derives userType from the account flags, and clear wipes the file. Callers that go through
 * getInstance share one instance and so one pref handle.
 */
package com.misavo.app.pref

import android.content.SharedPreferences
import com.misavo.app.extensions.AppContext
import com.misavo.app.ui.Const
import com.misavo.app.ui.screens.login.model.LoginResponse
import com.misavo.app.ui.screens.login.model.TypeUser
import com.misavo.base.prefers.PreferenceHelper
import com.misavo.base.prefers.get
import com.misavo.base.prefers.set

class UserPrefs {

    /**
     * Opened once per instance with the application-wide AppContext, so it does not hold an
     * Activity.
     */
    private val pref: SharedPreferences =
        PreferenceHelper.newPrefs(AppContext, SHARE_PREF_NAME)

    private val KEY_FULL_NAME = "key.full.name"
    private val KEY_EMAIL = "key.email"
    private val KEY_PASS = "key.pass"
    private val KEY_ID = "key.id"
    private val KEY_AVATAR = "key.avatar"
    private val KEY_STATUS = "key.status"
    private val KEY_SOCIAL_ID = "key.social.id"
    private val KEY_SOCIAL_URL = "key.social.url"
    private val KEY_GENDER = "key.gender"
    private val KEY_IS_BLOCK = "key.is.block"
    private val KEY_JOB = "key.job"
    private val KEY_BOD = "key.bod"
    private val KEY_USER_TOKEN = "key.user.token"
    private val KEY_USER_TYPE = "key.user.type"
    private val KEY_USER_TYPE_IS = "key.user.type.is"
    private val KEY_AUTO_LOGIN = "key.auto.login"
    private val KEY_PHONE = "key.phone"



    /**
     * Each getter falls back when get yields null: -1 for the Int properties, an empty string for
     * the String ones and false for checkLogin. After clear, id therefore reads as -1.
     */
    var id: Int
        get() = pref.get<Int>(KEY_ID) ?: -1
        set(value) {
            pref[KEY_ID] = value
        }

    var userType: Int
        get() = pref.get<Int>(KEY_USER_TYPE_IS) ?: -1
        set(value) {
            pref[KEY_USER_TYPE_IS] = value
        }

    var userName: String
        get() = pref.get<String>(KEY_FULL_NAME) ?: ""
        set(value) {
            pref[KEY_FULL_NAME] = value
        }

    var phone: String
        get() = pref.get<String>(KEY_PHONE) ?: ""
        set(value) {
            pref[KEY_PHONE] = value
        }

    var pass: String
        get() = pref.get<String>(KEY_PASS) ?: ""
        set(value) {
            pref[KEY_PASS] = value
        }

    var checkLogin: Boolean
        get() = pref.get<Boolean>(KEY_AUTO_LOGIN) ?: false
        set(value) {
            pref[KEY_AUTO_LOGIN] = value
        }

    var email: String
        get() = pref.get<String>(KEY_EMAIL) ?: ""
        set(value) {
            pref[KEY_EMAIL] = value
        }

    var gender: String
        get() = pref.get<String>(KEY_GENDER) ?: ""
        set(value) {
            pref[KEY_GENDER] = value
        }

    var job: String
        get() = pref.get<String>(KEY_JOB) ?: ""
        set(value) {
            pref[KEY_JOB] = value
        }

    var bod: String
        get() = pref.get<String>(KEY_BOD) ?: ""
        set(value) {
            pref[KEY_BOD] = value
        }

    var avatar: String
        get() = pref.get<String>(KEY_AVATAR) ?: ""
        set(value) {
            pref[KEY_AVATAR] = value
        }

    /**
     * Reads -1 when the key is absent, but setUser writes 0 when the response has no social_id.
     * After any login this is never -1, so -1 means setUser has not run since the last clear.
     */
    var social_id: Int
        get() = pref.get<Int>(KEY_SOCIAL_ID) ?: -1
        set(value) {
            pref[KEY_SOCIAL_ID] = value
        }

    var social_url: String
        get() = pref.get<String>(KEY_SOCIAL_URL) ?: ""
        set(value) {
            pref[KEY_SOCIAL_URL] = value
        }

    var status: String
        get() = pref.get<String>(KEY_STATUS) ?: ""
        set(value) {
            pref[KEY_STATUS] = value
        }

    var isBlock: String
        get() = pref.get<String>(KEY_IS_BLOCK) ?: ""
        set(value) {
            pref[KEY_IS_BLOCK] = value
        }

    var token: String
        get() = pref.get<String>(KEY_USER_TOKEN) ?: ""
        set(value) {
            pref[KEY_USER_TOKEN] = value
        }


    /**
     * Falls back to a freshly built TypeUser when nothing is stored under KEY_USER_TYPE.
     */
    var typeUser: TypeUser
        get() = pref.get<TypeUser>(KEY_USER_TYPE) ?: TypeUser()
        set(value) {
            pref[KEY_USER_TYPE] = value
        }


    /**
     * Writes every field through its own setter, one store write per key. id, email and
     * access_token are copied as given, while the other nullable text fields become "".
     */
    fun setUser(loginResponse: LoginResponse) {

        loginResponse.let {
            id = it.id
            userName = it.fullname ?: ""
            email = it.email
            gender = it.gender ?: ""
            job = it.job ?: ""
            phone = it.mobile ?: ""
            bod = it.bod ?: ""
            avatar = it.avatar ?: ""
            social_id = it.social_id ?: 0
            social_url = it.social_url ?: ""
            status = it.status ?: ""
            isBlock = it.isBlock ?: ""
            token = it.access_token
            typeUser = it.type
            // 0 = presentation, 1 = pro, 2 = shark, 3 = any other account
            userType = if (!it.type.account_presentation) {
                if (it.type.account_pro) Const.CHUYENGIA
                else if (it.type.account_shark) Const.TRUONGNHOM
                else Const.USER
            } else Const.THUYETTRINH
        }


    }


    fun clear() {
        // Removes every key in this file, including token and checkLogin. commit writes
        // synchronously, and its Boolean result is ignored here.
        pref.edit().clear().commit()
    }


    companion object {

        private const val SHARE_PREF_NAME = "App.Pref"


        /**
         * The volatile field lets the unlocked first read skip locking once the instance exists.
         * The second read inside synchronized stops two threads from each building an instance.
         */
        @Volatile
        private var userPrefs: UserPrefs? = null

        fun getInstance(): UserPrefs {
                return userPrefs ?: synchronized(this) {
                    userPrefs ?: UserPrefs().also {
                        userPrefs = it
                    }
                }
            }
    }
}
