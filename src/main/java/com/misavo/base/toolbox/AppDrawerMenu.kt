/*
 * Drives a side navigation drawer that lists menu entries grouped by role, and turns a tap on an
 * entry into a screen change in the host activity. initialize must run first: it stores the
 * activity, finds the DrawerLayout and NavigationView, and builds the RecyclerView menu. That
 * menu's items come from initData, and its clicks go through the adapter lambda in initView. Most
 * entry clicks write a user type into UserPrefs, call a matching setup method when the host is a
 * MainActivity, replace the current fragment and close the drawer through hide. Every method
 * shares the activity and drawer fields, which stay null until initialize, so earlier calls do
 * nothing.
 */
package com.misavo.base.toolbox

import android.Manifest
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.misavo.app.R
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.activities.AdapterMenu
import com.misavo.app.ui.activities.LoginActivity
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.barcodereader.Barcode
import com.misavo.app.ui.models.ItemMenu
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.app.ui.screens.Home.SocialNetworkFragment
import com.misavo.app.ui.screens.Home.UserHomeFragment
import com.misavo.app.ui.screens.QA.view.QuestionAnswerFragment
import com.misavo.app.ui.screens.active_module_vote.view.ActiveModuleVoteFragment
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.confirmuser.view.ConfirmUserFragment
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.history.view.HistoryFragment
import com.misavo.app.ui.screens.practice.view.PracticeAssessmentFragment
import com.misavo.app.ui.screens.review_user.ReviewUserFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.base.activities.WActivity
import com.misavo.base.slideMenu.ActionMenu
import com.misavo.base.util.PermissionGrantUtils
import com.misavo.base.util.activePage
import com.misavo.base.util.replace

/**
 * Serves two roles: it fulfils the ActionMenu contract used by WActivity, and it listens to the
 * NavigationView's own menu items, of which only the home item is handled.
 */
class AppDrawerMenu : ActionMenu, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in initialize; every handler reaches the host through a safe call on it.
     */
    private var activity: WActivity? = null
    /**
     * Null when the layout has no view with the drawerLayout id; then isShow returns false and
     * hide and show do nothing.
     */
    private var drawer: DrawerLayout? = null

    override fun isShow(): Boolean {
        return drawer != null && drawer!!.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Must run before the other methods; it looks up both views by id, and either may be absent.
     */
    override fun initialize(activity: WActivity) {
        this.activity = activity
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        this.drawer = drawer
        // The toggle needs a drawer: a layout without one gets none
        if (drawer != null) {
            val toggle = ActionBarDrawerToggle(activity, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            drawer.addDrawerListener(toggle)
            toggle.syncState()
        }
        // The item listener and the list menu both depend on finding this view; without it,
        // neither is set up.
        val navigationView = activity.findViewById<NavigationView?>(R.id.navigationView)
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this)
            initView(navigationView)
        }
    }

    /**
     * Builds the list inside the navigation view; the layout manager and adapter are attached
     * before setData hands over the entries.
     */
    private fun initView(view: View) {
        val listMenuRy = view.findViewById<RecyclerView>(R.id.listMenuRy)
        listMenuRy.layoutManager = LinearLayoutManager(view.context)
        // Each menu entry switches the stored user type, refreshes the main screen and opens its page
        val adapter = AdapterMenu { data: ItemMenu ->
            if (data.idMenu == 4) {
                // The branches are separate ifs on distinct ids, so at most one runs per tap, and
                // ids with no branch (1, 2, 3, 8, 13, 17) do nothing. Each branch writes the user
                // type before calling the MainActivity setup method and before replacing the page.
                UserPrefs.getInstance().userType = Const.USER
                if (activity is MainActivity) (activity as MainActivity).initUser()
                activity?.replace(CourseEventsFragment.newInstance(CourseEventsFragment.TYPE_SEMINAR), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 5) {
                UserPrefs.getInstance().userType = Const.USER
                if (activity is MainActivity) (activity as MainActivity).initUser()
                // When camera permission is already held, the scanner activity starts for a result
                // under KEY_RESULT_CHECK_IN and the drawer closes.
                if (PermissionGrantUtils.checkSelfPermission(activity, arrayOf(Manifest.permission.CAMERA))) {
                    val intent = Intent(activity, Barcode::class.java)
                    activity?.startActivityForResult(intent, Const.KEY_RESULT_CHECK_IN)
                    hide()
                } else {
                    // Otherwise this tap only requests the permission with code 1101; the drawer
                    // stays open and the scanner is not started here.
                    PermissionGrantUtils.verify(activity, arrayOf(Manifest.permission.CAMERA), 1101)
                }
            }
            if (data.idMenu == 6) {
                UserPrefs.getInstance().userType = Const.USER
                if (activity is MainActivity) (activity as MainActivity).initUser()
                activity?.replace(PracticeAssessmentFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 7) {
                UserPrefs.getInstance().userType = Const.USER
                if (activity is MainActivity) (activity as MainActivity).initUser()
                // Unlike most branches, this one and the id 23 branch call replace with its
                // default arguments instead of addToBackStack = false and animation = false.
                activity?.replace(HistoryFragment())
                hide()
            }
            if (data.idMenu == 9) {
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                if (activity is MainActivity) (activity as MainActivity).initPresentation()
                activity?.replace(UpdateDocumentFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 10) {
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                if (activity is MainActivity) (activity as MainActivity).initPresentation()
                activity?.replace(ActiveModuleVoteFragment(), addToBackStack = false, animation = false)
                hide()
            }

            if (data.idMenu == 11) {
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                if (activity is MainActivity) (activity as MainActivity).initPresentation()
                activity?.replace(ConfirmUserFragment(), addToBackStack = false, animation = false)
                hide()
            }
            // Ids 12, 16 and 19 open the same fragment type, as ids 21 and 22 do for the question
            // screen; between them, only the stored user type and the MainActivity setup method
            // differ.
            if (data.idMenu == 12) {
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                if (activity is MainActivity) (activity as MainActivity).initPresentation()
                activity?.replace(SocialNetworkingGroupFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 14) {
                UserPrefs.getInstance().userType = Const.CHUYENGIA
                if (activity is MainActivity) (activity as MainActivity).initPro()
                activity?.replace(AssessmentFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 15) {
                UserPrefs.getInstance().userType = Const.CHUYENGIA
                if (activity is MainActivity) (activity as MainActivity).initPro()
                activity?.replace(ReviewUserFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 16) {
                UserPrefs.getInstance().userType = Const.CHUYENGIA
                if (activity is MainActivity) (activity as MainActivity).initPro()
                activity?.replace(SocialNetworkingGroupFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 18) {
                UserPrefs.getInstance().userType = Const.TRUONGNHOM
                if (activity is MainActivity) (activity as MainActivity).initShark()
                activity?.replace(ConfirmEvenstFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 19) {
                UserPrefs.getInstance().userType = Const.TRUONGNHOM
                if (activity is MainActivity) (activity as MainActivity).initShark()
                activity?.replace(SocialNetworkingGroupFragment(), addToBackStack = false, animation = false)
                hide()
            }
            // Logout leaves the stored user type untouched: it finishes the host and then starts
            // LoginActivity from it.
            if (data.idMenu == 20) {
                activity?.finish()
                val intent = Intent(activity, LoginActivity::class.java)
                activity?.startActivity(intent)
                hide()

            }
            if (data.idMenu == 21) {
                UserPrefs.getInstance().userType = Const.THUYETTRINH
                if (activity is MainActivity) (activity as MainActivity).initPresentation()
                activity?.replace(QuestionAnswerFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 22) {
                UserPrefs.getInstance().userType = Const.CHUYENGIA
                if (activity is MainActivity) (activity as MainActivity).initPro()
                activity?.replace(QuestionAnswerFragment(), addToBackStack = false, animation = false)
                hide()
            }
            if (data.idMenu == 23) {
                UserPrefs.getInstance().userType = Const.USER
                if (activity is MainActivity) (activity as MainActivity).initUser()
                activity?.replace(SocialNetworkFragment())
                hide()
            }

        }
        listMenuRy.adapter = adapter
        adapter.setData(initData())
    }

    /**
     * Called only from initView, so the role groups shown reflect the typeUser flags as they stood
     * when initialize ran. Base entries come first, then each enabled role group, and logout is
     * always last. For example, an account with only account_pro set gets ids 1 to 7, 23, 13, 14,
     * 15, 16, 22 and 20, which is 14 entries.
     */
    private fun initData(): ArrayList<ItemMenu> {
        val list = ArrayList<ItemMenu>()
        list.add(ItemMenu(1, "TÀI KHOẢN", 1))
        list.add(ItemMenu(2, "GIỎ HÀNG", 1))
        list.add(ItemMenu(3, "USER THAM GIA", 1))
        list.add(ItemMenu(4, "Sự kiện khóa học", 2))
        list.add(ItemMenu(5, "Check -  in", 2))
        list.add(ItemMenu(6, "Thực hành đánh giá", 2))
        list.add(ItemMenu(7, "Lịch sử tham gia", 2))
        list.add(ItemMenu(23, "Liên kết mạng xã hội", 3))
        // Within each role group, the first entry takes 1 as its third argument and the rest take
        // 2; only the rest have click branches in initView.
        if (UserPrefs.getInstance().typeUser.account_presentation) {
            list.add(ItemMenu(8, "USER DIỄN GIẢ", 1))
            list.add(ItemMenu(9, "Cập nhật tài liệu", 2))
            list.add(ItemMenu(10, "Active module vote", 2))
            list.add(ItemMenu(11, "Phê duyệt user", 2))
            list.add(ItemMenu(12, "Nhóm mạng xã hội diễn giả", 2))
            list.add(ItemMenu(21, "Q&A diễn giả", 2))
        }
        if (UserPrefs.getInstance().typeUser.account_pro) {
            list.add(ItemMenu(13, "USER CHUYÊN GIA", 1))
            list.add(ItemMenu(14, "Định mức đánh giá", 2))
            list.add(ItemMenu(15, "Đánh giá user", 2))
            list.add(ItemMenu(16, "Nhóm mạng xã hội chuyên gia", 2))
            list.add(ItemMenu(22, "Q&A chuyên gia", 2))
        }
        if (UserPrefs.getInstance().typeUser.account_shark) {
            list.add(ItemMenu(17, "USER STARK - TRƯỞNG NHÓM", 1))
            list.add(ItemMenu(18, "Phê duyệt sự kiện", 2))
            list.add(ItemMenu(19, "Nhóm mạng xã hội trưởng nhóm", 2))
        }
        list.add(ItemMenu(20, "ĐĂNG XUẤT", 1))
        return list
    }

    override fun destroy() {
    }

    /**
     * Closes the drawer only when it exists and is open, so every click branch can call this
     * whether or not the drawer is showing.
     */
    override fun hide() {
        if (drawer != null && drawer!!.isDrawerOpen(GravityCompat.START)) drawer?.closeDrawer(GravityCompat.START)
    }

    /**
     * Opens the start-side drawer; nothing happens when initialize found no drawer.
     */
    override fun show() {
        drawer?.openDrawer(GravityCompat.START)
    }

    /**
     * Closes the drawer for any selected item before checking which one it was.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawer?.closeDrawer(GravityCompat.START)
        if (item.itemId ==  R.id.nav_home) {
            // Swaps in the home page only when it is not already active, so tapping home while on
            // it keeps the current fragment instead of creating a new one.
            val page: Fragment? = activity?.activePage()
            if (page !is UserHomeFragment) activity?.replace(UserHomeFragment(), addToBackStack = false, animation = false)
        }
        // Returning true for every item, including ones with no branch here, tells NavigationView
        // to show that item as selected.
        return true
    }
}
