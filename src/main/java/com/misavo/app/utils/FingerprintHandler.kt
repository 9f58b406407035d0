/*
 * Listens for a fingerprint scan and, on a match, logs in with the email and password kept in
 * UserPrefs. doAuth registers this object as the callback of the system FingerprintManager. The
 * overridden callbacks write the outcome into tv. A success goes on to callApiLogin, which opens
 * MainActivity when the server returns data and shows a failure toast otherwise.
 */
package com.misavo.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.misavo.app.MyApp
import com.misavo.app.R
import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screens.login.model.LoginRequest
import com.misavo.app.ui.screens.login.model.LoginResponse

@RequiresApi(Build.VERSION_CODES.M)
class FingerprintHandler(private val tv: TextView, private val context: Context) :
    FingerprintManager.AuthenticationCallback() {

    // The screen that asked cancels it once it is gone, so listening stops with it
    val signal = CancellationSignal()

    fun doAuth(manager: FingerprintManager, cryptoObject: FingerprintManager.CryptoObject) {
        try {
            // If the fingerprint permission is missing, the SecurityException is swallowed, so no
            // callback arrives and tv keeps its current text.
            manager.authenticate(cryptoObject, signal, 0, this, null)
        } catch (sce: SecurityException) {
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Every error, including cancellation through signal, shows the same failure text;
        // errString is not displayed.
        this.tv.text = tv.context.getString(R.string.aut_fail)
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
        super.onAuthenticationHelp(helpCode, helpString)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        this.tv.text = tv.context.getString(R.string.auth_success)
        this.tv.setTextColor(tv.context.resources.getColor(android.R.color.holo_green_light))
        // The credentials are read from UserPrefs at this moment, so a login must already have
        // stored them there.
        callApiLogin(UserPrefs.getInstance().email, UserPrefs.getInstance().pass)
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
    }
    /**
     * The first callback only shows the failure toast. The second leaves the screen only when the
     * reply reports success and carries data; every other case shows that same toast.
     */
    private fun callApiLogin(email: String, password: String) {
        val request = LoginRequest(email, password)
        MyApp.get().api.login(
            "login", request,
            { _, _ ->
                Toast.makeText(context, "Đăng nhập không thành công !", Toast.LENGTH_SHORT).show()
            },
            { _, response: VercoResponse<LoginResponse> ->
                if (response.isSuccess) {
                    if (response.data != null) {
                        val intent = Intent(
                            context,
                            MainActivity::class.java
                        )
                        // context must be an Activity, because it is cast right after this to
                        // finish the current screen.
                        context.startActivity(intent)
                        (context as Activity).finish()
                    } else {
                        Toast.makeText(context, "Đăng nhập không thành công !", Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    Toast.makeText(context, "Đăng nhập không thành công !", Toast.LENGTH_SHORT)
                        .show()
                }

            })
    }
}
