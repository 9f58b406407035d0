/*
 * Hosts one content area and swaps fragments into it, driven by header menu taps, a startup rule
 * based on the stored user type, and a barcode scan result. Each swap goes through replace and is
 * paired with a tabMenu mode so the bottom tabs match the screen. onCreate sets up the toolbar,
 * header listener, delegate hooks and permissions before placing the first fragment, and other
 * screens call the init, hide and show methods to adjust header and tabs.
 */
package com.misavo.app.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.customview.HeaderMenu
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.detailcourse.view.RegisterCourseFragment
import com.misavo.base.activities.BaseAppActivity
import com.misavo.base.util.PermissionGrantUtils
import com.misavo.base.util.activePage
import com.misavo.base.util.replace
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseAppActivity(), HeaderMenu.onClickMenu {

    // Supplies the fProgressBar FrameLayout as the progress view the base activity asks for.
    override val progressView: View? get() = findViewById<FrameLayout>(R.id.fProgressBar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The activity registers itself, so header taps arrive at clickHome, clickPresentation,
        // clickPro and clickShark.
        header.setUpListener(this)

        if (supportActionBar != null)
            mDelegate.doOnInitActionBar(this)

        if (navigationView != null)
            mDelegate.doOnInitMenu(this)

        initPermission()

        // The start screen is placed only when activePage() returns null, so an existing page is
        // left alone. Both user types get the seminar list with user tabs; USER hides the header,
        // any other type keeps it with home focused.
        if (activePage() == null) {
            if (UserPrefs.getInstance().userType == Const.USER) {
                replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR), addToBackStack = false, animation = false)
                tabMenu.setMenuUser()
                header.visibility = View.GONE
            } else {
                replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR), addToBackStack = false, animation = false)
                tabMenu.setMenuUser()
                header.setFocusMenuHome()
            }
        }
    }

    // Each header callback replaces the content without adding to the back stack or animating,
    // then sets the matching tab mode.
    override fun clickHome() {
        replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR), addToBackStack = false, animation = false)
        tabMenu.setMenuUser()
    }

    override fun clickPresentation() {
        replace(UpdateDocumentFragment(), addToBackStack = false, animation = false)
        tabMenu.setMenuPresentation()
    }

    override fun clickPro() {
        replace(AssessmentFragment(), addToBackStack = false, animation = false)
        tabMenu.setMenuExpert()
    }

    override fun clickShark() {
        replace(ConfirmEvenstFragment(), addToBackStack = false, animation = false)
        tabMenu.setMenuLeader()
    }

    // Camera and storage write are checked together; if the check fails, both are requested under
    // code 1101.
    private fun initPermission() {
        val REQUEST_CODE_ASK_PERMISSIONS = 1101
        val REQUIRED_SDK_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Check for permissions
        val hasWriteExternalStoragePermission = PermissionGrantUtils.checkSelfPermission(
            applicationContext,
            REQUIRED_SDK_PERMISSIONS
        )

        if (!hasWriteExternalStoragePermission) {
            PermissionGrantUtils.verify(
                this,
                REQUIRED_SDK_PERMISSIONS,
                REQUEST_CODE_ASK_PERMISSIONS
            )
        }
    }

    // Only a KEY_RESULT_CHECK_IN request with RESULT_OK is handled: the text in the barcode extra
    // is sent to check_in. On success the event id from the response opens RegisterCourseFragment,
    // falling back to 1 when the id is missing; a failed request or unsuccessful response shows
    // its message as a toast.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the barcode scanner
        if(requestCode == Const.KEY_RESULT_CHECK_IN) {
            if(resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("barcode")

                Toast.makeText(applicationContext, "Barcode :"+result,Toast.LENGTH_SHORT).show()

                getApi().check_in("Check in events",result.toString(),
                    {requestId,err->
                        Toast.makeText(applicationContext, err.message, Toast.LENGTH_SHORT).show()
                    },{
                            requestId,response->
                        if(response.isSuccess){
                            val data = response.data
                            Toast.makeText(applicationContext, "EventId :${data?.event_id}", Toast.LENGTH_SHORT).show()
                            replace(RegisterCourseFragment.newInstance(data?.event_id?:1,true))
                        }else{
                            Toast.makeText(applicationContext, response.message, Toast.LENGTH_SHORT).show()
                        }
                    })
            }
        }
    }

    // Each init method resets the header's top menu and then puts the tabs into the named mode.
    fun initUser(){
        header.initMenuTop()
        tabMenu.setMenuUser()
    }

    fun initPresentation(){
        header.initMenuTop()
        tabMenu.setMenuPresentation()
    }

    fun initPro(){
        header.initMenuTop()
        tabMenu.setMenuExpert()
    }

    fun initShark(){
        header.initMenuTop()
        tabMenu.setMenuLeader()
    }

    fun hideBottomMenu() {
        tabMenu.visibility = View.GONE
        header.visibility = View.GONE
    }

    // Tabs always come back, while the header returns only for non-USER types, matching the
    // startup rule in onCreate.
    fun showButtonMenu(){
        if( UserPrefs.getInstance().userType == Const.USER){
            tabMenu.visibility = View.VISIBLE
        }else{
            tabMenu.visibility = View.VISIBLE
            header.visibility = View.VISIBLE
        }
    }
}
