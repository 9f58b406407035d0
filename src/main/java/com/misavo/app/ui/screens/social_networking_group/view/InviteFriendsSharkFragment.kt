/*
 * Screen that lists the accounts tied to an event and lets the user add one to a social group by
 * tapping it. onCreate reads the event and group ids from the arguments that newInstance builds.
 * onViewCreated then wires the list to a FriendsSharkAdapter and loads rows with initData. A tap
 * calls addAccountToGroup with the stored group id and the item's id, and records the tapped
 * position in viTriAdd, which the success callback uses to mark that row. Both requests show the
 * progress view first, hide it in both callbacks, and toast any error message.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.social_networking_group.model.ItemAddAccount
import com.misavo.app.ui.screens.social_networking_group.model.ItemUserUc12
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import kotlinx.android.synthetic.main.fragment_invite_friends_shark.*

class InviteFriendsSharkFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile {

    private lateinit var adapter: FriendsSharkAdapter
    override val actionbarTitle = "MXH SHARK TRƯỞNG NHÓM"
    override val actionBarController: ActionBarController
            = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    private var idGroup: Int = -1
    private var idEvent: Int = -1
    // Row position of the last tapped account, read by addAccountToGroup's success callback to
    // pick the row to update.
    private var viTriAdd: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is kept only when arguments is null; if the bundle exists but lacks a key, getInt
        // yields 0 instead.
        idEvent = arguments?.getInt(KEY_ID_EVENT) ?: -1
        idGroup = arguments?.getInt(KEY_ID_GROUP) ?: -1
    }

    override val layoutRes: Int
        get() = R.layout.fragment_invite_friends_shark

    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp

    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        listFriends.layoutManager = LinearLayoutManager(context)
        adapter = FriendsSharkAdapter().also {
            listFriends.adapter = it
            it.setItemClick { position, item ->
                addAccountToGroup(idGroup, item.id)
                viTriAdd = position
            }
        }

        initData(idEvent)
    }


    private fun initData(eventId : Int){
        showProgressView()
        this.getApi()?.getAccountsByEventIdAndPreProConfirm(
            "",
            eventId,
            {_, throwable ->
                hiddenProgressView()
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            },
            {_, response ->
                hiddenProgressView()
                if (response.isSuccess) {
                    // A successful response with null data leaves the current list as it is;
                    // otherwise the list is cleared first, so it is replaced rather than appended
                    // to.
                    response.data?.let { data ->
                        adapter.clear()
                        adapter.addAll(data)
                    }
                }else{
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            })
    }


    private fun addAccountToGroup(idGroup : Int, idAccount: Int){
        showProgressView()
        this.getApi()?.addAccountToGroupSocial("", ItemAddAccount(idAccount,idGroup),
            {_, throwable ->
                hiddenProgressView()
                Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
            },
            {_, response ->
                hiddenProgressView()
                if (response.isSuccess) {
                    // Only the row at viTriAdd is updated; the list is not reloaded from the
                    // server.
                    adapter.setItemAddFriends(viTriAdd)
                }else{
                    Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    companion object {

        const val KEY_ID_EVENT = "id.event"
        const val KEY_ID_GROUP = "id.group"

        /**
         * Stores both ids in the arguments bundle, which the framework keeps across fragment
         * re-creation, so onCreate can read them back.
         */
        fun newInstance(eventId: Int, idGroup: Int) = InviteFriendsSharkFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_ID_EVENT, eventId)
                putInt(KEY_ID_GROUP, idGroup)
            }
        }
    }

}
