/*
 * Routes action bar requests either to the controller supplied by the active page or, when no
 * controller is set, to the activity's support action bar. syncActionBar takes the controller from
 * a page that implements ActionBarInit and runs its setup steps in order. The object registers
 * itself as a back stack listener when built, so destroy must be called to unregister it.
 */
package com.misavo.base.toolbox

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.CustomActionBar
import com.misavo.base.activities.WActivity

/**
 * ActionBar Adapter/Implementation
 */
class AppActionBar(val activity: WActivity): CustomActionBar, FragmentManager.OnBackStackChangedListener {
    private var actionBar: ActionBar? = null
    private var mActionBarController: ActionBarController? = null

    init {
        this.actionBar = activity.supportActionBar
        activity.supportFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun getActionbarController(): ActionBarController? {
        return mActionBarController
    }

    override fun syncActionBar(activePage: Fragment) {
        // A page without ActionBarInit keeps the previous controller, which is then re-initialized
        // against this page.
        if (activePage is ActionBarInit) {
            mActionBarController = activePage.actionBarController
        }
        getActionbarController()?.initialize(actionBar, activePage)
        // Child views are looked up only when a resource id is found, but setupChildViews and
        // syncChildView still run either way.
        getActionbarController()?.findResourceIdForActionbar(activePage)?.also {
            getActionbarController()?.findChildViews(it)
        }
        getActionbarController()?.setupChildViews()
        getActionbarController()?.syncChildView(activePage)
    }

    override fun setTitle(title: String) {
        // The support action bar is used only when no controller exists; if both are null the call
        // does nothing.
        if (getActionbarController() != null) {
            getActionbarController()?.setTitle(title)
        } else if (actionBar != null) {
            actionBar?.setTitle(title)
        }
    }

    override fun hide() {
        if (getActionbarController() != null) {
            getActionbarController()?.hideActionbar()
        } else if (actionBar != null) {
            actionBar?.hide()
        }
    }

    override fun show() {
        if (getActionbarController() != null) {
            getActionbarController()?.showActionbar()
        } else if (actionBar != null) {
            actionBar?.show()
        }
    }

    override fun destroy() {
        activity.supportFragmentManager.removeOnBackStackChangedListener(this)
    }

    override fun onBackStackChanged() {
        // Each back stack change lets the current controller refresh the child views that depend
        // on the stack.
        getActionbarController()?.updateStackChildViews()
    }
}
