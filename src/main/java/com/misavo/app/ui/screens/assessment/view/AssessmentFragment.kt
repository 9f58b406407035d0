/*
 * Lists assessment questions for an event chosen from a spinner and shows that event's
 * organization name, website and logo. onViewCreated sets up the question list and its row taps,
 * requests the user's events, then builds the spinner over listEvent. When the events arrive,
 * listEvent is refilled in place and the spinner adapter is notified. Choosing an entry sends two
 * requests with that event's id: one replaces the questions in both the adapter and listQuestion,
 * the other fills the organization views. listQuestion mirrors the adapter's rows, so a tap can
 * pass the whole list and the tapped index to AddNormsFragment.
 */
package com.misavo.app.ui.screens.assessment.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.replace

import de.hdodenhof.circleimageview.CircleImageView

class AssessmentFragment :
    BaseAppFragment(),
    ActionBarInit,
    TitleViewInfo,
    LeftViewInfo,
    RightViewInfo,
    ActionShowProfile {

    override val actionbarTitle: String = "ĐỊNH MỨC ĐÁNH GIÁ"
    override val layoutRes: Int = R.layout.fragment_assessment

    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val rightEmptyResource: Int = R.drawable.ic_menu_white_24dp
    override val leftResource: Int = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int = R.drawable.ic_menu_white_24dp
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>
    private lateinit var adapter: AssessmentAdapter
    /**
     * Backing list of adapterSpinner: the ArrayAdapter keeps this same instance, so it is only
     * cleared and refilled, never reassigned.
     */
    private var listEvent = ArrayList<ItemEvent>()
    /**
     * Holds the same questions, in the same order, as the recycler adapter, so a row position
     * indexes directly into it.
     */
    private var listQuestion = ArrayList<ItemQuestion>()
    /**
     * Index of the last selected spinner entry; -1 until the first selection.
     */
    private var vitTri = -1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        adapter = AssessmentAdapter()
        requireView().findViewById<RecyclerView>(R.id.listAssessment).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listAssessment).adapter = adapter
        // The position is valid for listQuestion because both lists are filled from the same
        // response.
        adapter.setItemClick { position, _ ->
            replace(AddNormsFragment.newInstance(listQuestion, position))
        }
        // The success callback of this request uses adapterSpinner, which initDropdown assigns on
        // the next line.
        callListEvents()
        initDropdown()
    }

    private fun initData(eventId: Int) {
        getApi()?.getQuestionByEventId(
            requestId = "get list events",
            eventId = eventId,
            apiError = { _, error ->
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                if (response.isSuccess) {
                    response.data?.let {
                        // Clearing first makes each newly selected event replace the previous rows
                        // instead of adding to them.
                        adapter.clear()
                        adapter.addAll(it)
                        listQuestion.clear()
                        listQuestion.addAll(it)
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun getRecordByEventId(eventId: String) {
        getApi()?.getRecordByEventId(
            requestId = "get list events",
            eventId = eventId,
            apiError = { _, error ->
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                if (response.isSuccess) {
                    response.data?.let {
                        // The response can arrive after the fragment's view is gone, and
                        // requireView would then throw, so the update stops here.
                        view ?: return@let
                        requireView().findViewById<TextView>(R.id.nameOrganization)?.text = it.name ?: ""
                        requireView().findViewById<TextView>(R.id.urlOrganization)?.text = it.website ?: ""
                        // The logo is loaded only when it is not an empty string, a context is
                        // still attached and the image view exists in the layout.
                        if (context != null && it.logo != "" && requireView().findViewById<CircleImageView>(R.id.logoOrganization) != null) {
                            ImageUtil.loadImage(context!!, it.logo ?: "", imageView = requireView().findViewById<CircleImageView>(R.id.logoOrganization))
                        }
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun initDropdown() {
        adapterSpinner = ArrayAdapter<ItemEvent>(
            context,
            android.R.layout.simple_spinner_item, listEvent
        )
        // Open dropdown rows are drawn as single-choice items, while the closed spinner uses
        // simple_spinner_item.
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().findViewById<Spinner>(R.id.spiner).adapter = adapterSpinner
        requireView().findViewById<Spinner>(R.id.spiner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The question request takes the id as an Int, while the record request below
                    // takes it as a String.
                    initData(listEvent[position].id)
                    getRecordByEventId(listEvent[position].id.toString())
                    vitTri = position
                }
            }
    }
    /**
     * Requests the events for the Const.CHUYENGIA user type; failures and unsuccessful responses
     * only show a toast, leaving the spinner unchanged.
     */
    private fun callListEvents() {
        getApi()?.listEventOfUser(
            requestId = "get list events",
            typeUser = Const.CHUYENGIA,
            apiError = { _, error ->
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                if (response.isSuccess) {
                    response.data?.let {
                        listEvent.clear()
                        listEvent.addAll(it)
                        adapterSpinner.notifyDataSetChanged()
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Handles the profile action by starting an Intent built with the fragment's context and the
     * ProfileFragment class.
     */
    override fun show() {
        startActivity(
            Intent(
                context,
                ProfileFragment::class.java
            )
        )
    }
}
