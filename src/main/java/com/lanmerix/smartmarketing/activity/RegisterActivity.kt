/*
 * Registers a user by phone number in two stages. First, an SMS code is requested through SMSSDK,
 * and a per-second countdown appears on the send button. Then the register button checks the form,
 * verifies the code with SMSSDK, and only on success calls ApiRepository.register. The countdown
 * state lives in countdown and is driven by timerHandler posting message 1 to itself. SDK
 * callbacks return to the UI thread before touching views or the progress dialog.
 */
package com.lanmerix.smartmarketing.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import cn.jpush.sms.SMSSDK
import cn.jpush.sms.listener.SmscheckListener
import cn.jpush.sms.listener.SmscodeListener
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseActivity
import kotlinx.android.synthetic.main.activity_register.*
import unnamed.ApiRepository
import unnamed.ApiException
import unnamed.logError
import unnamed.showToast

class RegisterActivity : BaseActivity() {

    /**
     * Seconds left before a resend is allowed; it is reset to 60 once it drops below zero.
     */
    var countdown = 60
    val timerHandler = @SuppressLint("HandlerLeak") object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // Each message 1 decrements and reposts itself one second later, so a single
            // sendEmptyMessage(1) starts the whole chain of ticks.
            when (msg.what) {
                1 -> {
                    countdown--

                    if (countdown < 0) {
                        countdown = 60
                        tvSendCode.text = "重新发送"
                        tvSendCode.isClickable = true
                    } else {
                        tvSendCode.text = "${countdown}秒"
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar(true, "注册", null, null, null, null, { finish() }, null)
        setToolbarBackground(R.color.yellow_app_theme)
        setLeftTitleStyle(18F, Color.WHITE)

        // Only emptiness of the phone number is checked here before the request is sent.
        tvSendCode.setOnClickListener {
            if (etUserName.text.toString().isEmpty()) {
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            showProgressDialog("验证码发送中...")
            // Both callbacks go through runOnUiThread, so views and the dialog are touched on the
            // main thread whichever thread the SDK calls back on.
            SMSSDK.getInstance().getSmsCode(etUserName.text.toString(), "1", object : SmscodeListener {
                override fun getCodeSuccess(uuid: String?) {
                    this@RegisterActivity.runOnUiThread {
                        cancelProgressDialog()
                        showToast("发送成功")
                        // The button is disabled only after a successful send, so a failed send
                        // leaves it tappable for a retry.
                        timerHandler.sendEmptyMessage(1)
                        tvSendCode.isClickable = false
                    }
                }

                override fun getCodeFail(errorCode: Int, errorMessage: String?) {
                    logError(errorMessage)
                    this@RegisterActivity.runOnUiThread {
                        cancelProgressDialog()
                        showToast("验证码发送失败")
                        tvSendCode.text = "重新发送"
                    }
                }
            })
        }

        // Checks run in order and stop at the first failure: phone, code, password, then that the
        // two passwords match.
        btnRegister.setOnClickListener {
            if (etUserName.text.toString().isEmpty()) {
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            if (etCode.text.toString().isEmpty()) {
                showToast("请输入验证码")
                return@setOnClickListener
            }
            if (etPassword.text.toString().isEmpty()) {
                showToast("请输入用户密码")
                return@setOnClickListener
            }
            if (etAgainPassword.text.toString() != etPassword.text.toString()) {
                showToast("两次输入密码不一致，请重新输入")
                return@setOnClickListener
            }

            showProgressDialog("注册中...")
            // The account is created only after SMSSDK accepts the code for this phone; a rejected
            // code never reaches ApiRepository.
            SMSSDK.getInstance().checkSmsCode(etUserName.text.toString(), etCode.text.toString(), object : SmscheckListener {
                override fun checkCodeFail(errorCode: Int, errorMessage: String?) {
                    this@RegisterActivity.runOnUiThread {
                        cancelProgressDialog()
                        showToast("验证码输入错误，请重新输入")
                    }
                }

                override fun checkCodeSuccess(phone: String?) {
                    this@RegisterActivity.runOnUiThread {
                        // Phone and password are read again at callback time. The subscription is
                        // registered through addDisposable, and the error's msg is shown after
                        // casting it to ApiException.
                        addDisposable(ApiRepository.register(etUserName.text.toString(), etPassword.text.toString())
                                .subscribe({
                                    cancelProgressDialog()
                                    showToast("注册成功")
                                    finish()
                                }, {
                                    cancelProgressDialog()
                                    showToast((it as ApiException).msg)
                                }))
                    }
                }
            })
        }
    }

    /**
     * Finishes on the home arrow and returns true for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending tick so the countdown stops updating views once the activity is
        // destroyed.
        timerHandler.removeCallbacksAndMessages(null)
    }

    override fun isTransparentStatusBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun hasRootContentFrame(): Boolean = true
}
