/*
 * Hosts the login screen: 400 ms after creation it shows LoginFragment, without back stack or
 * animation, unless a page is already active.
 */
package com.misavo.app.ui.activities

import android.os.Bundle
import android.os.Handler
import com.misavo.app.R
import com.misavo.app.ui.screens.login.view.LoginFragment
import com.misavo.base.activities.BaseAppActivity
import com.misavo.base.util.activePage
import com.misavo.base.util.replace

class LoginActivity : BaseAppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        Handler().postDelayed({
            // Skipped when activePage() finds a page, so an existing page is kept.
            if (activePage() == null) replace(LoginFragment(), addToBackStack = false, animation = false)
        }, 400L)
    }
}
