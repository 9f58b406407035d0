/*
 * Turns the fragemnt_expert layout, under the default action bar titled "Verco", into a menu of
 * three screens. Each destination has an image and a text view wired to the same action, so
 * tapping either one passes a newly built fragment to replace. The social-group entry first stores
 * Const.CHUYENGIA in the shared UserPrefs userType. The overridden properties supply layout and
 * action-bar resources to BaseAppFragment and the action-bar interfaces.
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
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.review_user.ReviewUserFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.replace

class ExpertFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    RightViewInfo {

    /**
     * Getters like this one return the same resource id on every read; only actionBarLayoutRes and
     * actionBarController are stored once per instance.
     */
    override val layoutRes: Int
        get() = R.layout.fragemnt_expert
    override val actionbarTitle: String
        get() = "Verco"
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    /**
     * Each ExpertFragment instance builds its own ActionBarDefaultController when it is
     * constructed.
     */
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    override val rightEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    /**
     * onViewCreated runs only after onCreateView has returned a view, so requireView() resolves to
     * the view passed in. Setting a listener here replaces any earlier one on that view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imvDinhMuc).setOnClickListener {
            replace(AssessmentFragment())
        }

        requireView().findViewById<TextView>(R.id.txtDinhmuc).setOnClickListener {
            replace(AssessmentFragment())
        }

        requireView().findViewById<TextView>(R.id.txtDanhGiaUser).setOnClickListener {
            replace(ReviewUserFragment())
        }

        requireView().findViewById<ImageView>(R.id.imvDanhGia).setOnClickListener {
            replace(ReviewUserFragment())
        }

        // userType is written before replace, so the preference already holds Const.CHUYENGIA when
        // SocialNetworkingGroupFragment is handed over. txtMxh below repeats both steps in the
        // same order.
        requireView().findViewById<ImageView>(R.id.imvMXH).setOnClickListener {
            UserPrefs.getInstance().userType = Const.CHUYENGIA
            replace(SocialNetworkingGroupFragment())
        }

        requireView().findViewById<TextView>(R.id.txtMxh).setOnClickListener {
            UserPrefs.getInstance().userType = Const.CHUYENGIA
            replace(SocialNetworkingGroupFragment())
        }
    }
}
