/*
 * Answers HTTP requests on a free local port from a JSON document held in memory, matching each
 * request by method and path pattern to a handler under one lock, and wrapping what the handler
 * returns, or the Failure it throws, in a code/message/data envelope always sent with HTTP status
 * 200. Sign-in issues a random token mapped to an account id, and later calls find the caller
 * through it; uploaded files are kept in memory and served back under /files/.
 */
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * Stand-in for the app's REST backend, which can't be had here: a small server on 127.0.0.1 (a free
 * port) that answers RetrofitService's calls in the app's envelope {code, message, data}, code 200
 * meaning success. Its data lives in memory, seeded from stubs/seed.json, and each call reads,
 * filters or changes it. The signed-in account is found from the Bearer token that login gives.
 */
class ReplacementServer(seed: File = File("stubs/seed.json")) : Closeable {
    private val db = JsonParser().parse(seed.readText()).asJsonObject
    private val gson = GsonBuilder().serializeNulls().create()
    private val tokens = HashMap<String, Int>()
    private val files = HashMap<String, ByteArray>()
    private val routes = ArrayList<Route>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The address the app's server address setting is pointed at. */
    val url: String get() = "http://127.0.0.1:${http.address.port}"

    class Failure(val code: Int, message: String) : RuntimeException(message)

    private class Route(val method: String, val pattern: Regex, val handle: (Call) -> Any?)

    /** One request: its path parameters, query, JSON or multipart body, and signed-in account. */
    inner class Call(val path: List<String>, val query: Map<String, String>, val body: ByteArray, val contentType: String, val token: String?) {
        val json: JsonObject get() = JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
        val form: Map<String, Part> by lazy { multipart(body, contentType) }
        val account: JsonObject
            get() = tokens[token]?.let { byId("accounts", it) } ?: throw Failure(401, "Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại")
        fun int(name: String) = (query[name] ?: throw Failure(400, "Thiếu tham số $name")).toIntOrNull() ?: throw Failure(400, "Tham số $name không hợp lệ")
    }

    class Part(val value: String, val fileName: String?, val bytes: ByteArray)

    init {
        // Pictures the seed points at (placeholders) are served like uploaded files
        seed.resolveSibling("files").listFiles()?.forEach { files[it.name] = it.readBytes() }
        accountRoutes()
        eventRoutes()
        practiceRoutes()
        presenterRoutes()
        groupRoutes()
        expertRoutes()
        http.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
    }

    private fun route(method: String, pattern: String, handle: (Call) -> Any?) {
        routes.add(Route(method, Regex(pattern), handle))
    }

    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val path = uri.rawPath
        if (exchange.requestMethod == "GET" && path.startsWith("/files/")) {
            val bytes = files[path.removePrefix("/files/")]
            exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
            bytes?.let { exchange.responseBody.write(it) }
            return
        }
        val query = (uri.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val body = exchange.requestBody.readBytes()
        val envelope = JsonObject()
        synchronized(this) {
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
            try {
                if (route == null) throw Failure(404, "Không tìm thấy $path")
                val match = route.pattern.matchEntire(path)!!.groupValues.drop(1).map(::decode)
                val data = route.handle(Call(match, query, body, exchange.requestHeaders.getFirst("Content-Type") ?: "", token))
                envelope.addProperty("code", 200)
                envelope.addProperty("message", "Thành công")
                envelope.add("data", data as? JsonElement ?: gson.toJsonTree(data))
            } catch (failure: RuntimeException) {
                // A request the handler can't read (a missing field, a wrong type) is refused as such
                envelope.addProperty("code", (failure as? Failure)?.code ?: 400)
                envelope.addProperty("message", if (failure is Failure) failure.message else "Dữ liệu gửi lên không hợp lệ")
                envelope.add("data", JsonNull.INSTANCE)
            }
        }
        val bytes = gson.toJson(envelope).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = http.stop(0)

    // ---- data helpers

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun table(name: String): JsonArray = db.getAsJsonArray(name)

    private fun rows(name: String): List<JsonObject> = table(name).map { it.asJsonObject }

    private fun byId(name: String, id: Int): JsonObject? = rows(name).firstOrNull { it.int("id") == id }

    private fun found(name: String, id: Int): JsonObject = byId(name, id) ?: throw Failure(404, "Không tìm thấy dữ liệu")

    private fun nextId(name: String) = (rows(name).maxOfOrNull { it.int("id") } ?: 0) + 1

    private fun JsonObject.int(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun JsonObject.ints(key: String): List<Int> = getAsJsonArray(key)?.map { it.asInt } ?: emptyList()

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().also { o ->
        pairs.forEach { (key, value) -> o.add(key, value as? JsonElement ?: gson.toJsonTree(value)) }
    }

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** Seconds from now until the date, never below zero. */
    private fun secondsUntil(dateTime: String): Long =
        maxOf(0L, (SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).time - System.currentTimeMillis()) / 1000)

    /** A stored file's path is served back from this server. */
    private fun link(path: String) = if (path.startsWith("/files/")) url + path else path

    private fun multipart(body: ByteArray, contentType: String): Map<String, Part> {
        val boundary = ("--" + contentType.substringAfter("boundary=", "").trim('"')).toByteArray()
        if (boundary.size <= 2) throw Failure(400, "Dữ liệu gửi lên không hợp lệ")
        val parts = HashMap<String, Part>()
        var start = indexOf(body, boundary, 0)
        while (start >= 0) {
            val headerStart = start + boundary.size + 2
            val next = indexOf(body, boundary, headerStart)
            if (next < 0) break
            val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), headerStart)
            val headers = String(body, headerStart, headerEnd - headerStart, Charsets.UTF_8)
            val content = body.copyOfRange(headerEnd + 4, next - 2)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (name != null) parts[name] = Part(String(content, Charsets.UTF_8), fileName, content)
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - target.size) {
            for (j in target.indices) if (data[i + j] != target[j]) continue@outer
            return i
        }
        return -1
    }

    /** Keeps an uploaded file and gives the path it is served under. */
    private fun store(part: Part?): String? {
        if (part?.fileName.isNullOrBlank() || part!!.bytes.isEmpty()) return null
        val name = UUID.randomUUID().toString() + "-" + part.fileName!!.trim().replace(Regex("[^A-Za-z0-9._-]"), "_")
        files[name] = part.bytes
        return "/files/$name"
    }

    // ---- accounts: sign-in and sign-up

    private fun accountJson(account: JsonObject, token: String? = null) = obj(
        "id" to account.int("id"), "email" to account.str("email"), "fullname" to account.str("fullname"),
        "BOD" to account.str("BOD"), "gender" to account.str("gender"), "avatar" to link(account.str("avatar")),
        "job" to account.str("job"), "mobile" to account.str("mobile"), "social_id" to account.get("social_id"),
        "social_url" to account.str("social_url"), "status" to account.str("status"), "isBlock" to account.str("isBlock"),
        "type" to account.getAsJsonObject("type"), "access_token" to token
    )

    private fun accountRoutes() {
        route("POST", "/api/account/login") { call ->
            val request = call.json
            val account = rows("accounts").firstOrNull { it.str("email").equals(request.get("email")?.asString ?: "", true) }
            if (account == null || account.str("password") != request.get("password")?.asString) {
                throw Failure(401, "Email hoặc mật khẩu không đúng")
            }
            val token = UUID.randomUUID().toString()
            tokens[token] = account.int("id")
            accountJson(account, token)
        }
        route("POST", "/api/account/signup") { call ->
            val form = call.form
            fun field(name: String) = form[name]?.value?.trim().orEmpty()
            val email = field("email")
            if (field("fullname").isEmpty() || email.isEmpty() || field("password").isEmpty()) throw Failure(400, "Vui lòng nhập đủ họ tên, email và mật khẩu")
            if (field("password") != field("password_confirmation")) throw Failure(400, "Mật khẩu nhập lại không khớp")
            if (!field("mobile").matches(Regex("0[0-9]{9}"))) throw Failure(400, "Số điện thoại không hợp lệ")
            if (rows("accounts").any { it.str("email").equals(email, true) }) throw Failure(409, "Email $email đã được đăng ký")
            val account = obj(
                "id" to nextId("accounts"), "email" to email, "password" to field("password"), "fullname" to field("fullname"),
                "gender" to field("gender"), "job" to field("job"), "mobile" to field("mobile"), "BOD" to field("BOD"),
                "avatar" to (store(form["avatar"]) ?: ""), "social_id" to null, "social_url" to "", "status" to "1", "isBlock" to "0",
                "type" to obj("account_pro" to false, "account_shark" to false, "account_presentation" to false),
                "created_at" to now()
            )
            table("accounts").add(account)
            obj(
                "id" to account.int("id"), "fullname" to account.str("fullname"), "email" to email,
                "gender" to (field("gender").toIntOrNull() ?: 0), "job" to account.str("job"), "BOD" to account.str("BOD"),
                "created_at" to account.str("created_at")
            )
        }
    }

    // ---- events

    private fun organization(event: JsonObject) = byId("organizations", event.int("organization_id")) ?: JsonObject()

    private fun checkedIn(account: JsonObject, eventId: Int) = account.ints("checked_in").contains(eventId)

    private fun speakerJson(account: JsonObject) = obj(
        "speaker_id" to account.int("id").toString(), "speaker_name" to account.str("fullname"),
        "speaker_position" to account.str("position"), "avatar" to link(account.str("avatar"))
    )

    private fun contentsOf(eventId: Int) = rows("contents").filter { it.int("event_id") == eventId }

    /** The presenters of an event's contents. */
    private fun speakersOf(eventId: Int) = contentsOf(eventId).map { it.int("presenter_id") }.distinct().mapNotNull { byId("accounts", it) }

    private fun socialsJson(content: JsonObject) = content.ints("socials").mapNotNull { byId("socials", it) }
        .map { obj("type_social" to it.int("id"), "name" to it.str("name"), "logo" to link(it.str("logo"))) }

    private fun resultOf(account: JsonObject, eventId: Int) =
        rows("results").firstOrNull { it.int("account_id") == account.int("id") && it.int("event_id") == eventId }?.str("result") ?: "Chưa có kết quả"

    /** One content of an event, as the lists of contents show it. */
    private fun contentJson(content: JsonObject, account: JsonObject): JsonObject {
        val event = found("events", content.int("event_id"))
        val organization = organization(event)
        return obj(
            "id" to content.int("id"), "name" to content.str("name"), "content" to content.str("content"),
            "avatar" to link(content.str("avatar")), "start_datetime" to event.str("start_datetime"),
            "start_time" to content.str("start_time"), "address" to content.str("address"),
            "result_evaluation" to resultOf(account, event.int("id")), "isConfirm" to null,
            "description" to content.str("description"), "training_workshop_name" to organization.str("name"),
            "training_workshop_website" to organization.str("website"), "training_workshop_logo" to link(organization.str("logo")),
            "speakers" to listOfNotNull(byId("accounts", content.int("presenter_id"))).map(::speakerJson)
        )
    }

    /** A practice question, with whether the account has answered it. */
    private fun questionJson(question: JsonObject, account: JsonObject): JsonObject {
        val content = found("contents", question.int("content_id"))
        return obj(
            "id" to question.int("id"), "nameCourse" to content.str("name"), "question" to question.str("question"),
            "avatar" to link(content.str("avatar")), "timeout" to secondsUntil(question.str("end_datetime")),
            "type" to question.str("type"), "isBlock" to question.str("isBlock"),
            "is_vote" to if (rows("replies").any { it.int("question_id") == question.int("id") && it.int("account_id") == account.int("id") }) 1 else 0,
            "answer" to question.getAsJsonArray("answers").map { answer ->
                answer.asJsonObject.deepCopy().apply { addProperty("question_id", question.int("id").toString()) }
            }
        )
    }

    private fun eventRoutes() {
        route("GET", "/api/event/getEventByType") { call ->
            val type = call.int("type")
            val key = call.query["search"].orEmpty().trim()
            val account = call.account
            rows("events").filter { it.int("type") == type && (key.isEmpty() || it.str("name").contains(key, true)) }.map { event ->
                val organization = organization(event)
                obj(
                    "id" to event.int("id"), "name" to event.str("name"), "content" to event.str("content"),
                    "event_logo" to link(event.str("avatar")), "trailer" to event.str("trailer"), "review_pdf" to event.str("review_pdf"),
                    "training_workshop_name" to organization.str("name"), "training_workshop_logo" to link(organization.str("logo")),
                    "website" to organization.str("website"), "phone_number" to organization.str("phone"),
                    "address" to event.str("address"), "start_datetime" to event.str("start_datetime"),
                    "end_datetime" to event.str("end_datetime"), "userCheckedIn" to checkedIn(account, event.int("id")),
                    "timeout" to secondsUntil(event.str("start_datetime"))
                )
            }
        }
        route("GET", "/api/event/getEventById/(\\d+)") { call ->
            val event = found("events", call.path[0].toInt())
            val account = call.account
            obj(
                "id" to event.int("id"), "address" to event.str("address"), "name" to event.str("name"),
                "avatar" to link(event.str("avatar")), "content" to event.str("content"),
                "start_datetime" to event.str("start_datetime"), "end_datetime" to event.str("end_datetime"),
                "timeout" to secondsUntil(event.str("start_datetime")), "start_datetime_app" to event.str("start_datetime"),
                "partner" to event.getAsJsonArray("partners"), "guest" to event.getAsJsonArray("guests"),
                "speakers" to speakersOf(event.int("id")).map(::speakerJson),
                "content_event" to contentsOf(event.int("id")).map { contentJson(it, account) }
            )
        }
        route("GET", "/api/event/getDetailContentOfEvent") { call ->
            val content = found("contents", call.int("contentId"))
            if (content.int("event_id") != call.int("eventId")) throw Failure(404, "Nội dung không thuộc sự kiện này")
            val account = call.account
            val presenter = byId("accounts", content.int("presenter_id")) ?: JsonObject()
            val questions = rows("questions").filter { it.int("content_id") == content.int("id") }
            obj(
                "id" to content.int("id"), "name" to content.str("name"), "address" to content.str("address"),
                "start_datetime" to found("events", content.int("event_id")).str("start_datetime"), "start_time" to content.str("start_time"),
                "fullname" to presenter.str("fullname"), "position" to presenter.str("position"), "story" to presenter.str("story"),
                "account_avatar" to link(presenter.str("avatar")), "content" to content.str("content"), "type" to content.int("type"),
                "is_qa" to content.int("is_qa"), "content_avatar" to link(content.str("avatar")), "description" to content.str("description"),
                "live_stream_yt" to content.str("live_stream_yt"), "live_stream_fb" to content.str("live_stream_fb"),
                "path_pdf" to content.str("pdf_path"), "path_video" to content.str("clip_path"),
                "path_audio" to content.str("audio_path"), "path_slide" to content.str("slide_path"),
                "group_socials" to socialsJson(content),
                "multiple_choice" to shownQuestion(questions, "0")?.let { questionJson(it, account) },
                "evaluate" to shownQuestion(questions, "1")?.let { questionJson(it, account) }
            )
        }
        route("GET", "/api/training-workshop/getRecordByEventId/(\\d+)") { call ->
            organization(found("events", call.path[0].toInt())).also { if (it.size() == 0) throw Failure(404, "Sự kiện chưa có đơn vị tổ chức") }
        }
        route("GET", "/api/account/getAccountPresentProByContentId/(\\d+)") { call ->
            val content = found("contents", call.path[0].toInt())
            listOf(content.int("presenter_id"), content.int("expert_id")).distinct().mapNotNull { byId("accounts", it) }.map { person ->
                val presents = person.int("id") == content.int("presenter_id")
                val advises = person.int("id") == content.int("expert_id")
                obj(
                    "account_id" to person.int("id"), "name" to person.str("fullname"), "BOD" to person.str("BOD"),
                    "avatar" to link(person.str("avatar")), "position" to person.str("position"),
                    "type" to if (presents && advises) 2 else if (presents) 0 else 1, "academic_rank" to person.str("academic_rank")
                )
            }
        }
        route("POST", "/api/content/accountQuestion") { call ->
            val request = call.json
            val content = found("contents", request.get("contentId").asInt)
            if (content.int("is_qa") != 1) throw Failure(403, "Nội dung này không nhận câu hỏi")
            val asker = call.account
            request.get("questions").asString.split(";").map { it.trim() }.filter { it.isNotEmpty() }.map { text ->
                obj(
                    "id" to nextId("qas"), "content_id" to content.int("id"), "question" to text, "type" to request.get("type").asInt,
                    "question_date" to now(), "answer" to "", "answer_date" to "", "parent_id" to 0, "account_id" to asker.int("id"),
                    "object_id" to request.get("accountId").asInt, "is_show" to 1, "answer_type" to 1
                ).also { table("qas").add(it) }
            }.ifEmpty { throw Failure(400, "Bạn chưa nhập câu hỏi") }
        }
        route("GET", "/api/content/getQAsByContentAndType/(\\d+)/(-?\\d+)") { call ->
            val asker = call.account.int("id")
            rows("qas").filter { it.int("content_id") == call.path[0].toInt() && it.int("type") == call.path[1].toInt() && it.int("account_id") == asker }
                .map(::qaJson)
        }
        route("GET", "/api/event-session/getListByEventId") { call ->
            val account = call.account
            rows("sessions").filter { checkedIn(account, it.int("event_id")) }.map { session ->
                obj(
                    "id" to session.int("id"), "name" to session.str("name"), "start_time" to session.str("start_time"),
                    "end_time" to session.str("end_time"), "address_other" to session.str("address_other"),
                    "contents" to session.ints("content_ids").mapNotNull { byId("contents", it) }.map { content ->
                        val presenter = byId("accounts", content.int("presenter_id")) ?: JsonObject()
                        obj(
                            "content_id" to content.int("id"), "account_name" to presenter.str("fullname"),
                            "account_position" to presenter.str("position"), "content_avatar" to link(content.str("avatar")),
                            "content_name" to content.str("name"), "event_id" to content.int("event_id"),
                            "content_time" to content.str("start_time")
                        )
                    }
                )
            }
        }
        route("GET", "/api/event/getEventHistoryByUser") { call ->
            val account = call.account
            rows("events").filter { checkedIn(account, it.int("id")) }.map { event ->
                obj(
                    "id" to event.int("id"), "name" to event.str("name"), "address" to event.str("address"),
                    "start_datetime" to event.str("start_datetime"), "account" to speakersOf(event.int("id")).map(::speakerJson),
                    "socials" to contentsOf(event.int("id")).flatMap(::socialsJson).distinct(),
                    "result_evaluation" to resultOf(account, event.int("id")), "fee" to event.str("fee")
                )
            }
        }
    }

    /** An event as the role screens list it: organisation, speakers and this account's decision. */
    private fun eventItemJson(event: JsonObject, account: JsonObject): JsonObject {
        val organization = organization(event)
        return obj(
            "id" to event.int("id"), "name" to event.str("name"), "content" to event.str("content"),
            "avatar" to link(event.str("avatar")), "start_datetime" to event.str("start_datetime"),
            "start_time" to event.str("start_datetime"), "address" to event.str("address"),
            "result_evaluation" to resultOf(account, event.int("id")),
            "isConfirm" to event.getAsJsonObject("approvals").get(account.int("id").toString()),
            "description" to event.str("content"), "training_workshop_name" to organization.str("name"),
            "training_workshop_website" to organization.str("website"), "training_workshop_logo" to link(organization.str("logo")),
            "speakers" to speakersOf(event.int("id")).map(::speakerJson)
        )
    }

    /** The events an account has in a role: 0 presenter, 1 expert, 2 leader, none: checked in. */
    private fun eventsOf(account: JsonObject, role: Int?): List<JsonObject> {
        val id = account.int("id")
        return rows("events").filter { event ->
            when (role) {
                0 -> contentsOf(event.int("id")).any { it.int("presenter_id") == id }
                1 -> contentsOf(event.int("id")).any { it.int("expert_id") == id }
                2 -> event.ints("leader_ids").contains(id)
                else -> checkedIn(account, event.int("id"))
            }
        }
    }

    private fun practiceRoutes() {
        route("GET", "/api/account/checkinByQrcode/([^/]+)") { call ->
            val code = call.path[0]
            val event = rows("events").firstOrNull { it.str("qr_code") == code } ?: throw Failure(404, "Mã QR $code không thuộc sự kiện nào")
            val checkedIn = call.account.getAsJsonArray("checked_in")
            if (!checkedIn.contains(JsonPrimitive(event.int("id")))) checkedIn.add(event.int("id"))
            obj("event_id" to event.int("id"), "type" to event.int("type").toString())
        }
        route("GET", "/api/event/listEventOfUser") { call ->
            val account = call.account
            eventsOf(account, call.query["typeUser"]?.toIntOrNull()).map { eventItemJson(it, account) }
        }
        route("GET", "/api/question/getQuestionByEventId/(\\d+)") { call ->
            val account = call.account
            rows("questions").filter { it.int("event_id") == call.path[0].toInt() }.map { questionJson(it, account) }
        }
        route("POST", "/api/vote/userReplyQuestion") { call ->
            val request = call.json
            val question = found("questions", request.get("question_id").asString.toInt())
            val answerId = request.get("answer_id").asString.toInt()
            if (question.getAsJsonArray("answers").none { it.asJsonObject.int("id") == answerId }) throw Failure(400, "Câu trả lời không thuộc câu hỏi này")
            if (question.str("isBlock") == "0") throw Failure(403, "Câu hỏi đã đóng")
            val accountId = call.account.int("id")
            table("replies").removeAll { it.asJsonObject.int("account_id") == accountId && it.asJsonObject.int("answer_id") == answerId }
            obj(
                "account_id" to accountId, "question_id" to question.int("id"), "answer_id" to answerId,
                "content" to request.get("content").asString, "created_at" to now()
            ).also { table("replies").add(it) }
        }
        route("GET", "/api/social/index") { rows("socials").map { it.deepCopy().apply { addProperty("logo", link(str("logo"))) } } }
        route("POST", "/api/account/updateSocialLink/(\\d+)") { call ->
            val account = call.account
            if (account.int("id") != call.path[0].toInt()) throw Failure(403, "Không thể sửa tài khoản khác")
            val request = call.json
            val social = byId("socials", request.get("social_id").asInt) ?: throw Failure(400, "Bạn chưa chọn mạng xã hội")
            val url = request.get("social_url").asString.trim()
            if (url.isEmpty()) throw Failure(400, "Bạn chưa nhập đường dẫn")
            account.addProperty("social_id", social.int("id"))
            account.addProperty("social_url", url)
            obj("social_id" to social.int("id"), "social_url" to url)
        }
    }

    /** Of a content's questions of one type, the active one, else the first. */
    private fun shownQuestion(questions: List<JsonObject>, type: String) =
        questions.filter { it.str("type") == type }.let { ofType -> ofType.firstOrNull { it.str("isBlock") == "1" } ?: ofType.firstOrNull() }

    /** A content of the account's role: 0 presenter, 1 expert. */
    private fun contentsIn(account: JsonObject, role: Int) =
        rows("contents").filter { it.int(if (role == 0) "presenter_id" else "expert_id") == account.int("id") }

    private fun presented(call: Call, contentId: Int): JsonObject {
        val content = found("contents", contentId)
        if (content.int("presenter_id") != call.account.int("id")) throw Failure(403, "Bạn không phải diễn giả của nội dung này")
        return content
    }

    /** A decision ("1" approve, "0" reject) that one account took on another. */
    private fun decision(kind: String, by: Int, accountId: Int, contentId: Int = 0) = rows("confirmations").firstOrNull {
        it.str("kind") == kind && it.int("by") == by && it.int("account_id") == accountId && it.int("content_id") == contentId
    }?.str("value")

    private fun decide(kind: String, by: Int, accountId: Int, value: String, contentId: Int = 0) {
        if (value != "0" && value != "1") throw Failure(400, "Lựa chọn không hợp lệ")
        found("accounts", accountId)
        table("confirmations").removeAll { it.asJsonObject.let { c -> c.str("kind") == kind && c.int("by") == by && c.int("account_id") == accountId && c.int("content_id") == contentId } }
        table("confirmations").add(obj("kind" to kind, "by" to by, "account_id" to accountId, "content_id" to contentId, "value" to value))
    }

    /** The accounts that answered a question of the content, with the decisions on them. */
    private fun votersOf(content: JsonObject): List<JsonObject> {
        val questions = rows("questions").filter { it.int("content_id") == content.int("id") }.map { it.int("id") }
        return rows("replies").filter { it.int("question_id") in questions }.distinctBy { it.int("account_id") }.map { reply ->
            val voter = found("accounts", reply.int("account_id"))
            obj(
                "id" to voter.int("id"), "question_id" to reply.int("question_id"), "fullname" to voter.str("fullname"),
                "mobile" to voter.str("mobile"), "avatar" to link(voter.str("avatar")),
                "isConfirm_professional" to decision("professional", content.int("expert_id"), voter.int("id"), content.int("id")),
                "isConfirm_presentation" to decision("presentation", content.int("presenter_id"), voter.int("id")),
                "result_evaluation" to resultOf(voter, content.int("event_id"))
            )
        }
    }

    private fun presenterRoutes() {
        route("GET", "/api/content/getContentOfPresentation") { call ->
            val account = call.account
            contentsIn(account, 0).map { contentJson(it, account) }
        }
        route("GET", "/api/content/getContentByType/(\\d+)") { call ->
            val account = call.account
            contentsIn(account, call.path[0].toInt()).map { contentJson(it, account) }
        }
        route("GET", "/api/content/getDetailContentById") { call ->
            val content = found("contents", call.int("contentId"))
            val event = found("events", content.int("event_id"))
            obj(
                "name" to event.str("name"), "address" to content.str("address"), "content_name" to content.str("name"),
                "content" to content.str("content"), "description" to content.str("description"),
                "pdf_path" to content.str("pdf_path"), "audio_path" to content.str("audio_path"),
                "clip_path" to content.str("clip_path"), "slide_path" to content.str("slide_path"),
                "live_stream_yt" to content.str("live_stream_yt"), "live_stream_fb" to content.str("live_stream_fb"),
                "start_datetime" to content.str("start_time"),
                "speaker" to listOfNotNull(byId("accounts", content.int("presenter_id"))).map(::speakerJson)
            )
        }
        route("POST", "/api/content/updateDocumentById") { call ->
            val form = call.form
            val content = presented(call, form["contentId"]?.value?.toIntOrNull() ?: throw Failure(400, "Thiếu nội dung"))
            for (kind in listOf("pdf_path", "audio_path", "clip_path", "slide_path")) {
                store(form[kind])?.let { content.addProperty(kind, it) }
            }
            for (link in listOf("live_stream_yt", "live_stream_fb")) {
                form[link]?.let { content.addProperty(link, it.value.trim()) }
            }
            obj("id" to content.int("id"))
        }
        route("GET", "/api/question/activeVote") { call ->
            val question = found("questions", call.int("questionId"))
            presented(call, question.int("content_id"))
            rows("questions").filter { it.int("content_id") == question.int("content_id") && it.str("type") == question.str("type") }
                .forEach { it.addProperty("isBlock", if (it === question) "1" else "0") }
            obj("id" to question.int("id"), "isBlock" to "1")
        }
        route("GET", "/api/vote/getAccVotePresentationByContentId/(\\d+)") { call -> votersOf(presented(call, call.path[0].toInt())) }
        route("GET", "/api/vote/presentationConfirmUser") { call ->
            val accountId = call.int("accountId")
            decide("presentation", call.account.int("id"), accountId, call.query["isConfirm_presentation"].orEmpty())
            obj("accountId" to accountId, "isConfirm_presentation" to call.query["isConfirm_presentation"])
        }
        route("GET", "/api/content/getQAsByContentId/(\\d+)") { call ->
            val me = call.account.int("id")
            rows("qas").filter { it.int("content_id") == call.path[0].toInt() && it.int("object_id") == me }.map(::qaJson)
        }
        route("POST", "/api/content/setAnswer") { call ->
            val request = call.json
            val qa = found("qas", request.get("id").asInt)
            if (qa.int("object_id") != call.account.int("id")) throw Failure(403, "Câu hỏi này không gửi cho bạn")
            val answer = request.get("answer").asString.trim()
            if (answer.isEmpty()) throw Failure(400, "Bạn chưa nhập câu trả lời")
            qa.addProperty("answer", answer)
            qa.addProperty("answer_date", now())
            qaJson(qa)
        }
    }

    private fun groupJson(group: JsonObject) = obj(
        "id" to group.int("id"), "account_id" to group.int("account_id"), "event_timeline_id" to group.int("event_timeline_id"),
        "social_id" to group.int("social_id"), "type" to group.int("type"), "name" to group.str("name"),
        "number_of_member" to group.ints("members").size.toString(), "social_logo" to link(byId("socials", group.int("social_id"))?.str("logo") ?: "")
    )

    /** Approved by the presenter and by the expert of one of the event's contents. */
    private fun approvedIn(eventId: Int) = contentsOf(eventId).flatMap { content ->
        votersOf(content).filter { it.str("isConfirm_presentation") == "1" && it.str("isConfirm_professional") == "1" }
    }.distinctBy { it.int("id") }

    private fun groupRoutes() {
        route("GET", "/api/content/getContentByEventId/(\\d+)") { call ->
            val account = call.account
            contentsOf(found("events", call.path[0].toInt()).int("id")).map { contentJson(it, account) }
        }
        route("POST", "/api/group/create") { call ->
            val request = call.json
            val me = call.account.int("id")
            if (request.get("account_id").asInt != me) throw Failure(403, "Không thể tạo nhóm cho tài khoản khác")
            val event = found("events", request.get("event_timeline_id").asInt)
            val social = byId("socials", request.get("social_id").asInt) ?: throw Failure(400, "Bạn chưa chọn mạng xã hội")
            val name = request.get("name").asString.trim()
            if (name.isEmpty()) throw Failure(400, "Bạn chưa nhập tên nhóm")
            val group = obj(
                "id" to nextId("groups"), "account_id" to me, "event_timeline_id" to event.int("id"), "social_id" to social.int("id"),
                "type" to request.get("type").asInt, "name" to name, "members" to JsonArray()
            )
            table("groups").add(group)
            groupJson(group)
        }
        route("GET", "/api/group/getGroupByType") { call ->
            rows("groups").filter {
                it.int("type") == call.int("type") && it.int("event_timeline_id") == call.int("eventId") && it.int("account_id") == call.int("accountId")
            }.map(::groupJson)
        }
        route("GET", "/api/account/getAccountSocialByContentIdAndSocial/(\\d+)/(-?\\d+)/(\\d+)") { call ->
            val content = found("contents", call.path[0].toInt())
            val group = found("groups", call.path[2].toInt())
            val social = found("socials", group.int("social_id"))
            rows("accounts").filter { checkedIn(it, content.int("event_id")) && it.int("social_id") == social.int("id") }.map { account ->
                obj(
                    "id" to account.int("id"), "fullname" to account.str("fullname"), "name" to social.str("name"),
                    "avatar" to link(account.str("avatar")), "isJoin" to if (account.int("id") in group.ints("members")) 1 else 0
                )
            }
        }
        route("POST", "/api/account/addAccountToGroupSocial") { call ->
            val request = call.json
            val group = found("groups", request.get("group_id").asInt)
            if (group.int("account_id") != call.account.int("id")) throw Failure(403, "Bạn không phải người tạo nhóm này")
            val account = found("accounts", request.get("account_id").asInt)
            if (account.int("id") in group.ints("members")) throw Failure(409, "${account.str("fullname")} đã ở trong nhóm")
            group.getAsJsonArray("members").add(account.int("id"))
            groupJson(group)
        }
        route("GET", "/api/account/getAccountsByEventIdAndPreProConfirm/(\\d+)") { call ->
            val eventId = call.path[0].toInt()
            val me = call.account.int("id")
            // Already invited: a member of one of the caller's groups of this event
            val invited = rows("groups").filter { it.int("account_id") == me && it.int("event_timeline_id") == eventId }.flatMap { it.ints("members") }
            approvedIn(eventId).map { voter ->
                obj("id" to voter.int("id"), "name" to voter.str("fullname"), "avatar" to voter.str("avatar"),
                    "mobile" to voter.str("mobile"), "isAddFriends" to (voter.int("id") !in invited))
            }
        }
    }

    private fun expertRoutes() {
        route("POST", "/api/answer/insertOrUpdate") { call ->
            val request = call.json
            val answerId = request.get("answer_id").asString.toIntOrNull() ?: throw Failure(400, "Bạn chưa chọn câu trả lời")
            val question = rows("questions").firstOrNull { q -> q.getAsJsonArray("answers").any { it.asJsonObject.int("id") == answerId } }
                ?: throw Failure(404, "Không tìm thấy câu trả lời")
            if (found("contents", question.int("content_id")).int("expert_id") != call.account.int("id")) throw Failure(403, "Bạn không phải chuyên gia của nội dung này")
            val answer = question.getAsJsonArray("answers").map { it.asJsonObject }.first { it.int("id") == answerId }
            val norms = obj("comparison_criteria" to request.get("comparison_criteria").asString, "quota_title" to request.get("quota_title").asString)
            answer.add("professional", norms)
            norms
        }
        route("GET", "/api/vote/getAccountVoteByContentId/(\\d+)") { call -> votersOf(found("contents", call.path[0].toInt())) }
        route("GET", "/api/vote/proConfirmUser") { call ->
            val content = found("contents", call.int("contentId"))
            val me = call.account.int("id")
            if (content.int("expert_id") != me) throw Failure(403, "Bạn không phải chuyên gia của nội dung này")
            decide("professional", me, call.int("accountId"), call.query["typeConfirm"].orEmpty(), content.int("id"))
            obj("accountId" to call.int("accountId"), "contentId" to content.int("id"), "typeConfirm" to call.query["typeConfirm"])
        }
        route("GET", "/api/event/userSharkApproveEvent") { call ->
            val event = found("events", call.int("eventId"))
            val me = call.account.int("id")
            if (me !in event.ints("leader_ids")) throw Failure(403, "Bạn không phụ trách sự kiện này")
            val decision = call.int("isConfirm")
            if (decision !in 0..2) throw Failure(400, "Lựa chọn không hợp lệ")
            event.getAsJsonObject("approvals").addProperty(me.toString(), decision.toString())
            eventItemJson(event, call.account)
        }
    }

    /** A question asked on a content (answer_type 1: sent as a message, 0: asked on site). */
    private fun qaJson(qa: JsonObject): JsonObject {
        val asker = byId("accounts", qa.int("account_id")) ?: JsonObject()
        val addressee = byId("accounts", qa.int("object_id")) ?: JsonObject()
        return qa.deepCopy().apply {
            addProperty("avatar", link(addressee.str("avatar")))
            addProperty("account_name", asker.str("fullname"))
            addProperty("account_avatar", link(asker.str("avatar")))
        }
    }
}
