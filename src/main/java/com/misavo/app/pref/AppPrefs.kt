/*
 * Lazily creates one shared AppPrefs that wraps a preference store named App.Pref.
 */
package com.misavo.app.pref

import com.misavo.app.extensions.AppContext
import com.misavo.base.prefers.PreferenceHelper

class AppPrefs {
    companion object {
        private const val SHARE_PREF_NAME = "App.Pref"
        @Volatile
        private var instance: AppPrefs? = null
        /**
         * The second check inside the lock stops two racing threads from each creating an
         * instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: AppPrefs().also { instance = it }
        }
    }

    private val pref = PreferenceHelper.newPrefs(AppContext, SHARE_PREF_NAME)
}
