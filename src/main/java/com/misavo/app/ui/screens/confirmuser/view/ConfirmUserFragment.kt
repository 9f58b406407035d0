/*
 * Shows a spinner of events and, for the chosen event, a list of users that can be confirmed or
 * rejected through the app's API. On view creation the user list and its adapter are set up first,
 * then the event list is requested, then the spinner is wired. Choosing an event loads that
 * event's users, and a tap on a row sends one confirm request and updates that row on success.
 * Every API failure, or any response whose isSuccess is false, only shows a short toast.
 */
package com.misavo.app.ui.screens.confirmuser.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.confirmuser.model.ConfirmUserRequest
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

class ConfirmUserFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    ActionShowProfile {
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionbarTitle: String = "PHÊ DUYỆT USER"

    /**
     * Both adapters are lateinit, so any API callback that touches them must run only after
     * onViewCreated has assigned them.
     */
    private lateinit var adapter: ConfirmAdapter
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>
    override val layoutRes: Int get() {
        return R.layout.fragment_confirm_user
    }

    private var listEvent: ArrayList<ItemEvent> = arrayListOf()
    private var listUserConfirm: ArrayList<UserConfirm> = arrayListOf()
    private var viTri = -1

    override val leftEmptyResource: Int get() {
        return R.drawable.ic_menu_white_24dp
    }

    override val leftResource: Int get() {
        return R.drawable.ic_arrow_back_white_24dp
    }

    override val actionBarLayoutRes: Int = R.layout.actionbar_default

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        requireView().findViewById<RecyclerView>(R.id.listUser).layoutManager = LinearLayoutManager(context)
        // The callback passes the row's user, its position and the chosen confirm type straight to
        // confirmUser.
        adapter = ConfirmAdapter { itemUser, pos, isConfirm ->
            confirmUser(itemUser, pos, isConfirm)
        }
        requireView().findViewById<RecyclerView>(R.id.listUser).adapter = adapter
        // The event request's success callback notifies adapterSpinner, so it relies on
        // initDropdown having assigned that adapter before the response arrives.
        contentOfPresentation()
        initDropdown()
    }

    private fun initDropdown() {
        // The spinner adapter is backed by listEvent itself, so changes to that list appear after
        // notifyDataSetChanged.
        adapterSpinner = ArrayAdapter<ItemEvent>(context, android.R.layout.simple_spinner_item, listEvent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().findViewById<Spinner>(R.id.spiner).adapter = adapterSpinner
        requireView().findViewById<Spinner>(R.id.spiner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position indexes listEvent directly, because it is the same list the spinner
                    // adapter holds.
                    initData(listEvent[position].id)
                    viTri = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        // Users load here only if events are already present; otherwise a later spinner selection
        // triggers the load.
        if (listEvent.size>0) initData(listEvent[0].id)
    }

    private fun contentOfPresentation() {
        getApi()?.getContentOfPresentation(
            "",
            apiError = { _, err ->
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                if (response.isSuccess){
                    // A successful response with null data leaves the current events untouched.
                    response.data?.let {
                        // The list is refilled in place rather than replaced, because the spinner
                        // adapter holds this same object.
                        listEvent.clear()
                        listEvent.addAll(it)
                        adapterSpinner.notifyDataSetChanged()
                    }
                }else{
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun initData(contentId: Int) {
        getApi()?.getAccVotePresentationByContentId(
            "",
            contentId,
            apiError = { _, err ->
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                if (response.isSuccess){
                    response.data?.let {
                        // The user rows are replaced wholesale, so results from a previously
                        // selected event do not linger.
                        listUserConfirm.clear()
                        listUserConfirm.addAll(it)
                        adapter.clear()
                        adapter.addAll(listUserConfirm)
                    }
                }else{
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun confirmUser(itemUser: UserConfirm, pos: Int, type: Int) {
        // The progress view is hidden in both the error and the success callback, so it never
        // stays up once a response arrives.
        showProgressView()
        // Both values are sent as strings; for a user with id 7 and type 1, the request carries
        // "7" and "1".
        val confirmUserRequest = ConfirmUserRequest(itemUser.id.toString(), type.toString())

        getApi()?.confirmUser(
            "", confirmUserRequest,
            apiError = { _, err ->
                hiddenProgressView()
                Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, response ->
                hiddenProgressView()
                if (response.isSuccess){
                    // Only the matching row's state changes locally; the list is not fetched
                    // again.
                    adapter.updateState(itemUser.id, type)
                }else{
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
