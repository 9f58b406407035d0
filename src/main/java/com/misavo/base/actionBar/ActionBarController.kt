package com.misavo.base.actionBar

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import com.misavo.base.slideMenu.ActionShowProfile

/**
 * Drives the custom action bar view for the active page; CustomActionBar calls it on each sync.
 */
interface ActionBarController {
    fun initialize(actionBar: ActionBar?, fragment: Fragment)
    fun findResourceIdForActionbar(fragment: Fragment): Int?
    fun findChildViews(layoutRes: Int)
    fun setupChildViews()
    fun updateStackChildViews()
    fun syncChildView(activePage: Fragment)
    fun setTitle(title: String)
    fun hideMenuRight()
    fun setUpListener(listener: ActionShowProfile)
    fun hideActionbar()
    fun showActionbar()
}
