/*
 * Lists the user's events in a spinner, and when one is chosen, loads that event's questions into
 * a list and shows its workshop name, website and logo. callListEvents fills listEvent, which the
 * spinner's ArrayAdapter wraps directly, so changing the list in place and calling
 * notifyDataSetChanged refreshes the spinner. A spinner selection sets itemEvent and calls
 * initData with the event id to refill the question adapter. Tapping a question builds an
 * ItemOrganization from itemEvent and replaces this screen with DetailPracticeFragment, so a
 * selection must come before any question tap.
 */
package com.misavo.app.ui.screens.practice.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.assessment.model.ItemOrganization
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.RightViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.replace
import kotlinx.android.synthetic.main.fragment_practice_assessment.*

class PracticeAssessmentFragment : BaseAppFragment(), ActionBarInit,
    TitleViewInfo, LeftViewInfo, RightViewInfo, ActionShowProfile {

    // Wraps listEvent itself rather than a copy, so it only stays current while listEvent is
    // mutated in place and the adapter is then notified.
    private var adapterSpinner: ArrayAdapter<ItemEvent>? = null
    private lateinit var adapter: PracticeAdapter
    override val layoutRes: Int get() = R.layout.fragment_practice_assessment

    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val actionbarTitle: String = "THỰC HÀNH ĐÁNH GIÁ"

    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp
    override val rightEmptyResource: Int get() = R.drawable.ic_menu_white_24dp


    // Shared backing list for the spinner; it must be cleared and refilled, not reassigned, or the
    // spinner would keep showing the old list.
    private var listEvent = arrayListOf<ItemEvent>()
    // Last selected spinner position; -1 means nothing has been selected yet.
    private var viTri: Int = -1


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callListEvents()
        actionBarController.setUpListener(this)

        listPractice.layoutManager = LinearLayoutManager(context)
        adapter = PracticeAdapter()
        listPractice.adapter = adapter
        // Reads the lateinit itemEvent, which only the spinner selection sets, so a tap before any
        // selection throws UninitializedPropertyAccessException.
        adapter.setItemClick { _, itemQuestion ->
            val itemOrganization = ItemOrganization(
                name = itemEvent.training_workshop_name.toString(),
                logo = itemEvent.training_workshop_logo.toString(),
                website = itemEvent.training_workshop_website.toString()
            )
            replace(
                DetailPracticeFragment.newInstance(
                    itemQuestion,
                    itemOrganization=itemOrganization
                )
            )
        }


        adapterSpinner = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            listEvent
        )
        adapterSpinner?.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

        spiner.adapter = adapterSpinner


        spiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions index listEvent directly, so position 2 maps to listEvent[2];
                // initData loads asynchronously, so the question list updates only when the
                // response arrives.
                initData(listEvent[position].id)
                viTri = position
                itemEvent = listEvent[position]
                nameOrganization.text = itemEvent.training_workshop_name

                urlOrganization.text = itemEvent.training_workshop_website
                context?.let {
                    // The logo loads only when it is neither null nor empty; otherwise nothing is
                    // loaded and logoOrganization keeps whatever image it already showed.
                    if (itemEvent.training_workshop_logo?.isEmpty() == true || itemEvent.training_workshop_logo == null) {
                    } else {
                        ImageUtil.loadImage(
                            it,
                            itemEvent.training_workshop_logo.toString(),
                            imageView = logoOrganization
                        )
                    }
                }


            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }


    }

    override fun show() {
        startActivity(
            Intent(
                context,
                ProfileFragment::class.java
            )
        )
    }

    // The progress view is hidden in both callbacks. A successful response with null data leaves
    // the spinner unchanged, and a response that is not successful shows the server message as a
    // toast.
    private fun callListEvents() {
        showProgressView()
        getApi()?.listEventOfUser("get list events",
            null,
            apiError = { _, baseError ->
                hiddenProgressView()
                Toast.makeText(context, baseError.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, vercoResponse ->
                hiddenProgressView()
                if (vercoResponse.isSuccess) {
                    vercoResponse.data?.let {
                        listEvent.clear()
                        listEvent.addAll(it)
                        adapterSpinner?.notifyDataSetChanged()
                    }
                } else {
                    Toast.makeText(context, vercoResponse.message, Toast.LENGTH_SHORT).show()
                }

            })
    }

    // Assigned in onItemSelected and read by the question click handler to build the organization
    // passed to the detail screen.
    private lateinit var itemEvent: ItemEvent

    // Uses the same progress pattern as callListEvents; the adapter is cleared before addAll so
    // questions from a previously selected event don't stay in the list.
    private fun initData(id: Int) {
        showProgressView()
        getApi()?.getQuestionByEventId("get list events",
            id,
            apiError = { _, baseError ->
                hiddenProgressView()
                Toast.makeText(context, baseError.message, Toast.LENGTH_SHORT).show()
            },
            apiSuccess = { _, vercoResponse ->
                hiddenProgressView()
                if (vercoResponse.isSuccess) {
                    vercoResponse.data?.let {
                        adapter.clear()
                        adapter.addAll(it)
                    }
                } else {
                    Toast.makeText(context, vercoResponse.message, Toast.LENGTH_SHORT).show()
                }
            })
    }
}
