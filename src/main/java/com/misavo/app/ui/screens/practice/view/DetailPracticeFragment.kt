/*
 * Shows one practice question with its organization header, a countdown and a list of answers that
 * the user fills in one row at a time. The question and organization come from newInstance's
 * bundle and are read in onCreate. onViewCreated fills the header, loads the answers through
 * initData and wires the row click handler, which opens DialogPractice for the tapped row. The
 * dialog's reply comes back through onActivityResult and is written into the row saved in viTri.
 * isCheckClick and numberClick track progress: once answering locks, the confirm button is enabled
 * and actionLeft stops showing its notification dialog.
 */
package com.misavo.app.ui.screens.practice.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.customview.DialogNotification
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.assessment.model.ItemOrganization
import com.misavo.app.ui.screens.practice.model.ItemAnswer
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.handler.LeftHandle
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.goBack
import kotlinx.android.synthetic.main.fragment_practice_detail.*

class DetailPracticeFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, LeftHandle {




    override val leftEmptyResource: Int get() = R.drawable.ic_menu_white_24dp

    override val leftResource: Int get() = R.drawable.ic_arrow_back_white_24dp

    override val actionbarTitle = "THỰC HÀNH ĐÁNH GIÁ"

    override val actionBarController: ActionBarController = ActionBarDefaultController()

    override val actionBarLayoutRes = R.layout.actionbar_default

    companion object {
        /**
         * Request code passed with setTargetFragment and matched in onActivityResult to tell
         * DialogPractice replies apart.
         */
        const val REQUEST_DIALOG = 12345

        const val KEY_DATA = "key.type"

        const val KEY_ORGAN = "key.organ"

        /**
         * Packs both objects as Parcelables under KEY_DATA and KEY_ORGAN; onCreate requires both
         * keys to be present.
         */
        fun newInstance(data: ItemQuestion, itemOrganization: ItemOrganization): DetailPracticeFragment {
            val fragment = DetailPracticeFragment()

            val bundle = Bundle()
            bundle.putParcelable(KEY_DATA, data)
            bundle.putParcelable(KEY_ORGAN, itemOrganization)
            fragment.arguments = bundle

            return fragment
        }
    }

    override val layoutRes: Int get() {
        return R.layout.fragment_practice_detail
    }

    private lateinit var question: ItemQuestion

    private lateinit var itemOrganization: ItemOrganization

    private lateinit var countDownTimer: CountDownTimer

    private lateinit var adapter: DetailsPracticeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if the fragment was created without the bundle that newInstance builds.
        question = arguments?.getParcelable(KEY_DATA)!!

        itemOrganization = arguments?.getParcelable(KEY_ORGAN)!!
    }


    // Counts the rows opened in DialogPractice and is compared with numberAnswer to decide when to
    // lock answering.
    private var numberClick = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bottom menu stays hidden while this screen is shown; onDestroyView brings it back.
        if (activity is MainActivity) {
            (activity as MainActivity).hideBottomMenu()
        }

        nameOrganization.text = itemOrganization.name

        urlOrganization.text = itemOrganization.website

        context?.let {
            // A null logo is passed on as an empty string.
            ImageUtil.loadImage(
                it,
                itemOrganization.logo
                    ?: "",
                imageView = logoOrganization
            )
        }

        listAnswer.layoutManager = LinearLayoutManager(context)

        adapter = DetailsPracticeAdapter()

        listAnswer.adapter = adapter

        // Must run before any row can be tapped, because numberAnswer stays -1 until initData sets
        // it.
        initData()

        // Once isCheckClick is false, every later tap is ignored.
        adapter.setItemClick { position, item ->
            if (isCheckClick) {
                // Saves the tapped row so that onActivityResult knows which answer to fill in.
                viTri = position

                // For type "0" the first tap locks answering: setIsClick(false, position) leaves
                // only that row enabled and stops new listeners, and confirm is turned on.
                if (question.type == "0") {
                    isCheckClick = false

                    adapter.setIsClick(false, position)

                    btnConfirm.isEnabled = true

                    btnConfirm.setBackgroundResource(R.drawable.bg_btn_login)
                }

                // This runs for every type. With 3 answers numberAnswer is 3, so the third tap
                // takes numberClick to 3, which enables confirm and locks answering.
                if (numberClick <= numberAnswer) {
                    // For type "0" this runs after setIsClick, so the tapped row ends up disabled
                    // as well.
                    adapter.setFalseClick(position)

                    val practice = DialogPractice.newInstance(item)

                    // Makes the dialog's result come back to this fragment's onActivityResult with
                    // REQUEST_DIALOG.
                    practice.setTargetFragment(this, REQUEST_DIALOG)

                    practice.show(fragmentManager, "")

                    numberClick++

                    if (numberClick == numberAnswer) {
                        btnConfirm.isEnabled = true

                        isCheckClick = false

                        btnConfirm.setBackgroundResource(R.drawable.bg_btn_login)
                    }
                }
            }
        }

        // question.timeOut is in seconds, which initTimeOut turns into milliseconds.
        initTimeOut(question.timeOut)

        nameQuestion.text = question.nameCourse

        contentQuestion.text = question.detailCourse

        // Confirm only navigates back; the click handler is what enables it once answering locks.
        btnConfirm.setOnClickListener {
            goBack()
        }
    }

    private fun initTimeOut(time: Long) {
        // Counts down time * 1000 ms and ticks every 1000 ms. For example, 90 gives 90000 ms and
        // about 90 ticks.
        countDownTimer = object : CountDownTimer(time * 1000, 1000) {
            // Shows the remaining time as hours:minutes:seconds
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished is the remaining milliseconds, so totalSeconds holds whole
                // seconds. For example, 3725 s gives hour 1, minute 2, second 5, shown as "1:2:5 s"
                // with no zero padding.
                val totalSeconds = millisUntilFinished / 1000
                val hour: Long = totalSeconds / 3600

                val minute: Long = totalSeconds % 3600 / 60

                val second: Long = totalSeconds % 3600 % 60
                timeOut.text = "$hour:$minute:$second s"
            }

            override fun onFinish() {
                timeOut.text = "00:00:00 s"

                Toast.makeText(context, "Hết thời gian đánh giá !", Toast.LENGTH_LONG).show()

                // When time runs out the screen is left no matter how many answers have been
                // given.
                goBack()
            }
        }.start()
    }


    // Holds the question's answers; onActivityResult writes each reply into it by index viTri.
    private val listDataAnswer = arrayListOf<ItemAnswer>()

    private var numberAnswer = -1

    private fun initData() {
        // Clearing first keeps a second call, such as after the view is recreated, from adding the
        // answers twice.
        listDataAnswer.clear()

        listDataAnswer.addAll(question.listAnswer)

        adapter.addAll(listDataAnswer)

        // The answer count is the number of taps that numberClick must reach.
        numberAnswer = listDataAnswer.size
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the countdown so it no longer updates timeOut or calls goBack after the view is
        // gone.
        countDownTimer.cancel()

        if (activity is MainActivity) {
            (activity as MainActivity).showButtonMenu()
        }
    }

    private var viTri = -1

    // Stays true while answers can still be tapped and turns false once answering locks.
    private var isCheckClick = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and any other result codes are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_DIALOG) {
            val answer = data?.getStringExtra(DialogPractice.KEY_RESPONSE)

            // Stores the reply in the last tapped row, then redraws the whole list.
            listDataAnswer[viTri].answer = answer.toString()

            adapter.notifyDataSetChanged()
        }
    }

    // Returns isCheckClick. While answering is still open, it also shows the notification dialog.
    override fun actionLeft(): Boolean {
        if (isCheckClick) {
            DialogNotification.newInstance(
                "Thông báo !",
                "Bạn phải đánh giá trước khi thoát ra ngoài !"
            ).show(fragmentManager, "")
        }

        return isCheckClick
    }
}
