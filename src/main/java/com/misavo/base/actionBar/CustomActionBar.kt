package com.misavo.base.actionBar

import androidx.fragment.app.Fragment

/**
 * Permit customization by the triggered Fragment Host,
 * on the default actionbar shown by the Activity Host
 */
interface CustomActionBar {
    /**
     * Sync method from fragment to action bar
     * @param activePage fragment to sync the action bar with
     */
    fun syncActionBar(activePage: Fragment)

    /**
     * This method allows to set the action bar title.
     * @param title Set new text title to actionbar
     */
    fun setTitle(title: String)

    /**
     * Show actionbar
     */
    fun show()

    /**
     * Hide actionbar
     */
    fun hide()

    /**
     * Releases the action bar
     */
    fun destroy()

    fun getActionbarController(): ActionBarController?
}
