/*
 * Event screens tested after signing in against the server AppTest seeds for each test. Each test
 * waits on adapter contents or the active page rather than on fixed delays, except for the list
 * countdown, which advances the main looper's clock by set amounts. Several tests bind a visible
 * row to another item through rowReusedFor, then check that a picture loaded for one item does not
 * stay on a row rebound to another.
 */
package com.misavo.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.detailcourse.view.DetailCourseFragment
import com.misavo.app.ui.screens.detailcourse.view.RegisterCourseFragment
import com.misavo.app.ui.screens.detailcourse.model.ItemSpeakers
import com.misavo.app.ui.screens.history.model.ItemHistory
import com.misavo.app.ui.screens.makequestion.view.DialogMakeQuestion
import com.misavo.app.ui.screens.makequestion.view.MakeQuestionFragment
import com.misavo.app.ui.screens.participating.model.ItemSession
import com.misavo.app.ui.screens.questionmanagement.QuestionAdapter
import com.misavo.app.ui.screens.questionmanagement.QuestionManagement
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.app.ui.screens.course.model.CourseResponse
import com.misavo.base.util.activePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class EventsTest : AppTest() {


    /**
     * The event names the main course list's adapter holds, in list order.
     */
    private fun MainActivity.names(): List<String> = items<CourseResponse>(R.id.ry_listCourse).map { it.nameEvents }

    @Test
    @Config(qualifiers = "h1200dp")
    fun seminarsAndTrainingsListAndSearch() {
        val main = signIn("user@misavo.vn", "user123")
        waitUntil("the seminars") { main.names().size == 2 }
        assertEquals("Hội thảo Chuyển đổi số 2027", main.names()[0])
        // The lowercase query still has to match the title that starts with capitals.
        main.type(R.id.spiner, "trí tuệ")
        main.click(R.id.btnSearch)
        waitUntil("the search result") { main.names() == listOf("Hội thảo Trí tuệ nhân tạo trong giáo dục") }
        main.click(R.id.menu_training)
        waitUntil("the trainings") { main.names() == listOf("Khóa đào tạo Quản lý dự án", "Khóa đào tạo Kỹ năng thuyết trình") }
        // An empty query brings back the whole list for the selected tab.
        main.type(R.id.spiner, "")
        main.click(R.id.btnSearch)
        waitUntil("all trainings again") { main.names().size == 2 }
        // Both rows on the tall screen count down from their last bind, each leaving the list when it ends
        val list = main.findViewById<RecyclerView>(R.id.ry_listCourse)
        // A first short countdown for every row, overwritten by the rebind below. If it kept
        // running, both rows would be gone before the first count is checked.
        main.items<CourseResponse>(R.id.ry_listCourse).forEach { it.timeOut = 1 }
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Row 0 gets 2 and row 1 gets 3. Counting from the rebind, 2.6 s have passed at the first
        // check, so only row 0 has ended and one row remains; at 3.6 s both have ended.
        main.items<CourseResponse>(R.id.ry_listCourse).forEachIndexed { i, course -> course.timeOut = i + 2L }
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(1, main.count(R.id.ry_listCourse))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(0, main.count(R.id.ry_listCourse))
    }

    @Test
    fun rowLinksOpenTheBrowser() {
        val main = signIn("user@misavo.vn", "user123")
        waitUntil("the seminars") { main.names().size == 2 }
        // The document link opens a VIEW intent for the event's PDF address.
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.txtPdf).performClick()
        val pdf = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        assertEquals("http://api.backend.example/docs/review-1.pdf", pdf.dataString)
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.txtTrailer).performClick()
        assertEquals("https://video.misavo.example/trailer-1", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun eventDetailShowsItsPeopleAndContents() {
        val main = signIn("user@misavo.vn", "user123")
        waitUntil("the seminars") { main.names().size == 2 }
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.btnViewDetailCourse).performClick()
        // The detail page counts as loaded only once its contents list has items, not merely when
        // it becomes active.
        waitUntil("the detail") { main.activePage() is DetailCourseFragment && main.items<Any>(R.id.listCourser).isNotEmpty() }
        assertEquals("08:00:00  15-03-2027", main.text(R.id.dateTime))
        assertEquals("Khách sạn Melia, 44 Lý Thường Kiệt, Hà Nội", main.text(R.id.address))
        assertEquals("Hội thảo Chuyển đổi số 2027", main.text(R.id.actionbarTitle))
        assertEquals(1, main.items<Any>(R.id.listDonViTaiTro).size)
        assertEquals(1, main.items<Any>(R.id.listKhachMoi).size)
        // The three people lists hold one, one and two entries for this event.
        assertEquals(2, main.items<Any>(R.id.listDienGia).size)
        assertEquals(listOf("Chiến lược chuyển đổi số", "Bảo mật dữ liệu doanh nghiệp"), main.items<ItemEvent>(R.id.listCourser).map { it.eventName })
        // A speaker's row shown again for a speaker without a picture drops the last picture
        val avatar = main.row(R.id.listDienGia, 0).findViewById<ImageView>(R.id.avatar)
        val before = avatar.drawable
        // Speaker 0 is given a picture on the server and its row is rebound so that the download
        // starts.
        main.items<ItemSpeakers>(R.id.listDienGia)[0].image = server.url + "/files/social-skype.png"
        main.rowReusedFor(R.id.listDienGia, 0, 0)
        waitUntil("the speaker's picture") { avatar.drawable !== before }
        val picture = avatar.drawable
        // The same row, rebound to speaker 1, must no longer show the picture downloaded for
        // speaker 0.
        main.rowReusedFor(R.id.listDienGia, 0, 1)
        assertNotSame(picture, avatar.drawable)
        // Pending calls finish first, so that only the calls started by the register tap are still
        // outstanding.
        settle()
        main.findViewById<View>(R.id.btnRegister).performClick()
        // Tapped as soon as the content shows, before the organizer's record has come in
        repeat(3000) { if (main.findViewById<TextView>(R.id.nameEvent)?.text?.toString() != "Chiến lược chuyển đổi số") { Thread.sleep(1); shadowOf(Looper.getMainLooper()).runOneTask() } }
        assertTrue(main.activePage() is RegisterCourseFragment)
        main.findViewById<View>(R.id.btnThamGiaTracnghiem).performClick()
        // Without the organizer's record, the quiz button shows a toast instead of opening
        // anything.
        assertEquals("Không có dữ liệu", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Joins the first seminar from the list and waits until its first content is shown.
     */
    private fun openContents(main: MainActivity) {
        waitUntil("the seminars") { main.names().size == 2 }
        main.row(R.id.ry_listCourse, 0).findViewById<View>(R.id.btnThamGia).performClick()
        waitUntil("the first content") { main.activePage() is RegisterCourseFragment && main.text(R.id.nameEvent) == "Chiến lược chuyển đổi số" }
    }

    @Test
    fun eventContentsShowTheChosenContentAndOpenItsDocuments() {
        val main = signIn("user@misavo.vn", "user123")
        openContents(main)
        assertEquals("Trần Thị Bình", main.text(R.id.nameSpeakers))
        assertEquals("Lộ trình chuyển đổi số trong 3 năm cho doanh nghiệp vừa và nhỏ", main.text(R.id.detailContentEvents))
        assertEquals(2, main.count(R.id.listSocialGroup))
        main.click(R.id.imvPdf)
        assertEquals("http://backend.example/docs/content-101.pdf", shadowOf(main).nextStartedActivity.dataString)
        main.findViewById<Spinner>(R.id.spinerEvents).setSelection(1)
        waitUntil("the second content") { main.text(R.id.nameEvent) == "Bảo mật dữ liệu doanh nghiệp" }
        assertEquals("Hoàng Văn Em", main.text(R.id.nameSpeakers))
        // The second content has no document, so its PDF icon is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.imvPdf).visibility)
        // The second content's locked quiz leaves the first one's open
        main.findViewById<Spinner>(R.id.spinerEvents).setSelection(0)
        waitUntil("the first content again") { main.text(R.id.nameEvent) == "Chiến lược chuyển đổi số" }
        // The quiz button is enabled again for the first content, so the locked state is not
        // carried over between contents.
        assertTrue(main.findViewById<View>(R.id.btnThamGiaTracnghiem).isEnabled)
    }

    @Test
    fun askAQuestionAndFindItInTheQuestionList() {
        val main = signIn("user@misavo.vn", "user123")
        openContents(main)
        main.click(R.id.imvMakeQuestion)
        // The presenter list for this content has exactly one entry.
        waitUntil("the presenters") { main.activePage() is MakeQuestionFragment && main.count(R.id.objectList) == 1 }
        // Checking a presenter opens the question dialog.
        main.row(R.id.objectList, 0).findViewById<View>(R.id.rdCheck).performClick()
        waitUntil("the question dialog") { main.supportFragmentManager.fragments.any { it is DialogMakeQuestion && it.view != null } }
        val dialog = main.supportFragmentManager.fragments.first { it is DialogMakeQuestion }.requireView()
        // An empty question is not sent
        dialog.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("Bạn chưa nhập câu hỏi", ShadowToast.getTextOfLatestToast())
        // The dialog stays open after the empty send.
        assertTrue(main.supportFragmentManager.fragments.any { it.view === dialog })
        dialog.findViewById<EditText>(R.id.inputQuestion1).setText("Cần bao nhiêu nhân sự cho giai đoạn đầu?")
        dialog.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("the dialog to close") { main.supportFragmentManager.fragments.none { it.view === dialog } }
        main.click(R.id.btnQuestionManager)
        waitUntil("the question list") { main.activePage() is QuestionManagement && main.items<QuestionReply>(R.id.listQuestion).isNotEmpty() }
        assertEquals(listOf("Cần bao nhiêu nhân sự cho giai đoạn đầu?"), main.items<QuestionReply>(R.id.listQuestion).map { it.question })
        // A row that showed a reply's avatar, bound again to this reply without one, drops that picture
        val questions = (main.findViewById<RecyclerView>(R.id.listQuestion).adapter as QuestionAdapter).items
        // A copy of the question with an avatar becomes item 1. Row 0 is bound to it until the
        // download replaces the verco placeholder, then bound back to item 0, which has no avatar.
        questions.add(questions[0].copy(avatar = server.url + "/files/social-skype.png"))
        val avatar = main.rowReusedFor(R.id.listQuestion, 0, 1).findViewById<ImageView>(R.id.avatar2)
        waitUntil("the downloaded avatar") { shadowOf(avatar.drawable).createdFromResId != R.drawable.verco }
        main.rowReusedFor(R.id.listQuestion, 0, 0)
        assertEquals(R.drawable.verco, shadowOf(avatar.drawable).createdFromResId)
    }

    @Test
    fun sessionsOfCheckedInEventsOpenTheirContents() {
        val main = signIn("user@misavo.vn", "user123")
        // The participating tab lists the sessions of the events the user checked in to.
        main.click(R.id.menu_participating)
        waitUntil("the sessions") { main.items<ItemSession>(R.id.listSession).size == 2 }
        assertEquals(listOf("Phiên sáng", "Phiên chiều"), main.items<ItemSession>(R.id.listSession).map { it.name })
        // Each session row holds its own nested list of contents; the join button of the afternoon
        // session's first content is tapped.
        main.row(R.id.listSession, 1).findViewById<RecyclerView>(R.id.listContentSession).let { contents ->
            waitUntil("the session's content") { contents.findViewHolderForAdapterPosition(0) != null }
            contents.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnJoin).performClick()
        }
        waitUntil("the content of that session") { main.activePage() is RegisterCourseFragment && main.text(R.id.nameEvent) == "Bảo mật dữ liệu doanh nghiệp" }
    }

    @Test
    fun historyListsTheEventsTakenPartIn() {
        // This account is the one whose seeded history has two events.
        val main = signIn("giang@misavo.vn", "giang123")
        main.drawerEntry("Lịch sử tham gia")
        waitUntil("the history") { main.items<ItemHistory>(R.id.listHistory).size == 2 }
        val first = main.items<ItemHistory>(R.id.listHistory)[0]
        assertEquals("Hội thảo Chuyển đổi số 2027", first.nameCourse)
        assertEquals("Giỏi", first.result)
        // Each history item carries its own people and social groups alongside the result.
        assertEquals(listOf("Trần Thị Bình", "Hoàng Văn Em"), first.listUser.map { it.userName })
        assertEquals(listOf("Facebook", "Skype"), first.listSocials.map { it.name })
    }
}
