/*
 * Declares the server calls the app makes, all in callback style: a requestId goes in, and the
 * outcome comes back through apiError with a BaseError or through apiSuccess with a VercoResponse
 * wrapping the typed payload. Both callbacks take a String first, the same type as requestId.
 * Calls whose success type is VercoResponse<Any> carry no typed payload for the caller to read.
 * How the callbacks are run, and on which thread, is left to the implementation.
 */
package com.misavo.base.api

import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.ui.screens.Home.model.UpdateSocialRequest
import com.misavo.app.ui.screens.Home.model.checkinResponse
import com.misavo.app.ui.screens.QA.model.setAnswer
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.assessment.model.AddNormsRequest
import com.misavo.app.ui.screens.assessment.model.ItemOrganization
import com.misavo.app.ui.screens.confirmuser.model.ConfirmUserRequest
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.app.ui.screens.course.model.CourseResponse
import com.misavo.app.ui.screens.detailcourse.model.DetailContentEventsResponse
import com.misavo.app.ui.screens.detailcourse.model.DetailCourseResponse
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.history.model.ItemHistory
import com.misavo.app.ui.screens.login.model.LoginRequest
import com.misavo.app.ui.screens.login.model.LoginResponse
import com.misavo.app.ui.screens.login.model.RegisterRequest
import com.misavo.app.ui.screens.login.model.RegisterResponse
import com.misavo.app.ui.screens.makequestion.model.ItemObject
import com.misavo.app.ui.screens.makequestion.model.ReplyQuestion
import com.misavo.app.ui.screens.participating.model.ItemSession
import com.misavo.app.ui.screens.practice.model.ReplyAnswer
import com.misavo.app.ui.screens.questionmanagement.model.QuestionReply
import com.misavo.app.ui.screens.social_networking_group.model.ItemAddAccount
import com.misavo.app.ui.screens.social_networking_group.model.ItemFriends
import com.misavo.app.ui.screens.social_networking_group.model.ItemGroupSocial
import com.misavo.app.ui.screens.social_networking_group.model.ItemGroupSocialResponse
import com.misavo.app.ui.screens.social_networking_group.model.ItemSocial
import com.misavo.app.ui.screens.social_networking_group.model.ItemUserUc12
import com.misavo.app.ui.screens.update_document.model.ItemContentQuestion
import com.misavo.app.ui.screens.update_document.model.ItemUpdateDocument
import com.misavo.base.api.errors.BaseError

interface Api {
    /**
     * Sends the LoginRequest body, and a LoginResponse comes back wrapped in VercoResponse.
     */
    fun login(
        requestId: String,
        loginRequest: LoginRequest,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<LoginResponse>) -> Unit
    )

    fun signUp(
        requestId: String,
        registerRequest: RegisterRequest,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<RegisterResponse>) -> Unit
    )

    /**
     * The event id is a String here, while most event lookups below take an Int.
     */
    fun check_in(
        requestId: String,
        event_id: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<checkinResponse>) -> Unit
    )

    fun getListSocial(
        requestId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemSocial>>) -> Unit
    )

    /**
     * Filters by both an Int type and a String key, and yields CourseResponse items rather than
     * ItemEvent.
     */
    fun getAllEvents(
        requestId: String,
        type: Int,
        key: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<CourseResponse>>) -> Unit
    )

    /**
     * Also takes the event id as a String, and its ItemEvent list has the same shape as those from
     * listEventOfUser, getContentByType and getContentOfPresentation.
     */
    fun getContentByEventId(
        requestId: String,
        eventId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    )

    /**
     * typeUser is the only nullable argument in this interface, so a caller may pass null for it.
     */
    fun listEventOfUser (
        requestId: String, typeUser:Int?,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    )

    /**
     * isConfirm is passed as an Int, not a Boolean, and success has no typed payload.
     */
    fun userSharkApproveEvent(
        requestId: String,
        eventId: Int,
        isConfirm: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * Sends a ConfirmUserRequest body, while the related reads below return UserConfirm lists.
     */
    fun confirmUser(
        requestId: String,
        userConfirm:ConfirmUserRequest,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * The accountId travels beside the body, and the success payload has the same
     * UpdateSocialRequest type as the body sent.
     */
    fun updateSocialLink(
        requestId: String,
        accountId: Int,
        updateSocial: UpdateSocialRequest,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<UpdateSocialRequest>) -> Unit,
    )

    fun userReplyQuestion(
        requestId: String,
        replyAnswer: ReplyAnswer,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * Needs both eventId and contentId as Ints, unlike getDetailContentById, which takes contentId
     * alone and returns ItemContentQuestion.
     */
    fun getDetailContentEventID(
        requestId: String,
        eventId: Int,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<DetailContentEventsResponse>) -> Unit
    )

    /**
     * Returns the same UserConfirm list type as getAccVotePresentationByContentId at the end of
     * this interface.
     */
    fun getAccountVoteByContentId(
        requestId: String,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<UserConfirm>>) -> Unit
    )

    /**
     * Yields ItemQuestion entries, and activeVote later takes a single question id as an Int.
     */
    fun getQuestionByEventId(
        requestId: String,
        eventId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemQuestion>>) -> Unit
    )

    fun makeQuestion(
        requestId: String,
        question: ReplyQuestion,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * This call and getQAsByAccountId both yield QuestionReply lists; this one adds an Int type
     * filter.
     */
    fun getQAsByContentAndType(
        requestId: String,
        contentId: Int,
        type: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<QuestionReply>>) -> Unit
    )

    fun getQAsByAccountId(
        requestId: String,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<QuestionReply>>) -> Unit
    )

    /**
     * Returns one DetailCourseResponse for an Int id, not a list.
     */
    fun getDetailEventID(
        requestId: String,
        id: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<DetailCourseResponse>) -> Unit
    )


    fun getAccountPresentProByContent(
        requestId: String,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemObject>>) -> Unit
    )

    /**
     * Filters by an Int type only, with no event or content id.
     */
    fun getContentByType(
        requestId: String,
        type: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    )



    /**
     * Takes an AddNormsRequest body; success has no typed payload.
     */
    fun insertOrUpdate(
        requestId: String,
        normsRequest: AddNormsRequest,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit

    )



    /**
     * Returns a single ItemOrganization, keyed by an event id passed as a String.
     */
    fun getRecordByEventId(
        requestId: String,
        eventId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ItemOrganization>) -> Unit
    )

    /**
     * Needs nothing besides requestId and the callbacks; getListSocial, getHistory and
     * getListSessionByCheckIn have the same shape.
     */
    fun getContentOfPresentation(
        requestId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    )

    fun getHistory(
        requestId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemHistory>>) -> Unit
    )

    fun getListSessionByCheckIn(
        requestId: String,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemSession>>) -> Unit
    )

    /**
     * Keyed by contentId alone, and the result is one ItemContentQuestion.
     */
    fun getDetailContentById(
        requestId: String,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ItemContentQuestion>) -> Unit
    )

    /**
     * Returns ItemUserUc12 entries for an Int event id.
     */
    fun getAccountsByEventIdAndPreProConfirm(
        requestId: String,
        eventId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemUserUc12>>) -> Unit
    )

    /**
     * accountId is a String here, while updateSocialLink and getAllGroupSocialById take it as an
     * Int; typeConfirm is a plain Int.
     */
    fun proConfirmUser(
        requestId: String,
        accountId: String,
        contentId: Int,
        typeConfirm: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )


    /**
     * Takes three Int filters together, type, eventId and accountId, and yields a list of
     * ItemGroupSocialResponse.
     */
    fun getAllGroupSocialById(
        requestId: String,
        type: Int,
        eventId: Int,
        accountId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemGroupSocialResponse>>) -> Unit
    )

    /**
     * Sends an ItemGroupSocial, and success returns one ItemGroupSocialResponse, the same type as
     * the list elements from getAllGroupSocialById.
     */
    fun createGroupSocial(
        requestId: String,
        body: ItemGroupSocial,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ItemGroupSocialResponse>) -> Unit
    )

    /**
     * Takes an ItemAddAccount body; success has no typed payload.
     */
    fun addAccountToGroupSocial(
        requestId: String,
        itemAddAccount: ItemAddAccount,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * There is no separate id argument, so whatever identifies the document must travel inside the
     * ItemUpdateDocument body.
     */
    fun updateDocumentById(
        requestId: String,
        body: ItemUpdateDocument,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )


    /**
     * Sends a setAnswer body; success has no typed payload.
     */
    fun sendAnswer(
        requestId: String,
        answer: setAnswer,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * Takes only the Int question id, with no body.
     */
    fun activeVote(
        requestId: String,
        questionId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<Any>) -> Unit
    )

    /**
     * contentId is a String here but an Int in the other content lookups, and groupId and typeUser
     * are non-null Ints, unlike the nullable typeUser of listEventOfUser.
     */
    fun getAccountSocialByContentId(
        requestId: String,
        contentId: String,
        groupId: Int,
        typeUser: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<ItemFriends>>) -> Unit
    )

    /**
     * Yields UserConfirm entries for an Int content id, like getAccountVoteByContentId.
     */
    fun getAccVotePresentationByContentId(
        requestId: String,
        contentId: Int,
        apiError: (String, BaseError) -> Unit,
        apiSuccess: (String, VercoResponse<ArrayList<UserConfirm>>) -> Unit
    )
}
