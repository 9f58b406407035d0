/*
 * Login screen that fills email and password from its arguments, or from UserPrefs when a
 * remembered login is flagged, and sends them to the login API. A successful reply with data saves
 * the typed password, the remember checkbox and the returned user into UserPrefs, then starts
 * MainActivity and finishes this activity. Errors and empty data show a dialog. Other controls
 * open registration, hide the keyboard, toggle password visibility, and open the fingerprint
 * screen on API 23 or newer once UserPrefs holds both an email and a password.
 */
package com.misavo.app.ui.screens.login.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.customview.DialogNotification
import com.misavo.app.ui.screens.login.model.LoginRequest
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.replace

class LoginFragment : BaseAppFragment() {
    companion object {
        const val KEY_PASS = "key.pass"
        const val KEY_EMAIL = "key.email"

        /**
         * Null values are stored as given; onCreate turns a missing value into an empty string.
         */
        fun newInstance(email: String?, password: String?): LoginFragment {
            return LoginFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putString(KEY_PASS, password)
                    b.putString(KEY_EMAIL, email)
                }
            }
        }
    }

    /**
     * Both fields are set in onCreate from the arguments and may be replaced by UserPrefs in
     * onViewCreated before they fill the fields.
     */
    private var pass: String = ""
    private var email: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pass = arguments?.getString(KEY_PASS) ?: ""
        email = arguments?.getString(KEY_EMAIL) ?: ""
    }

    override val layoutRes: Int get() {
        return R.layout.fragment_login
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When a remembered login is flagged, stored credentials take priority over arguments, and
        // the checkbox is ticked to match.
        if (UserPrefs.getInstance().checkLogin) {
            email = UserPrefs.getInstance().email
            pass = UserPrefs.getInstance().pass
            requireView().findViewById<CheckBox>(R.id.ckbPassword).isChecked = true
        }
        requireView().findViewById<EditText>(R.id.edtEmail).setText(email)
        requireView().findViewById<EditText>(R.id.edtPassword).setText(pass)
        requireView().findViewById<Button>(R.id.btnLogin)
            .setOnClickListener {
                callApiLogin(
                    requireView().findViewById<EditText>(R.id.edtEmail).text.trim().toString(),
                    requireView().findViewById<EditText>(R.id.edtPassword).text.trim().toString()
                )
            }
        requireView().findViewById<TextView>(R.id.btnRegister)
            .setOnClickListener {
                replace(RegisterFragment())
            }
        // Tapping the background dismisses the soft keyboard.
        requireView().findViewById<ConstraintLayout>(R.id.viewBackground).setOnClickListener {
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        requireView().findViewById<ImageView>(R.id.imvLoginEye)
            .setOnClickListener {
                // A value above LOLLIPOP_MR1 means API 23 or newer, which FingePrintFragment
                // requires.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // The stored password is written only by the success path of callApiLogin, so
                    // this stays false until a login has succeeded.
                    if (UserPrefs.getInstance().email != ""  && UserPrefs.getInstance().pass != "") {
                        replace(FingePrintFragment())
                    } else {
                        showMessage("Bạn chưa đăng nhập lần đầu !")
                    }
                } else {
                    showMessage("Không hỗ trợ vân tay !")
                }
            }
        requireView().findViewById<ImageView>(R.id.imvHintPass).setOnClickListener {
            // Compares the whole inputType with the visible variation. For example, a field set to
            // TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD does not match, so the first tap
            // shows the text and the second tap hides it again.
            if (requireView().findViewById<EditText>(R.id.edtPassword)!!.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                requireView().findViewById<EditText>(R.id.edtPassword).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                requireView().findViewById<EditText>(R.id.edtPassword).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            // Keep the cursor at the end of the text
            requireView().findViewById<EditText>(R.id.edtPassword)
                .setSelection(requireView().findViewById<EditText>(R.id.edtPassword).text!!.length)

        }
    }


    private fun callApiLogin(email: String, password: String) {
        val params = LoginRequest(email, password)
        showProgressView()
        // The first callback handles errors and the second handles replies; both hide the progress
        // view shown just before.
        getApi()?.login("login", params, { _, err ->
            showMessage(err.message ?: "")
            hiddenProgressView()
        },
            { _, result ->
                hiddenProgressView()
                // A reply marked successful but with no data still shows its message instead of
                // logging in.
                if (result.isSuccess) {
                    result.data?.let {
                        // Reads the password again from the field rather than using the parameter
                        // sent with the request.
                        UserPrefs.getInstance().pass =
                            requireView().findViewById<EditText>(R.id.edtPassword).text.trim().toString()
                        // The checkbox state decides whether the next onViewCreated fills in the
                        // stored credentials.
                        UserPrefs.getInstance().checkLogin =
                            requireView().findViewById<CheckBox>(R.id.ckbPassword).isChecked
                        UserPrefs.getInstance().setUser(it)

                        startActivity(Intent(activity, MainActivity::class.java))
                        // Finishing the activity means pressing Back from MainActivity does not
                        // return to this screen.
                        activity?.finish()
                    } ?: run {
                        showMessage(result.message)
                    }
                } else {
                    showMessage(result.message)
                }
            })
    }

    private fun showMessage(message: String) {
        // Every message uses the same dialog title and an empty tag.
        DialogNotification.newInstance("Thông báo !", message).show(fragmentManager, "")
    }
}
