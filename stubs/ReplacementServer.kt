package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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

    class Failure(val code: Int, message: String) : Exception(message)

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
        accountRoutes()
        eventRoutes()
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
            } catch (failure: Failure) {
                envelope.addProperty("code", failure.code)
                envelope.addProperty("message", failure.message)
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

    private fun eventRoutes() {
        route("GET", "/api/event/getEventByType") { call ->
            val type = call.int("type")
            val key = call.query["search"].orEmpty().trim()
            val account = call.account
            rows("events").filter { it.int("type") == type && (key.isEmpty() || it.str("name").contains(key, true)) }.map { event ->
                val organization = organization(event)
                obj(
                    "id" to event.int("id"), "name" to event.str("name"), "content" to event.str("content"),
                    "event_logo" to event.str("avatar"), "trailer" to event.str("trailer"), "review_pdf" to event.str("review_pdf"),
                    "training_workshop_name" to organization.str("name"), "training_workshop_logo" to organization.str("logo"),
                    "website" to organization.str("website"), "phone_number" to organization.str("phone"),
                    "address" to event.str("address"), "start_datetime" to event.str("start_datetime"),
                    "end_datetime" to event.str("end_datetime"), "userCheckedIn" to checkedIn(account, event.int("id")),
                    "timeout" to secondsUntil(event.str("start_datetime"))
                )
            }
        }
    }
}
