package com.lanmerix.smartmarketing

import android.Manifest
import android.content.pm.PackageManager
import android.widget.EditText
import android.widget.TextView
import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.activity.MainActivity
import com.lanmerix.smartmarketing.activity.RegisterActivity
import com.lanmerix.smartmarketing.activity.WelcomeActivity
import com.lanmerix.smartmarketing.bean.UseLimit
import com.lanmerix.smartmarketing.bean.UserInfo
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import unnamed.DateFormatter
import unnamed.PrefKeys
import unnamed.UiStrings
import java.util.Date

class AccountTest : AppTest() {

    private val today = DateFormatter.formatDate(Date(), "yyyy-MM-dd")

    private fun login(phone: String, password: String): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etUserName).setText(phone)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        idle { login.isFinishing || lastToast() != null }
        return login
    }

    @Test
    fun loginOpensMainAndSavesUserUseLimitAndCredentials() {
        serverLogin("13800000001", "pw1")
        val login = login("13800000001", "pw1")
        assertEquals(MainActivity::class.java.name, nextStarted(login)!!.component!!.className)
        assertEquals(36, Hawk.get<UserInfo>(UiStrings.userInfo).token.length)
        assertEquals(server.freeDailyCount, Hawk.get<UseLimit>(UiStrings.useCount).usecount)
        assertEquals("13800000001", Hawk.get<String>(PrefKeys.userName))
        // the next login screen is prefilled
        val again = launch(LoginActivity::class.java)
        assertEquals("pw1", again.findViewById<EditText>(R.id.etPassword).text.toString())
    }

    @Test
    fun loginKeepsTheDaysIndexAndRejectsWrongPasswordsAndEmptyFields() {
        serverLogin("13800000002", "pw2")
        Hawk.put(UiStrings.useCount, UseLimit(1, 10, 7, today))
        login("13800000002", "pw2")
        assertEquals(7, Hawk.get<UseLimit>(UiStrings.useCount).index)

        Hawk.deleteAll()
        val wrong = login("13800000002", "nope")
        assertEquals("用户名或密码错误", lastToast())
        assertFalse(wrong.isFinishing)
        assertNull(Hawk.get<UserInfo>(UiStrings.userInfo))

        val empty = login("", "x")
        assertEquals("请输入手机号码", lastToast())
        login("13800000002", "")
        assertEquals("请输入用户密码", lastToast())
        empty.findViewById<TextView>(R.id.tvRegister).performClick()
        assertEquals(RegisterActivity::class.java.name, nextStarted(empty)!!.component!!.className)
        empty.findViewById<EditText>(R.id.etUserName).setText("138")
        empty.findViewById<android.view.View>(R.id.ivClear).performClick()
        assertEquals("", empty.findViewById<EditText>(R.id.etUserName).text.toString())
    }

    @Test
    fun welcomeWithSavedUserOpensMainAndResetsAnOldDaysIndex() {
        Hawk.put(UiStrings.userInfo, serverLogin("13800000003"))
        Hawk.put(UiStrings.useCount, UseLimit(1, 10, 4, "2000-01-01"))
        val welcome = launch(WelcomeActivity::class.java)
        idle(2) { welcome.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(welcome)!!.component!!.className)
        assertEquals(0, Hawk.get<UseLimit>(UiStrings.useCount).index)
        assertEquals(today, Hawk.get<UseLimit>(UiStrings.useCount).time)
        // start-up preferences, the account lists only when absent
        assertEquals(1, Hawk.get<Int>(UiStrings.pageChangeAccount))
        assertEquals(false, Hawk.get<Boolean>(UiStrings.asdf))
        assertEquals(emptyList<String>(), Hawk.get<List<String>>(UiStrings.username))
    }

    @Test
    fun welcomeClosesEverythingWhenTheDeviceDateIsNotTheServers() {
        Hawk.put(UiStrings.userInfo, serverLogin("13800000004"))
        server.date = "2001-02-03"
        try {
            val other = launch(LoginActivity::class.java)
            val welcome = launch(WelcomeActivity::class.java)
            idle(2) { welcome.isFinishing }
            assertEquals("请设置正确的时间", lastToast())
            assertTrue(other.isFinishing)
            assertNull(nextStarted(welcome))
        } finally {
            server.date = null
        }
    }

    @Test
    fun welcomeWithAnUnknownTokenOpensLoginAndWithoutPermissionCloses() {
        Hawk.put(UiStrings.userInfo, UserInfo("stale-token", "x"))
        val welcome = launch(WelcomeActivity::class.java)
        idle(2) { welcome.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(welcome)!!.component!!.className)

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val denied = launch(WelcomeActivity::class.java)
        denied.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("获取权限失败,关闭程序", lastToast())
        assertTrue(denied.isFinishing)
    }
}
