/*
 * Shows the questions and answers for one piece of content and lets the user reply to some of
 * them. On start, a request fills the spinner with content items for the current user type.
 * Picking an item stores its id in contentId and fetches its questions into questionList.
 * initListQuestion then copies into the list adapter only the questions whose answer_type matches
 * the checked radio button. Replying through DialogQuestionReply ends in Reload, which fetches the
 * questions again for the stored contentId.
 */
package com.misavo.app.ui.screens.QA.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile

/**
 * Implementing DialogQuestionReply.onReload lets the reply dialog call back into this fragment
 * through setListener(this).
 */
class QuestionAnswerFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
        ActionShowProfile, DialogQuestionReply.onReload {
    private lateinit var adapterQuestion: QuestionAnswerAdapter
    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>
    override val actionbarTitle: String = "TRẢ LỜI CÂU HỎI"

    override val layoutRes: Int get() {
        return R.layout.fragment_question_answer
    }

    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int = R.layout.actionbar_default
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp

    /**
     * This list backs adapterSpinner, so it is changed in place and never reassigned; a new list
     * would not be seen by the adapter.
     */
    private var listEvent = ArrayList<ItemEvent>()
    /**
     * Stays -1 until the spinner reports a selection, so a radio click before that fetches
     * questions with id -1.
     */
    private var contentId: Int = -1

    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        adapterSpinner = ArrayAdapter<ItemEvent>(context, android.R.layout.simple_spinner_item, listEvent)
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().findViewById<Spinner>(R.id.spiner).adapter = adapterSpinner
        requireView().findViewById<Spinner>(R.id.spiner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The id is kept so the radio buttons and Reload can fetch the same content again
                // later.
                contentId = listEvent[position].id
                getQAsByAccountId(listEvent[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        adapterQuestion = QuestionAnswerAdapter()
        requireView().findViewById<RecyclerView>(R.id.listQuestion).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.listQuestion).adapter = adapterQuestion
        contentOfPresentation()
        // Only the rd_tinnhan view (answer_type 1) opens the reply dialog; taps in the other view
        // do nothing, and pos is not used.
        adapterQuestion.setItemClick { pos, item ->
            if (requireView().findViewById<RadioButton>(R.id.rd_tinnhan).isChecked) {
                val replyDialog = DialogQuestionReply.newInstance(item.id)
                replyDialog.setListener(this)
                replyDialog.show(fragmentManager, "")
            }
        }
        // Both radio buttons refetch from the server instead of refiltering the questionList
        // already held.
        requireView().findViewById<RadioButton>(R.id.rd_taicho).setOnClickListener {
            getQAsByAccountId(contentId)
        }
        requireView().findViewById<RadioButton>(R.id.rd_tinnhan).setOnClickListener {
            getQAsByAccountId(contentId)
        }
    }

    /**
     * Holds the full, unfiltered server result for the current content; initListQuestion filters
     * it for display.
     */
    private var questionList = ArrayList<QuestionReply>()

    private fun contentOfPresentation() {
        showProgressView()
        // The progress view is hidden on both the error and the response path, so it never stays
        // up after either callback.
        getApi()?.getContentByType("", UserPrefs.getInstance().userType, { _, error ->
            hiddenProgressView()
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                response.data?.let {
                    // The list is cleared and refilled in place to keep the spinner adapter's
                    // reference valid before notifyDataSetChanged.
                    listEvent.run {
                        clear()
                        addAll(it)
                    }
                    adapterSpinner.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun getQAsByAccountId(id: Int) {
        showProgressView()
        getApi()?.getQAsByAccountId("", id, { _, error ->
            hiddenProgressView()
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                // A successful response with null data counts as no questions: the list is cleared
                // and the shown list becomes empty.
                if (response.data != null) {
                    questionList.run {
                        clear()
                        addAll(response.data!!)
                    }
                    initListQuestion()
                } else {
                    questionList.clear()
                    initListQuestion()
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Rebuilds the adapter from questionList. For example, answer_types [1, 0, 1] with rd_tinnhan
     * checked show the two type-1 items. If the view is gone, neither check passes and the adapter
     * is left empty.
     */
    private fun initListQuestion() {
        adapterQuestion.clear()
        if (view?.findViewById<RadioButton>(R.id.rd_tinnhan)?.isChecked == true) {
            questionList.forEach {
                if (it.answer_type == 1) {
                    adapterQuestion.add(it)
                }
            }
        }
        if (view?.findViewById<RadioButton>(R.id.rd_taicho)?.isChecked == true) {
            questionList.forEach {
                if (it.answer_type == 0) {
                    adapterQuestion.add(it)
                }
            }
        }

        adapterQuestion.notifyDataSetChanged()

    }

    /**
     * Called from the reply dialog, so the list picks up the new answer by fetching again for the
     * stored contentId.
     */
    override fun Reload() {
        getQAsByAccountId(contentId)
    }
}
