/*
 * Covers the attendee's QR check-in, practice assessment and social link flows end to end,
 * asserting on what the screens show after each round trip to the server. The scan helper stands
 * in for the camera path. It grants the permission, captures the activity-for-result request, runs
 * the Barcode activity with a QR result and feeds that result back to MainActivity, so the
 * check-in code sees the same callbacks it would on a device. The other steps poll with waitUntil
 * because data arrives asynchronously.
 */
package com.misavo.app

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.Const
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.barcodereader.Barcode
import com.misavo.app.ui.screens.Home.SocialNetworkFragment
import com.misavo.app.ui.screens.detailcourse.view.RegisterCourseFragment
import com.misavo.app.ui.screens.participating.model.ItemSession
import com.misavo.app.ui.screens.practice.view.DetailPracticeFragment
import com.misavo.app.ui.screens.practice.view.DialogPractice
import com.misavo.base.util.activePage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PracticeTest : AppTest() {

    /** Scans a code through the check-in tab: the scanner activity's own callback gets the text. */
    private fun scan(main: MainActivity, code: String) {
        // Without this grant, menu_checkin asks for the permission instead of starting the
        // scanner, as checkInWithoutCameraAsksForIt shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main.click(R.id.menu_checkin)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Const.KEY_RESULT_CHECK_IN, request.requestCode)
        val scanner = Robolectric.buildActivity(Barcode::class.java, request.intent).setup().get()
        // barcodeResult receives a zxing Result whose text is the code; no raw bytes or result
        // points are supplied.
        scanner.barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null))
        assertTrue(scanner.isFinishing)
        // Hands the scanner's result code and intent back to MainActivity under the original
        // request.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
    }

    @Test
    fun qrCheckInOpensTheEventAndAddsItsSessions() {
        val main = signIn("user@misavo.vn", "user123")
        scan(main, "MISAVO-DT-003")
        // A known code opens RegisterCourseFragment on that event; both conditions are polled
        // because the page appears before its name loads.
        waitUntil("the event's contents") { main.activePage() is RegisterCourseFragment && main.text(R.id.nameEvent) == "Lập kế hoạch dự án" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.imvMakeQuestion).visibility)
        main.click(R.id.menu_participating)
        val sessions = { main.items<ItemSession>(R.id.listSession).map { it.name } }
        // After check-in the participating list gains the event's sessions, bringing it to four.
        waitUntil("the new sessions") { sessions().size == 4 }
        assertTrue(sessions().containsAll(listOf("Ngày thứ nhất", "Ngày thứ hai")))
    }

    @Test
    fun unknownCodeShowsTheServersMessage() {
        val main = signIn("user@misavo.vn", "user123")
        scan(main, "KHONG-CO")
        // An unknown code leaves the page in place and shows the server's message, which includes
        // the scanned code.
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "Mã QR KHONG-CO không thuộc sự kiện nào" }
        assertTrue(main.activePage() !is RegisterCourseFragment)
    }

    @Test
    fun checkInWithoutCameraAsksForIt() {
        val main = signIn("user@misavo.vn", "user123")
        main.click(R.id.menu_checkin)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // Drains every activity started for a result; none of them may be the scanner, since the
        // camera permission was never granted.
        val started = generateSequence { shadowOf(main).nextStartedActivityForResult }.map { it.intent.component?.className }.toList()
        assertTrue(Barcode::class.java.name !in started)
    }

    private fun openPractice(main: MainActivity): View {
        main.click(R.id.menu_evaluate)
        // The practice list must hold four questions before the first row's button is read.
        waitUntil("the event's questions") { main.count(R.id.listPractice) == 4 }
        return main.row(R.id.listPractice, 0).findViewById(R.id.btnDanhgia)
    }

    @Test
    fun practiceAnswerIsStoredAndReported() {
        val main = signIn("user@misavo.vn", "user123")
        val join = openPractice(main) as TextView
        assertEquals("Tham gia trắc nghiệm", join.text.toString())
        join.performClick()
        waitUntil("the answers") { main.activePage() is DetailPracticeFragment && main.count(R.id.listAnswer) == 3 }
        assertEquals("Doanh nghiệp nên bắt đầu chuyển đổi số từ đâu?", main.text(R.id.contentQuestion))
        // Leaving before answering is refused
        main.click(R.id.actionbarLeft)
        // While the question is unanswered, the back arrow is refused with a dialog.
        waitUntil("the notice") { main.dialogMessage() == "Bạn phải đánh giá trước khi thoát ra ngoài !" }
        assertTrue(main.activePage() is DetailPracticeFragment)
        main.row(R.id.listAnswer, 0).findViewById<View>(R.id.rdAnswer).performClick()
        waitUntil("the answer dialog") { main.supportFragmentManager.fragments.any { it is DialogPractice && it.view != null } }
        val dialog = main.supportFragmentManager.fragments.first { it is DialogPractice }.requireView()
        // The typed value becomes the answer's text, which the row then shows.
        dialog.findViewById<EditText>(R.id.edtInput).setText("9")
        dialog.findViewById<View>(R.id.btnXacnhan).performClick()
        waitUntil("the dialog to close") { main.supportFragmentManager.fragments.none { it is DialogPractice } }
        assertEquals("9", main.rowText(R.id.listAnswer, 0, R.id.rdAnswer))
        assertTrue(main.findViewById<View>(R.id.btnConfirm).isEnabled)
        main.click(R.id.btnConfirm)
        // Reloaded from the server, the question now counts as answered
        waitUntil("the answered question") { main.rowText(R.id.listPractice, 0, R.id.btnDanhgia) == "Đã tham gia trắc nghiệm" }
        // That row shown again for a question not yet answered can be joined
        assertTrue(main.rowReusedFor(R.id.listPractice, 0, 1).findViewById<View>(R.id.btnDanhgia).isEnabled)
    }

    @Test
    fun socialLinkIsStoredAndShownAgain() {
        val main = signIn("user@misavo.vn", "user123")
        main.drawerEntry("Liên kết mạng xã hội")
        waitUntil("the social networks") { main.activePage() is SocialNetworkFragment && main.count(R.id.listSocial) == 4 }
        // The third network in the list is chosen; its id, 3, is what UserPrefs stores afterwards.
        main.row(R.id.listSocial, 2).performClick()
        main.type(R.id.edtLienket, "https://t.me/nguyenvanan")
        main.click(R.id.btnSubmit)
        waitUntil("the confirmation") { ShadowToast.getTextOfLatestToast() == "Update thành công" }
        assertEquals(3, UserPrefs.getInstance().social_id)
        main.drawerEntry("Liên kết mạng xã hội")
        waitUntil("the screen again") { main.activePage() is SocialNetworkFragment }
        // The stored link fills the field again when the screen reopens.
        assertEquals("https://t.me/nguyenvanan", main.text(R.id.edtLienket))
    }
}
