/*
 * Drives a custom action bar for the active fragment: it stores the bar and the page, installs the
 * layout the page names, then wires the left and right buttons and the title. The calls must run
 * in order: initialize, then findChildViews, then setupChildViews. The view fields stay null until
 * the layout is installed, and each setup step returns early on null. updateStackChildViews and
 * syncChildView later refresh the left icon and the title as the back stack or the page changes.
 */
package com.misavo.app.ui.actionbars

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import com.misavo.app.R
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.handler.LeftHandle
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.goBack
import com.misavo.base.util.isBackStackEmpty

class ActionBarDefaultController : ActionBarController {
    private var actionBar: ActionBar? = null
    private var title: TextView? = null
    private var actionLeft: ImageView? = null
    private var actionbarRight: ImageView? = null
    /**
     * Time of the last accepted right-button click, taken from elapsedRealtime, used to drop
     * repeat clicks within 2000 ms.
     */
    private var mLastClickTime =  0L
    private var activePage: Fragment? = null
    private var showProfile: ActionShowProfile? = null
    override fun initialize(actionBar: ActionBar?, fragment: Fragment) {
        this.actionBar = actionBar
        activePage = fragment
    }

    override fun findResourceIdForActionbar(fragment: Fragment): Int? {
        // Pages that do not implement ActionBarInit yield null, meaning no custom layout.
        return (fragment as? ActionBarInit)?.actionBarLayoutRes
    }

    override fun findChildViews(layoutRes: Int) {
        if (actionBar == null) return

        // Home and title display are turned off so only the custom layout shows, and the child
        // views are then looked up inside it.
        actionBar?.setDisplayShowHomeEnabled(false)
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.setCustomView(layoutRes)
        actionBar?.setDisplayShowCustomEnabled(true)

        val customView = actionBar?.customView
        title = customView?.findViewById(R.id.actionbarTitle)
        actionLeft = customView?.findViewById(R.id.actionbarLeft)
        actionbarRight = customView?.findViewById(R.id.actionbarRight)
    }

    override fun hideMenuRight() {
        // INVISIBLE keeps the button's space, so the rest of the bar does not shift.
        actionbarRight?.visibility = View.INVISIBLE
    }

    override fun setupChildViews() {
        setUpBack()
    }

    override fun updateStackChildViews() {
        setupResourceForBack()
    }

    override fun syncChildView(activePage: Fragment) {
        syncTitle(activePage)
    }

    override fun setTitle(title: String) {
        this.title?.text = title
    }

    private fun syncTitle(activePage: Fragment) {
        if (title == null) return

        // Pages that are not TitleViewInfo leave the previous title in place.
        if (activePage is TitleViewInfo) {
            val titleStr = activePage.actionbarTitle
            title?.text = titleStr
        }
    }

    override fun setUpListener(listener: ActionShowProfile) {
       this.showProfile = listener
    }

    private fun setUpBack() {
        if (actionLeft == null) return

        setupResourceForBack()
        actionLeft?.setOnClickListener {
            // A page that handles the left button itself (LeftHandle) may keep the user there
            if ((activePage as? LeftHandle)?.actionLeft() == true) return@setOnClickListener
            // On the root screen the left button opens the menu, otherwise it navigates back
            if (activePage?.isBackStackEmpty() == true && activePage is BaseAppFragment) {
                (activePage as? BaseAppFragment)?.getActionMenu()?.show()
            } else {
                activePage?.goBack()
            }
        }

        actionbarRight?.setOnClickListener {
            // Example: a click at 5000 ms and another at 6500 ms give a gap of 1500, which is
            // under 2000, so the second click is ignored and the timestamp stays 5000.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            showProfile?.show()
        }
    }

    private fun setupResourceForBack() {
        if (actionLeft == null) return
        // Only LeftViewInfo pages change the icon; other pages keep whatever icon was set before.
        if (activePage !is LeftViewInfo) return

        if (activePage?.isBackStackEmpty() == true) {
            // The root page shows its own empty-stack icon, falling back to the menu drawable when
            // it gives null.
            val emptyResource = (activePage as? LeftViewInfo)?.leftEmptyResource ?: R.drawable.ic_menu_white_24dp
            actionLeft?.setImageResource(emptyResource)
        } else {
            actionLeft?.setImageResource(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    override fun hideActionbar() {
        actionBar?.hide()
    }

    override fun showActionbar() {
        actionBar?.show()
    }
}
