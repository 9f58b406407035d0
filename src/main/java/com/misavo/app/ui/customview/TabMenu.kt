/*
 * Inflates a row of menu entries into a FrameLayout, sends each tap to a screen fragment or the
 * barcode scanner, and lets the host choose which entries a role sees. The init block runs first
 * and inflates the layout, so the entry lookups that follow in init and in every setter find their
 * views. Navigation goes through the hosting activity with replaceAll, and it only happens when
 * the view's context is a FragmentActivity. The four setMenu methods each set the visibility and
 * enabled state of the same fourteen entries. The last one called therefore decides the whole
 * menu, and calling them in any other order gives the same result. Until one of them is called,
 * each entry keeps whatever state the tab_menu layout gives it.
 */
package com.misavo.app.ui.customview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.barcodereader.Barcode
import com.misavo.app.ui.screens.QA.view.QuestionAnswerFragment
import com.misavo.app.ui.screens.active_module_vote.view.ActiveModuleVoteFragment
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.confirmuser.view.ConfirmUserFragment
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.participating.view.ParticipatingFragment
import com.misavo.app.ui.screens.practice.view.PracticeAssessmentFragment
import com.misavo.app.ui.screens.review_user.ReviewUserFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.base.util.PermissionGrantUtils
import com.misavo.base.util.replaceAll

class TabMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Attaches the tab_menu layout as children of this frame; every findViewById below depends
        // on it, because a lookup that returns null would throw when its listener or state is set.
        View.inflate(context, R.layout.tab_menu, this)
        // The seminar and training entries open the same CourseEventsFragment and differ only in
        // the type passed to newInstance; if the context is not a FragmentActivity, the safe cast
        // yields null and the tap does nothing.
        findViewById<LinearLayout>(R.id.menu_serminer).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                CourseEventsFragment.newInstance(type = CourseEventsFragment.TYPE_SEMINAR)
            )
        }
        findViewById<LinearLayout>(R.id.menu_training).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                CourseEventsFragment.newInstance(type = CourseEventsFragment.TYPE_TRAINING)
            )
        }
        // Opens the barcode scanner when the camera permission is granted, otherwise asks for it
        findViewById<LinearLayout>(R.id.menu_checkin).setOnClickListener {
            // Checks the camera permission on each tap, so a permission revoked since the last tap
            // sends the flow back to the request branch.
            if (PermissionGrantUtils.checkSelfPermission(
                    context as? FragmentActivity,
                    arrayOf(
                        Manifest.permission.CAMERA,
                    )
                )){
                // The scan result is not delivered to this view; startActivityForResult returns it
                // to the hosting activity under the request code Const.KEY_RESULT_CHECK_IN.
                val intent = Intent(context, Barcode::class.java)
                (context as? FragmentActivity)?.startActivityForResult(intent, Const.KEY_RESULT_CHECK_IN)
            } else {

                // This branch only asks for the camera permission under request code 1101; nothing
                // here starts the scanner after a grant, so it opens on a later tap once the check
                // above passes.
                PermissionGrantUtils.verify(
                    context as? FragmentActivity,
                    arrayOf(
                        Manifest.permission.CAMERA,
                    ),
                    1101
                )
            }
        }
        // Like the entries below, this builds a new fragment instance on every tap, so repeated
        // taps never reuse a previous screen's state.
        findViewById<LinearLayout>(R.id.menu_participating).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                ParticipatingFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_evaluate).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                PracticeAssessmentFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_document).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                UpdateDocumentFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_vote).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                ActiveModuleVoteFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_dinhmuc).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                AssessmentFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_vote_user).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                ReviewUserFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_confirm_user).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                ConfirmUserFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                ConfirmEvenstFragment()
            )
        }
        findViewById<LinearLayout>(R.id.menu_mxh).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                SocialNetworkingGroupFragment()
            )
        }
        // The menuEvents entry gets no click listener in this block, so the setters can only show
        // it or hide it.
        findViewById<LinearLayout>(R.id.menu_qa).setOnClickListener {
            (context as? FragmentActivity)?.replaceAll(
                QuestionAnswerFragment()
            )
        }
    }
    /**
     * Shows the five entries seminar, training, evaluate, check-in and participating, and hides
     * the other nine, including menuEvents, mxh and qa.
     */
    fun setMenuUser(){
        // Each entry sets visibility and isEnabled as a pair; a disabled view does not perform
        // clicks, so a hidden entry stays inert even if other code makes it visible again.
        findViewById<LinearLayout>(R.id.menu_serminer).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_serminer).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_training).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_training).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_evaluate).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_evaluate).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_checkin).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_checkin).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_participating).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_participating).isEnabled = true


        // From here on every entry is set to GONE, which removes it from layout entirely instead
        // of leaving a blank gap the way INVISIBLE would.
        findViewById<LinearLayout>(R.id.menu_document).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_document).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_dinhmuc).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_dinhmuc).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote_user).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_confirm_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_confirm_user).isEnabled = false

        // menuEvents is hidden here and in the presentation and expert setters; only setMenuLeader
        // makes it visible.
        findViewById<LinearLayout>(R.id.menuEvents).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menuEvents).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_mxh).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_mxh).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_qa).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_qa).isEnabled = false
    }
    /**
     * Shows the five entries document, vote, confirm_user, mxh and qa, and hides the rest,
     * including check-in, so this role never reaches the camera flow.
     */
    fun setMenuPresentation(){
        findViewById<LinearLayout>(R.id.menu_serminer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_serminer).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_training).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_training).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_checkin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_checkin).isEnabled = false


        findViewById<LinearLayout>(R.id.menu_evaluate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_evaluate).isEnabled = false


        findViewById<LinearLayout>(R.id.menu_document).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_document).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_vote).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_vote).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_dinhmuc).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_dinhmuc).isEnabled = false


        // confirm_user is visible only in this setter; the user, expert and leader setters all
        // hide it.
        findViewById<LinearLayout>(R.id.menu_confirm_user).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_confirm_user).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_vote_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote_user).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).isEnabled = false

        findViewById<LinearLayout>(R.id.menuEvents).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menuEvents).isEnabled = false

        // mxh is visible in the presentation, expert and leader setters and hidden only by
        // setMenuUser.
        findViewById<LinearLayout>(R.id.menu_mxh).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_mxh).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_participating).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_participating).isEnabled = false

        // qa is visible in the presentation and expert setters and hidden in the user and leader
        // setters.
        findViewById<LinearLayout>(R.id.menu_qa).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_qa).isEnabled = true



    }
    /**
     * Shows the four entries dinhmuc, vote_user, mxh and qa, and hides the remaining ten.
     */
    fun setMenuExpert(){
        findViewById<LinearLayout>(R.id.menu_serminer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_serminer).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_training).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_training).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_checkin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_checkin).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_evaluate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_evaluate).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_document).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_document).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote).isEnabled = false

        // dinhmuc and vote_user are visible only in this setter; the other three setters hide
        // both.
        findViewById<LinearLayout>(R.id.menu_dinhmuc).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_dinhmuc).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_confirm_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_confirm_user).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote_user).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_vote_user).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).isEnabled = false

        findViewById<LinearLayout>(R.id.menuEvents).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menuEvents).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_mxh).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_mxh).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_participating).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_participating).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_qa).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_qa).isEnabled = true
    }
    /**
     * Shows the three entries ConfirmEvent, menuEvents and mxh, and hides the other eleven; this
     * is the only setter that hides qa while showing mxh.
     */
    fun setMenuLeader(){
        findViewById<LinearLayout>(R.id.menu_serminer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_serminer).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_training).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_training).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_confirm_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_confirm_user).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_checkin).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_checkin).isEnabled = false


        findViewById<LinearLayout>(R.id.menu_evaluate).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_evaluate).isEnabled = false


        findViewById<LinearLayout>(R.id.menu_document).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_document).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_dinhmuc).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_dinhmuc).isEnabled = false

        findViewById<LinearLayout>(R.id.menu_vote_user).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_vote_user).isEnabled = false

        // ConfirmEvent and menuEvents are visible only here, and menuEvents has no click listener
        // in init.
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_ConfirmEvent).isEnabled = true

        findViewById<LinearLayout>(R.id.menuEvents).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menuEvents).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_mxh).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.menu_mxh).isEnabled = true

        findViewById<LinearLayout>(R.id.menu_participating).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_participating).isEnabled = false

        // qa is hidden last; like every setter, this one writes all fourteen entries, so a menu
        // left by an earlier setter call is fully replaced.
        findViewById<LinearLayout>(R.id.menu_qa).visibility = View.GONE
        findViewById<LinearLayout>(R.id.menu_qa).isEnabled = false


    }
}
