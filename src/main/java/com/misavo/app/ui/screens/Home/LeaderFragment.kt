/*
 * Turns the fragment_leader layout, under the default action bar, into a menu with two
 * destinations: ConfirmEvenstFragment and SocialNetworkingGroupFragment. An image and a text view
 * lead to each destination and behave identically, passing a fresh fragment to replace. Before
 * opening the social group, the code writes Const.TRUONGNHOM into the shared UserPrefs userType.
 */
package com.misavo.app.ui.screens.Home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.replace

class LeaderFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    RightViewInfo {

    override val layoutRes: Int
        get() = R.layout.fragment_leader
    override val actionbarTitle: String
        get() = "Verco"
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    /**
     * This is stored once per instance, unlike the getter-based properties, which recompute the
     * same constant on every read.
     */
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    override val rightEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    /**
     * Listeners are attached only after the view exists. A fresh destination fragment is created
     * on every tap, so no fragment instance is reused between clicks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imvPheDuyetSuKien).setOnClickListener {
            replace(ConfirmEvenstFragment())
        }

        requireView().findViewById<TextView>(R.id.txtPheDuyetSuKien).setOnClickListener {
            replace(ConfirmEvenstFragment())
        }

        // Const.TRUONGNHOM is stored before navigating, so the shared field records this screen as
        // the entry point. The Expert and Presentation screens write their own constants into the
        // same userType field.
        requireView().findViewById<ImageView>(R.id.imvMxh).setOnClickListener {
            UserPrefs.getInstance().userType = Const.TRUONGNHOM
            replace(SocialNetworkingGroupFragment())
        }

        requireView().findViewById<TextView>(R.id.txtMxh).setOnClickListener {
            UserPrefs.getInstance().userType = Const.TRUONGNHOM
            replace(SocialNetworkingGroupFragment())
        }
    }
}
