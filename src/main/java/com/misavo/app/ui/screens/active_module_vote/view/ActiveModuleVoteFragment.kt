/*
 * Lets the user choose one of their events from a spinner, loads that event's questions into a
 * list, and activates a question for voting when its row is tapped. onViewCreated sets up the
 * question list, starts the events request and installs the spinner. The events response fills
 * listEvent, which the spinner adapter shares, and each spinner selection fetches questions for
 * the chosen event id. A tap sends the activation request with the question id and, on success,
 * reloads the questions for the stored eventId so the list shows the new state. Request errors and
 * unsuccessful responses are shown as short toasts.
 */
package com.misavo.app.ui.screens.active_module_vote.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.misavo.app.R
import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.api.errors.BaseError
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

import kotlinx.android.synthetic.main.fragment_active_module_vote.*

class ActiveModuleVoteFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
        ActionShowProfile {


    override val actionbarTitle: String
        get() = "ACTIVE MODULE VOTE"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default

    private lateinit var adapter: ActiveModuleAdapter
    // The spinner ArrayAdapter holds this same list object, so it is refilled in place with clear
    // and addAll; assigning a new list would leave the spinner showing the old one.
    private var listEvent = arrayListOf<ItemEvent>()
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>
    private var listQuestion = arrayListOf<ItemQuestion>()
    // viTri, eventId and positionActive stay -1 until a spinner selection or a row tap sets them.
    private var viTri = -1
    private var eventId = -1
    private var positionActive = -1
    override fun show() {
        startActivity(Intent(context,ProfileFragment::class.java))
    }

    override val layoutRes: Int get() {
        return R.layout.fragment_active_module_vote
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        listActive.layoutManager = LinearLayoutManager(context)
        adapter = ActiveModuleAdapter()
        // The handler records the tapped row's position, then asks the server to activate that
        // row's question by its id.
        adapter.setItemClick { position: Int, item: ItemQuestion -> positionActive = position
            ActiveVote(item.id) }
        listActive.adapter = adapter
        // The events response only refills listEvent and notifies adapterSpinner; loading
        // questions is left to the spinner's selection listener.
        callListEvents()
        initDropdown()
    }

    override val leftEmptyResource: Int get() {
        return R.drawable.ic_menu_white_24dp
    }

    override val leftResource: Int get() {
        return R.drawable.ic_arrow_back_white_24dp
    }

    private fun initDropdown() {
        // With simple_spinner_item, ArrayAdapter labels each row with the ItemEvent's toString().
        adapterSpinner=ArrayAdapter<ItemEvent>(context, android.R.layout.simple_spinner_item, listEvent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        spiner.adapter=adapterSpinner

        spiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selecting position 2, for example, loads the questions for listEvent[2].id and
                // keeps that id in eventId for reloads after an activation.
                initData(listEvent[position].id)
                eventId=listEvent[position].id
                viTri=position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    private fun callListEvents() {
        // The first lambda handles request errors and the second handles the parsed response; a
        // successful response with null data leaves the spinner's list unchanged.
        getApi()?.listEventOfUser("get list events", UserPrefs.getInstance().userType, { _: String, error: BaseError ->
            error.printStackTrace()
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        },
                { _: String, response: VercoResponse<ArrayList<ItemEvent>> ->
                    if (response.isSuccess) {
                        response.data?.let {
                            listEvent.clear()
                            listEvent.addAll(it)
                            adapterSpinner.notifyDataSetChanged()
                        }
                    } else {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun initData(eventID:Int){
        // A successful response replaces both listQuestion and the adapter's items; null data
        // keeps the questions already shown.
        getApi()?.getQuestionByEventId("get list events",eventID,{ _: String, error: BaseError ->
            error.printStackTrace()
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        },
                { _: String, response: VercoResponse<ArrayList<ItemQuestion>> ->
            if (response.isSuccess){
                response.data?.let {
                    listQuestion.clear()
                    listQuestion.addAll(it)
                    adapter.clear()
                    adapter.addAll(listQuestion)
                }
            }
            else{
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    // Activates a single question; the list is refreshed only after the server reports success, so
    // a failed call leaves the shown states untouched.
    private fun ActiveVote(questionId:Int){
        getApi()?.activeVote("active vote",questionId,{ _: String, error: BaseError ->
            error.printStackTrace()
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        },
                { _: String, response: VercoResponse<Any> ->
                    if (response.isSuccess){
                        Toast.makeText(context,"Active Success", Toast.LENGTH_SHORT).show()
                        // Reloads with eventId, the last spinner selection, rather than an id
                        // taken from the question that was tapped.
                        initData(eventId)
                    }
                    else{
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }
}
