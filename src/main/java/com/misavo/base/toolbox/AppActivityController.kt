/*
 * Holds the activity's Api, custom action bar and slide menu, and decides how back input is
 * handled. The action bar and menu stay null until doOnInitActionBar and doOnInitMenu are called.
 * Back key presses and back presses share one handler that closes an open menu before navigating
 * back.
 */
package com.misavo.base.toolbox

import android.view.KeyEvent

import com.misavo.app.MyApp
import com.misavo.base.actionBar.CustomActionBar
import com.misavo.base.activities.BaseAppActivity
import com.misavo.base.activities.WActivity
import com.misavo.base.activities.host.AppFragmentHost
import com.misavo.base.api.Api
import com.misavo.base.slideMenu.ActionMenu
import com.misavo.base.util.goBack

class AppActivityController(val activity: BaseAppActivity) : AppFragmentHost {
    private val mApi = MyApp.get().api
    private var mActionBar: CustomActionBar? = null
    private var mActionMenu: ActionMenu? = null

    override fun getApi(): Api {
        return mApi
    }

    override fun getCustomActionBar(): CustomActionBar? {
        return mActionBar
    }

    override fun getActionMenu(): ActionMenu? {
        return mActionMenu
    }

    fun doOnInitActionBar(activity: WActivity) {
        mActionBar = AppActionBar(activity)
    }

    fun doOnInitMenu(activity: WActivity) {
        mActionMenu = AppDrawerMenu().also { it.initialize(activity) }
    }

    fun doDuringOnKeyDown(keyCode: Int): Boolean {
        // Other keys return false and are left unhandled.
        return if( keyCode == KeyEvent.KEYCODE_BACK ) callBackHandlerOnActivePage() else false
    }

    fun doOnBackPress(): Boolean {
        return callBackHandlerOnActivePage()
    }

    // Closes the open menu first, otherwise navigates back
    private fun callBackHandlerOnActivePage(): Boolean {
        // A null menu counts as closed, so back navigation goes ahead.
        if (mActionMenu?.isShow() == true) {
            mActionMenu?.hide()
            return true
        }
        // Returns whether goBack handled the back action.
        return activity.goBack()
    }
}
