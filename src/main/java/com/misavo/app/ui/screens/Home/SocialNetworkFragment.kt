/*
 * Shows a horizontal list of social network options fetched from the API, lets the user pick one,
 * and saves the pick together with the text typed in the link field. Tapping an adapter item only
 * records its id in socialId. The submit button later reads socialId, so the list must be loaded
 * and an item tapped before submitting sends a real choice. A successful update writes the
 * returned id and url into UserPrefs. The next time this screen opens, those stored values prefill
 * the link field.
 */
package com.misavo.app.ui.screens.Home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.Home.model.UpdateSocialRequest
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.social_networking_group.model.ItemSocial
import com.misavo.app.ui.screens.social_networking_group.view.SocialAdapter
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.api.errors.BaseError
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

class SocialNetworkFragment: BaseAppFragment(),ActionBarInit, TitleViewInfo, LeftViewInfo,ActionShowProfile {
    override val actionbarTitle: String = "LIÊN KẾT MẠNG XÃ HỘI"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val layoutRes: Int = R.layout.fragment_network_social
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val leftResource =R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource = R.drawable.ic_menu_white_24dp
    private lateinit var adapterSocial: SocialAdapter
    /**
     * Stays -1 until an adapter item is tapped, and the submit handler sends whatever value it
     * holds at click time, so submitting with no tap sends -1.
     */
    var socialId= -1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        // Prefills only when both stored values are set: an id of -1 or an empty url leaves the
        // field as laid out.
        if (UserPrefs.getInstance().social_id != -1 && UserPrefs.getInstance().social_url != ""){
            view.findViewById<EditText>(R.id.edtLienket).setText(UserPrefs.getInstance().social_url)
        }
        // Assigned before getListSocial runs because its success callback fills this lateinit
        // field; reading it unassigned would throw.
        adapterSocial = SocialAdapter{
            socialId = it.id
        }
        view.findViewById<RecyclerView>(R.id.listSocial).apply {
            layoutManager = LinearLayoutManager(this@SocialNetworkFragment.context, LinearLayoutManager.HORIZONTAL, false)
        }
        view.findViewById<RecyclerView>(R.id.listSocial).adapter=adapterSocial
        getListSocial()
        view.findViewById<TextView>(R.id.btnSubmit).apply {
            setOnClickListener {
                showProgressView()
                // The field text is trimmed before sending, so "  abc " goes out as "abc".
                val updateSocialRequest = UpdateSocialRequest(socialId, view.findViewById<EditText>(R.id.edtLienket).text.trim().toString())
                // Both callbacks hide the progress view first; transport errors show err.message,
                // while server replies branch on isSuccess.
                getApi()?.updateSocialLink( "update social id ", UserPrefs.getInstance().id,updateSocialRequest,apiError={_,err-> hiddenProgressView()
                    Toast.makeText(this@SocialNetworkFragment.context, err.message, Toast.LENGTH_SHORT).show()   },
                    apiSuccess = { _, data ->
                        hiddenProgressView()
                        if (data.isSuccess) {
                            // Prefs are updated only when the reply succeeds and carries data; a
                            // success with null data still shows the success toast but leaves the
                            // stored link unchanged.
                            data.data?.let {
                                UserPrefs.getInstance().social_id=it.social_id
                                UserPrefs.getInstance().social_url=it.social_url
                            }
                            Toast.makeText(this@SocialNetworkFragment.context, "Update thành công", Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@SocialNetworkFragment.context, data.message, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
        }
    }
    override fun show() {
        startActivity(Intent(context,ProfileFragment::class.java))
    }

    /**
     * Loads the options into the adapter; it is called once per onViewCreated, so returning to
     * this screen fetches the list again.
     */
    private fun getListSocial(){
        showProgressView()
        getApi()?.getListSocial("list social",apiError = {_,err->hiddenProgressView()
            Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()},
            apiSuccess = { _, data ->
                hiddenProgressView()
                if (data.isSuccess) {
                    data.data?.let {
                        // Clearing before addAll keeps a repeated load from duplicating entries in
                        // the list.
                        adapterSocial.clear()
                        adapterSocial.addAll(it)
                    }
                }else{
                    // A reply with isSuccess false leaves the current list untouched and only
                    // shows the server message.
                    Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
