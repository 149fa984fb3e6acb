/*
 * Handles login: the fields are prefilled from stored credentials, and the button checks the
 * input, calls ApiRepository.login, stores the returned user and posts a WsMessageEvent. It then
 * fetches the usage limit with that user's token. The limit is checked against the device date and
 * merged with the previously stored UseLimit before the credentials are saved and MainActivity
 * opens. Both requests go through addDisposable, and every exit from the chain cancels the
 * progress dialog shown before login.
 */
package com.lanmerix.smartmarketing.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lanmerix.smartmarketing.APP
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseActivity
import com.lanmerix.smartmarketing.bean.UseLimit
import com.lanmerix.smartmarketing.bean.WsMessageEvent
import kotlinx.android.synthetic.main.activity_login.*
import unnamed.ApiRepository
import unnamed.DateFormatter
import org.greenrobot.eventbus.EventBus
import unnamed.PrefKeys
import com.orhanobut.hawk.Hawk
import unnamed.ApiException
import unnamed.UiStrings
import unnamed.showToast
import java.util.Date

class LoginActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {

        // Each field is prefilled only when its key exists, so on first launch both stay empty.
        if (Hawk.contains(PrefKeys.userName)){
           etUserName.setText(Hawk.get<String>(PrefKeys.userName))
        }
        if (Hawk.contains(PrefKeys.password)){
            etPassword.setText(Hawk.get<String>(PrefKeys.password))
        }

        btnLogin.setOnClickListener {
            val phone = etUserName.text.toString()
            // Empty input returns here before any dialog or request starts.
            if (phone.isEmpty()) {

                showToast("请输入手机号码")
                return@setOnClickListener
            }
            val password = etPassword.text.toString()
            if (password.isEmpty()) {

                showToast("请输入用户密码")
                return@setOnClickListener
            }
            showProgressDialog("登录中...")
            addDisposable(ApiRepository.login(etUserName.text.toString(),etPassword.text.toString())
                    .subscribe({

                        Hawk.put(UiStrings.userInfo,it)
                        EventBus.getDefault().post(WsMessageEvent(0, it.id, 1))

                        // This runs inside the login success callback, so the inner `it` is the
                        // UseLimit and the user is reached only through its token.
                        addDisposable(ApiRepository.getUseLimit(it.token)
                                .subscribe({
                                    cancelProgressDialog()

                                    // the usage limit is only valid for the current device date
                                    if (it.usecount != -1 && it.time != DateFormatter.formatDate(Date(),"yyyy-MM-dd"))
                                    {
                                        showToast("请设置正确的时间")
                                        APP.instance.finishAll()
                                        return@subscribe
                                    }

                                    // keep the stored usage index for the same day, reset it on a new day
                                    if (Hawk.contains(UiStrings.useCount)) {
                                        // For example, a stored index of 3 with the same time
                                        // carries 3 into the fresh limit, while a stored limit
                                        // from another day gives 0.
                                        val preLimit = Hawk.get(UiStrings.useCount) as UseLimit
                                        if (it.time  == preLimit.time)
                                        {
                                            it.index = preLimit.index
                                        }
                                        else {
                                            it.index = 0
                                        }

                                        Hawk.put(UiStrings.useCount,it)
                                    }
                                    else
                                        Hawk.put(UiStrings.useCount,it)

                                    // Credentials are saved only after the limit has been
                                    // accepted, so the next launch can prefill them.
                                    Hawk.put(PrefKeys.userName,etUserName.text.toString())
                                    Hawk.put(PrefKeys.password,etPassword.text.toString())


                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                                    finish()
                                },{
                                    cancelProgressDialog()

                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                                    finish()
                                }))
                    },{
                        cancelProgressDialog()
                        // A failed login shows the ApiException message and leaves the screen open
                        // for another attempt.
                        showToast((it as ApiException).msg)
                    }))
        }

        ivClear.setOnClickListener {
            etUserName.setText("")
        }

        tvRegister.setOnClickListener {
            startActivity(Intent(this@LoginActivity,RegisterActivity::class.java))
        }
        // The forgot-password link is always hidden, even though the layout has it.
        tvForgetPsw.visibility = View.GONE

    }

    /**
     * These overrides set how BaseActivity builds this screen: no root content frame and a
     * transparent status bar.
     */
    override fun hasRootContentFrame(): Boolean  = false

    override fun isTransparentStatusBar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
