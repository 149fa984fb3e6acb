/*
 * Exercises RegisterActivity under Robolectric against AppTest's server: the SMS-code flow, the
 * screen's field checks, a taken name and the SMS SDK's own check. Steps set the four fields with
 * fill and press a view with click, which waits for a fresh toast. One activity serves a whole
 * test, so each step starts from the state the previous one left.
 */
package com.lanmerix.smartmarketing

import android.widget.EditText
import android.widget.TextView
import cn.jpush.sms.SMSSDK
import cn.jpush.sms.listener.SmscheckListener
import com.lanmerix.smartmarketing.activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import unnamed.SignatureHelper
import unnamed.md5

class RegisterTest : AppTest() {

    /**
     * again defaults to password, so the two password fields match unless a test passes a
     * different value.
     */
    private fun RegisterActivity.fill(phone: String, code: String, password: String, again: String = password) {
        findViewById<EditText>(R.id.etUserName).setText(phone)
        findViewById<EditText>(R.id.etCode).setText(code)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<EditText>(R.id.etAgainPassword).setText(again)
    }

    private fun RegisterActivity.click(id: Int, until: () -> Boolean = { true }) {
        // Clearing the toasts first makes the wait below end only on a toast this click produced,
        // not on one left by an earlier step.
        ShadowToast.reset()
        findViewById<TextView>(id).performClick()
        idle { lastToast() != null && until() }
    }

    @Test
    fun registerWithTheSmsCodeTheServerSent() {
        val register = launch(RegisterActivity::class.java)
        register.fill("13900000001", "", "pw", "pw")
        register.click(R.id.tvSendCode)
        assertEquals("发送成功", lastToast())
        assertEquals("59秒", register.findViewById<TextView>(R.id.tvSendCode).text.toString())
        // a second request for the phone inside the 60 s interval fails
        register.click(R.id.tvSendCode)
        assertEquals("验证码发送失败", lastToast())

        register.fill("13900000001", "wrong", "pw")
        register.click(R.id.btnRegister)
        assertEquals("验证码输入错误，请重新输入", lastToast())

        // The server keys codes by the uuid it issued, so this lookup works only when getUuid for
        // the phone gives that same uuid; otherwise the !! fails the test.
        val code = server.smsCodes[SignatureHelper.getInstance().getUuid("13900000001")]!!
        register.fill("13900000001", code, "pw")
        register.click(R.id.btnRegister) { register.isFinishing }
        assertEquals("注册成功", lastToast())
        assertTrue(post("api/login", "username" to "13900000001", "userpsw" to "pw".md5()).contains("token"))
    }

    @Test
    fun registerRejectsEmptyFieldsMismatchAndATakenName() {
        val register = launch(RegisterActivity::class.java)
        // Each row fills every field before the one it breaks, so the expected prompt also pins
        // the order in which the screen checks them.
        listOf(
            arrayOf("", "1", "p", "p") to "请输入手机号码",
            arrayOf("139", "", "p", "p") to "请输入验证码",
            arrayOf("139", "1", "", "") to "请输入用户密码",
            arrayOf("139", "1", "p", "q") to "两次输入密码不一致，请重新输入").forEach { (fields, toast) ->
            register.fill(fields[0], fields[1], fields[2], fields[3])
            register.click(R.id.btnRegister)
            assertEquals(toast, lastToast())
        }
        register.fill("", "", "", "")
        register.click(R.id.tvSendCode)
        assertEquals("请输入手机号码", lastToast())

        // The name is taken before it is registered here, so a valid code still ends in the
        // taken-name toast, with the screen left open.
        serverLogin("13900000002")
        register.fill("13900000002", "", "pw")
        register.click(R.id.tvSendCode)
        val code = server.smsCodes[SignatureHelper.getInstance().getUuid("13900000002")]!!
        register.fill("13900000002", code, "pw")
        register.click(R.id.btnRegister)
        assertEquals("该账号已被注册", lastToast())
        assertFalse(register.isFinishing)
    }

    @Test
    fun checkingACodeBeforeRequestingOneFailsWith2997() {
        var failure: Pair<Int, String?>? = null
        // No code was ever requested for this phone, so the check reports through checkCodeFail,
        // which records the error for the wait and the assertion below.
        SMSSDK.getInstance().checkSmsCode("13900000099", "123456", object : SmscheckListener {
            override fun checkCodeSuccess(message: String?) {}
            override fun checkCodeFail(errorCode: Int, errorMessage: String?) {
                failure = errorCode to errorMessage
            }
        })
        idle { failure != null }
        assertEquals(2997 to "请先获取验证码", failure)
    }
}
