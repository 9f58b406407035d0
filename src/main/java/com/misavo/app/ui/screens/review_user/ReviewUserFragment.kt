/*
 * A screen that lets the user pick an event from a spinner and then shows that event's course list
 * and organization details. On creation it asks the API for the user's events, using the role
 * constant Const.CHUYENGIA. It then builds the course adapter and the spinner. The spinner's
 * backing list, listEvent, is shared with the events callback. The events request is sent before
 * initDropdown assigns adapterSpinner, and the success callback uses adapterSpinner. Each
 * selection fires two requests, one for the courses and one for the organization record, and
 * remembers the event id. A course tap opens UserReviewFragment for that course.
 */
package com.misavo.app.ui.screens.review_user

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.replace

import de.hdodenhof.circleimageview.CircleImageView

class ReviewUserFragment : BaseAppFragment(), ActionBarInit,
    TitleViewInfo, LeftViewInfo, ActionShowProfile {
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>
    /**
     * This same list object is handed to the ArrayAdapter in initDropdown, so it is only ever
     * mutated in place; assigning a new list would leave the spinner showing the old one.
     */
    private var listEvent = ArrayList<ItemEvent>()
    /**
     * Stays -1 until the spinner reports a selection, so a course tapped before that would open
     * UserReviewFragment with -1.
     */
    private var eventId: Int = -1
    private lateinit var adapter: ReviewCourseAdapter
    private var viTri = -1
    override val actionbarTitle: String
        get() = "ĐÁNH GIÁ USER"

    override val layoutRes: Int get() = R.layout.fragment_review_user

    override val actionBarController: ActionBarController = ActionBarDefaultController()

    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callListEvents()
        // Registers this fragment as the action bar controller's listener, so the controller can
        // read the title and icon properties below.
        actionBarController.setUpListener(this)

        requireView().findViewById<LinearLayout>(R.id.ll_review_course).visibility = View.VISIBLE

        // The click callback reads eventId when the tap happens, not when the adapter is built, so
        // it passes the currently selected event along with the course id and row position.
        adapter = ReviewCourseAdapter { content, position ->
            replace(UserReviewFragment.newInstance(content.id, eventId, position))
        }
        requireView().findViewById<RecyclerView>(R.id.listCourse).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listCourse).adapter = adapter

        initDropdown()
    }

    private fun callListContentByEvent(idEvent: String) {
        getApi()?.getContentByEventId(
            "",
            idEvent, { _, err ->
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            { _, response ->
                if (response.isSuccess) {
                    response.data?.let { courses ->
                        with(adapter) {
                            // Clearing first replaces the previous event's courses instead of
                            // appending to them; a successful response with null data leaves the
                            // old list untouched.
                            clear()
                            addAll(courses)
                        }
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun callListEvents() {
        getApi()?.listEventOfUser(
            "get list events",
            Const.CHUYENGIA,
            { _, err ->
                err.printStackTrace()
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            { _, response ->
                if (response.isSuccess) {
                    response.data?.let { listEve ->
                        with(listEvent) {
                            clear()
                            addAll(listEve)
                        }
                        // The adapter holds a reference to listEvent, so it has to be told the
                        // list changed in place; without this the spinner keeps showing stale
                        // rows.
                        adapterSpinner.notifyDataSetChanged()
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun initDropdown() {
        adapterSpinner = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            listEvent
        )
        // The closed spinner uses simple_spinner_item, while the open dropdown shows single-choice
        // rows with a check mark.
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().findViewById<Spinner>(R.id.spiner).adapter =
            adapterSpinner

        requireView().findViewById<Spinner>(R.id.spiner)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Android reports the initial selection once the spinner has items, so the first
            // event's data loads without a user tap. Both requests take the id as a String, while
            // eventId keeps it as an Int.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                callListContentByEvent(listEvent[position].id.toString())
                getRecordByEventId(listEvent[position].id.toString())
                viTri = position
                eventId = listEvent[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getRecordByEventId(eventId: String) {
        getApi()?.getRecordByEventId(
            "get list events",
            eventId,
            { _, err ->
                err.printStackTrace()
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            { _, response ->
                if (response.isSuccess) {
                    response.data?.let { org ->
                        // The user may have left the screen before the answer came
                        view ?: return@let
                        // These text fields are set only after the view null check above, because
                        // requireView would throw once the view is gone.
                        requireView().findViewById<TextView>(R.id.nameOrganization).text = org.name
                        requireView().findViewById<TextView>(R.id.urlOrganization).text = org.website
                        // The prefix has no space, so a phone of "0901" shows as "Tel:0901".
                        requireView().findViewById<TextView>(R.id.phone).text = "Tel:" + org.phone
                        context?.let {
                            // An empty logo skips loading entirely. A null logo passes this check
                            // and becomes "" through the elvis operator before ImageUtil.loadImage
                            // is called.
                            if (org.logo != "")
                                ImageUtil.loadImage(
                                    it, org.logo
                                        ?: "", 0, requireView().findViewById<CircleImageView>(R.id.logoOrganization)
                                )
                        }
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }


    /**
     * Drawable supplied to the action bar's left view as its empty-state icon.
     */
    override val leftEmptyResource: Int get() {
        return R.drawable.ic_menu_white_24dp
    }

    /**
     * Drawable supplied to the action bar's left view as its normal icon.
     */
    override val leftResource: Int get() {
        return R.drawable.ic_arrow_back_white_24dp
    }

    /**
     * Handles the profile action by starting an explicit Intent that names ProfileFragment's
     * class.
     */
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

}
