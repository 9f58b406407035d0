/*
 * Shows one event's contents and lets the user pick a content from a spinner, then fills the
 * screen with that content's details. onCreate reads the arguments into idEvent, type and
 * isCheckIn. onViewCreated starts getDetailCourse, which fills listEvent, the list behind the
 * spinner. Each spinner selection calls getDetailEvents, whose result goes to initData. initData
 * sets the text fields, the join buttons and the media icons, and calls getRecordByEventId to fill
 * itemOrganization. The join buttons read itemOrganization only when tapped, so a record that
 * arrives later is still used.
 */
package com.misavo.app.ui.screens.detailcourse.view

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.misavo.app.R
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.assessment.model.ItemOrganization
import com.misavo.app.ui.screens.detailcourse.model.DetailContentEventsResponse
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.history.view.SocialAdapter
import com.misavo.app.ui.screens.makequestion.view.MakeQuestionFragment
import com.misavo.app.ui.screens.participating.model.ItemContentSession
import com.misavo.app.ui.screens.practice.view.DetailPracticeFragment
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.ImageUtil
import com.misavo.base.util.replace

import kotlinx.android.synthetic.main.fragment_detail_course.view.*

import java.net.URL

@SuppressLint("SetTextI18n")
class RegisterCourseFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo,
    ActionShowProfile {
    /**
     * Opens ProfileFragment through an explicit Intent to its class when the profile action fires.
     */
    override fun show() {
        startActivity(Intent(context, ProfileFragment::class.java))

    }

    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default

    /**
     * onViewCreated registers this fragment as the controller's listener, and each spinner
     * selection replaces the title through it.
     */
    override val actionBarController: ActionBarController = ActionBarDefaultController()

    /**
     * This fixed title shows until the spinner reports a selection, which sets the title to that
     * content's eventName.
     */
    override val actionbarTitle: String
        get() {
            return "TÊN KHÓA HỌC"
        }
    /**
     * Index of the last selected spinner item, -1 until one is selected; it is passed with
     * listEvent to MakeQuestionFragment.
     */
    private var positionClick = -1
    /**
     * Bundle.getInt returns 0 for a missing key, so the id-based factory gives 0 here, the session
     * factory gives 3, and -1 remains only when there are no arguments at all.
     */
    private var type = -1
    /**
     * Set only when type is 3, and read only under that same check, because reading it before it
     * is set throws.
     */
    private lateinit var itemSession: ItemContentSession
    /**
     * Event id for the course and content requests and for the organization record; for type 3 it
     * comes from the session's event_id, not from KEY_ID.
     */
    private var idEvent = -1
    private var idContent = -1
    /**
     * Backed by listEvent itself, so changing listEvent and calling notifyDataSetChanged refreshes
     * the spinner rows.
     */
    private var adapter: ArrayAdapter<ItemEvent>? = null
    private var listEvent = arrayListOf<ItemEvent>()
    /**
     * When false, initData hides every media icon and the question button, and greys out and
     * disables both join buttons.
     */
    private  var isCheckIn = false
    override val layoutRes: Int
        get() = R.layout.fragment_detail_course

    override val leftResource: Int
        get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource: Int
        get() = R.drawable.ic_menu_white_24dp
    /**
     * Null until getRecordByEventId succeeds; a failed or empty response keeps the previous value.
     */
    private var itemOrganization: ItemOrganization? = null
    /**
     * Runs the delayed re-enable in downloadFile; onDestroyView clears its queue.
     */
    private val handle = Handler()




    /**
     * Reads the arguments before any view exists, so idEvent is known when onViewCreated starts
     * the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt(KEY_TYPE) ?:-1
        idEvent = arguments?.getInt(KEY_ID) ?:-1
        isCheckIn = arguments?.getBoolean(KEY_CHECK_IN) ?: false
        // The session argument must be present for type 3, or the non-null assertion throws; its
        // event_id then replaces idEvent.
        if(type==3){
            itemSession = arguments?.getParcelable<ItemContentSession>(KEY_ID_CONTENT)!!
            idEvent = itemSession.event_id
        }
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        // listEvent is filled only when this response arrives; until then the spinner adapter
        // below shows no rows.
        getDetailCourse(idEvent)


        // ArrayAdapter labels each row with ItemEvent.toString().
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, listEvent)
        adapter?.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        requireView().spinerEvents.adapter = adapter
        requireView().spinerEvents.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                positionClick = position
                // A null start_time sets the text to null, which leaves the date field empty.
                requireView().dateTime.text = listEvent[position].start_time?.let { formatVercodeDate(it) }
                // The result reaches initData, which redraws the screen for the chosen content.
                getDetailEvents(
                    idEvent,
                    listEvent[position].id
                )
                idContent = listEvent[position].id
                actionBarController.setTitle(listEvent[position].eventName.toString())

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }


        // If nothing has been selected yet, positionClick is still -1 when it is passed on.
        requireView().imvMakeQuestion.setOnClickListener {
           replace(MakeQuestionFragment.newInstance(positionClick,listEvent))
        }



    }

    /**
     * Prefixes the backend host to a relative path and queues it with DownloadManager into the
     * public Downloads folder. The tapped view is disabled for 3000 ms so repeated taps don't
     * queue the same file again and again.
     */
    private fun downloadFile(url: String, view: View) {
        val uri = "http://backend.example$url"
        val request = DownloadManager.Request(Uri.parse(uri))
        request.setDescription("Tải file")
        request.setTitle(getString(R.string.app_name))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file name is everything after the last slash; for example "/files/a.pdf" is saved as
        // "a.pdf".
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            uri.substring(uri.lastIndexOf("/") + 1)
        )
        // When there is no context, the cast gives null and nothing is queued, but the toast still
        // shows.
        val manager =
            context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        manager?.enqueue(request)
        Toast.makeText(context, "Bắt đầu tải xuống !", Toast.LENGTH_LONG).show()
        view.isEnabled = false
        // The view is enabled again after 3000 ms unless onDestroyView has already cleared the
        // handler.
        handle.postDelayed({
            view.isEnabled = true
        }, 3000)
    }

    /**
     * Redraws the whole screen for one content each time a spinner selection loads, so every
     * button state is first reset and then set again from data.
     */
    @SuppressLint("SetTextI18n")
    private fun initData(data: DetailContentEventsResponse) {
        requireView().address.text = data.address
        requireView().nameSpeakers.text = data.fullname
        requireView().position.text = data.position
        requireView().detailSpeakers.text = data.story
        requireView().nameEvent.text = data.name
        requireView().detailContentEvents.text = data.description

        // A new SocialAdapter is created on each call, so social links from the previous content
        // are not kept.
        val socialAdapter = SocialAdapter()
        requireView().listSocialGroup.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().listSocialGroup.adapter = socialAdapter
        socialAdapter.clear()
        socialAdapter.addAll(data.listSocials)
        // Another content may have left its label, lock and grey background on the join buttons
        requireView().btnThamGiaTracnghiem.apply {
            text = "Trắc nghiệm"
            isEnabled = true
            setBackgroundResource(R.drawable.bg_btn_login)
        }
        requireView().btnThamGiaDanhGia.apply {
            text = "Đánh giá"
            isEnabled = true
            setBackgroundResource(R.drawable.bg_btn_login)
        }
        // Type 0 shows only the multiple-choice button, type 1 only the evaluation button, and
        // type 2 both. Any other type leaves both buttons shown or hidden as they were.
        when (data.type) {
            // When multiple_choice is null, only the multiple-choice button is hidden, and the
            // evaluation button keeps its earlier visibility.
            0 -> {
                if (data.multiple_choice == null) {
                    requireView().btnThamGiaTracnghiem.visibility = View.GONE
                } else {
                    requireView().btnThamGiaTracnghiem.apply {
                        // The two checks are independent: a voted item is relabelled and disabled,
                        // and an item whose isBlock is the string "0" is greyed and disabled, so
                        // both can apply at once.
                        if (data.multiple_choice?.is_vote == 1) {
                            text = "Đã tham gia"
                            this.isEnabled = false
                        }
                        if(data.multiple_choice?.isBlock=="0"){
                            setBackgroundResource(R.drawable.bg_btn_huy_gray)
                            this.isEnabled = false
                        }
                        visibility = View.VISIBLE
                    }

                    requireView().btnThamGiaDanhGia.visibility = View.GONE
                }
            }
            1 -> {
                // Mirrors type 0 for the evaluation button; a null evaluate hides only that
                // button.
                if (data.evaluate == null) {
                    requireView().btnThamGiaDanhGia.visibility = View.GONE
                } else {
                    requireView().btnThamGiaDanhGia.apply {
                        if (data.evaluate?.is_vote == 1) {
                            text = "Đã tham gia"
                            this.isEnabled = false
                        }
                        if(data.evaluate?.isBlock=="0"){
                            setBackgroundResource(R.drawable.bg_btn_huy_gray)
                            this.isEnabled = false
                        }

                    }
                    requireView().btnThamGiaTracnghiem.visibility = View.GONE
                    requireView().btnThamGiaDanhGia.visibility = View.VISIBLE
                }
            }
            // Each button is handled on its own here, so either, both or neither may show,
            // depending on which items are null.
            2 -> {
                if (data.multiple_choice == null) {
                    requireView().btnThamGiaTracnghiem.visibility = View.GONE
                } else {
                    requireView().btnThamGiaTracnghiem.apply {
                        if (data.multiple_choice?.is_vote == 1) {
                            text = "Đã tham gia"
                            this.isEnabled = false
                        }
                        if(data.multiple_choice?.isBlock=="0"){
                            setBackgroundResource(R.drawable.bg_btn_huy_gray)
                            this.isEnabled = false
                        }
                        visibility = View.VISIBLE
                    }

                }

                if (data.evaluate == null) {
                    requireView().btnThamGiaDanhGia.visibility = View.GONE
                } else {
                    requireView().btnThamGiaDanhGia.apply {
                        if (data.evaluate?.is_vote == 1) {
                            text = "Đã tham gia"
                            this.isEnabled = false
                        }
                        if(data.evaluate?.isBlock=="0"){
                            setBackgroundResource(R.drawable.bg_btn_huy_gray)
                            this.isEnabled = false
                        }
                        visibility = View.VISIBLE
                    }
                }
            }
        }
        // Fills itemOrganization. Both join buttons pass it to DetailPracticeFragment; until it
        // has loaded, a tap shows the no-data notice.
        getRecordByEventId(idEvent.toString())
            // Reads data and itemOrganization at tap time; if either item is missing, a tap shows
            // the no-data toast.
            requireView().btnThamGiaTracnghiem.setOnClickListener {
                val multipleChoice = data.multiple_choice
                val organization = itemOrganization
                if (multipleChoice != null && organization != null) {
                    replace(
                        DetailPracticeFragment.newInstance(
                            multipleChoice,organization
                        )
                    )
                } else {
                    Toast.makeText(context, "Không có dữ liệu", Toast.LENGTH_LONG).show()
                }
            }

            requireView().btnThamGiaDanhGia.setOnClickListener {
                val evaluate = data.evaluate
                val organization = itemOrganization
                if (evaluate != null && organization != null) {
                    replace(
                        DetailPracticeFragment.newInstance(
                            evaluate,organization
                        )
                    )
                } else {
                    Toast.makeText(context, "Không có dữ liệu", Toast.LENGTH_LONG).show()
                }
            }

            // The question button shows only when is_qa equals 1 and the user has checked in.
            if (data.is_qa == 1&&isCheckIn) {
                requireView().imvMakeQuestion.visibility = View.VISIBLE

            } else {
                requireView().imvMakeQuestion.visibility = View.GONE
            }

            requireView().imvYoutube.setOnClickListener {
                if (context != null) {
                    openWebView(data.live_stream_yt)

                }
            }
        // Runs after the type switch, so for a user who has not checked in it overrides any button
        // state set above.
        if(!isCheckIn) {
            requireView().imvYoutube.visibility =View.GONE
            requireView().imvFacebook.visibility =View.GONE
            requireView().imvPdf.visibility =View.GONE
            requireView().imvAudio.visibility =View.GONE
            requireView().imvVideo.visibility =View.GONE
            requireView().imvSlide.visibility =View.GONE
            requireView().btnThamGiaDanhGia.setBackgroundResource(R.drawable.bg_btn_huy_gray)
            requireView().btnThamGiaDanhGia.isEnabled=false
            context?.let {
                requireView().btnThamGiaDanhGia.setTextColor(ContextCompat.getColor(it,R.color.color_gray))
            }
            requireView().btnThamGiaTracnghiem.setBackgroundResource(R.drawable.bg_btn_huy_gray)
            requireView().btnThamGiaTracnghiem.isEnabled=false
            context?.let {
                requireView().btnThamGiaTracnghiem.setTextColor(ContextCompat.getColor(it,R.color.color_gray))
            }
        }else{
            // Avatars load only for non-empty paths. Each media icon is shown only when its own
            // link or path is non-empty.
            if (!data.content_avatar.isNullOrEmpty()) {
                context?.let {
                    ImageUtil.loadImage(
                        it, data.content_avatar,
                        imageView = requireView().logoEvents
                    )
                }

            }
            if (!data.account_avatar.isNullOrEmpty()) {
                context?.let {
                    ImageUtil.loadImage(
                        it, data.account_avatar,
                        imageView = requireView().avatarSpeakers
                    )
                }
            }
            if (data.live_stream_fb.isNullOrEmpty()) {
                requireView().imvFacebook.visibility = View.GONE
            } else {
                requireView().imvFacebook.visibility = View.VISIBLE
            }
            if (data.live_stream_yt.isNullOrEmpty()) {
                requireView().imvYoutube.visibility = View.GONE
            } else {
                requireView().imvYoutube.visibility = View.VISIBLE
            }
            if (data.path_audio.isNullOrEmpty()) {
                requireView().imvAudio.visibility = View.GONE
            } else {
                requireView().imvAudio.visibility = View.VISIBLE
            }
            if (data.path_pdf.isNullOrEmpty()) {
                requireView().imvPdf.visibility = View.GONE
            } else {
                requireView().imvPdf.visibility = View.VISIBLE
            }
            if (data.path_slide.isNullOrEmpty()) {
                requireView().imvSlide.visibility = View.GONE
            } else {
                requireView().imvSlide.visibility = View.VISIBLE
            }
            if (data.path_video.isNullOrEmpty()) {
                requireView().imvVideo.visibility = View.GONE
            } else {
                requireView().imvVideo.visibility = View.VISIBLE
            }
        }
            // These listeners are set in both branches; for a user who has not checked in, the
            // icons are hidden and cannot be tapped.
            requireView().imvFacebook.setOnClickListener {
                openWebView(data.live_stream_fb)

            }
            requireView().imvYoutube.setOnClickListener {
                openWebView(data.live_stream_yt)

            }
        requireView().imvPdf.setOnClickListener {
                openWebView(data.path_pdf)

            }
            requireView().imvAudio.setOnClickListener {
                openWebView(data.path_audio)

            }
        requireView().imvVideo.setOnClickListener {
                openWebView(data.path_video)

            }
        requireView().imvSlide.setOnClickListener {
                openWebView(data.path_slide)
            }


    }

    /**
     * Builds an absolute URL by putting the backend host before the relative path; for example
     * "/v.mp4" becomes the host followed by "/v.mp4".
     */
    private fun openWebView(url: String?) {
        val uri = "http://backend.example$url"

        // Only a URL that checkUrl accepts is handed to the system viewer; any other shows the
        // invalid-link toast.
        if (checkUrl(uri)) {
            try {
                val webIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(uri)
                )
                startActivity(webIntent)
            } catch (anfe: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    "Không có ứng dụng nào có thể xử lý yêu cầu này. Vui lòng cài đặt trình duyệt web",
                    Toast.LENGTH_LONG
                ).show()
                anfe.printStackTrace()
            }
        } else {
            Toast.makeText(context, "Đường dẫn không hợp lệ", Toast.LENGTH_LONG).show()
        }
    }

    private fun checkUrl(url: String): Boolean {
        return try {
            URL(url).toURI()
            true
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Shows the progress view and hides it in both callbacks. On success with data it replaces
     * listEvent; on failure it shows the server message.
     */
    private fun getDetailCourse(idEvent: Int) {
        showProgressView()
        getApi()?.getDetailEventID("get detail course events", idEvent,
            { _, er ->

                er.printStackTrace()
                Log.e("err", Unit.toString())
                hiddenProgressView()
            }) { _, result ->
            hiddenProgressView()
            if (result.isSuccess) {
                // Null data returns after the progress view is already hidden, so the spinner
                // keeps its old rows.
                val detail = result.data ?: return@getDetailEventID
                // Clearing first means a repeated load replaces the rows instead of adding
                // duplicates.
                listEvent.clear()
                listEvent.addAll(detail.listEvent)
                if(type==3){
                    // Preselect the content of the session this screen was opened from
                    listEvent.forEachIndexed { index, itemEvent ->
                        if(itemEvent.id == itemSession.content_id){
                            // If several items match content_id, the last match is selected; the
                            // view may already be gone, hence the safe calls.
                            view?.spinerEvents?.setSelection(index)
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            } else {
                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
            }
        }


    }

    private fun getDetailEvents(idEvent: Int, contentId: Int) {
        // Errors show their message, and null data leaves the screen unchanged.
        getApi()?.getDetailContentEventID("",idEvent,contentId,{ _, er->
            Toast.makeText(context, er.message, Toast.LENGTH_SHORT).show()
        },{ _, result ->
            if(result.isSuccess){
                // initData uses requireView, which throws once the view is destroyed, so a
                // response that arrives after that is dropped here.
                val detail = result.data?: return@getDetailContentEventID
                view ?: return@getDetailContentEventID
                initData(detail)
            } else{
                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Errors are ignored here. On a result it hides the progress view, and on a failed result it
     * shows the server message.
     */
    private fun getRecordByEventId(id: String) {
        getApi()?.getRecordByEventId("get Record By Event Id", id,
            { _, er ->
            }) { _, result ->
            hiddenProgressView()
            if (result.isSuccess) {
               // Null data returns early, so itemOrganization keeps any value it already had.
               itemOrganization = result.data?:return@getRecordByEventId
            } else {
                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Clears pending re-enable callbacks so they don't run against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handle.removeCallbacksAndMessages(null)
    }
    companion object {
        /**
         * Argument keys that onCreate reads back; KEY_ID_CONTENT holds the parcelled session.
         */
        const val KEY_ID ="key.id"
        const val KEY_TYPE ="key.type"
        const val KEY_ID_CONTENT ="key.type.content"
        const val KEY_CHECK_IN ="key.check.in"
        /**
         * Sets no KEY_TYPE, so type reads as 0 in onCreate and the session preselect in
         * getDetailCourse is skipped.
         */
        fun newInstance(id:Int,userCheckedIn:Boolean): RegisterCourseFragment {
            val fragment = RegisterCourseFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_ID,id)
            bundle.putBoolean(KEY_CHECK_IN,userCheckedIn)
            fragment.arguments = bundle
            return fragment
        }
        /**
         * Always marks the user as checked in and sets type 3; KEY_ID is not set, because idEvent
         * comes from the session.
         */
        fun newInstance(itemSession: ItemContentSession): RegisterCourseFragment {
            val fragment = RegisterCourseFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_ID_CONTENT,itemSession)
            bundle.putBoolean(KEY_CHECK_IN,true)
            bundle.putInt(KEY_TYPE,3)
            fragment.arguments = bundle
            return fragment
        }
    }
}
