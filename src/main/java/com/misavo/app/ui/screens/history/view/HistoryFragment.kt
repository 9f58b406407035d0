/*
 * Shows the participation history screen with a titled action bar, a vertical list backed by
 * HistoryAdapter, and one fetch of history when the view is created. onViewCreated prepares the
 * action bar listener and the list before callData runs, because callData's success callback
 * writes into adapterHistory. The progress view is shown before the request and hidden in both the
 * error callback and the response callback.
 */
package com.misavo.app.ui.screens.history.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

import kotlinx.android.synthetic.main.fragment_history.view.*

class HistoryFragment :
    BaseAppFragment(),
    ActionBarInit,
    TitleViewInfo,
    LeftViewInfo,
    ActionShowProfile {

    // This is assigned in onViewCreated, so reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var adapterHistory: HistoryAdapter

    override val layoutRes: Int
        get() = R.layout.fragment_history

    override val actionbarTitle: String
        get() = "LỊCH SỬ THAM GIA"

    override val actionBarController: ActionBarController = ActionBarDefaultController()

    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        adapterHistory = HistoryAdapter()

        view.listHistory.layoutManager = LinearLayoutManager(context)
        view.listHistory.adapter = adapterHistory
        callData()
    }

    private fun callData() {
        showProgressView()
        // If getApi() returns null, the ?. call skips the request and neither callback runs.
        getApi()?.getHistory(
            "get history events",
            { _, err ->
                Toast.makeText(context, err.response, Toast.LENGTH_SHORT).show()
                // The error toast uses err.response, while a failed response below uses
                // response.message.
                hiddenProgressView()
            },
            { _, response ->
                hiddenProgressView()
                if (response.isSuccess) {
                    // On success with null data, the list is left as it was. Otherwise clear then
                    // addAll replaces the contents instead of appending to them.
                    response.data?.let {
                        adapterHistory.clear()
                        adapterHistory.addAll(it)
                    }
                } else {
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp

    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    // Opens the profile screen by starting ProfileFragment through an explicit Intent.
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

}
