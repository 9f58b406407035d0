/*
 * Shows the accounts tied to one content item of an event and lets the user add them to a social
 * group. newInstance packs the group id, event id, initial dropdown position and user type into
 * arguments, and onCreate reads them back. onViewCreated loads the event's content into a
 * dropdown; choosing an entry loads that content's accounts into FriendsAdapter. Tapping an
 * account sends an add request, and on success the row index saved in viTriAdd is marked in the
 * adapter. onActivityCreated changes the title by user type.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.social_networking_group.model.ItemAddAccount
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import kotlinx.android.synthetic.main.fragment_invite_friends.*

class InviteFriendsFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile {
    // Holds the account rows; initData refills it and addAccountToGroup marks one row after a
    // successful add.
    private lateinit var adapter: FriendsAdapter
    // Wraps the same listContent instance, so changes to that list show in the spinner after
    // notifyDataSetChanged.
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>

    override val layoutRes: Int
        get() = R.layout.fragment_invite_friends
    override val actionbarTitle: String = "NHÓM MXH DIỄN GIẢ"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    // These four default to -1 only when the fragment has no arguments at all.
    private var idGroup: Int = -1
    private var idEvent: Int = -1
    private var positionContent: Int = -1
    private var typeUser: Int = -1
    private var listContent = ArrayList<ItemEvent>()

    //  lưu vị trí vừa thay đổi trạng thái isFriends
    private var viTriAdd: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With arguments present but a key absent, Bundle.getInt returns 0, not -1.
        idGroup = arguments?.getInt(KEY_ID_GROUP) ?: -1
        idEvent = arguments?.getInt(KEY_ID_EVENT) ?: -1
        positionContent = arguments?.getInt(KEY_POSITION) ?: -1
        typeUser = arguments?.getInt(KEY_TYPE_USER) ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        listFriends.layoutManager = LinearLayoutManager(context)
        adapter = FriendsAdapter()
        listFriends.adapter = adapter
        // The content response writes to adapterSpinner, which is lateinit and is only created by
        // initDropdown on the next line.
        callListContentByEvent("$idEvent")
        initDropdown()
        spiner.setSelection(positionContent)
        // vitri is the tapped row index; it is kept in viTriAdd so the add request's success
        // callback knows which row to mark.
        adapter.setItemClick { vitri, item ->
            addAccountToGroup(idGroup, item.id)
            viTriAdd = vitri
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any other typeUser keeps the default actionbarTitle.
        when (typeUser) {
            Const.THUYETTRINH -> {
                actionBarController.setTitle("NHÓM MXH DIỄN GIẢ")
            }
            Const.CHUYENGIA -> {
                actionBarController.setTitle("NHÓM MXH CHUYÊN GIA")
            }
            Const.TRUONGNHOM -> {
                actionBarController.setTitle("MXH SHARK - TRƯỜNG NHÓM")
            }
        }
    }

    //    list content
    private fun callListContentByEvent(idEvent: String) {
        showProgressView()
        // The error callback and a failed response both only hide the progress view and show a
        // toast.
        getApi()?.getContentByEventId("", idEvent, { _, err ->
            hiddenProgressView()
            Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                response.data?.let {
                    // Clears and refills the list in place so adapterSpinner keeps the same
                    // backing list.
                    listContent.clear()
                    listContent.addAll(it)
                    adapterSpinner.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    //  set adapter cho dropdown content
    private fun initDropdown() {
        // ArrayAdapter with simple_spinner_item shows each ItemEvent through its toString().
        adapterSpinner = ArrayAdapter<ItemEvent>(context, android.R.layout.simple_spinner_item, listContent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        spiner.adapter = adapterSpinner
        spiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Maps the spinner position to the content id. For example, position 2 loads
                // accounts for listContent[2].id.
                initData("${listContent[position].id}")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun initData(idcontent: String) {
        showProgressView()
        // Besides the content id, the request sends this fragment's idGroup and the logged-in
        // user's type from UserPrefs.
        getApi()?.getAccountSocialByContentId("", idcontent, idGroup, UserPrefs.getInstance().userType, { _, err ->
            hiddenProgressView()
            Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            // The list is cleared before success is checked, so a failed response leaves it empty.
            adapter.clear()
            if (response.isSuccess) {
                response.data?.let { adapter.addAll(it) }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun addAccountToGroup(idGroup: Int, idAccount: Int) {
        showProgressView()
        getApi()?.addAccountToGroupSocial("", ItemAddAccount(idAccount, idGroup), { _, err ->
            hiddenProgressView()
            Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                // Marks the row saved in viTriAdd as added.
                adapter.setItemAddFriends(viTriAdd)
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        const val KEY_ID_GROUP = "id.group"
        const val KEY_POSITION = "id.position"
        const val KEY_ID_EVENT = "id.event"
        const val KEY_TYPE_USER = "id.type"
        /**
         * Each value goes under the key that onCreate reads back.
         */
        fun newInstance(idGroupSocial: Int, eventId: Int, positionContent: Int, typeUser: Int): InviteFriendsFragment =
            InviteFriendsFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_ID_GROUP, idGroupSocial)
                    putInt(KEY_ID_EVENT, eventId)
                    putInt(KEY_POSITION, positionContent)
                    putInt(KEY_TYPE_USER, typeUser)
                }
            }
    }
}
