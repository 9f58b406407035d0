/*
 * Turns the fragment_presentation layout, under the default action bar, into a menu of four
 * destinations: document update, module voting, the social group and user confirmation. Each
 * destination is reachable from a matching image and text view, and both pass a newly built
 * fragment to replace. Only the social-group pair first stores a value in UserPrefs, writing
 * Const.THUYETTRINH to userType. That is the same field the other home screens set with their own
 * constants.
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
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.app.ui.screens.active_module_vote.view.ActiveModuleVoteFragment
import com.misavo.app.ui.screens.confirmuser.view.ConfirmUserFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.replace

class PresentationFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    RightViewInfo {

    override val layoutRes: Int
        get() = R.layout.fragment_presentation
    override val actionbarTitle: String
        get() = "Verco"
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    /**
     * Initialized once at construction, so each PresentationFragment keeps one controller. The
     * getters around it return constants on each read.
     */
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    override val rightEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    /**
     * requireView() returns the view just created here, because onViewCreated follows
     * onCreateView. Every pair below wires an image and a text view to identical actions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imvTaiLieu).setOnClickListener {
            replace(UpdateDocumentFragment())
        }

        requireView().findViewById<TextView>(R.id.txtTailieu).setOnClickListener {
            replace(UpdateDocumentFragment())
        }

        requireView().findViewById<ImageView>(R.id.imvVote).setOnClickListener {
            replace(ActiveModuleVoteFragment())
        }
        requireView().findViewById<TextView>(R.id.txtVote).setOnClickListener {
            replace(ActiveModuleVoteFragment())
        }

        // Writing userType before replace means the preference already holds Const.THUYETTRINH
        // when SocialNetworkingGroupFragment is handed over. It overwrites any value left by
        // another home screen.
        requireView().findViewById<ImageView>(R.id.imvMXH).setOnClickListener {
            UserPrefs.getInstance().userType = Const.THUYETTRINH
            replace(SocialNetworkingGroupFragment())
        }

        requireView().findViewById<TextView>(R.id.txtMxh).setOnClickListener {
            UserPrefs.getInstance().userType = Const.THUYETTRINH
            replace(SocialNetworkingGroupFragment())
        }

        // Unlike the social-group entry, this pair changes no preference before navigating.
        requireView().findViewById<ImageView>(R.id.imvPheduyetUser).setOnClickListener {
            replace(ConfirmUserFragment())
        }

        requireView().findViewById<TextView>(R.id.txtPheduyet).setOnClickListener {
            replace(ConfirmUserFragment())
        }
    }

}
