/*
 * Shows an event's content items in a spinner and, for the selected item, a list of account votes
 * that can be confirmed. onViewCreated starts the content fetch and builds the spinner. When the
 * fetch succeeds, the spinner selects positionContent, and the selection listener loads the votes
 * for that item into adapterReview. Tapping a row's confirm action sends the row's user id, the
 * current idContent and the confirm type, then updates that row's state on success. idContent is
 * shared state: it starts from the arguments, each spinner selection overwrites it, and
 * confirmUser reads it.
 */
package com.misavo.app.ui.screens.review_user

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
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

class UserReviewFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile {

    companion object {
        const val KEY_ID_CONTENT = "id.content"
        const val KEY_ID_EVENT = "id.event"
        const val KEY_POSITION = "id.position"

        /**
         * Packs the three ints into the arguments bundle under the companion keys, which onCreate
         * reads back.
         */
        fun newInstance(idContent :Int, eventId :Int, positionContent: Int): UserReviewFragment {
            return UserReviewFragment().also { fragment ->
                fragment.arguments = Bundle().apply {
                    putInt(KEY_ID_CONTENT, idContent)
                    putInt(KEY_ID_EVENT, eventId)
                    putInt(KEY_POSITION, positionContent)
                }
            }
        }
    }

    override val layoutRes: Int get() = R.layout.fragment_user_review

    override val actionbarTitle: String = "ĐÁNH GIÁ USER"

    override val actionBarController: ActionBarController = ActionBarDefaultController()

    override val actionBarLayoutRes: Int = R.layout.actionbar_default

    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp

    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp

    private var idEvent : Int = -1
    private var idContent : Int = -1
    /**
     * Backing list of adapterSpinner, mutated in place so that notifyDataSetChanged shows the new
     * items.
     */
    private var listEvent = ArrayList<ItemEvent>()
    private lateinit var adapterReview: ReviewUserAdapter
    /**
     * Index into listEvent to preselect once the content list arrives.
     */
    private var positionContent: Int = -1
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when
        // arguments itself is null.
        idContent = arguments?.getInt(KEY_ID_CONTENT)?:-1
        idEvent = arguments?.getInt(KEY_ID_EVENT)?:-1
        positionContent = arguments?.getInt(KEY_POSITION)?:-1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        adapterReview = ReviewUserAdapter { item, confirmType ->
            confirmUser(item, confirmType)
        }

        requireView().findViewById<RecyclerView>(R.id.listUser).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listUser).adapter = adapterReview

        // The success callback uses adapterSpinner, which initDropdown assigns on the next line,
        // so that callback must not run before this method returns.
        callListContentByEvent(idEvent.toString())

        initDropdown()
    }

    private fun initDropdown() {
        // ArrayAdapter renders each ItemEvent with its toString().
        adapterSpinner = ArrayAdapter(context, android.R.layout.simple_spinner_item, listEvent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().findViewById<Spinner>(R.id.spiner).adapter = adapterSpinner

        requireView().findViewById<Spinner>(R.id.spiner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // position indexes listEvent directly because the spinner adapter is backed by it.
            // Storing the id in idContent makes later confirmations apply to the newly chosen
            // content.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                idContent = listEvent[position].id
                initListUser(listEvent[position].id)
            }
        }
    }

    /**
     * The event id is sent as a String. The parsed list replaces listEvent.
     */
    private fun callListContentByEvent(eventId :String) {
        showProgressView()
        getApi()?.getContentByEventId(
                "",
                eventId,
                apiError = { _, err ->
                    hiddenProgressView()
                    Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
                },
                apiSuccess = { _, response ->
                    hiddenProgressView()
                    if (response.isSuccess) {
                        response.data?.let {
                            listEvent.clear()
                            listEvent.addAll(it)
                            // This selection is what leads to the first user-list load, through
                            // onItemSelected. For example, with positionContent 2 and five items,
                            // the third item's id becomes idContent and its votes are fetched.
                            requireView().findViewById<Spinner>(R.id.spiner).setSelection(positionContent)
                            adapterSpinner.notifyDataSetChanged()
                        }
                    }else{
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

    /**
     * The parameter shadows the idContent field, so this request uses the value passed in, which
     * is the spinner item's id.
     */
    private fun initListUser(idContent: Int) {
        showProgressView()

        getApi()?.getAccountVoteByContentId(
                "",
                idContent,
                apiError = { _, err ->
                    hiddenProgressView()
                    err.printStackTrace()
                    Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
                },
                apiSuccess = { _, response ->
                    hiddenProgressView()
                    if (response.isSuccess){
                        response.data?.let {
                            // Clearing before adding replaces the rows rather than appending them,
                            // so switching content shows only that content's votes.
                            adapterReview.clear()
                            adapterReview.addAll(it)
                        }
                    }else {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }

                }
        )
    }

    /**
     * Called from the adapter's row callback. It pairs the row's user with whatever content the
     * spinner last selected.
     */
    private fun confirmUser(item: UserConfirm, typeConfirm: Int) {
        showProgressView()
        getApi()?.proConfirmUser(
                "",
                item.id.toString(),
                idContent,
                typeConfirm,
                apiError = { _, err ->
                    hiddenProgressView()
                    err.printStackTrace()
                    Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
                },
                apiSuccess = { _, response ->
                    hiddenProgressView()
                    if (response.isSuccess) {
                        Toast.makeText(context, "Thành công!", Toast.LENGTH_SHORT).show()
                        // Updates only the confirmed row in place instead of reloading the whole
                        // list.
                        adapterReview.updateState(item, typeConfirm)
                    }else {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Builds an explicit Intent whose target component is ProfileFragment and starts it.
     */
    override fun show() {
        val intent = Intent(this.context, ProfileFragment::class.java)
        startActivity(intent)
    }
}
