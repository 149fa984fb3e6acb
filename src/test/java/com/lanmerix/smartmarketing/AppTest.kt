package com.lanmerix.smartmarketing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.lanmerix.smartmarketing.bean.UserInfo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import standin.StandInServer
import unnamed.md5
import unnamed.DbManager
import java.time.Duration

/**
 * Base of the app's tests. The stand-in server is started once per JVM and the app pointed at it
 * (JVM properties, read when ApiRepository, WsService and ApiConfig first load). Robolectric gives
 * every test a fresh application, but static state lives on: the database handle of DbManager's
 * singleton and EventBus's default instance are reset around each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: StandInServer by lazy {
            StandInServer().start().also { s -> s.settings().forEach { (k, v) -> System.setProperty(k, v) } }
        }
    }

    val app: APP get() = RuntimeEnvironment.getApplication() as APP

    @Before
    fun resetStatics() {
        server
        listOf("helper", "database").forEach { name ->
            DbManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(DbManager.instance, null)
        }
        DbManager.instance.openDatabase(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun clearEventBus() {
        listOf("subscriptionsByEventType", "typesBySubscriber").forEach { name ->
            (EventBus::class.java.getDeclaredField(name).apply { isAccessible = true }.get(EventBus.getDefault()) as MutableMap<*, *>).clear()
        }
    }

    /** Runs the main looper, and waits for background work (Rx io, OkHttp, AsyncTask) to post back. */
    fun idle(seconds: Long = 0, until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 10000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        while (!until() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Destroys and recreates the fragment's view, as leaving and coming back does; the instance stays. */
    fun recreateView(activity: FragmentActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().detach(fragment).attach(fragment).commitNow()
        idle()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Registers (if new) and logs in on the server directly, as another device would. */
    fun serverLogin(name: String, password: String = "secret"): UserInfo {
        post("api/register", "username" to name, "userpsw" to password.md5())
        val data = JSONObject(post("api/login", "username" to name, "userpsw" to password.md5())).getJSONObject("data")
        return UserInfo(data.getString("token"), data.getString("id"))
    }

    fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(System.getProperty("smartmarketing.api") + path).post(form).build()
        return OkHttpClient().newCall(request).execute().body!!.string()
    }

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
