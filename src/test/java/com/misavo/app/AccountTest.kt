/*
 * Account flows driven through the real screens against the server that AppTest seeds for each
 * test, with a fresh empty UserPrefs every time. Each test types into views, taps through
 * AppTest's click (which first lets pending server calls finish), and then checks what UserPrefs
 * stored and which activity was started next. Sign-up tests share openSignUp for the common form,
 * and fingerprint tests share fingerprintScreen, which sets up the device's sensor state before
 * opening sign-in.
 */
package com.misavo.app

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.activities.LoginActivity
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.util.activePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import java.io.File
import java.time.Duration
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient

class AccountTest : AppTest() {

    @Test
    fun signInStoresTheAccountAndOpensTheEventsList() {
        // The server calls' log, where a build that isn't debuggable writes no password or token
        val log = StringBuilder()
        // Collects every message logged under the OkHttpClient class name while sign-in runs.
        val okhttp = Logger.getLogger(OkHttpClient::class.java.name)
        val collect = object : java.util.logging.Handler() {
            override fun publish(record: LogRecord) { log.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okhttp.addHandler(collect)
        val main = signIn("user@misavo.vn", "user123")
        // The logger is process-wide, so the handler comes off straight after sign-in and nothing
        // from later calls or tests piles into it.
        okhttp.removeHandler(collect)
        val prefs = UserPrefs.getInstance()
        // Neither the typed password nor the token that sign-in stored may appear in any collected
        // message.
        assertFalse(log.contains("user123") || log.contains(prefs.token))
        assertEquals(1, prefs.id)
        assertEquals("Nguyễn Văn An", prefs.userName)
        assertEquals(Const.USER, prefs.userType)
        assertTrue(prefs.token.isNotEmpty())
        // The events list is the page MainActivity shows right after a successful sign-in.
        assertTrue(main.activePage() is CourseEventsFragment)
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        val login = start(LoginActivity::class.java)
        waitUntil("the sign-in form") { login.findViewById<EditText>(R.id.edtEmail) != null }
        login.type(R.id.edtEmail, "user@misavo.vn")
        login.type(R.id.edtPassword, "wrong")
        login.click(R.id.btnLogin)
        waitUntil("the error dialog") { login.dialogMessage() != null }
        assertEquals("Email hoặc mật khẩu không đúng", login.dialogMessage())
        // No activity was started, so the optional chain yields null instead of a component.
        assertNull(shadowOf(login).nextStartedActivity?.component)
        // The token stays at the empty value left by the reset before the test.
        assertEquals("", UserPrefs.getInstance().token)
    }

    @Test
    fun rememberedAccountIsFilledInOnTheNextStart() {
        // remember = true taps the checkbox before signing in. The second LoginActivity is a new
        // instance, so the filled fields can only come from what was stored.
        signIn("user@misavo.vn", "user123", remember = true)
        val login = start(LoginActivity::class.java)
        waitUntil("the sign-in form") { login.findViewById<EditText>(R.id.edtEmail) != null }
        assertEquals("user@misavo.vn", login.text(R.id.edtEmail))
        assertEquals("user123", login.text(R.id.edtPassword))
        assertTrue(login.findViewById<CheckBox>(R.id.ckbPassword).isChecked)
    }

    /**
     * Fills in every sign-up field except the phone and the avatar, which each sign-up test sets
     * in its own way.
     */
    private fun openSignUp(): LoginActivity {
        val login = start(LoginActivity::class.java)
        waitUntil("the sign-in form") { login.findViewById<TextView>(R.id.btnRegister) != null }
        login.click(R.id.btnRegister)
        waitUntil("the sign-up form") { login.findViewById<EditText>(R.id.edtFullName) != null }
        login.type(R.id.edtFullName, "Đặng Thu Hà")
        login.type(R.id.edtJob, "Kế toán")
        login.type(R.id.edtEmail, "ha@misavo.vn")
        login.type(R.id.edtPass, "ha2027")
        login.type(R.id.edtPassRetret, "ha2027")
        login.findViewById<Spinner>(R.id.spnGioiTinh).setSelection(1)
        login.click(R.id.edtBirthDay)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker's month is zero-based, so 2 is March: the field reads 5/3/1996 and the stored
        // birth date becomes 1996-03-05.
        picker.updateDate(1996, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the date-set callback so the field is filled before the form is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return login
    }

    @Test
    fun signUpWithAnAvatarThenSignInAsTheNewAccount() {
        val login = openSignUp()
        login.type(R.id.edtPhone, "0934567890")
        // A ten-digit number raises no inline error, unlike "12345" in the refusal test.
        assertNull(login.findViewById<EditText>(R.id.edtPhone).error)
        assertEquals("5/3/1996", login.text(R.id.edtBirthDay))
        // The avatar comes back from the phone's picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        login.click(R.id.avatar)
        // The avatar tap must launch the system content picker for a result.
        val pick = shadowOf(login).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Real PNG bytes from the app's drawable, copied into a readable file so the returned uri
        // can be decoded and uploaded.
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "me.png").apply { writeBytes(File("src/main/res/drawable/verco.png").readBytes()) }
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        login.click(R.id.btnRegister)
        // After a successful sign-up the screen switches back to sign-in with the new email and
        // password filled in; the password text changing marks that switch.
        waitUntil("the sign-in screen, filled in") { login.findViewById<EditText>(R.id.edtPassword)?.text?.toString() == "ha2027" }
        assertEquals("ha@misavo.vn", login.text(R.id.edtEmail))
        login.click(R.id.btnLogin)
        started(MainActivity::class.java)
        val prefs = UserPrefs.getInstance()
        assertEquals("Đặng Thu Hà", prefs.userName)
        // The second gender entry, index 1, is stored as "1".
        assertEquals("1", prefs.gender)
        assertEquals("1996-03-05", prefs.bod)
        // The stored avatar points into the server's files folder, which shows the picked picture
        // was uploaded.
        assertTrue(prefs.avatar.startsWith(server.url + "/files/"))
    }

    @Test
    fun signUpWithAnInvalidPhoneIsRefused() {
        val login = openSignUp()
        login.type(R.id.edtPhone, "12345")
        // The inline error shows as soon as the text is set, before register is tapped.
        assertEquals("Nhập đúng số điện thoại", login.findViewById<EditText>(R.id.edtPhone).error)
        login.click(R.id.btnRegister)
        waitUntil("the refusal") { login.dialogMessage() != null }
        assertEquals("Số điện thoại không hợp lệ", login.dialogMessage())
        // The sign-up form is still on screen after the refusal dialog.
        assertTrue(login.findViewById<EditText>(R.id.edtFullName) != null)
    }

    /**
     * Signs in first so that there is an account to sign in again with. It then sets whether the
     * sensor exists and how many fingers are enrolled, opens sign-in, and taps the eye icon that
     * leads to the fingerprint screen.
     */
    private fun fingerprintScreen(hardware: Boolean, fingers: Int): LoginActivity {
        signIn("user@misavo.vn", "user123")
        val app = RuntimeEnvironment.getApplication()
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(Context.FINGERPRINT_SERVICE)).apply {
            setIsHardwareDetected(hardware)
            setDefaultFingerprints(fingers)
        }
        // The keyguard is secure in every case, so only the sensor and the enrolled fingers vary
        // between tests.
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val login = start(LoginActivity::class.java)
        waitUntil("the sign-in form") { login.findViewById<View>(R.id.imvLoginEye) != null }
        login.click(R.id.imvLoginEye)
        waitUntil("the fingerprint screen") { login.findViewById<TextView>(R.id.errorText) != null }
        return login
    }

    @Test
    fun fingerprintSignsInAgain() {
        val login = fingerprintScreen(hardware = true, fingers = 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        // Reports a matching finger to the callback the fingerprint screen registered.
        Shadow.extract<ShadowFingerprintManager>(manager).authenticationSucceeds()
        assertEquals(login.getString(R.string.auth_success), login.text(R.id.errorText))
        started(MainActivity::class.java)
        // Sign-in finishes itself once it has started MainActivity.
        assertTrue(login.isFinishing)
    }

    @Test
    fun fingerprintWithoutSensorOrFingerSaysWhy() {
        // No sensor and no fingers gives one message; a sensor with no enrolled finger gives a
        // different one.
        assertEquals("Vân tay không hỗ trợ", fingerprintScreen(hardware = false, fingers = 0).text(R.id.errorText))
        assertEquals("không có cấu hình vân tay", fingerprintScreen(hardware = true, fingers = 0).text(R.id.errorText))
    }

    @Test
    fun profileShowsTheAccountAndSignsOut() {
        val main = signIn("user@misavo.vn", "user123")
        // The profile button takes one tap per two seconds of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The right-hand action bar button opens the profile.
        main.click(R.id.actionbarRight)
        // The profile is started as its own activity, and the intent that started it is reused to
        // build it.
        val profile = start(ProfileFragment::class.java, started(ProfileFragment::class.java))
        assertEquals("Nguyễn Văn An", profile.text(R.id.txtFullName))
        assertEquals("user@misavo.vn", profile.text(R.id.txtEmail))
        assertEquals("Nam", profile.text(R.id.txtGt))
        // The birth date is shown as day-month-year with dashes.
        assertEquals("12-04-1995", profile.text(R.id.txtBirhth))
        assertEquals("Kỹ sư phần mềm", profile.text(R.id.txtJob))
        assertEquals("0912345678", profile.text(R.id.txtPhone))
        profile.click(R.id.btnDangxuat)
        started(LoginActivity::class.java)
        // Signing out starts sign-in and finishes the profile.
        assertTrue(profile.isFinishing)
    }
}
