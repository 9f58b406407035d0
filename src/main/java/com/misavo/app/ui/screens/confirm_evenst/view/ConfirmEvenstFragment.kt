/*
 * Shows a list of events fetched for the Const.TRUONGNHOM value and lets the user send a confirm
 * value for each row back to the server. onViewCreated registers the action bar listener, builds
 * the RecyclerView with an adapter whose row callback calls ConfirmEvents, and then loads the
 * list. callListEvents replaces the adapter contents on a successful response. ConfirmEvents posts
 * the row's id and flag, and on success calls callListEvents again so the list is rebuilt from the
 * server. Every failure, whether a thrown error or an unsuccessful response, ends in a short
 * toast.
 */
package com.misavo.app.ui.screens.confirm_evenst.view

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.api.errors.VercoResponse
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
import android.os.Bundle
import android.view.View

class ConfirmEvenstFragment :BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    ActionShowProfile {

    /**
     * Assigned in onViewCreated before callListEvents runs; the response callback uses it, so
     * loading the list earlier would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ConfirmEventsAdapter
    // One controller per fragment, so the listener set in onViewCreated stays attached
    private val defaultActionBarController: ActionBarController = ActionBarDefaultController()

    override val layoutRes: Int get() {
        return R.layout.fragment_confirm_events
    }

    override val actionbarTitle: String get() {
        return "PHÊ DUYỆT SỰ KIỆN"
    }

    override val actionBarController: ActionBarController get() {
        return defaultActionBarController
    }

    override val actionBarLayoutRes: Int get() {
        return R.layout.actionbar_default
    }

    override val leftEmptyResource: Int get() {
        return R.drawable.ic_menu_white_24dp
    }

    override val leftResource: Int get() {
        return R.drawable.ic_arrow_back_white_24dp

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)



        view.findViewById<RecyclerView>(R.id.listConfirm).also {
            it.layoutManager = LinearLayoutManager(context)
            // The adapter hands back the clicked row's event id and an Int flag, and both are
            // passed unchanged to ConfirmEvents.
            adapter = ConfirmEventsAdapter { eventId, confirm ->
                ConfirmEvents(eventId, confirm)
            }
            it.adapter = adapter
        }

        // Runs only after the adapter is set, because the success callback writes into it.
        callListEvents()

    }
    private fun callListEvents() {
        // When getApi() returns null, no request is made and the list stays empty with no message.
        getApi()?.listEventOfUser("get list events", Const.TRUONGNHOM, {req, err ->
            err.printStackTrace()
            Toast.makeText(context, err.toString(), Toast.LENGTH_SHORT).show()
        } , { req, res:VercoResponse<ArrayList<ItemEvent>> ->
            if (res.isSuccess) {
                // Null data on a successful response leaves the current rows untouched; clearing
                // before addAll makes each reload replace the rows instead of appending
                // duplicates.
                res.data?.let {
                    adapter.clear()
                    adapter.addAll(it)
                }

            } else {
                Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show()
            }

        })

    }
    /**
     * idContent and isConfirm come straight from the adapter callback; the server decides what
     * each flag value means.
     */
    private fun ConfirmEvents(idContent: Int, isConfirm: Int) {
        getApi()?.userSharkApproveEvent("get list events", idContent,isConfirm, {req, err ->
            err.printStackTrace()
            Toast.makeText(context, err.toString(), Toast.LENGTH_SHORT).show()
        } , { req, res:VercoResponse<Any> ->
            if (res.isSuccess) {
                // The whole list is fetched again instead of removing the one row locally, so the
                // displayed rows match the server after each decision.
                callListEvents()
                Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show()

            } else {
                Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show()
            }

        })

    }

    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))

    }
}
