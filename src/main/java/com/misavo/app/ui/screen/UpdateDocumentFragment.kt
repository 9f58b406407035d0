/*
 * Lets the user pick a content item from a spinner, see its details, attach a PDF, audio, video or
 * slide file, and send these with live-stream links as one update. On view creation the content
 * list is fetched into listEvent. Choosing an item in the spinner sets idContent and fills the
 * form through initData and initDataQuestion. Each attach button goes through chooseFile, which
 * opens a system picker or first asks for storage permission, remembering the requested kind in
 * chooseType. onActivityResult turns the picked URI into a File and keeps it in the matching
 * field, and update packs those fields into an ItemUpdateDocument.
 */
package com.misavo.app.ui.screen

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.history.view.ItemUserAdapter
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.app.ui.screens.update_document.model.ItemContentQuestion
import com.misavo.app.ui.screens.update_document.model.ItemUpdateDocument
import com.misavo.app.utils.formatVercodeDate
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.FileUtils
import com.misavo.base.util.PermissionGrantUtils
import java.io.File

class UpdateDocumentFragment: BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile {
    companion object {
        /**
         * Each file kind has its own code. The same value is used as the startActivityForResult
         * request code and as the chooseType marker, so both onActivityResult and
         * onRequestPermissionsResult can tell which kind of file is being picked.
         */
        const val REQUET_CODE_CHOOSE_VIDEO = 1505
        const val REQUET_CODE_CHOOSE_PDF = 1506
        const val REQUET_CODE_CHOOSE_AUDIO = 1504
        const val REQUET_CODE_CHOOSE_SLIDE = 1503
    }

    override val actionbarTitle: String = "CẬP NHẬT TÀI LIỆU"

    override val actionBarController: ActionBarController =
        ActionBarDefaultController()

    override val actionBarLayoutRes: Int = R.layout.actionbar_default

    override val layoutRes: Int
        get() = R.layout.fragment_update_document

    /**
     * contentOfPresentation runs before initDropdown, but its success callback calls
     * adapterSpinner.notifyDataSetChanged. The response must therefore arrive after initDropdown
     * has assigned the lateinit adapterSpinner. The speaker list below scrolls horizontally.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentOfPresentation()
        actionBarController.setUpListener(this)
        initDropdown()
        adapter = ItemUserAdapter()
        requireView().findViewById<RecyclerView>(R.id.listUser).layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.listUser).adapter = adapter
    }

    private lateinit var adapter: ItemUserAdapter

    private lateinit var adapterSpinner: ArrayAdapter<ItemEvent>

    /**
     * Holds -1 until the spinner reports a selection. update sends whatever value is held here as
     * contentId.
     */
    private var idContent = -1;

    /**
     * The same list object is passed to adapterSpinner. contentOfPresentation refills it in place
     * and then notifies the adapter, so the reference must not be swapped for a new list.
     */
    private var listEvent = arrayListOf<ItemEvent>()

    private fun initDropdown() {
        // ArrayAdapter renders each ItemEvent through its toString in the spinner rows.
        adapterSpinner = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            listEvent
        )
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)

        requireView().findViewById<Spinner>(R.id.spiner).adapter = adapterSpinner

        requireView().findViewById<Spinner>(R.id.spiner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each selection stores the id for update and fetches that content's details,
                // which replace what the form currently shows.
                idContent = listEvent[position].id
                initData(listEvent[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        requireView().findViewById<TextView?>(R.id.btnUpdate)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                update()
            }
        })

        /**
         * pdf
         * audio
         * video
         * slide
         * */

        requireView().findViewById<ImageView?>(R.id.btnAddPdf)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/pdf"
                chooseFile(Intent.createChooser(intent, "ChooseFile"), REQUET_CODE_CHOOSE_PDF)
            }
        })

        requireView().findViewById<ImageView?>(R.id.btnAddAudio)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "audio/*"
                chooseFile(
                    intent,
                    REQUET_CODE_CHOOSE_AUDIO
                )
            }
        })

        requireView().findViewById<ImageView?>(R.id.btnAddVideo)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "video/*"
                chooseFile(
                    intent,
                    REQUET_CODE_CHOOSE_VIDEO
                )
            }
        })

        requireView().findViewById<ImageView?>(R.id.btnAddSlide)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // Only the .pptx MIME type is offered. Pickers that honour the type will hide
                // other slide formats.
                intent.type = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                chooseFile(
                    intent,
                    REQUET_CODE_CHOOSE_SLIDE
                )
            }
        })
    }
    private var chooseType = -1;
    /**
     * chooseType is set before the permission check. If the user must grant storage access first,
     * onRequestPermissionsResult then knows which picker to reopen. When READ_EXTERNAL_STORAGE is
     * already held, the chooser opens at once with requestType as its request code. Otherwise read
     * and write access are requested together under Const.KEY_GRANT_STORAGE_PERMISSION.
     */
    private fun chooseFile(intent: Intent, requestType: Int) {
        chooseType = requestType
        if (PermissionGrantUtils.checkSelfPermission(
                context,
                arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        ) {
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    "Select a File to Upload"
                ), requestType
            )
        } else {
            PermissionGrantUtils.verify(
                this, arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), Const.KEY_GRANT_STORAGE_PERMISSION
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result decides, and it belongs to READ_EXTERNAL_STORAGE, the first
            // entry of the requested array. A denial, or an empty result from an interrupted
            // request, does nothing, so the user has to tap the button again.
            Const.KEY_GRANT_STORAGE_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reopens the picker for the button originally tapped, using that button's MIME
                // type and request code.
                when (chooseType) {
                    REQUET_CODE_CHOOSE_SLIDE -> {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select a File to Upload"
                            ), REQUET_CODE_CHOOSE_SLIDE
                        )
                    }
                    REQUET_CODE_CHOOSE_AUDIO -> {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "audio/*"
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select a File to Upload"
                            ), REQUET_CODE_CHOOSE_AUDIO
                        )
                    }
                    REQUET_CODE_CHOOSE_VIDEO -> {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "video/*"
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select a File to Upload"
                            ), REQUET_CODE_CHOOSE_VIDEO
                        )
                    }
                    REQUET_CODE_CHOOSE_PDF -> {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "application/pdf"
                        // The PDF case goes back through chooseFile, which checks the permission
                        // again before opening the picker. The other three cases start the chooser
                        // directly.
                        chooseFile(Intent.createChooser(intent, "ChooseFile"), REQUET_CODE_CHOOSE_PDF)
                    }
                }
            }
        }
    }

    /**
     * Files chosen for each kind. A field stays null until a pick passes the size check, and it
     * keeps its value if a later pick is rejected. update sends all four as they stand.
     */
    private var fileVideo : File ?= null

    private var fileAudio : File ?= null

    private var fileSlide : File ?= null

    private var filePdf : File ?= null

    /**
     * All four branches follow the same steps; only the target field and button icon differ. A
     * cancelled picker (a resultCode other than RESULT_OK), null data or a null URI leaves every
     * field and icon unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUET_CODE_CHOOSE_PDF && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.data
                if (uri != null) {
                    var file: File? = null
                    context?.let {
                        // The URI is only turned into a File while the fragment has a context. If
                        // there is no context or no file results, size stays null, and neither the
                        // field nor a toast changes.
                        file = FileUtils.getFileFromUri(
                            context = it,
                            uri
                        )
                    }
                    // Integer division by 1,048,576 truncates. A file of 52,000,000 bytes gives 49
                    // and is accepted, and 53,477,375 bytes still gives 50. Exactly 53,477,376
                    // bytes gives 51 and is rejected, so anything below 51 MB passes.
                    val size = file?.length()?.div((1024 * 1024))
                    if (size != null)
                        if (size <= 50) {
                            filePdf = file
                        } else {
                            Toast.makeText(
                                context,
                                "Bạn phải chọn file nhỏ hơn 50 MB",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    // Checks the field rather than the new file. After a rejected pick, a PDF
                    // accepted earlier keeps the filled icon.
                    if (filePdf != null)
                        requireView().findViewById<ImageView>(R.id.btnAddPdf)?.setImageResource(R.drawable.icon_d_pdf)
                }
            }
        } else if (requestCode == REQUET_CODE_CHOOSE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.data
                if (uri != null) {
                    var file: File? = null
                    context?.let {
                        file = FileUtils.getFileFromUri(
                            context = it,
                            uri
                        )
                    }
                    val size = file?.length()?.div((1024 * 1024))
                    if (size != null)
                        if (size <= 50) {
                            fileVideo = file
                        } else {
                            Toast.makeText(
                                context,
                                "Bạn phải chọn file nhỏ hơn 50 MB",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    if (fileVideo != null)
                        requireView().findViewById<ImageView>(R.id.btnAddVideo)?.setImageResource(R.drawable.icon_d_play)
                }
            }
        } else if (requestCode == REQUET_CODE_CHOOSE_AUDIO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.data
                if (uri != null) {
                    var file: File? = null
                    context?.let {
                        file = FileUtils.getFileFromUri(
                            context = it,
                            uri
                        )
                    }
                    val size = file?.length()?.div((1024 * 1024))
                    if (size != null)
                        if (size <= 50) {
                            fileAudio = file
                        } else {
                            Toast.makeText(
                                context,
                                "Bạn phải chọn file nhỏ hơn 50 MB",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    if (fileAudio != null)
                        requireView().findViewById<ImageView>(R.id.btnAddAudio)
                            ?.setImageResource(R.drawable.icon_d_volume)
                }
            }
        } else if (requestCode == REQUET_CODE_CHOOSE_SLIDE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val uri = data.data
                if (uri != null) {
                    var file: File? = null
                    context?.let {
                        file = FileUtils.getFileFromUri(
                            context = it,
                            uri
                        )
                    }
                    val size = file?.length()?.div((1024 * 1024))
                    if (size != null)
                        if (size <= 50) {
                            fileSlide = file
                        } else {
                            Toast.makeText(
                                context,
                                "Bạn phải chọn file nhỏ hơn 50 MB",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    if (fileSlide != null)
                        requireView().findViewById<ImageView>(R.id.btnAddSlide)
                            ?.setImageResource(R.drawable.icon_d_pc)

                }
            }
        }
    }

    override val leftEmptyResource: Int get() {
        return R.drawable.ic_menu_white_24dp
    }

    override val leftResource: Int get() {
        return R.drawable.ic_arrow_back_white_24dp
    }

    /**
     * Both callbacks hide the progress view. The spinner items are replaced only when the response
     * reports success and carries data; otherwise the previous items stay. The request id is
     * passed as an empty string.
     */
    private fun contentOfPresentation() {
        showProgressView()
        getApi()?.getContentOfPresentation(requestId = "", apiError = { _, _ ->
            hiddenProgressView()
        }) { _, response ->
            hiddenProgressView()
            if (response.isSuccess) {
                response.data?.let {
                    listEvent.clear()
                    listEvent.addAll(it)
                    adapterSpinner.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Success with data fills the form through initDataQuestion, which turns btnUpdate back on. A
     * non-success response or missing data changes nothing on screen.
     */
    private fun initData(contentId : Int) {
        getApi()?.getDetailContentById(
            requestId = "",
            contentId = contentId,
            apiError = { _, error ->
                // The form still shows the previous content, so update stays off until details load.
                Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                view?.findViewById<TextView?>(R.id.btnUpdate)?.isEnabled = false
            }, { _, response ->
                if (response.isSuccess) {
                    response.data?.let {
                        initDataQuestion(it)
                    }
                }
            })
    }

    /**
     * A path that is non-null and non-empty switches the matching attach button to its filled
     * icon. A null or empty path leaves the button's current image as it is, including an icon set
     * for a previous content or a picked file.
     */
    private fun initDataQuestion(item : ItemContentQuestion) {
        if (item.audio_path != null && item.audio_path!!.length > 0) {
            requireView().findViewById<ImageView>(R.id.btnAddAudio)?.setImageResource(R.drawable.icon_d_volume)
        }

        if (item.pdf_path != null && item.pdf_path!!.length > 0)
            requireView().findViewById<ImageView>(R.id.btnAddPdf)?.setImageResource(R.drawable.icon_d_pdf)

        if (item.slide_path != null && item.slide_path!!.length > 0)
            requireView().findViewById<ImageView>(R.id.btnAddSlide)?.setImageResource(R.drawable.icon_d_pc)

        if (item.clip_path != null && item.clip_path!!.length > 0)
            requireView().findViewById<ImageView>(R.id.btnAddVideo)?.setImageResource(R.drawable.icon_d_play)
        // The speaker list replaces the horizontal adapter's contents completely rather than
        // adding to them.
        val listUser = item.listSpeaker
        adapter.clear()
        adapter.addAll(listUser)
        requireView().findViewById<EditText?>(R.id.edtFacebook)?.setText(item.live_stream_fb)
        requireView().findViewById<EditText?>(R.id.edtYoutbe)?.setText(item.live_stream_yt)

        requireView().findViewById<TextView?>(R.id.nameCourse)?.text = item.name
        requireView().findViewById<TextView?>(R.id.address)?.text = item.address
        // start_datetime is formatted only when present. A null date sets null text, which leaves
        // the field empty.
        requireView().findViewById<TextView?>(R.id.dateTime)?.text =
            item.start_datetime?.let { formatVercodeDate(dateString = it) }

        requireView().findViewById<TextView?>(R.id.nameContent)?.text =
            item.content_name
        requireView().findViewById<TextView?>(R.id.detailQuestion)?.text =
            item.description
        // Turns update back on, since the error path of initData may have disabled it.
        requireView().findViewById<TextView?>(R.id.btnUpdate)?.also {
            it.isEnabled = true
        }
    }

    /**
     * Sends idContent, the four file fields (null for any kind not picked) and the trimmed
     * live-stream links. The YouTube and Facebook fields are read with non-null lookups, so both
     * views must exist in the layout.
     */
    private fun update() {
        showProgressView()
        val document = ItemUpdateDocument(
            contentId = idContent,
            pdf_path= filePdf,
            audio_path = fileAudio,
            clip_path = fileVideo,
            slide_path = fileSlide,
            live_stream_yt =  requireView().findViewById<EditText>(R.id.edtYoutbe).text.toString().trim(),
            live_stream_fb =requireView().findViewById<EditText>(R.id.edtFacebook).text.toString().trim()
        )
        // Both callbacks hide the progress view. The error callback shows the file-size toast
        // without inspecting its arguments. A response that is not successful shows the failure
        // toast, and a successful one shows the success toast.
        getApi()?.updateDocumentById(
            requestId = "",
            body = document,
            {_, _ ->
                hiddenProgressView()
                Toast.makeText(context,"Dung lượng file quá lớn !",Toast.LENGTH_SHORT).show()
            }, {_, response->
                hiddenProgressView()
                if (response.isSuccess) {
                    Toast.makeText(context,"Cập nhật tài liệu thành công !",Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context,"Cập nhật tài liệu không thành công !",Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Opening the profile starts an Intent whose target class is ProfileFragment.
     */
    override fun show() {
        startActivity(Intent(context,ProfileFragment::class.java))
    }
}
