/*
 * Home menu screen that wires each feature to a click action, with an image and a text label bound
 * to the same action for every entry. Most entries swap the visible fragment through replace with
 * a freshly built fragment. Seminar and training both open CourseEventsFragment and differ only in
 * the type constant passed to newInstance. Check-in instead launches the Barcode activity through
 * the host activity. Its result is therefore delivered to that activity's onActivityResult under
 * Const.KEY_RESULT_CHECK_IN, not to this fragment.
 */
package com.misavo.app.ui.screens.Home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.barcodereader.Barcode
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.history.view.HistoryFragment
import com.misavo.app.ui.screens.practice.view.PracticeAssessmentFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.replace

class UserHomeFragment: BaseAppFragment(),ActionBarInit, TitleViewInfo, LeftViewInfo, RightViewInfo {
    override val actionbarTitle: String = "Verco"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val layoutRes: Int = R.layout.fragment_user_home
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val leftResource =R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource = R.drawable.ic_menu_white_24dp
    /**
     * Uses the same drawable as leftEmptyResource.
     */
    override val rightEmptyResource =R.drawable.ic_menu_white_24dp
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Image and label handlers are duplicated per entry, so changing an entry's target means
        // editing both listeners.
        view.findViewById<View>(R.id.imvHoiThao).setOnClickListener {
            // Passing TYPE_SEMINAR here and TYPE_TRAINING below selects which kind of events the
            // shared fragment shows.
            replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR))
        }
        view.findViewById<View>(R.id.txtHoiThao).setOnClickListener {
            replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR))
        }
        view.findViewById<View>(R.id.ImvDaoTao).setOnClickListener {
            replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_TRAINING))
        }
        view.findViewById<View>(R.id.txtDaoTao).setOnClickListener {
            replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_TRAINING))
        }

        view.findViewById<View>(R.id.txtDanhGia).setOnClickListener {
            replace(PracticeAssessmentFragment())
        }
        view.findViewById<View>(R.id.imvDanhGia).setOnClickListener {
            replace(PracticeAssessmentFragment())
        }
        view.findViewById<View>(R.id.txtCheckin).setOnClickListener {
            // Started on the activity rather than the fragment, so the request code must be
            // handled there; if the fragment is detached, activity is null and the tap does
            // nothing.
            activity?.startActivityForResult(Intent(context, Barcode::class.java), Const.KEY_RESULT_CHECK_IN)
        }
        view.findViewById<View>(R.id.imvCheckIn).setOnClickListener {
            activity?.startActivityForResult(Intent(context, Barcode::class.java), Const.KEY_RESULT_CHECK_IN)
        }
        view.findViewById<View>(R.id.imvLienketMXH).setOnClickListener {
            // A new SocialNetworkFragment per tap, so its list is fetched again and the link field
            // is re-prefilled from UserPrefs.
            replace(SocialNetworkFragment())
        }
        view.findViewById<View>(R.id.txtLienketmxh).setOnClickListener {
            replace(SocialNetworkFragment())
        }
        view.findViewById<View>(R.id.imvHistory).setOnClickListener {
            replace(HistoryFragment())
        }
        view.findViewById<View>(R.id.txtHistory).setOnClickListener {
            replace(HistoryFragment())
        }
    }

}
