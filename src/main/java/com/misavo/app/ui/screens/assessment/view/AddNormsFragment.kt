/*
 * Lets the user pick a question and one of its answers from two spinners, edit that answer's
 * criterion rows in a list, and send them to the server. The question list and the index to
 * preselect come in through the newInstance arguments. onCreate reads them, and onViewCreated
 * builds the spinners and the list. Selecting a question rebuilds the answer spinner, and
 * selecting an answer refills the list. The confirm button checks the list through its adapter,
 * sends an insert-or-update call with the picked answer's id, and on success stores the result on
 * that answer, while cancel just goes back.
 */
package com.misavo.app.ui.screens.assessment.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.customview.DialogNotification
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.assessment.model.AddNormsRequest
import com.misavo.app.ui.screens.assessment.model.Professional
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.goBack
import kotlinx.android.synthetic.main.fragment_add_norms.view.*

class AddNormsFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    ActionShowProfile {
    // Questions shown in the first spinner; the answer spinner and the text fields are filled from
    // the entry at viTri.
    private var listQuestion: ArrayList<ItemQuestion> = arrayListOf()
    private lateinit var adapterDropdownQuestion: ArrayAdapter<ItemQuestion>
    lateinit var adapterDropdownAnswer: ArrayAdapter<ItemAnswer>
    lateinit var adapterAddNorms: AddNormsAdapter
    private val defaultActionBarController: ActionBarController = ActionBarDefaultController()
    // Index of the selected question: it starts from the arguments (-1 only when there are none),
    // is overwritten on each question selection and is read by initDropdownAnswer.
    private var viTri = -1
    // Id and index of the answer last picked in the answer spinner; until one is picked they stay
    // empty and -1, so confirm sends an empty id and getOrNull(-1) finds no answer to update.
    var idAnswer = ""
    var positionAnswer = -1
    // Answers of the selected question, replaced by initDropdownAnswer each time the question
    // changes; it backs the answer spinner's adapter.
    var listAnswer: ArrayList<ItemAnswer> = arrayListOf()

    companion object {
        private const val KEY_DATA = "key.data"
        private const val KEY_POSITION = "key.position"
        // Builds the fragment with the question list and the index to preselect, both read back in
        // onCreate.
        fun newInstance(
            listData: ArrayList<ItemQuestion>,
            position: Int
        ): AddNormsFragment {
            val fragment = AddNormsFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList(KEY_DATA, listData)
            bundle.putInt(KEY_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listQuestion.clear()
        listQuestion = arguments?.getParcelableArrayList(KEY_DATA) ?: arrayListOf()
        viTri = arguments?.getInt(KEY_POSITION) ?: -1
    }

    override val layoutRes: Int get() = R.layout.fragment_add_norms

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        initDropdown()
        // The answer spinner's selection handler clears and refills this adapter, so it has to be
        // assigned before that handler first runs.
        adapterAddNorms = AddNormsAdapter()
        requireView().listAdd.layoutManager = LinearLayoutManager(context)
        requireView().listAdd.adapter = adapterAddNorms
        requireView().btnConfirm.setOnClickListener {
            // Only when adapterAddNorms.checkQuota() returns true is anything sent; otherwise a
            // notification dialog is shown instead.
            if (adapterAddNorms.checkQuota()) {
                val request = adapterAddNorms.getRequest()
                // The answer sent: the spinners may change before the server answers
                val answer = listAnswer.getOrNull(positionAnswer)
                // The body pairs the id of the last picked answer with the criteria and titles
                // collected by the list adapter.
                val addNormsRequest = AddNormsRequest(
                    idAnswer,
                    request.comparison_criteria,
                    request.quota_title
                )
                // The progress view is hidden again in both the error and the success callback.
                showProgressView()
                getApi()?.insertOrUpdate(
                    "Insert OrUpdate", addNormsRequest, apiError = { _, err ->
                        hiddenProgressView()
                        Toast.makeText(context, err.message, Toast.LENGTH_SHORT).show()
                    }, apiSuccess = { _, response: VercoResponse<Any> ->
                        hiddenProgressView()
                        if (response.isSuccess){
                            // On success the new criteria and titles are written into the answer
                            // that was chosen in the answer spinner when sending, and the dropdown
                            // is refreshed so it shows them without a reload. There is none when
                            // the question shown then had no answers.
                            answer?.professional = Professional(request.comparison_criteria,request.quota_title)
                            adapterDropdownAnswer.notifyDataSetChanged()
                            Toast.makeText(
                                context,
                                "Thêm đánh giá thành công", Toast.LENGTH_SHORT
                            ).show()
                        }else{
                            // A reply that arrives but is not successful shows the server's
                            // message and leaves the answer unchanged.
                            Toast.makeText(context,response.message, Toast.LENGTH_SHORT).show()
                        }

                    }
                )
            } else DialogNotification.newInstance(
                "Thông báo !",
                "Bạn phải nhập hết dữ liệu !"
            ).show(fragmentManager, "")
        }
        requireView().btnCancel.setOnClickListener {
            goBack()
        }
    }

    // Splits a count of seconds into hours, minutes and seconds: 3725 gives 1 h, 2 p and 5 s (3725
    // % 3600 = 125, 125 / 60 = 2, 125 % 60 = 5).
    private fun setTimeOut(time: Long) {
        val min: Long = time % 3600 / 60
        val sec: Long = time % 3600 % 60
        val hours: Long = time / 3600
        requireView().txtTimeOut.text = "$hours h: $min p: $sec s"
    }

    // Binds listQuestion to the question spinner and preselects viTri; the selection handler then
    // keeps viTri in step, rebuilds the answer spinner and shows that question's detail and time
    // limit.
    private fun initDropdown() {
        adapterDropdownQuestion =
            ArrayAdapter<ItemQuestion>(context, android.R.layout.simple_spinner_item, listQuestion)

        adapterDropdownQuestion.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().spiner.adapter = adapterDropdownQuestion
        requireView().spiner.setSelection(viTri)

        requireView().spiner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                viTri = position
                initDropdownAnswer()
                requireView().contentQuestion.text = listQuestion[position].detailCourse
                setTimeOut(listQuestion[position].timeOut)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }


    // On every question change a new adapter over that question's answers replaces the previous
    // one; its selection handler records idAnswer and positionAnswer and rebuilds the list below.
    private fun initDropdownAnswer() {
        listAnswer = listQuestion.get(viTri).listAnswer
        adapterDropdownAnswer =
            ArrayAdapter<ItemAnswer>(
                context,
                android.R.layout.simple_spinner_item,
                listAnswer
            )

        adapterDropdownAnswer.setDropDownViewResource(android.R.layout.select_dialog_multichoice)
        requireView().spinerAnswer.adapter = adapterDropdownAnswer
        requireView().spinerAnswer.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    val amount = listAnswer[position].comparison_criteria
                    val lastStep: Int? = amount?.toInt()
                    idAnswer = listAnswer[position].id.toString()
                    positionAnswer = position
                    // One row per criterion step, from 0 up to and including the parsed value
                    val data = ArrayList<ItemAnswer>()
                    lastStep?.let {
                        // A value of 3 gives four rows (0, 1, 2, 3), each holding the same answer;
                        // a null value gives no rows, so the list is left empty after the clear.
                        for (i in 0..it) {
                            data.add(listAnswer[position])
                        }
                    }
                    // Clearing first removes the rows of the previously picked answer before the
                    // new ones are set.
                    adapterAddNorms.clear()
                    adapterAddNorms.setData(data)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
    }


    override val actionbarTitle: String get() = "ĐỊNH MỨC ĐÁNH GIÁ"

    override val actionBarController: ActionBarController get() = defaultActionBarController

    override val actionBarLayoutRes: Int get() = R.layout.actionbar_default

    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp

    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp

    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))
    }

}
