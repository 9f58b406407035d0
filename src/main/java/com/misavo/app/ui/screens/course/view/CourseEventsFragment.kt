/*
 * Shows course events of one type in a RecyclerView, fetched from the API, with a search box that
 * fetches them again by keyword. newInstance stores the type in the arguments bundle. onCreate
 * reads it, and it then picks both the API call and the action bar title set in onActivityCreated.
 * The adapter receives three callbacks: register and detail clicks replace this screen with the
 * matching course fragment, and link clicks go through openWebView. The adapter also calls back
 * through onFinish with a row position, and that row is removed.
 */
package com.misavo.app.ui.screens.course.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.misavo.app.R
import com.misavo.app.ui.Const
import com.misavo.app.ui.actionbars.ActionBarDefaultController
import com.misavo.app.ui.screens.detailcourse.view.DetailCourseFragment
import com.misavo.app.ui.screens.detailcourse.view.RegisterCourseFragment
import com.misavo.app.ui.screens.profile.ProfileFragment
import com.misavo.base.actionBar.ActionBarController
import com.misavo.base.actionBar.ActionBarInit
import com.misavo.base.actionBar.views.LeftViewInfo
import com.misavo.base.actionBar.views.TitleViewInfo
import com.misavo.base.fragments.BaseAppFragment
import com.misavo.base.slideMenu.ActionShowProfile
import com.misavo.base.util.replace

import kotlinx.android.synthetic.main.fragment_course_events.*

import java.net.URL

class CourseEventsFragment : BaseAppFragment(), ActionBarInit, TitleViewInfo, LeftViewInfo, ActionShowProfile,
    CourseEventsAdapter.iCountDownTimer {

    private lateinit var adapter: CourseEventsAdapter
    override val layoutRes: Int
        get() = R.layout.fragment_course_events
    override val actionbarTitle get() = "SỰ KIỆN - KHÓA HỌC"
    override val actionBarController: ActionBarController = ActionBarDefaultController()
    override val actionBarLayoutRes: Int
        get() = R.layout.actionbar_default
    override val leftResource get() = R.drawable.ic_arrow_back_white_24dp
    override val leftEmptyResource get() = R.drawable.ic_menu_white_24dp

    /**
     * Holds -1 only until onCreate runs; every API call after that passes the value read from the
     * arguments.
     */
    private var type = -1

    companion object {
        const val TYPE_SEMINAR = 0
        const val TYPE_TRAINING = 1
        const val KEY_TYPE = "key.type"

        /**
         * Putting the type in arguments rather than a field lets the system restore it when it
         * recreates the fragment.
         */
        fun newInstance(type: Int): CourseEventsFragment {
            val fragment = CourseEventsFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle falls back to training, but a bundle without KEY_TYPE yields
        // getInt's default of 0, which is TYPE_SEMINAR.
        type = arguments?.getInt(KEY_TYPE) ?: TYPE_TRAINING
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarController.setUpListener(this)

        val linearLayoutManager = LinearLayoutManager(context)
        // The first two lambdas get a row item and pass its idCourse and userCheckedIn on. The
        // third gets a link and its link type, and a type matching neither constant is ignored.
        adapter = CourseEventsAdapter(
            {
                replace(RegisterCourseFragment.newInstance(it.idCourse, it.userCheckedIn))
            },
            {
                replace(DetailCourseFragment.newInstance(it.idCourse, it.userCheckedIn))
            },
            { link, linkType ->
                // 1: absolute link, 2: path relative to the server
                if (linkType == Const.TYPE_TRAILER) {
                    openWebView(link)
                } else if (linkType == Const.TYPE_REVIEW) {
                    val url = "http://api.backend.example" + link
                    openWebView(url)
                }
            })
        ry_listCourse.layoutManager = linearLayoutManager
        ry_listCourse.adapter = adapter
        // Registers this fragment as the adapter's iCountDownTimer, so onFinish calls reach it.
        adapter.setUpListener(this)
        // The first load sends an empty keyword, which is the same request a search with a blank
        // box makes after trimming.
        callApi(type, "")
        btnSearch.setOnClickListener {
            callApi(type, spiner.text.toString().trim())
            // The cast runs before the safe call, so the null check only covers a missing
            // activity. With nothing focused, a throwaway View supplies the window token.
            val imm: InputMethodManager? =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.hideSoftInputFromWindow((activity?.currentFocus ?: View(activity)).windowToken, 0)
        }
    }

    /**
     * Returns true only if the string parses as a URL and also converts to a URI. Any exception
     * gives false, so a link with no scheme, which URL rejects, is never opened.
     */
    private fun checkUrl(url: String): Boolean {
        var check = false
        try {
            val urlString = URL(url)
            urlString.toURI()
            check = true
        } catch (e: Exception) {
        }

        return check
    }

    /**
     * Invalid links and the case where no app can handle ACTION_VIEW each end in a long toast
     * instead of a crash.
     */
    private fun openWebView(url: String) {
        if (checkUrl(url)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val message =
                    "Không có ứng dụng nào có thể xử lý yêu cầu này. Vui lòng cài đặt trình duyệt web"
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        } else {
            val message = "Đường dẫn không hợp lệ"
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The title is set here, replacing getActionbarTitle; a type matching neither keeps
        // that default title.
        if (type == TYPE_TRAINING) {
            actionBarController.setTitle("ĐÀO TẠO")
        } else if (type == TYPE_SEMINAR) {
            actionBarController.setTitle("HỘI THẢO")
        }
    }

    private fun callApi(type: Int, key: String) {
        showProgressView()
        // Both the failure callback and the response callback hide the progress view first, so it
        // never stays up after a reply.
        getApi()?.getAllEvents("call api get all events", type, key, { _, ex ->
            hiddenProgressView()
            Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show()
        }, { _, response ->
            hiddenProgressView()
            // When the call fails, or is not successful, the old rows stay in place. Only a
            // successful reply replaces or empties them.
            if (response.isSuccess) {
                val body = response.data
                if (body != null) {
                    adapter.clear()
                    adapter.addAll(body)
                } else {
                    // A successful reply with null data still wipes the list, so an empty search
                    // result shows no stale rows.
                    adapter.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onFinish(position: Int) {
        // Removes by the position the adapter reports, so it depends on that position still
        // matching the current list.
        adapter.remove(position)
    }

    override fun show() {
        // Responds to the side menu's show-profile action by starting an Intent built for the
        // ProfileFragment class.
        startActivity(Intent(context, ProfileFragment::class.java))
    }

    override fun onDestroyView() {
        // Recycles the rows, which stops their countdowns; a new list starts them again
        ry_listCourse.adapter = null
        super.onDestroyView()
    }
}
