/*
 * Shows one course: onCreate reads the course id and check-in flag from the arguments, and
 * onViewCreated builds three horizontal lists and one vertical list before starting the fetch. The
 * success callback then fills the adapters, the date, the address and the title, and starts a
 * countdown timer. That timer is the only state shared with teardown, and onDestroyView cancels
 * it. The register button passes the same id and flag on to RegisterCourseFragment.
 */
package com.misavo.app.ui.screens.detailcourse.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.DetailCourseResponse
import com.misavo.app.ui.screens.history.view.ItemUserAdapter
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.replace
import kotlinx.android.synthetic.main.fragment_register_course.view.*

class DetailCourseFragment : BaseAppFragment(),
    ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile {
    private var idCourse = -1
    private var isCheckIn = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is -1 only when there is no arguments bundle; Bundle.getInt returns 0 if the
        // bundle exists but has no KEY_ID.
        idCourse = arguments?.getInt(KEY_ID) ?: -1
        // Without arguments this is false, and Bundle.getBoolean also returns false for a missing
        // key.
        isCheckIn = arguments?.getBoolean(KEY_CHECK_IN) ?: false
    }

    override val layoutRes: Int
        get() = R.layout.fragment_register_course

    override val actionbarTitle: String
        get() = "TÊN KHÓA HỌC"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default
    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp

    private lateinit var speakersAdapter: ItemUserAdapter
    private lateinit var partnerAdapter: ParnerAdapter
    private lateinit var guestsAdapter: ParnerAdapter
    private lateinit var eventsAdapter: EventAdapter
    // Assigned only in the success callback, so reading it before a response with data has arrived
    // throws UninitializedPropertyAccessException.
    private lateinit var detailCourse: DetailCourseResponse

    // Stays null until initTimeOut runs, which happens only after a response with data has
    // arrived.
    private var countDownTimer: CountDownTimer? = null

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)
        // Partners and guests both use ParnerAdapter, but as separate instances, so each list
        // keeps its own items.
        requireView().listDonViTaiTro.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        partnerAdapter = ParnerAdapter()
        requireView().listDonViTaiTro.adapter = partnerAdapter

        requireView().listDienGia.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        speakersAdapter = ItemUserAdapter()
        requireView().listDienGia.adapter = speakersAdapter

        requireView().listKhachMoi.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        guestsAdapter = ParnerAdapter()
        requireView().listKhachMoi.adapter = guestsAdapter

        requireView().listCourser.layoutManager =
            LinearLayoutManager(requireContext())
        eventsAdapter = EventAdapter()
        requireView().listCourser.adapter = eventsAdapter
        // The fetch starts only after all four adapters are assigned, because the success callback
        // writes into them.
        getDetailCourse(idCourse)
        requireView().btnRegister.setOnClickListener {
            // Forwards the values read in onCreate unchanged, so -1 reaches RegisterCourseFragment
            // when there were no arguments.
            replace(
                RegisterCourseFragment.newInstance(
                    idCourse, isCheckIn
                )
            )
        }

    }

    private fun getDetailCourse(idCourse: Int) {
        showProgressView()
        // If getApi() returns null, no request is made and neither callback runs, so the progress
        // view shown above stays visible.
        getApi()?.getDetailEventID(
            "get detail course events",
            idCourse,
            apiError = { _, err ->
                err.printStackTrace()
                Log.e("err", Unit.toString())
                hiddenProgressView()
            }
        ) { _, response ->
            hiddenProgressView()
            // If data is null, the progress view is hidden but the lists and text keep their
            // previous contents.
            response.data?.let {
                detailCourse = it
                // Each list is cleared before addAll, so a repeated load replaces the items
                // instead of appending them.
                partnerAdapter.clear()
                partnerAdapter.addAll(detailCourse.listPartner)
                speakersAdapter.clear()
                speakersAdapter.addAll(detailCourse.listSpeakers)
                guestsAdapter.clear()
                guestsAdapter.addAll(detailCourse.listguest)
                eventsAdapter.clear()
                eventsAdapter.addAll(detailCourse.listEvent)

                initData(detailCourse)
            }
        }
    }

    fun initData(detailCourse: DetailCourseResponse) {
        requireView().dateTime.text = formatVercodeDate(detailCourse.start_datetime)
        requireView().address.text = detailCourse.address
        // timeOut is treated as seconds, since initTimeOut multiplies it by 1000.
        initTimeOut(detailCourse.timeOut)
        // Replaces the fixed actionbarTitle with the course name once the data arrives.
        actionBarController.setTitle(detailCourse.name)

    }

    /**
     * init time out
     */
    private fun initTimeOut(timeOut: Long) {
        // Counts down timeOut seconds and ticks once per second; for example, timeOut 3725 starts
        // the timer at 3725000 ms.
        countDownTimer = object : CountDownTimer(timeOut * 1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, split below into hours, minutes and seconds; 3725 gives
                // 3725/3600 = 1, 125/60 = 2 and 125%60 = 5, shown as 1, 2, 5.
                val diff = millisUntilFinished / 1000

                // Hours are not wrapped at 24, so 90000 seconds shows 25.
                requireView().timeOutH?.text = (diff / 3600).toString()
                requireView().timeOutP?.text = (diff % 3600 / 60).toString()
                requireView().timeOuts?.text = (diff % 3600 % 60).toString()
            }

            // All three fields are set to 0 here because the last onTick may still have shown a
            // second remaining.
            override fun onFinish() {
                requireView().timeOutH?.text = "0"
                requireView().timeOutP?.text = "0"
                requireView().timeOuts?.text = "0"
            }
        }.start()
    }

    // Cancelling the timer stops onTick from calling requireView() after the view is destroyed,
    // where it would throw IllegalStateException.
    override fun onDestroyView() {
        super.onDestroyView()
        // The timer only exists once the course details have loaded
        countDownTimer?.cancel()
    }

    override fun show() {
        startActivity(
            Intent(
                requireContext(),
                ProfileFragment::class.java
            )
        )
    }

    // newInstance writes these keys and onCreate reads them, so both sides must use the same
    // constants.
    companion object {
        const val KEY_ID = "key.type"
        const val KEY_CHECK_IN = "key.check.in"
        /**
         * idCourse goes under KEY_ID and is used as the course id; userCheckedIn is passed on
         * unchanged to RegisterCourseFragment.
         */
        fun newInstance(idCourse: Int, userCheckedIn: Boolean): DetailCourseFragment {
            val fragment = DetailCourseFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_ID, idCourse)
            bundle.putBoolean(KEY_CHECK_IN, userCheckedIn)
            fragment.arguments = bundle
            return fragment
        }
    }
}
