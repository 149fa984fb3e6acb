// Stand-in for the three outside services the app talks to, which can't be had here: the app's
// HTTP API (api/*), its WebSocket (WsService) and the SMS code service behind cn.jpush.sms.SMSSDK.
// One loopback port; okhttp's mockwebserver does the HTTP and the WebSocket upgrade. The SMS it
// would send is printed instead.
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StandInServer {

    class User(val id: String, val name: String, val password: String, var vipEnd: String? = null)

    var latestVersion = 2
    val apkPath get() = "/apk/smartmarketing-$latestVersion.apk"
    val freeDailyCount = 10
    private val gson = Gson()
    private val server = MockWebServer()
    private val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    /** user id -> the connection that registered it online */
    val online = ConcurrentHashMap<String, WebSocket>()
    /** The server's date (yyyy-MM-dd); null follows the machine's clock. */
    var date: String? = null
    /** uuid of each code request -> the code "sent" for it */
    val smsCodes = ConcurrentHashMap<String, String>()
    private val people: List<Map<String, Any>> = gson.fromJson(
        javaClass.getResource("/people.json")!!.readText(), object : TypeToken<List<Map<String, Any>>>() {}.type)

    fun start(port: Int = 0): StandInServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return this
    }

    val port get() = server.port

    /** The JVM properties that point the app at this server. */
    fun settings() = mapOf(
        "smartmarketing.api" to "http://127.0.0.1:$port/",
        "smartmarketing.download" to "http://127.0.0.1:$port",
        "smartmarketing.ws" to "ws://127.0.0.1:$port",
        "sms.apiBaseUrl" to "http://127.0.0.1:$port/sms/",
        "sms.baseUrl" to "http://127.0.0.1:$port/sms/sms_code/")

    fun shutdown() = server.shutdown()

    /** Makes the user a VIP until the given date (the payment service's part). */
    fun makeVip(name: String, endTime: String) {
        users[name]?.vipEnd = endTime
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.path!!.substringBefore('?')
        if (request.getHeader("Upgrade").equals("websocket", true)) return webSocket(request)
        if (path.startsWith("/sms/")) return sms(path, request.body.readUtf8())
        if (path == apkPath) return MockResponse().setBody("stand-in apk, version $latestVersion")
        val form = request.body.readUtf8().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = tokens[form["token"] ?: ""]
        return when (path) {
            "/api/register" -> {
                val name = form["username"] ?: ""
                if (users.putIfAbsent(name, User(UUID.randomUUID().toString(), name, form["userpsw"] ?: "")) != null) fail("该账号已被注册")
                else ok(null)
            }
            "/api/login" -> {
                val found = users[form["username"] ?: ""]
                if (found == null || found.password != form["userpsw"]) fail("用户名或密码错误")
                else {
                    val token = UUID.randomUUID().toString()
                    tokens[token] = found
                    ok(mapOf("token" to token, "id" to found.id))
                }
            }
            "/api/getuservipstatus" -> if (user == null) fail("登录已失效")
                else ok(mapOf("vipstatus" to if (isVip(user)) 1 else 0, "endtime" to (user.vipEnd ?: "")))
            "/api/getuselimit" -> if (user == null) fail("登录已失效")
                else ok(mapOf("id" to 1, "usecount" to if (isVip(user)) -1 else freeDailyCount, "index" to 0, "time" to today()))
            "/api/getvipmoney" -> ok(mapOf("id" to 1, "monthmoney" to 30.0, "yearmoney" to 298.0))
            "/api/generatePayInfoSDK" -> if (user == null) fail("登录已失效")
                else ok("out_trade_no=${UUID.randomUUID()}&subject=${form["subject"]}&total_amount=${form["price"]}&type=${form["type"]}&buyer=${user.id}")
            "/api/checkversion" -> if ((form["version"]?.toIntOrNull() ?: 0) >= latestVersion) fail("已经是最新版本")
                else ok(mapOf("id" to latestVersion, "version" to latestVersion, "apkurl" to "/www$apkPath"))
            "/api/getpeoples" -> if (user == null) fail("登录已失效") else ok(searchPeople(form))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun isVip(user: User) = user.vipEnd?.let { it >= today() } ?: false

    private fun today() = date ?: SimpleDateFormat("yyyy-MM-dd").format(Date())

    /** Empty fields match anything; sex 1 = men only, 2 = women only, 0 or 3 = anyone. */
    private fun searchPeople(form: Map<String, String>) = people.filter { p ->
        val sex = (p["sex"] as Double).toInt()
        val trade = form["trade"] ?: ""
        (trade.isEmpty() || (p["nickname"] as String).contains(trade) || (p["address"] as String).contains(trade)) &&
            (p["nickname"] as String).contains(form["nickname"] ?: "") &&
            (p["address"] as String).contains(form["address"] ?: "") &&
            when (form["sex"]) { "1" -> sex == 1; "2" -> sex == 2; else -> true }
    }

    private fun ok(data: Any?) = json(mapOf("code" to 1, "msg" to "成功", "data" to data))

    private fun fail(msg: String) = json(mapOf("code" to -1, "msg" to msg, "data" to null))

    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    /** POST sms_code/ sends a new code and answers its uuid; POST sms_code/<uuid> checks a code. */
    private fun sms(path: String, body: String): MockResponse {
        val uuid = path.removePrefix("/sms/sms_code/")
        if (path == "/sms/sms_code/") {
            val newUuid = UUID.randomUUID().toString()
            val code = (100000 + (Math.random() * 900000).toInt()).toString()
            smsCodes[newUuid] = code
            println("SMS for request $newUuid: 您的验证码是 $code")
            return json(mapOf("uuid" to newUuid))
        }
        val code = JSONObject(body).optString("code")
        return if (smsCodes[uuid] != null && smsCodes[uuid] == code) json(mapOf("is_valid_code" to true))
        else json(mapOf("is_valid_code" to false, "error" to mapOf("code" to 3004, "message" to "验证码错误"))).setResponseCode(401)
    }

    private fun webSocket(request: RecordedRequest): MockResponse {
        val user = tokens[request.getHeader("token") ?: ""]
            ?: return MockResponse().setResponseCode(403).setBody("登录已失效，请重新登录")
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = JSONObject(text)
                when (message.optInt("code")) {
                    1 -> online.put(user.id, webSocket)?.takeIf { it != webSocket }
                        ?.send(gson.toJson(mapOf("code" to 99, "msg" to "您的账号已在其他设备登录", "data" to null)))
                    2 -> webSocket.send(gson.toJson(mapOf("code" to 2, "msg" to "pong", "data" to null)))
                    0 -> online.remove(user.id, webSocket)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                online.remove(user.id, webSocket)
            }
        })
    }

    companion object {
        /** Starts the server on 127.0.0.1 (port from the first argument, 5000 by default). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer().start(args.firstOrNull()?.toInt() ?: 5000)
            println("Stand-in server on 127.0.0.1:${server.port}; start the app with:")
            println(server.settings().entries.joinToString(" ") { "-D${it.key}=${it.value}" })
            Thread.currentThread().join()
        }
    }
}
