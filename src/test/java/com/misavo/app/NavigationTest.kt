/*
 * Drives MainActivity after sign-in through its drawer, header tabs, bottom menu, home dashboard
 * and action bar, checking which fragment becomes active and which user type UserPrefs then holds.
 * Each test signs in afresh, so a user type set by one drawer entry or tab carries over only
 * within that test. Inherited AppTest helpers do the clicking, waiting and settling, while the
 * private extensions here read the drawer size, the tab backgrounds and the action bar icon.
 * Robolectric does not animate or draw, so drawer state is polled with computeScroll.
 */
package com.misavo.app

import android.view.View
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.activities.LoginActivity
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.app.ui.screens.Home.SocialNetworkFragment
import com.misavo.app.ui.screens.Home.UserHomeFragment
import com.misavo.app.ui.screens.QA.view.QuestionAnswerFragment
import com.misavo.app.ui.screens.active_module_vote.view.ActiveModuleVoteFragment
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.confirmuser.view.ConfirmUserFragment
import com.misavo.app.ui.screens.course.view.CourseEventsFragment
import com.misavo.app.ui.screens.detailcourse.view.DetailCourseFragment
import com.misavo.app.ui.screens.history.view.HistoryFragment
import com.misavo.app.ui.screens.participating.view.ParticipatingFragment
import com.misavo.app.ui.screens.practice.view.PracticeAssessmentFragment
import com.misavo.app.ui.screens.review_user.ReviewUserFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import com.misavo.base.toolbox.AppDrawerMenu
import com.misavo.base.util.activePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {


    /**
     * Counts the drawer's rows: the attendee account expects 9 and the admin account 23, so adding
     * a menu entry changes these numbers.
     */
    private fun MainActivity.drawerSize() = count(R.id.listMenuRy)

    @Test
    fun attendeeDrawerHasTheCommonEntriesAndSignOut() {
        val main = signIn("user@misavo.vn", "user123")
        assertEquals(9, main.drawerSize())
        // Each common entry must open its page and leave the user type at Const.USER.
        for ((entry, page) in listOf("Thực hành đánh giá" to PracticeAssessmentFragment::class.java, "Lịch sử tham gia" to HistoryFragment::class.java,
                "Liên kết mạng xã hội" to SocialNetworkFragment::class.java, "Sự kiện khóa học" to CourseEventsFragment::class.java)) {
            main.drawerEntry(entry)
            main.opens(page)
            assertEquals(Const.USER, UserPrefs.getInstance().userType)
        }
        // Signing out is expected to start LoginActivity and finish the main activity.
        main.drawerEntry("ĐĂNG XUẤT")
        started(LoginActivity::class.java)
        assertTrue(main.isFinishing)
    }

    @Test
    fun roleBlocksSwitchTheUserTypeAndTheBottomMenu() {
        val main = signIn("admin@misavo.vn", "admin123")
        // The admin drawer holds role blocks, and each Triple pairs an entry with the page it
        // opens and the user type it must switch to.
        assertEquals(23, main.drawerSize())
        for ((entry, page, type) in listOf(
                Triple("Cập nhật tài liệu", UpdateDocumentFragment::class.java, Const.THUYETTRINH), Triple("Phê duyệt user", ConfirmUserFragment::class.java, Const.THUYETTRINH),
                Triple("Định mức đánh giá", AssessmentFragment::class.java, Const.CHUYENGIA), Triple("Q&A chuyên gia", QuestionAnswerFragment::class.java, Const.CHUYENGIA),
                Triple("Phê duyệt sự kiện", ConfirmEvenstFragment::class.java, Const.TRUONGNHOM), Triple("Nhóm mạng xã hội trưởng nhóm", SocialNetworkingGroupFragment::class.java, Const.TRUONGNHOM))) {
            main.drawerEntry(entry)
            main.opens(page)
            assertEquals(type, UserPrefs.getInstance().userType)
        }
        // The last entry leaves the type at Const.TRUONGNHOM, so the bottom menu shows that role's
        // item and hides menu_serminer.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.menu_ConfirmEvent).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.menu_serminer).visibility)
    }

    @Test
    fun homeOpensTheDashboardWhoseEntriesOpenTheirScreens() {
        val main = signIn("user@misavo.vn", "user123")
        for ((id, page) in listOf(R.id.txtHoiThao to CourseEventsFragment::class.java, R.id.txtDanhGia to PracticeAssessmentFragment::class.java,
                R.id.txtLienketmxh to SocialNetworkFragment::class.java, R.id.txtHistory to HistoryFragment::class.java)) {
            // Settling first lets the previous page finish before nav_home is triggered again
            // through the NavigationView menu.
            settle()
            main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_home, 0)
            main.opens(UserHomeFragment::class.java)
            main.click(id)
            main.opens(page)
        }
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        val main = signIn("user@misavo.vn", "user123")
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // Opening without animation makes the drawer visible at once, so the single back press has
        // something to close.
        drawer.openDrawer(GravityCompat.START, false)
        main.back()
        // computeScroll steps the drawer's scroller by hand, because Robolectric does not drive it
        // by drawing.
        waitUntil("the drawer to close") { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }
        assertFalse(main.isFinishing)
        // Back only closed the drawer: the activity stays and the landing page is still
        // CourseEventsFragment.
        assertTrue(main.activePage() is CourseEventsFragment)
        // A screen without a drawer gets a menu all the same, one that is never shown
        val login = start(LoginActivity::class.java)
        // initialize is given a login activity with no drawer, and isShow on that menu is expected
        // to be false.
        assertFalse(AppDrawerMenu().apply { initialize(login) }.isShow())
    }

    /**
     * Reads which drawable resource a tab's background was inflated from, so the selected and
     * enabled styles can be told apart.
     */
    private fun MainActivity.tabLooks(id: Int) = shadowOf(findViewById<View>(id).background).createdFromResId

    @Test
    fun headerTabsSwitchRolesAndRestyle() {
        val main = signIn("admin@misavo.vn", "admin123")
        assertEquals(R.drawable.tab_left_select, main.tabLooks(R.id.home))
        main.click(R.id.presentation)
        main.opens(UpdateDocumentFragment::class.java)
        assertEquals(Const.THUYETTRINH, UserPrefs.getInstance().userType)
        assertEquals(R.drawable.tab_left_enable, main.tabLooks(R.id.home))
        assertEquals(R.drawable.tab_center_select, main.tabLooks(R.id.presentation))
        assertEquals(R.drawable.tab_right_enable, main.tabLooks(R.id.leader))
        main.click(R.id.leader)
        main.opens(ConfirmEvenstFragment::class.java)
        assertEquals(R.drawable.tab_right_select, main.tabLooks(R.id.leader))
        // Selecting leader moves presentation back to its enabled background.
        assertEquals(R.drawable.tab_centre_enable, main.tabLooks(R.id.presentation))
        main.click(R.id.home)
        main.opens(CourseEventsFragment::class.java)
        assertEquals(Const.USER, UserPrefs.getInstance().userType)
    }

    @Test
    fun tabsOfRolesTheAccountLacksDoNothing() {
        // The leader account lacks the presentation role, so clicking that tab leaves both the
        // page and the user type unchanged.
        val leader = signIn("leader@misavo.vn", "leader123")
        leader.click(R.id.presentation)
        assertTrue(leader.activePage() is CourseEventsFragment)
        assertEquals(Const.TRUONGNHOM, UserPrefs.getInstance().userType)
        // An account with only the user role gets no header at all.
        assertEquals(View.GONE, signIn("user@misavo.vn", "user123").findViewById<View>(R.id.header).visibility)
    }

    @Test
    fun bottomMenuItemsOpenTheirScreens() {
        val main = signIn("admin@misavo.vn", "admin123")
        // Each header tab is paired with the bottom menu items it should reveal and the page each
        // item opens. Here menu_serminer appears under home, although it is hidden once the type
        // is Const.TRUONGNHOM.
        val roles = listOf(
            R.id.home to listOf(R.id.menu_training to CourseEventsFragment::class.java, R.id.menu_participating to ParticipatingFragment::class.java,
                R.id.menu_evaluate to PracticeAssessmentFragment::class.java, R.id.menu_serminer to CourseEventsFragment::class.java),
            R.id.presentation to listOf(R.id.menu_vote to ActiveModuleVoteFragment::class.java, R.id.menu_confirm_user to ConfirmUserFragment::class.java,
                R.id.menu_mxh to SocialNetworkingGroupFragment::class.java, R.id.menu_qa to QuestionAnswerFragment::class.java,
                R.id.menu_document to UpdateDocumentFragment::class.java),
            R.id.expert to listOf(R.id.menu_vote_user to ReviewUserFragment::class.java, R.id.menu_dinhmuc to AssessmentFragment::class.java),
            R.id.leader to listOf(R.id.menu_ConfirmEvent to ConfirmEvenstFragment::class.java))
        for ((tab, items) in roles) {
            // Clicking the tab first switches the role, and that switch is what makes its items
            // visible.
            main.click(tab)
            for ((item, page) in items) {
                assertEquals(View.VISIBLE, main.findViewById<View>(item).visibility)
                main.click(item)
                main.opens(page)
            }
        }
    }

    /**
     * Resource id of the action bar's left icon, which flips between the menu drawable and the
     * back arrow drawable.
     */
    private fun MainActivity.leftIcon() = shadowOf(findViewById<ImageView>(R.id.actionbarLeft).drawable).createdFromResId

    @Test
    fun actionBarTitlesBackAndDrawer() {
        val main = signIn("user@misavo.vn", "user123")
        // Waits for the two seminars to load, so the list has a row to open later.
        waitUntil("the seminars") { main.count(R.id.ry_listCourse) == 2 }
        assertEquals("HỘI THẢO", main.text(R.id.actionbarTitle))
        assertEquals(R.drawable.ic_menu_white_24dp, main.leftIcon())
        main.click(R.id.actionbarLeft)
        // Robolectric doesn't draw, and the drawer moves as it is drawn
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        waitUntil("the drawer") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        // The drawer is closed without animation so that the next click reaches the list beneath
        // it.
        drawer.closeDrawer(GravityCompat.START, false)
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.btnViewDetailCourse).performClick()
        main.opens(DetailCourseFragment::class.java)
        // The icon changes asynchronously, so it is polled rather than asserted at once.
        waitUntil("the back arrow") { main.leftIcon() == R.drawable.ic_arrow_back_white_24dp }
        main.click(R.id.actionbarLeft)
        main.opens(CourseEventsFragment::class.java)
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.btnViewDetailCourse).performClick()
        main.opens(DetailCourseFragment::class.java)
        // Once the event's detail arrives, the title is replaced with the event's name.
        waitUntil("the event's title") { main.text(R.id.actionbarTitle) == "Hội thảo Chuyển đổi số 2027" }
        main.back()
        main.opens(CourseEventsFragment::class.java)
        // A second back on the root page finishes the activity.
        main.back()
        assertTrue(main.isFinishing)
    }
}
