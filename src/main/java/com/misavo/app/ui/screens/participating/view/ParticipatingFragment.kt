/*
 * Shows the sessions the user takes part in. onViewCreated wires the action bar, creates the
 * ParticipatingAdapter, registers this fragment as its join listener and attaches it to the list
 * before requesting data, so every bound row has a listener. The API callback sorts sessions by
 * start_time and replaces the adapter's contents. Tapping Join on a content entry replaces this
 * screen with RegisterCourseFragment for that entry, and a back-to-top button scrolls the list to
 * its first row.
 */
package com.misavo.app.ui.screens.participating.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.view.RegisterCourseFragment
import com.misavo.app.ui.screens.participating.model.ItemContentSession
import com.misavo.app.ui.screens.participating.model.ItemSession
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.replace

class ParticipatingFragment : BaseAppFragment(), ActionBarInit,
    TitleViewInfo,
    LeftViewInfo,
    RightViewInfo,
    ActionShowProfile,
    ParticipatingAdapter.setOnClickJoin {

    /**
     * Set in onViewCreated before the fetch starts; the API callback relies on it being
     * initialised.
     */
    private lateinit var adapter: ParticipatingAdapter

    private val defaultActionBarController: ActionBarController = ActionBarDefaultController()

    override val layoutRes: Int get() = R.layout.fragment_pacticipating

    override val actionBarLayoutRes: Int get() = R.layout.actionbar_default

    override val actionBarController: ActionBarController get() = defaultActionBarController

    override val actionbarTitle: String get() = "ĐANG THAM GIA"

    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp

    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp

    override val rightEmptyResource: Int get() = R.drawable.ic_menu_white_24dp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        adapter = ParticipatingAdapter()
        adapter.setUplistener(this)

        val listSessionRecyclerView: RecyclerView = requireView().findViewById(R.id.listSession)
        listSessionRecyclerView.layoutManager = LinearLayoutManager(context)
        listSessionRecyclerView.adapter = adapter

        getListSessionByCheckIn()
        val btnBackToTop: ImageView = requireView().findViewById(R.id.btnBacktotop)

        // The click handler looks the list up again by id; scrollToPosition(0) jumps to the first
        // row without animating.
        btnBackToTop.setOnClickListener {
            val listSession: RecyclerView = requireView().findViewById(R.id.listSession)
            listSession.scrollToPosition(0)
        }
    }

    private fun getListSessionByCheckIn() {
        // Nothing is requested if getApi returns null. On failure, only the error message is
        // logged and the list keeps what it already showed.
        getApi()?.getListSessionByCheckIn("Get list events by check in ", { _, err ->
            Log.e("log err", err.message.toString())
        }, { _, success ->
            if (success.isSuccess) {
                val data = success.data
                if (data != null) {
                    // sortBy mutates data itself, so for example sessions whose start_time order
                    // is 2, 1, 3 reach the adapter as 1, 2, 3. clear runs before addAll so the
                    // list holds only this response.
                    if (data.size > 1) {
                        data.sortBy { obj: ItemSession ->
                            obj.start_time
                        }
                    }
                    adapter.clear()
                    adapter.addAll(data)
                } else {
                    // When there is no data, the back-to-top button is hidden but keeps its layout
                    // space (INVISIBLE). If the view is already gone, the callback returns without
                    // changing anything.
                    val btnBackToTop: ImageView = view?.findViewById(R.id.btnBacktotop) ?: return@getListSessionByCheckIn
                    btnBackToTop.visibility = View.INVISIBLE
                }
            }
        }

        )
    }


    override fun onClickJoinSession(position: Int, itemSession: ItemContentSession) {
        // Passes the tapped content entry to the replace helper with addToBackStack and animation
        // both false; the position argument is not used.
        replace(RegisterCourseFragment.newInstance(itemSession), addToBackStack = false, animation = false)
    }

    override fun show() {
        // Starts an Intent whose target class is ProfileFragment, built from this fragment's
        // context.
        startActivity(Intent(context, ProfileFragment::class.java))
    }
}
