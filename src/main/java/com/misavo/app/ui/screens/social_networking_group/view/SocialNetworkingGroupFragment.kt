/*
 * Lets the user pick a social network from a horizontal list and an event from a spinner, lists
 * that event's groups, and creates a new group from the typed name. onCreate reads the user type
 * from UserPrefs, and onViewCreated builds both adapters and starts the social-list and event-list
 * requests. Choosing an event loads its groups and records eventsId and viTri, which the create
 * button and group taps then reuse. After a group is created or tapped, the invite screen opens,
 * and the shark variant is used when type equals Const.TRUONGNHOM.
 */
package com.misavo.app.ui.screens.social_networking_group.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.social_networking_group.model.ItemGroupSocial
import com.misavo.app.ui.screens.social_networking_group.model.ItemGroupSocialResponse
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.replace

import kotlinx.android.synthetic.main.fragment_social_networking_group.view.*

class SocialNetworkingGroupFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo,
    LeftViewInfo, ActionShowProfile {
    // Created in onViewCreated. Its click callback only stores the tapped item's id in socialId.
    private lateinit var adapterSocial: SocialAdapter
    override val layoutRes: Int
        get() = R.layout.fragment_social_networking_group
    override val actionbarTitle: String
        get() = "NHÓM MXH"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    private lateinit var adapter: GroupMXHAdapter
    //Nhóm diễn giả: 0, nhóm chuyên gia: 1, MXH sharktank: 2
    private var type :Int = -1
    // Spinner position of the selected event, passed on to InviteFriendsFragment. It stays -1
    // until an event is selected.
    private var viTri :Int = -1
    // -1 means no network has been tapped yet, and the create button refuses to send while it is
    // -1.
    private var socialId :Int = -1
    // The create button does not check this value, so it is sent as -1 if no event was selected.
    private var eventsId = -1
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>

    // Backs adapterSpinner directly, so callListEvents changes this list in place instead of
    // replacing it.
    private var listEvent: ArrayList<ItemEvent> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so it is set before onViewCreated sends it in requests and before
        // onActivityCreated picks the title.
        type = UserPrefs.getInstance().userType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        adapterSocial = SocialAdapter {
            socialId = it.id
        }
        requireView().socialList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().socialList.adapter = adapterSocial
        getListSocial()
        requireView().listGroup.run {
            layoutManager = LinearLayoutManager(this@SocialNetworkingGroupFragment.context)
            // Inside run, a bare adapter means the RecyclerView's property, so the fragment field
            // is qualified: it is assigned first, then handed to the RecyclerView.
            this@SocialNetworkingGroupFragment.adapter = GroupMXHAdapter()
            adapter = this@SocialNetworkingGroupFragment.adapter
        }
        requireView().findViewById<TextView>(R.id.btnCreateGroup).setOnClickListener {
            val text = requireView().edtNameGroup.text
            // Both a non-blank name and a tapped network are required. For example, a name of "  "
            // trims to empty and shows the toast.
            if(text.toString().trim().isNotEmpty() && socialId != -1){
                CreateGroupSocial(ItemGroupSocial(UserPrefs.getInstance().id,eventsId,socialId,type,requireView().edtNameGroup.text.toString().trim()))
            }else{
                Toast.makeText(context,"Nhập đầy đủ thông tin !",Toast.LENGTH_SHORT).show()
            }
        }
        // Its success callback notifies adapterSpinner, which initDropdown assigns on the next
        // line, so this relies on the response arriving after this method returns.
        callListEvents()
        initDropdown()
        // Tapping an existing group opens the same invite screen as a successful creation, using
        // that row's id and the current eventsId.
        adapter.setItemClick { i: Int, itemGroupSocialResponse: ItemGroupSocialResponse ->
            if (type == Const.TRUONGNHOM){
                replace(InviteFriendsSharkFragment.newInstance(eventsId,itemGroupSocialResponse.id))
            }else{
                replace(InviteFriendsFragment.newInstance(itemGroupSocialResponse.id, eventsId, viTri, type))

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any other type keeps the default actionbarTitle.
        when (type) {
            Const.THUYETTRINH -> actionBarController.setTitle("NHÓM MXH DIỄN GIẢ")
            Const.CHUYENGIA -> actionBarController.setTitle("NHÓM MXH CHUYÊN GIA")
            Const.TRUONGNHOM -> actionBarController.setTitle("MXH SHARK - TRƯỞNG NHÓM")
        }
    }

    private fun initDropdown() {
        // Wraps listEvent itself, and each row shows the item's toString() text.
        adapterSpinner = ArrayAdapter<ItemEvent>(context, android.R.layout.simple_spinner_item, listEvent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().spiner.adapter = adapterSpinner
        requireView().spiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                // Every selection sends a new group request for that event. viTri and eventsId are
                // then updated to match the selected row.
                initListGroupSocial(listEvent[position].id)
                viTri = position
                eventsId = listEvent[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

    }


    private fun getListSocial() {
        getApi()?.getListSocial("list social",{ _, err ->
            Toast.makeText(context,err.message,Toast.LENGTH_SHORT).show()
        },{ _, response ->
            if (response.isSuccess){
                // A successful response replaces the whole list, while a null data field leaves
                // the current items in place.
                response.data?.let { adapterSocial.clear()
                adapterSocial.addAll(it)}
            }else{
                Toast.makeText(context,response.message,Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun callListEvents() {
        // Events are requested with the user's type, as read from UserPrefs in onCreate.
        getApi()?.listEventOfUser("get list events", type, { _, err ->
            err.printStackTrace()
            Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            if (response.isSuccess) {
                response.data?.let {
                    listEvent.clear()
                    listEvent.addAll(it)
                    // Needed because listEvent was changed in place. Without it the spinner would
                    // not show the new items.
                    adapterSpinner.notifyDataSetChanged()
                }
            }else{
                Toast.makeText(context, response.message,Toast.LENGTH_SHORT).show()
            }
        })
    }


    private fun CreateGroupSocial(body: ItemGroupSocial) {
        // Both callbacks hide the progress view, whether the request fails or succeeds.
        showProgressView()
        getApi()?.createGroupSocial("Create group social",body,{ _, err ->
            hiddenProgressView()
            Toast.makeText(context,err.message,Toast.LENGTH_SHORT).show()
        },{ _, response ->
            hiddenProgressView()
            if (response.isSuccess){
                // The name is cleared only on success, so a failed request keeps what the user
                // typed.
                requireView().edtNameGroup.text.clear()
                Toast.makeText(context,"Tạo nhóm mạng xã hội thành công !",Toast.LENGTH_SHORT).show()
                // The returned group's id drives navigation. If data is null, the screen stays
                // after the success toast.
                response.data?.let {
                    if (type == Const.TRUONGNHOM){
                        replace(InviteFriendsSharkFragment.newInstance(eventsId,it.id))
                    }else{
                        replace(InviteFriendsFragment.newInstance(it.id, eventsId, viTri, type))
                    }
                }

            }else{
                Toast.makeText(context,response.message,Toast.LENGTH_SHORT).show()

            }
        })
    }


    private fun initListGroupSocial(eventId: Int) {
        // Sends type, the selected event id and the current user id. A successful result replaces
        // the group list below.
        getApi()?.getAllGroupSocialById("get ALL group social",type,eventId,UserPrefs.getInstance().id,{ _, err ->
                        Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
        },{ _, response ->
            if (response.isSuccess){
                response.data?.let {
                    adapter.clear()
                    adapter.addAll(it)
                }
            }else{
                Toast.makeText(context,response.message,Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun show() {
        // Called through ActionShowProfile. It starts an Intent whose target is the
        // ProfileFragment class.
        startActivity(Intent(context, ProfileFragment::class.java))
    }

}
