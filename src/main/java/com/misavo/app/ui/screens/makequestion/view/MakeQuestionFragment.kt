/*
 * Lets the user pick an event, then a speaker or an expert linked to it, and opens a question
 * dialog for that person. onCreate reads the event list and the starting index from the arguments
 * that newInstance builds. onViewCreated then wires two spinners and the account list. Choosing an
 * event stores its id, fetches its accounts and resets the second spinner to index 0. The fetch
 * splits the accounts into listSpeaker and listExpert, and the second spinner decides which of the
 * two lists ObjectAdapter shows.
 */
package com.misavo.app.ui.screens.makequestion.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.makequestion.model.ItemObject
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.questionmanagement.QuestionManagement
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.replace
import kotlinx.android.synthetic.main.fragment_make_a_question.view.*

class MakeQuestionFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo,
        LeftViewInfo, ActionShowProfile {
    override val actionbarTitle: String = "ĐẶT CÂU HỎI"
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val layoutRes: Int
        get() = R.layout.fragment_make_a_question
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    private var adapter: ArrayAdapter<ItemEvent>? = null
    private var listEvent: ArrayList<ItemEvent> = arrayListOf()
    private var listExpert: ArrayList<ItemObject> = arrayListOf()
    private var listSpeaker: ArrayList<ItemObject> = arrayListOf()
    // Index chosen in spinnerObject (0 or 1), stays -1 until it first reports a selection, and is
    // passed on to the question dialog.
    private var positionClick: Int = -1
    // Index in listEvent to preselect in spinerEvents, read from KEY_POSITION.
    private var focusContentEvent: Int = -1
    // Id of the event currently selected in spinerEvents, -1 until that spinner reports a
    // selection.
    private var contentId = -1
    private lateinit var adapterObject: ObjectAdapter
    // Labels for spinnerObject: index 0 shows listSpeaker with adapter type 0, and index 1 shows
    // listExpert with type 1.
    private val list = arrayListOf("Diễn giả", "Chuyên gia")

    companion object {
        const val KEY_LIST_CONTENT = "key.list.content"
        const val KEY_POSITION = "key.position"
        // listContent may be null, and onCreate then falls back to an empty list, leaving the
        // event spinner empty.
        fun newInstance(position: Int, listContent: ArrayList<ItemEvent>? = null): MakeQuestionFragment {
            val fragment = MakeQuestionFragment()
            val args = Bundle()
            args.putParcelableArrayList(KEY_LIST_CONTENT, listContent)
            args.putInt(KEY_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listEvent = arguments?.getParcelableArrayList<ItemEvent>(KEY_LIST_CONTENT) ?: arrayListOf()
        // Without arguments the first event is preselected.
        focusContentEvent = arguments?.getInt(KEY_POSITION) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listEvent)
        adapter?.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().spinerEvents.adapter = adapter
        requireView().spinerEvents.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each event change records the event id for the dialog and reloads that event's
                // accounts. It also puts spinnerObject back on index 0, so its label matches the
                // speaker list the response displays.
                contentId = listEvent[position].id
                getAccountPresentProByContent(listEvent[position].id)
                requireView().spinnerObject.setSelection(0)
            }

        }
        // Set after the listener is attached, so the preselected event goes through the same fetch
        // path as a user choice.
        requireView().spinerEvents.setSelection(focusContentEvent)
        val adapterObj = ArrayAdapter(context, android.R.layout.simple_spinner_item, list)
        adapterObj.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().spinnerObject.adapter = adapterObj
        requireView().spinnerObject.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Each branch clears the adapter and sets the type before adding rows, so new rows
                // bind the subtitle field that fits the list.
                positionClick = position
                if (position == 0) {
                    adapterObject.clear()
                    adapterObject.setType(0)
                    adapterObject.addAll(listSpeaker)
                } else if (position == 1) {
                    adapterObject.clear()
                    adapterObject.setType(1)
                    adapterObject.addAll(listExpert)
                }
            }

        }
        adapterObject = ObjectAdapter()
        requireView().objectList.layoutManager = LinearLayoutManager(context)
        requireView().objectList.adapter = adapterObject
        // For example, with spinnerObject on index 1, tapping a row opens the dialog with the
        // current contentId, that row's account_id and 1.
        adapterObject.setItemClick { _, item ->
            DialogMakeQuestion.newInstance(contentId, item.account_id, positionClick)
                    .show(fragmentManager, "")
        }
        requireView().btnQuestionManager.setOnClickListener {
            // Question management receives every loaded event, not only the selected one.
            replace(QuestionManagement.newInstance(listEvent))
        }
    }


    private fun getAccountPresentProByContent(contentId: Int) {
        // Both callbacks hide the progress view, so it closes on success and on error alike.
        showProgressView()
        getApi()?.getAccountPresentProByContent("get Record By Event Id", contentId,
                apiError = { _, error ->
                    hiddenProgressView()
                    Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                }, apiSuccess = { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                response.data?.let { items ->
                    listSpeaker.clear()
                    listExpert.clear()
                    for (item in items) {
                        // Type 0 goes to speakers, 1 to experts and 2 to both, while any other
                        // value is dropped. For example, types [0, 2, 1] give each list two items.
                        if (item.type == 0) {
                            listSpeaker.add(item)
                        } else if (item.type == 1) {
                            listExpert.add(item)
                        } else if (item.type == 2) {
                            // Type 2 belongs to both speakers and experts
                            listSpeaker.add(item)
                            listExpert.add(item)
                        }
                    }
                }
                // Shows speakers to match spinnerObject having been reset to index 0 when the
                // event changed.
                adapterObject.clear()
                adapterObject.addAll(listSpeaker)
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()

            }
        })
    }
}
