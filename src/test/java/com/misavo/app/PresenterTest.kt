/*
 * Exercises the presenter and expert screens: uploading documents to a content, activating a vote
 * question, approving or rejecting voters and replying to questions. Each test signs in with a
 * role account and reaches the screen through the drawer or the bottom menu. It then acts on rows
 * or dialogs and polls until the server's answer shows, often reopening the screen to prove the
 * change was stored.
 */
package com.misavo.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screen.UpdateDocumentFragment
import com.misavo.app.ui.screens.QA.view.DialogQuestionReply
import com.misavo.app.ui.screens.QA.view.QuestionAnswerFragment
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirmuser.view.ConfirmUserFragment
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.base.util.activePage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class PresenterTest : AppTest() {


    /**
     * Selects a spinner position after pending main-thread work has run, so the content list the
     * page loads is already in place.
     */
    private fun MainActivity.choose(position: Int) {
        settle()
        findViewById<Spinner>(R.id.spiner).setSelection(position)
    }

    /**
     * Resource id of the PDF button's icon, which becomes icon_d_pdf once a file is attached or
     * already stored.
     */
    private fun MainActivity.pdfIcon() = shadowOf(findViewById<ImageView>(R.id.btnAddPdf).drawable).createdFromResId

    @Test
    fun documentsPickedAndSentAreStoredOnTheContent() {
        val main = signIn("presenter@misavo.vn", "presenter123")
        main.drawerEntry("Cập nhật tài liệu")
        // Four spinner entries mark the presenter's contents as loaded; position 2 is the content
        // checked below.
        waitUntil("the presenter's contents") { main.activePage() is UpdateDocumentFragment && main.findViewById<Spinner>(R.id.spiner).count == 4 }
        main.choose(2)
        waitUntil("the content's detail") { main.text(R.id.nameContent) == "Quản trị rủi ro" }
        assertEquals("Khóa đào tạo Quản lý dự án", main.text(R.id.nameCourse))
        // Storage is granted before btnAddPdf so the picker request can be captured.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        main.click(R.id.btnAddPdf)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)
        // A small file in filesDir gives a file Uri that the fragment can read as the chosen PDF.
        val pdf = File(RuntimeEnvironment.getApplication().filesDir, "rui-ro.pdf").apply { writeText("%PDF-1.4 quan tri rui ro") }
        // RESULT_OK with the Uri as data imitates the chooser returning the picked file.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        assertEquals(R.drawable.icon_d_pdf, main.pdfIcon())
        main.type(R.id.edtYoutbe, "/live/yt-302")
        main.click(R.id.btnUpdate)
        waitUntil("the confirmation") { ShadowToast.getTextOfLatestToast() == "Cập nhật tài liệu thành công !" }
        // Opened again, the content shows what was sent
        main.drawerEntry("Cập nhật tài liệu")
        waitUntil("the contents again") { main.findViewById<Spinner>(R.id.spiner).count == 4 }
        main.choose(2)
        // The YouTube link and the PDF icon come back after the content is reselected, showing the
        // update was stored with it.
        waitUntil("the stored links") { main.text(R.id.edtYoutbe) == "/live/yt-302" }
        assertEquals(R.drawable.icon_d_pdf, main.pdfIcon())
    }

    @Test
    fun activatingAQuestionMakesItTheActiveOne() {
        val main = signIn("presenter@misavo.vn", "presenter123")
        main.click(R.id.menu_vote)
        waitUntil("the event's questions") { main.count(R.id.listActive) == 4 }
        // isBlock holds strings, and the first two questions start flagged "1".
        assertEquals(listOf("1", "1", "0", "0"), main.items<ItemQuestion>(R.id.listActive).map { it.isBlock })
        val activate = main.row(R.id.listActive, 2).findViewById<TextView>(R.id.btnActive)
        assertEquals("Active", activate.text.toString())
        activate.performClick()
        waitUntil("the report") { ShadowToast.getTextOfLatestToast() == "Active Success" }
        // After the third question is activated, the flags read 0, 1, 1, 0: the first is cleared
        // and the third is set, so the active flag moves instead of being added.
        waitUntil("the new active question") { main.items<ItemQuestion>(R.id.listActive).map { it.isBlock } == listOf("0", "1", "1", "0") }
    }

    /** The presenter's bottom menu "Duyệt user" (ConfirmUserFragment), with its two voters. */
    private fun presenterOpensTheVoters(): MainActivity {
        val main = signIn("presenter@misavo.vn", "presenter123")
        main.click(R.id.menu_confirm_user)
        waitUntil("the voters") { main.activePage() is ConfirmUserFragment && main.count(R.id.listUser) == 2 }
        return main
    }

    @Test
    fun approvingAVoterIsStoredAndShown() {
        val main = presenterOpensTheVoters()
        // Row 1 is already approved while row 0 still waits, so row 0 is the one acted on.
        assertEquals("Đã duyệt", main.rowText(R.id.listUser, 1, R.id.btnLoai))
        assertEquals("Vũ Thị Giang - Tel:0977888999", main.rowText(R.id.listUser, 0, R.id.userName))
        main.row(R.id.listUser, 0).findViewById<View>(R.id.btnDuyet).performClick()
        waitUntil("the approval") { main.rowText(R.id.listUser, 0, R.id.btnLoai) == "Đã duyệt" }
        main.click(R.id.menu_confirm_user)
        waitUntil("the voters again") { main.count(R.id.listUser) == 2 }
        // After reloading, an approved voter no longer offers the approve button.
        assertEquals(View.GONE, main.row(R.id.listUser, 0).findViewById<View>(R.id.btnDuyet).visibility)
        assertEquals("Đã duyệt", main.rowText(R.id.listUser, 0, R.id.btnLoai))
    }

    @Test
    fun rejectingAVoterShowsItAtOnce() {
        val main = presenterOpensTheVoters()
        main.row(R.id.listUser, 0).findViewById<View>(R.id.btnLoai).performClick()
        // The rejection shows on the row without reopening the screen.
        waitUntil("the rejection") { main.rowText(R.id.listUser, 0, R.id.btnLoai) == "Đã loại" }
    }

    private fun MainActivity.questions() = items<QuestionReply>(R.id.listQuestion)

    @Test
    fun replyingToAQuestionIsStoredAndShown() {
        val main = signIn("presenter@misavo.vn", "presenter123")
        main.drawerEntry("Q&A diễn giả")
        waitUntil("the questions put to the presenter") { main.activePage() is QuestionAnswerFragment && main.questions().size == 1 }
        assertEquals("Chi phí chuyển đổi số ban đầu khoảng bao nhiêu?", main.questions()[0].question)
        main.row(R.id.listQuestion, 0).findViewById<View>(R.id.btnReply).performClick()
        waitUntil("the reply dialog") { main.supportFragmentManager.fragments.any { it is DialogQuestionReply && it.view != null } }
        val dialog = main.supportFragmentManager.fragments.first { it is DialogQuestionReply }.requireView()
        dialog.findViewById<View>(R.id.btnSend).performClick()
        // Sending with empty input only shows a toast and keeps the dialog open.
        assertEquals("Mời bạn nhập câu hỏi !", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.inputQuestion1).setText("Khoảng 5% doanh thu năm đầu.")
        dialog.findViewById<View>(R.id.btnSend).performClick()
        waitUntil("the answered question") { main.questions().singleOrNull()?.answer == "Khoảng 5% doanh thu năm đầu." }
        assertEquals("Khoảng 5% doanh thu năm đầu.", main.rowText(R.id.listQuestion, 0, R.id.replyQuestion))
        // The dialog as the system re-creates it after a rotation: from its arguments, without the listener
        DialogQuestionReply.newInstance(main.questions()[0].id).show(main.supportFragmentManager, "again")
        waitUntil("the re-created dialog") { main.supportFragmentManager.findFragmentByTag("again")?.view != null }
        val again = main.supportFragmentManager.findFragmentByTag("again")!!.requireView()
        again.findViewById<EditText>(R.id.inputQuestion1).setText("Khoảng 5% doanh thu.")
        again.findViewById<View>(R.id.btnSend).performClick()
        // Without the listener, the re-created dialog still sends and closes.
        waitUntil("the re-created dialog to close") { main.supportFragmentManager.findFragmentByTag("again") == null }
    }

    @Test
    fun expertSeesQuestionsAskedOnSiteUnderTheOtherRadio() {
        val main = signIn("expert@misavo.vn", "expert123")
        main.drawerEntry("Q&A chuyên gia")
        waitUntil("the expert's contents") { main.activePage() is QuestionAnswerFragment && main.findViewById<Spinner>(R.id.spiner).count == 5 }
        // The default radio lists no questions for this expert; rd_taicho shows the one asked on
        // site.
        assertEquals(0, main.questions().size)
        main.click(R.id.rd_taicho)
        waitUntil("the questions asked on site") { main.questions().map { it.question } == listOf("Nên chọn nền tảng đám mây nào?") }
        // Leaving while the questions load again
        main.findViewById<View>(R.id.rd_tinnhan).performClick()
        main.findViewById<View>(R.id.menu_dinhmuc).performClick()
        main.opens(AssessmentFragment::class.java)
        // The reload started by rd_tinnhan finishes while AssessmentFragment is showing, and
        // settle runs it so any failure surfaces in this test.
        settle()
    }
}
