/*
 * Implements the Api interface over Retrofit and OkHttp. The constructor first builds one HTTP
 * client with 60-second timeouts, a logging interceptor and AuthInterceptor, then builds a
 * RetrofitService proxy on that client, with a base URL read from a system property and Gson
 * conversion. Every call method takes a requestId and two callbacks, passes its other arguments to
 * one RetrofitService method, and enqueues the returned call with a RetrofitCallback built from
 * those three values. So each method returns at once and its outcome comes later, off the calling
 * path. The only state shared across calls is the proxy and the client behind it, both set once in
 * init.
 */
package com.misavo.app.api

import android.content.pm.ApplicationInfo
import com.misavo.app.MyApp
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
import com.misavo.base.api.Api
import com.misavo.base.api.errors.BaseError

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Construction reaches MyApp.get() through httpLoggingInterceptor, so the application object must
 * already be reachable when a RetrofitApi is created.
 */
class RetrofitApi : Api {
    /**
     * Assigned once in init and used by every method below, so all requests share one
     * OkHttpClient, its connection pool and its interceptor chain.
     */
    private val retrofitService: RetrofitService

    /**
     * Order matters here: the client must exist before Retrofit is built, because .client(client)
     * binds it. Interceptors run in the order they are added, so the logger sees each request
     * before AuthInterceptor sets Content-Type and Authorization, and those two headers do not
     * appear in the log.
     */
    init {
        // newBuilder copies a default client's settings before the overrides below. A connect,
        // read or write that stalls fails after 60 seconds, and that failure reaches the enqueued
        // callback, not the caller of the method.
        val client = OkHttpClient()
            .newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)

            .addInterceptor(httpLoggingInterceptor())
            .addInterceptor(AuthInterceptor)
            .build()
        retrofitService = Retrofit.Builder()
            // The server address setting; the start and the tests point it at this machine
            .baseUrl(System.getProperty("misavo.api.url", "http://api.events.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(RetrofitService::class.java)
    }

    /**
     * Called once from init, so the logging level is fixed for the life of this instance and does
     * not follow later changes to the app's flags.
     */
    private fun httpLoggingInterceptor(): Interceptor {
        val logging = HttpLoggingInterceptor()
        // Bodies (passwords, tokens) are logged only by a debuggable build, never by a release one
        val debuggable = MyApp.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // At NONE the interceptor hands each request straight on without writing anything.
        logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        return logging
    }

    override fun login(
            requestId: String,
            loginRequest: LoginRequest,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<LoginResponse>) -> Unit
    ) {

        // The LoginRequest object is handed unchanged to retrofitService.login by named argument.
        // The bearer token that AuthInterceptor adds is read from UserPrefs on each request, so
        // nothing here depends on a token being stored beforehand.
        retrofitService.login(loginRequest = loginRequest)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))

    }

    override fun signUp(
            requestId: String,
            registerRequest: RegisterRequest,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<RegisterResponse>) -> Unit
    ) {
        // Unlike login, this does not send the request object: makeRequestBody on RegisterRequest
        // builds what is sent, and the service method called is register.
        retrofitService.register(body = registerRequest.makeRequestBody())
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun updateSocialLink(
            requestId: String,
            accountId: Int,
            updateSocial: UpdateSocialRequest,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<UpdateSocialRequest>) -> Unit
    ) {
        // accountId and the UpdateSocialRequest go as separate named arguments. The success type
        // wraps UpdateSocialRequest, the same model that was sent.
        retrofitService.updateSocialLink(accountId = accountId, body = updateSocial)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAllEvents(
            requestId: String, type: Int, key: String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<CourseResponse>>) -> Unit
    ) {
        // type and key are passed by name, so reordering the service's parameters cannot silently
        // swap them. Both are non-null here.
        retrofitService.getAllEvents(type = type, key = key)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getDetailEventID(
            requestId: String,
            id: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<DetailCourseResponse>) -> Unit
    ) {
        // The parameter id is passed on as eventId to getDetailEventByID.
        retrofitService.getDetailEventByID(eventId = id)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun userReplyQuestion(
            requestId: String,
            replyAnswer: ReplyAnswer,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // The ReplyAnswer is passed positionally. The success type is VercoResponse<Any>, so the
        // caller receives no typed payload.
        retrofitService.userReplyQuestion(replyAnswer)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getDetailContentEventID(
            requestId: String, eventId: Int,contentId:Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<DetailContentEventsResponse>) -> Unit
    ) {
        // eventId then contentId are passed by position and are both Int. If either signature
        // swaps them, the code still compiles and requests the wrong content.
        retrofitService.getDetailContentEventByID(eventId,contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getHistory(
            requestId: String, apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemHistory>>) -> Unit
    ) {
        // No identifying argument is sent from here; only the headers that AuthInterceptor adds go
        // with the request.
        retrofitService.getHistory()
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun listEventOfUser(
            requestId: String, typeUser: Int?, apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    ) {
        // typeUser is nullable and is passed on unchanged, null included. How a null is sent
        // depends on the RetrofitService declaration for that parameter.
        retrofitService.listEventOfUser(typeUser)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getQuestionByEventId(
            requestId: String, eventId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemQuestion>>) -> Unit
    ) {
        // One Int eventId in, and the success type wraps an ArrayList<ItemQuestion>.
        retrofitService.getQuestionByEventId(eventId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun activeVote(
            requestId: String, questionId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // Only questionId is sent, and the success type is VercoResponse<Any>.
        retrofitService.activeVote(questionId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getContentOfPresentation(
            requestId: String, apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    ) {
        // Takes no arguments. It shares the ArrayList<ItemEvent> result type with listEventOfUser,
        // getContentByEventId and getContentByType.
        retrofitService.getContentOfPresentation()
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAccountVoteByContentId(
            requestId: String, contentId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<UserConfirm>>) -> Unit
    ) {
        // This method and getAccVotePresentationByContentId take the same contentId and share the
        // ArrayList<UserConfirm> result type. They call separate service methods, so they cannot
        // be swapped for each other.
        retrofitService.getAccountVoteByContentId(contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAccVotePresentationByContentId(
            requestId: String, contentId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<UserConfirm>>) -> Unit
    ) {
        // Differs from getAccountVoteByContentId only in the service method it calls.
        retrofitService.getAccVotePresentationByContentId(contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun confirmUser(
            requestId: String, userConfirm: ConfirmUserRequest,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // The ConfirmUserRequest is unpacked: only account_id and isConfirm_presentation are sent,
        // in that order, so no other field of the object is sent.
        retrofitService.confirmUser(userConfirm.account_id, userConfirm.isConfirm_presentation)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getRecordByEventId(
            requestId: String,eventId:String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ItemOrganization>) -> Unit
    ) {
        // eventId is a String here, while most other event calls take an Int. The value is sent as
        // given, with no conversion or check.
        retrofitService.getRecordByEventId(eventId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun insertOrUpdate(
            requestId: String, normsRequest: AddNormsRequest,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // The AddNormsRequest is passed whole. Nothing here chooses between inserting and
        // updating; the client sends the same call either way.
        retrofitService.insertOrUpdate(normsRequest)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun createGroupSocial(
            requestId : String, body: ItemGroupSocial, apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ItemGroupSocialResponse>) -> Unit
    ) {
        // The call goes to createSocialGroup, and the success type is ItemGroupSocialResponse, a
        // different model from the ItemGroupSocial that was sent.
        retrofitService.createSocialGroup(body)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAllGroupSocialById(
            requestId: String, type: Int, eventId: Int,accountId:Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemGroupSocialResponse>>) -> Unit
    ) {
        // This maps to getGroupByType with named arguments, so the order of type, eventId and
        // accountId here does not have to match the service's order.
        retrofitService.getGroupByType(type = type, eventId=eventId,accountId=accountId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getContentByEventId(
            requestId: String,eventId: String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    ) {
        // eventId is a String and is passed by name to getContentByEventId.
        retrofitService.getContentByEventId(eventId = eventId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAccountSocialByContentId(
            requestId: String,contentId: String,groupId:Int,typeUser : Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemFriends>>) -> Unit
    ) {
        // contentId (a String), groupId and typeUser go by position in that order. groupId and
        // typeUser are both Int, so their order must match the service declaration.
        retrofitService.getAccountSocialByContentId(contentId,groupId,typeUser)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun addAccountToGroupSocial(
            requestId: String,itemAddAccount: ItemAddAccount,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // The ItemAddAccount is passed whole to the service method of the same name.
        retrofitService.addAccountToGroupSocial(itemAddAccount)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun check_in(
            requestId: String,event_id:String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<checkinResponse>) -> Unit
    ) {
        // event_id is a String passed by position to checkIn, and the success type wraps
        // checkinResponse.
        retrofitService.checkIn(event_id)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun proConfirmUser(
            requestId: String,accountId:String, contentId: Int,typeConfirm:Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // accountId is a String, while contentId and typeConfirm are both Int. Those two share a
        // type, so their positions must stay in line with the service.
        retrofitService.proConfirmUser(accountId,contentId,typeConfirm)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun userSharkApproveEvent(
            requestId: String, eventId: Int, isConfirm: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // eventId and isConfirm are both Int and positional. isConfirm is an Int, not a Boolean,
        // and is sent as the caller gives it.
        retrofitService.userSharkApproveEvent( eventId, isConfirm)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun updateDocumentById(
            requestId: String,
            body: ItemUpdateDocument,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // Like signUp, this sends body.makeRequestBody() rather than the ItemUpdateDocument
        // itself. No separate id argument is passed.
        retrofitService.updateDocumentById(body.makeRequestBody())
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getDetailContentById(
            requestId: String,
            contentId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ItemContentQuestion>) -> Unit
    ) {
        // contentId in, and the success type wraps a single ItemContentQuestion rather than a
        // list.
        retrofitService.getDetailContentById(contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getListSocial(
            requestId: String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemSocial>>) -> Unit
    ) {
        // Takes no arguments besides the callbacks, and the success type wraps an
        // ArrayList<ItemSocial>.
        retrofitService.getListSocial()
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAccountsByEventIdAndPreProConfirm(
            requestId: String,
            eventId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemUserUc12>>) -> Unit
    ) {
        // The single Int eventId is passed by position, and the result is a list of ItemUserUc12.
        retrofitService.getAccountsByEventIdAndPreProConfirm(eventId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getListSessionByCheckIn(
            requestId: String,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemSession>>) -> Unit
    ) {
        // Takes no arguments, and the success type wraps an ArrayList<ItemSession>.
        retrofitService.getListSessionByCheckIn()
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getAccountPresentProByContent(
            requestId: String,
            contentId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemObject>>) -> Unit
    ) {
        // contentId in, and the success type wraps an ArrayList<ItemObject>.
        retrofitService.getAccountPresentProByContent(contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun makeQuestion(
            requestId: String,
            question: ReplyQuestion,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // The ReplyQuestion is passed whole, and the success type is VercoResponse<Any>.
        retrofitService.makeQuestion(question)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getQAsByContentAndType(
            requestId: String,
            contentId: Int,
            type: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<QuestionReply>>) -> Unit
    ) {
        // contentId then type are passed by position and are both Int, so their order must match
        // the service declaration.
        retrofitService.getQAsByContentAndType(contentId,type)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getQAsByAccountId(
            requestId: String,
            contentId: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<QuestionReply>>) -> Unit
    ) {
        // The value named contentId is the only argument given to getQAsByAccountId. This query
        // and getQAsByContentAndType share the ArrayList<QuestionReply> result type.
        retrofitService.getQAsByAccountId(contentId)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }

    override fun getContentByType(
            requestId: String,
            type: Int,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<ArrayList<ItemEvent>>) -> Unit
    ) {
        // Same call-then-enqueue pattern as the other methods, written on one line.
        retrofitService.getContentByType(type).enqueue(RetrofitCallback(requestId,apiError,apiSuccess))
    }

    override fun sendAnswer(
            requestId: String,
            answer: setAnswer,
            apiError: (String, BaseError) -> Unit,
            apiSuccess: (String, VercoResponse<Any>) -> Unit
    ) {
        // sendAnswer calls the service's setAnswer with the setAnswer model. Like every method
        // above, it returns before the response arrives.
        retrofitService.setAnswer(answer)
                .enqueue(RetrofitCallback(requestId, apiError, apiSuccess))
    }
}
