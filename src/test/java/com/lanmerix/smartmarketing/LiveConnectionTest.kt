/*
 * Tests the live WebSocket link that WsService keeps, against AppTest's server and against
 * MockWebServer instances. Each test stores a user in Hawk, starts the service and posts a
 * WsMessageEvent through connect. It then acts from the server side: a second login sends a code 1
 * message, the server closes with code 3000, upgrades are refused, connections keep dropping, or
 * the user logs out from the person center. assertDroppedToLogin checks what a forced drop must
 * produce. withWsServer points the smartmarketing.ws property at a mock server for one test only.
 */
package com.lanmerix.smartmarketing

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.activity.MainActivity
import com.lanmerix.smartmarketing.bean.UserInfo
import com.lanmerix.smartmarketing.bean.WsMessageEvent
import com.lanmerix.smartmarketing.fragment.PersonCenterFragment
import com.lanmerix.smartmarketing.service.WsService
import com.orhanobut.hawk.Hawk
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import unnamed.UiStrings

class LiveConnectionTest : AppTest() {

    /**
     * The user goes into Hawk before the service is built and started, and the event is posted
     * only after startCommand. The returned controller lets a test destroy the service later.
     */
    private fun connect(user: UserInfo): ServiceController<WsService> {
        Hawk.put(UiStrings.userInfo, user)
        val service = Robolectric.buildService(WsService::class.java).create().startCommand(0, 1)
        EventBus.getDefault().post(WsMessageEvent(0, user.id, 1))
        return service
    }

    /**
     * A missing latest dialog yields false instead of throwing.
     */
    private fun dialogShowing() = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * A forced drop must show the given message, clear the stored user, and make the confirm
     * button finish the screen in front and start LoginActivity. LoginActivity is launched first
     * so there is a screen for that click to finish.
     */
    private fun assertDroppedToLogin(message: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertNull(Hawk.get<UserInfo>(UiStrings.userInfo))
        val open = launch(LoginActivity::class.java)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(open.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun connectsOnlineAndIsDroppedWhenTheUserLogsInElsewhere() {
        val user = serverLogin("13700000001")
        connect(user)
        idle { server.online.containsKey(user.id) }
        // Holds the server's entry for the first connection, so the later check can see the server
        // replace it.
        val first = server.online[user.id]

        // Logs the same phone number in again, then uses the new token on a raw OkHttp socket to
        // send a code 1 message naming the first user's id.
        val elsewhere = serverLogin("13700000001")
        val request = Request.Builder().url(System.getProperty("smartmarketing.ws")).addHeader("token", elsewhere.token).build()
        OkHttpClient().newWebSocket(request, object : WebSocketListener() {}).send("{\"id\":\"${user.id}\",\"code\":1}")
        // Both must hold: the server's entry for the user is no longer the first one, and the app
        // shows its dialog.
        idle { server.online[user.id] != first && dialogShowing() }
        assertDroppedToLogin("您的账号已在其他设备登录")
    }

    @Test
    fun stoppingTheServiceClosesItsConnection() {
        val user = serverLogin("13700000003")
        val service = connect(user)
        idle { server.online.containsKey(user.id) }
        service.destroy()
        idle { !server.online.containsKey(user.id) }
        assertFalse(server.online.containsKey(user.id))
    }

    @Test
    fun aRefusedTokenShowsTheServersMessage() {
        // The token is not one the server issued, so the connection is refused.
        connect(UserInfo("unknown-token", "nobody"))
        idle { dialogShowing() }
        assertDroppedToLogin("登录已失效，请重新登录")
    }

    private fun withWsServer(server: MockWebServer, test: () -> Unit) {
        val configured = System.getProperty("smartmarketing.ws")
        System.setProperty("smartmarketing.ws", server.url("/").toString().replace("http", "ws"))
        try {
            test()
        } finally {
            System.setProperty("smartmarketing.ws", configured)
            server.shutdown()
        }
    }

    @Test
    fun aServerCloseWith3000DropsTheUser() {
        val closing = MockWebServer()
        // The upgrade succeeds and the server closes at once with code 3000. The close reason is
        // what the dialog must show.
        closing.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.close(3000, "账号已在后台停用")
            }
        }))
        withWsServer(closing) {
            connect(UserInfo("token", "someone"))
            idle { dialogShowing() }
            assertDroppedToLogin("账号已在后台停用")
        }
    }

    @Test
    fun failedConnectionsAreRetriedAndThenGivenUp() {
        val refusing = MockWebServer()
        // Every request gets a 500, so no connection ever opens.
        refusing.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        withWsServer(refusing) {
            connect(UserInfo("token", "someone"))
            // attempts starts at -1 so the first check can never match. Each check compares the
            // request count with the count seen 200 ms earlier, so the predicate turns true only
            // after a pause with no new request. Example: counts 1, 2, 3, 3 give true on the
            // fourth check, with attempts = 3.
            var attempts = -1
            idle { (refusing.requestCount == attempts).also { attempts = refusing.requestCount; Thread.sleep(200) } }
            // Retries stop within 2 to 12 attempts, and giving up must not show the drop dialog.
            assertTrue(attempts in 2..12)
            assertFalse(dialogShowing())
        }
    }

    @Test
    fun aConnectionThatOpensAgainAfterEachDropIsRetriedEveryTime() {
        val dropping = MockWebServer()
        dropping.dispatcher = object : Dispatcher() {
            // Each upgrade succeeds and is closed with 3001 rather than 3000. More than 15
            // requests shows that these drops are retried without limit.
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    webSocket.close(3001, "")
                }
            })
        }
        withWsServer(dropping) {
            val service = connect(UserInfo("token", "someone"))
            idle { dropping.requestCount > 15 }
            assertTrue(dropping.requestCount > 15)
            // The service is destroyed inside the block, before withWsServer shuts the server
            // down.
            service.destroy()
        }
    }

    @Test
    fun logoutSendsTheLogoutMessageAndOpensLogin() {
        val user = serverLogin("13700000002")
        connect(user)
        idle { server.online.containsKey(user.id) }
        // Fragment 5 is the person center. The exit click opens a confirm dialog, and its positive
        // button performs the logout.
        val main = launch(MainActivity::class.java)
        (main.fragments[5] as PersonCenterFragment).rootView.findViewById<TextView>(R.id.tvExit).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logout must remove the user from the server's online map, clear Hawk, start
        // LoginActivity and finish MainActivity.
        idle { !server.online.containsKey(user.id) }
        assertFalse(server.online.containsKey(user.id))
        assertNull(Hawk.get<UserInfo>(UiStrings.userInfo))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
