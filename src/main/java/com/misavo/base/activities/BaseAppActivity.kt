/*
 * A base activity that passes its API, custom action bar, action menu, key presses and back
 * presses to an AppActivityController built on itself.
 */
package com.misavo.base.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.misavo.base.actionBar.CustomActionBar
import com.misavo.base.activities.host.AppFragmentHost
import com.misavo.base.api.Api
import com.misavo.base.slideMenu.ActionMenu
import com.misavo.base.toolbox.AppActivityController

abstract class BaseAppActivity : WActivity(), AppFragmentHost {
    protected lateinit var mDelegate: AppActivityController

    override fun onCreate(savedInstanceState: Bundle?) {
        // The controller is created before super.onCreate, so anything reached during superclass
        // creation finds mDelegate already set.
        mDelegate = AppActivityController(this)
        super.onCreate(savedInstanceState)
    }

    override fun getApi(): Api {
        return mDelegate.getApi()
    }

    /**
     * Null unless a subclass overrides it to supply a progress view.
     */
    open val progressView: View?
        get() = null

    override fun getCustomActionBar(): CustomActionBar? {
        return mDelegate.getCustomActionBar()
    }

    override fun getActionMenu(): ActionMenu? {
        return mDelegate.getActionMenu()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The controller sees each key first, and the default handling runs only when it returns
        // false.
        return (mDelegate.doDuringOnKeyDown(keyCode)
                || super.onKeyDown(keyCode, event))
    }

    override fun onBackPressed() {
        // The default back action runs only when the controller reports it did not handle the
        // press.
        if (!mDelegate.doOnBackPress()) {
            super.onBackPressed()
        }
    }
}
