/*
 * Launches the login activity under Robolectric and checks that the email, password and login
 * views are visible and that the button carries the expected label.
 */
package com.misavo.app

import android.os.Looper
import android.view.View
import android.widget.Button
import com.misavo.app.ui.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun launcherShowsTheSignInForm() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Advancing the main looper half a second lets posted startup work run before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        for (id in listOf(R.id.edtEmail, R.id.edtPassword, R.id.btnLogin)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        assertEquals("Đăng nhập", activity.findViewById<Button>(R.id.btnLogin).text.toString())
    }
}
