/*
 * Lists questions and their replies for one event and one respondent type, both chosen with
 * spinners. The events arrive as a parcelable list in the arguments built by newInstance. The
 * second spinner's position is used directly as the type. Every selection updates contentId or
 * type and calls getQAsByContentAndType, which sends a request only after an event has been
 * chosen. A successful response replaces the RecyclerView's contents, and an error or failed
 * response leaves the current rows and shows a toast. The fragment also supplies action bar
 * settings and opens the profile screen through show().
 */
package com.misavo.app.ui.screens.questionmanagement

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
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

class QuestionManagement : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    ActionShowProfile {

    private var adapter: ArrayAdapter<ItemEvent>? = null
    private lateinit var adapterQuestion: QuestionAdapter
    /**
     * This holds the last position picked in the type spinner, and it is copied into type right
     * away.
     */
    private var positionClick = 0
    override val actionbarTitle: String = "QUẢN LÝ CÂU HỎI"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    /**
     * ProfileFragment is an activity subclass, so it is started with an Intent instead of a
     * fragment transaction.
     */
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    companion object {
        const val KEY_LIST_CONTENT = "key.list.content"

        /**
         * A null listContent is stored as null, and onCreate then falls back to an empty list.
         */
        fun newInstance(listContent: ArrayList<ItemEvent>? = null): QuestionManagement {
            val management = QuestionManagement()
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_LIST_CONTENT, listContent)
            management.arguments = bundle
            return management
        }
    }

    private var listEvent: ArrayList<ItemEvent> = arrayListOf()
    /**
     * The list index is the type value that is sent, so 0 means the first label and 1 means the
     * second.
     */
    private val list = arrayListOf("Diễn giả", "Chuyên gia")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listEvent = arguments?.getParcelableArrayList(KEY_LIST_CONTENT) ?: arrayListOf()
    }

    /**
     * A value of -1 means no event is selected yet, and getQAsByContentAndType skips the request
     * until an event callback sets a real id.
     */
    private var contentId = -1
    /**
     * type stays -1 until the type spinner reports a selection. If the event spinner fires first,
     * the request goes out with type -1 and is sent again once the type spinner fires.
     */
    private var type = -1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionBarController.setUpListener(this)

        /**Spinner people*/
        val adapterSpinner = ArrayAdapter(context, android.R.layout.simple_spinner_item, list)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

        requireView().findViewById<Spinner>(R.id.spinnerObject2).apply {
            adapter = adapterSpinner
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    positionClick = position
                    type = positionClick
                    getQAsByContentAndType(contentId, type)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        }

        /**Spinner Event */
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listEvent)
        // The spinner adapter wraps listEvent itself, so spinner positions index listEvent
        // directly in onItemSelected. An empty list gives no selection, so contentId stays -1 and
        // no request is made.
        adapter?.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

        requireView().findViewById<Spinner>(R.id.spinerEvents).apply {
            adapter = this@QuestionManagement.adapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Example: picking position 2 sends listEvent[2].id together with the current
                    // type, which could be 0.
                    contentId = listEvent[position].id
                    getQAsByContentAndType(contentId, type)

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        /**List Question Recycle View*/
        adapterQuestion = QuestionAdapter()
        // A vertical linear list that shows the rows from adapterQuestion.
        requireView().findViewById<RecyclerView>(R.id.listQuestion).apply {
            layoutManager = LinearLayoutManager(this@QuestionManagement.context)
            adapter = adapterQuestion
        }

    }

    private fun getQAsByContentAndType(contentId: Int, type: Int) {
        if (contentId != -1) {
            // The progress view is shown before the call, and both the error callback and the
            // response callback hide it again.
            showProgressView()
            getApi()?.getQAsByContentAndType("get Record By Event Id", contentId, type,
                { _, err ->
                    hiddenProgressView()
                    // On error the adapter is not touched, so the rows from the previous selection
                    // stay visible under the toast.
                    err.printStackTrace()
                    Toast.makeText(
                        context,
                        err.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }, { _, response ->
                    hiddenProgressView()
                    if (response.isSuccess) {

                        if (response.data != null) {
                            // Non-null data replaces the whole list, so results for an earlier
                            // event or type do not remain.
                            adapterQuestion.clear()
                            adapterQuestion.addAll(response.data!!)
                        } else {
                            adapterQuestion.clear()
                            // With null data the list is emptied and the adapter is notified, so
                            // the rows disappear.
                            adapterQuestion.notifyDataSetChanged()
                        }
                    } else {
                        // A response that is not successful leaves the list unchanged and only
                        // shows the server message.
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }

    }

    override val layoutRes: Int get() = R.layout.fragment_question_manager

    /**
     * These are the two icon resources passed through the LeftViewInfo contract: a back arrow and
     * a menu icon.
     */
    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp

    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp
}
