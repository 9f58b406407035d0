/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, covering events, contents,
 * sessions, social groups, questions, answers, votes, login and signup. Retrofit generates the
 * implementation, and each method only builds a Call: nothing is sent until the caller executes or
 * enqueues it. Every reply is parsed into a VercoResponse, whose data holds the typed payload and
 * whose code decides isSuccess. Paths with a leading slash resolve from the base URL's host root,
 * while the others are appended to the base URL's path, so the two forms agree only when the base
 * URL has no path.
 */
package com.misavo.app.api

import com.misavo.app.api.errors.VercoResponse
import com.misavo.app.ui.screens.Home.model.UpdateSocialRequest
import com.misavo.app.ui.screens.Home.model.checkinResponse
import com.misavo.app.ui.screens.QA.model.setAnswer
import com.misavo.app.ui.screens.active_module_vote.model.ItemQuestion
import com.misavo.app.ui.screens.assessment.model.AddNormsRequest
import com.misavo.app.ui.screens.assessment.model.ItemOrganization
import com.misavo.app.ui.screens.confirmuser.model.UserConfirm
import com.misavo.app.ui.screens.course.model.CourseResponse
import com.misavo.app.ui.screens.detailcourse.model.DetailContentEventsResponse
import com.misavo.app.ui.screens.detailcourse.model.DetailCourseResponse
import com.misavo.app.ui.screens.detailcourse.model.ItemEvent
import com.misavo.app.ui.screens.history.model.ItemHistory
import com.misavo.app.ui.screens.login.model.LoginRequest
import com.misavo.app.ui.screens.login.model.LoginResponse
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

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitService {
    /**
     * When typeUser is null, Retrofit leaves the typeUser parameter out of the query string
     * entirely instead of sending an empty value.
     */
    @GET("/api/event/listEventOfUser")
    fun listEventOfUser(
        @Query("typeUser") typeUser: Int?
        ): Call<VercoResponse<ArrayList<ItemEvent>>>

    /**
     * Both ids go in the query string, so eventId 3 and contentId 7 produce
     * ?eventId=3&contentId=7.
     */
    @GET("/api/event/getDetailContentOfEvent")
    fun getDetailContentEventByID(
        @Query("eventId") eventId: Int,
        @Query("contentId") contentId: Int

    ): Call<VercoResponse<DetailContentEventsResponse>>

    /**
     * The id fills the {eventId} segment, so eventId 12 requests /api/event/getEventById/12.
     */
    @GET("/api/event/getEventById/{eventId}")
    fun getDetailEventByID(
        @Path("eventId") eventId: Int,
    ): Call<VercoResponse<DetailCourseResponse>>

    @GET("/api/content/getContentByType/{type}")
    fun getContentByType(
        @Path("type") type:Int
    ): Call<VercoResponse<ArrayList<ItemEvent>>>

    @GET("/api/content/getContentOfPresentation")
    fun getContentOfPresentation(): Call<VercoResponse<ArrayList<ItemEvent>>>

    @GET("/api/content/getDetailContentById")
    fun getDetailContentById(
        @Query("contentId") contentId:Int,
    ): Call<VercoResponse<ItemContentQuestion>>

    /**
     * The id is taken as a String and URL-encoded into the path segment exactly as given.
     */
    @GET("api/training-workshop/getRecordByEventId/{eventId}")
    fun getRecordByEventId(
        @Path("eventId") eventId:String
    ): Call<VercoResponse<ItemOrganization>>

    @GET("api/event-session/getListByEventId")
    fun getListSessionByCheckIn(): Call<VercoResponse<ArrayList<ItemSession>>>

    @GET("api/content/getContentByEventId/{EventId}")
    fun getContentByEventId(
        @Path("EventId") eventId: String
    ): Call<VercoResponse<ArrayList<ItemEvent>>>

    /**
     * Both values are non-null, so both query parameters are always sent, with key going out under
     * the name search.
     */
    @GET("api/event/getEventByType")
    fun getAllEvents(
        @Query("type") type: Int,
        @Query("search") key: String
    ): Call<VercoResponse<ArrayList<CourseResponse>>>

    @GET("api/social/index")
    fun getListSocial(

    ): Call<VercoResponse<ArrayList<ItemSocial>>>

    /**
     * The payload is parsed as Any, so only code and message carry typed meaning for this call.
     */
    @GET("api/question/activeVote")
    fun activeVote(
        @Query("questionId") questionId:Int
    ): Call<VercoResponse<Any>>


    /**
     * The ReplyQuestion object is serialized into the request body by the converter the Retrofit
     * instance was built with.
     */
    @POST("api/content/accountQuestion")
    fun makeQuestion(
        @Body question: ReplyQuestion
    ): Call<VercoResponse<Any>>

    /**
     * The credentials travel in the POST body rather than the URL, and the reply's data carries a
     * LoginResponse.
     */
    @POST("/api/account/login")
    fun login(
        @Body loginRequest: LoginRequest
    ): Call<VercoResponse<LoginResponse>>

    /**
     * The body is a ready-made RequestBody, so the converter is bypassed and the caller chooses
     * the media type and encoding.
     */
    @POST("/api/account/signup")
    fun register(
        @Body body: RequestBody
    ): Call<VercoResponse<RegisterResponse>>

    @POST("/api/account/addAccountToGroupSocial")
    fun addAccountToGroupSocial(
        @Body body: ItemAddAccount

    ): Call<VercoResponse<Any>>


    @POST("api/answer/insertOrUpdate")
    fun insertOrUpdate(
        @Body normsRequest: AddNormsRequest
    ): Call<VercoResponse<Any>>

    @GET("/api/event/getEventHistoryByUser")
    fun getHistory(
    ): Call<VercoResponse<ArrayList<ItemHistory>>>
    /**
     * As with register, the caller supplies the raw RequestBody and its content type.
     */
    @POST("/api/content/updateDocumentById")
    fun updateDocumentById(
        @Body body:RequestBody
    ):Call<VercoResponse<Any>>

    /**
     * The check-in is a GET whose only input is the event id in the path.
     */
    @GET("api/account/checkinByQrcode/{event_id}")
    fun checkIn(
        @Path("event_id") event_id: String,
    ): Call<VercoResponse<checkinResponse>>

    /**
     * Path placeholders are bound by name, not by parameter order, so typeUser fills {type} even
     * though it is declared last. For example, contentId "5", typeUser 2 and groupId 9 give
     * /5/2/9.
     */
    @GET("/api/account/getAccountSocialByContentIdAndSocial/{contentId}/{type}/{groupId}")
    fun getAccountSocialByContentId(
        @Path("contentId") contentId:String,
        @Path("groupId") groupId: Int,
        @Path("type") typeUser:Int

    ):Call<VercoResponse<ArrayList<ItemFriends>>>

    @POST("/api/group/create")
    fun createSocialGroup(
        @Body body: ItemGroupSocial
    ):Call<VercoResponse<ItemGroupSocialResponse>>

    /**
     * All three filters are sent as query parameters and none is optional.
     */
    @GET("/api/group/getGroupByType")
    fun getGroupByType(
        @Query("type") type:Int,
        @Query("eventId") eventId:Int,
        @Query("accountId") accountId: Int
    ):Call<VercoResponse<ArrayList<ItemGroupSocialResponse>>>

    @GET("api/content/getQAsByContentAndType/{contentId}/{type}")
    fun getQAsByContentAndType(
        @Path("contentId") contentId:Int,
        @Path("type")type:Int
    ):Call<VercoResponse<ArrayList<QuestionReply>>>

    /**
     * The account id goes in the path and the social links in the body; the reply's data is parsed
     * back as the same UpdateSocialRequest type.
     */
    @POST("/api/account/updateSocialLink/{accountId}")
    fun updateSocialLink(
        @Path("accountId") accountId:Int,
        @Body body: UpdateSocialRequest
    ):Call<VercoResponse<UpdateSocialRequest>>

    @POST("api/content/setAnswer")
    fun setAnswer(
        @Body answer:setAnswer
    ):Call<VercoResponse<Any>>

    @GET("/api/question/getQuestionByEventId/{eventId}")
    fun getQuestionByEventId(
        @Path("eventId") eventId:Int
    ):Call<VercoResponse<ArrayList<ItemQuestion>>>

    @POST("/api/vote/userReplyQuestion")
    fun userReplyQuestion(
        @Body replyAnswer: ReplyAnswer
    ):Call<VercoResponse<Any>>

    /**
     * The id fills {contentId} in the path; the reply is a list of QuestionReply, the same type
     * that getQAsByContentAndType returns.
     */
    @GET("api/content/getQAsByContentId/{contentId}")
    fun getQAsByAccountId(
        @Path("contentId") contentId:Int
    ):Call<VercoResponse<ArrayList<QuestionReply>>>

    @GET("api/account/getAccountPresentProByContentId/{contentId}")
    fun getAccountPresentProByContent(
        @Path("contentId") contentId:Int
    ):Call<VercoResponse<ArrayList<ItemObject>>>

    @GET("/api/vote/getAccountVoteByContentId/{contentId}")
    fun getAccountVoteByContentId(
        @Path("contentId") contentId:Int
    ):Call<VercoResponse<ArrayList<UserConfirm>>>

    @GET("api/vote/getAccVotePresentationByContentId/{contentId}")
    fun getAccVotePresentationByContentId(
        @Path("contentId") contentId:Int
    ):Call<VercoResponse<ArrayList<UserConfirm>>>

    /**
     * The decision is sent as the integer query value isConfirm, alongside the event id.
     */
    @GET("/api/event/userSharkApproveEvent")
    fun userSharkApproveEvent(
        @Query("eventId") eventId:Int,
        @Query("isConfirm")isConfirm:Int

    ):Call<VercoResponse<Any>>

    @GET("api/account/getAccountsByEventIdAndPreProConfirm/{eventId}")
    fun getAccountsByEventIdAndPreProConfirm(
        @Path("eventId") eventId:Int
    ):Call<VercoResponse<ArrayList<ItemUserUc12>>>

    /**
     * The account id is sent as a String, while contentId and typeConfirm are sent as integers.
     */
    @GET("api/vote/proConfirmUser")
    fun proConfirmUser(
        @Query("accountId") accountId:String,
        @Query("contentId") contentId:Int,
        @Query("typeConfirm") typeConfirm:Int
    ):Call<VercoResponse<Any>>

    /**
     * Both values are sent as Strings, so the caller controls their exact textual form.
     */
    @GET("api/vote/presentationConfirmUser")
    fun confirmUser(
        @Query("accountId") accountId:String,
        @Query("isConfirm_presentation") isConfirm_presentation:String
    ):Call<VercoResponse<Any>>
}
