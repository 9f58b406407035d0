/*
 * Runs the app's role screens under Robolectric, each test signing in as one account (presenter,
 * leader or expert) and acting through MainActivity as a user would. Private extension helpers
 * hold the navigation that several tests share: creating a social group, inviting and going back,
 * opening the norms form, and reaching a content's voters. Each step waits with waitUntil for the
 * list counts or texts it needs before acting, so the steps must keep the order written. Several
 * tests also check a row view reused for another position, to catch per-row state that stays
 * across the list's view recycling.
 */
package com.misavo.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.screens.assessment.view.AddNormsFragment
import com.misavo.app.ui.screens.assessment.view.AssessmentFragment
import com.misavo.app.ui.screens.confirm_evenst.view.ConfirmEvenstFragment
import com.misavo.app.ui.screens.review_user.UserReviewFragment
import com.misavo.app.ui.screens.social_networking_group.model.ItemFriends
import com.misavo.app.ui.screens.social_networking_group.view.InviteFriendsFragment
import com.misavo.app.ui.screens.social_networking_group.view.InviteFriendsSharkFragment
import com.misavo.app.ui.screens.social_networking_group.view.SocialNetworkingGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class RolesTest : AppTest() {


    /** Creates a group on Facebook for the first event of the screen's role. */
    private fun MainActivity.createGroup(drawerEntry: String, name: String) {
        drawerEntry(drawerEntry)
        opens(SocialNetworkingGroupFragment::class.java)
        // Waiting for all four network rows before clicking row 0 keeps the click from running
        // before the list has loaded.
        waitUntil("the social networks") { count(R.id.socialList) == 4 }
        type(R.id.edtNameGroup, name)
        // The first create click has no network chosen yet and must be refused with the
        // incomplete-input toast; only after row 0 is selected does the second click create the
        // group.
        click(R.id.btnCreateGroup)
        assertEquals("Nhập đầy đủ thông tin !", ShadowToast.getTextOfLatestToast())
        row(R.id.socialList, 0).performClick()
        click(R.id.btnCreateGroup)
        // Success shows only as a toast, so the wait checks the latest toast text rather than any
        // list.
        waitUntil("the group") { ShadowToast.getTextOfLatestToast() == "Tạo nhóm mạng xã hội thành công !" }
    }

    /** Invites the first account listed, then finds the group with its one member. */
    private fun MainActivity.inviteFirstAndGoBack() {
        // Clicking the row itself, not a button inside it, sends the invitation; the wait holds
        // until row 0's txtAdd shows the invited label.
        row(R.id.listFriends, 0).performClick()
        waitUntil("the invitation") { rowText(R.id.listFriends, 0, R.id.txtAdd) == "Đã mời" }
        // Going back must land on SocialNetworkingGroupFragment, whose list must then hold exactly
        // one group with one member, the account just invited.
        back()
        opens(SocialNetworkingGroupFragment::class.java)
        waitUntil("the group list") { count(R.id.listGroup) == 1 && rowText(R.id.listGroup, 0, R.id.numberUser) == "Thành viên: 1" }
    }

    @Test
    fun presenterGroupInvitesAnAccountOfTheContent() {
        val main = signIn("presenter@misavo.vn", "presenter123")
        main.createGroup("Nhóm mạng xã hội diễn giả", "Nhóm Chuyển đổi số")
        main.opens(InviteFriendsFragment::class.java)
        // The title in capitals shows that the presenter's variant of the invite screen opened.
        assertEquals("NHÓM MXH DIỄN GIẢ", main.text(R.id.actionbarTitle))
        waitUntil("the accounts on Facebook") { main.count(R.id.listFriends) == 2 }
        assertEquals("Vũ Thị Giang", main.rowText(R.id.listFriends, 0, R.id.nameFriends))
        main.inviteFirstAndGoBack()
        assertEquals("Nhóm Chuyển đổi số", main.rowText(R.id.listGroup, 0, R.id.groupName))
        // Opened again, the invited account shows as joined
        main.row(R.id.listGroup, 0).performClick()
        main.opens(InviteFriendsFragment::class.java)
        // Reopening from the group list reloads the accounts, so row 0 must still show as invited
        // after the new load, not only from the first visit's screen.
        waitUntil("the accounts again") { main.count(R.id.listFriends) == 2 && main.rowText(R.id.listFriends, 0, R.id.txtAdd) == "Đã mời" }
        // Rows reused for the other account show and invite that account
        assertEquals("Mời", main.rowReusedFor(R.id.listFriends, 0, 1).findViewById<TextView>(R.id.txtAdd).text.toString())
        main.rowReusedFor(R.id.listFriends, 1, 0).performClick()
        // settle() lets the click on the reused row finish before the adapter's item at position 1
        // is read.
        settle()
        assertEquals(0, main.items<ItemFriends>(R.id.listFriends)[1].isJoin)
    }

    @Test
    fun leaderGroupInvitesAccountsApprovedByPresenterAndExpert() {
        val main = signIn("leader@misavo.vn", "leader123")
        main.createGroup("Nhóm mạng xã hội trưởng nhóm", "Nhóm Shark")
        main.opens(InviteFriendsSharkFragment::class.java)
        // Only one account is expected here, because this screen lists only accounts approved for
        // the event.
        waitUntil("the approved accounts") { main.count(R.id.listFriends) == 1 }
        assertEquals("Đỗ Thị Hoa", main.rowText(R.id.listFriends, 0, R.id.nameFriends))
        main.inviteFirstAndGoBack()
    }

    /**
     * Opens the norms tab, then the second question's second add button, and returns the form's
     * single row so callers can fill or read its fields; it also waits for the organisation name,
     * so the header has loaded before the click.
     */
    private fun MainActivity.openNorms(): View {
        click(R.id.menu_dinhmuc)
        opens(AssessmentFragment::class.java)
        waitUntil("the expert's questions") { count(R.id.listAssessment) == 4 && text(R.id.nameOrganization) == "Trung tâm Đào tạo Misavo" }
        row(R.id.listAssessment, 1).findViewById<View>(R.id.btnAdd2).performClick()
        opens(AddNormsFragment::class.java)
        waitUntil("the answer's form") { count(R.id.listAdd) == 1 }
        return row(R.id.listAdd, 0)
    }

    @Test
    fun normsAddedToAnAnswerAreStoredAndShownAgain() {
        val main = signIn("expert@misavo.vn", "expert123")
        main.click(R.id.expert)
        var form = main.openNorms()
        assertEquals("Đánh giá bài trình bày về chiến lược chuyển đổi số", main.text(R.id.contentQuestion))
        // Confirming the empty form must show a dialog, not a toast, asking for all fields.
        main.click(R.id.btnConfirm)
        waitUntil("the screen's notice") { main.dialogMessage() == "Bạn phải nhập hết dữ liệu !" }
        form.findViewById<EditText>(R.id.edtDinhmuc1).setText("8")
        form.findViewById<EditText>(R.id.edtTieuchi).setText("Tốt")
        main.click(R.id.btnConfirm)
        waitUntil("the confirmation") { ShadowToast.getTextOfLatestToast() == "Thêm đánh giá thành công" }
        // Callers open the form again rather than keep the old row, and the two fields must come
        // back with the saved values, showing they were stored and not just left on screen.
        form = main.openNorms()
        assertEquals("8", form.findViewById<EditText>(R.id.edtDinhmuc1).text.toString())
        assertEquals("Tốt", form.findViewById<EditText>(R.id.edtTieuchi).text.toString())
        // Saved again as shown, without retyping
        ShadowToast.reset()
        main.click(R.id.btnConfirm)
        waitUntil("the second confirmation") { ShadowToast.getTextOfLatestToast() == "Thêm đánh giá thành công" }
    }

    /** The expert's tab, "Đánh giá user", then the first content's voters (UserReviewFragment). */
    private fun expertOpensTheFirstContentsVoters(): MainActivity {
        val main = signIn("expert@misavo.vn", "expert123")
        main.click(R.id.expert)
        main.click(R.id.menu_vote_user)
        waitUntil("the event's contents") { main.count(R.id.listCourse) == 2 }
        main.row(R.id.listCourse, 0).findViewById<View>(R.id.btnReview).performClick()
        main.opens(UserReviewFragment::class.java)
        waitUntil("the voters") { main.count(R.id.listUser) == 2 }
        return main
    }

    @Test
    fun expertConfirmsAVoterOfAContent() {
        val main = expertOpensTheFirstContentsVoters()
        assertEquals("Vũ Thị Giang", main.rowText(R.id.listUser, 0, R.id.nameUser))
        // Voter 1 starts out approved, so the row view reused from position 1 for position 0 must
        // show the plain reject text rather than keep the approved label.
        assertEquals("Đã duyệt", main.rowText(R.id.listUser, 1, R.id.btnLoai))
        assertEquals("Loại", main.rowReusedFor(R.id.listUser, 1, 0).findViewById<TextView>(R.id.btnLoai).text.toString())
        main.row(R.id.listUser, 0).findViewById<View>(R.id.btnDuyet).performClick()
        waitUntil("the confirmation") { main.rowText(R.id.listUser, 0, R.id.btnLoai) == "Đã duyệt" }
        // Going back and opening the voters again makes the list load once more, so the approved
        // label must come from the stored decision.
        main.back()
        waitUntil("the contents again") { main.count(R.id.listCourse) == 2 }
        main.row(R.id.listCourse, 0).findViewById<View>(R.id.btnReview).performClick()
        waitUntil("the stored decision") { main.count(R.id.listUser) == 2 && main.rowText(R.id.listUser, 0, R.id.btnLoai) == "Đã duyệt" }
    }

    @Test
    fun expertRejectsAVoterAndSeesItAtOnce() {
        val main = expertOpensTheFirstContentsVoters()
        main.row(R.id.listUser, 0).findViewById<View>(R.id.btnLoai).performClick()
        // The rejected label must appear on the same screen, without leaving and reopening it.
        waitUntil("the rejection") { main.rowText(R.id.listUser, 0, R.id.btnLoai) == "Đã loại" }
    }

    @Test
    fun leaderApprovesAnEvent() {
        val main = signIn("leader@misavo.vn", "leader123")
        main.click(R.id.leader)
        main.opens(ConfirmEvenstFragment::class.java)
        // Three events are expected for this leader; after row 0 is approved its reject button
        // must be hidden, while row 1 is only marked as being considered.
        waitUntil("the leader's events") { main.count(R.id.listConfirm) == 3 }
        assertEquals("Hội thảo Chuyển đổi số 2027", main.rowText(R.id.listConfirm, 0, R.id.txtNameCourse))
        main.row(R.id.listConfirm, 0).findViewById<View>(R.id.btnDongY).performClick()
        waitUntil("the approval") { main.rowText(R.id.listConfirm, 0, R.id.btnDongY) == "Đã đồng ý" }
        assertEquals(View.GONE, main.row(R.id.listConfirm, 0).findViewById<View>(R.id.btnTuChoi).visibility)
        main.row(R.id.listConfirm, 1).findViewById<View>(R.id.btnCanNhac).performClick()
        waitUntil("the second event's decision") { main.rowText(R.id.listConfirm, 1, R.id.btnCanNhac) == "Đã cân nhắc" }
        // The row of the approved event, reused for the pending one, can answer it
        assertEquals(View.VISIBLE, main.rowReusedFor(R.id.listConfirm, 0, 2).findViewById<View>(R.id.btnTuChoi).visibility)
    }
}
