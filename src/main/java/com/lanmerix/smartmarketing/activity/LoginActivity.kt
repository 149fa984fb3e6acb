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
import unnamed.EventBus
import unnamed.PrefKeys
import unnamed.Preferences
import unnamed.SMException
import unnamed.showToast
import java.util.Date

class LoginActivity : BaseActivity() {
    override fun onCreate2(savedInstanceState: Bundle?) {

        if (Preferences.contains(PrefKeys.userName)){
           etUserName.setText(Preferences.get<String>(PrefKeys.userName))
        }
        if (Preferences.contains(PrefKeys.password)){
            etPassword.setText(Preferences.get<String>(PrefKeys.password))
        }

        btnLogin.setOnClickListener {
            val phone = etUserName.text.toString()
            if (phone.isEmpty()) {

                showToast("请输入手机号码")
                return@setOnClickListener
            }
            val password = etPassword.text.toString()
            if (password.isEmpty()) {

                showToast("请输入用户密码")
                return@setOnClickListener
            }
            showLoading("登录中...")
            addDisposable(ApiRepository.instance.login(etUserName.text.toString(),etPassword.text.toString())
                    .subscribe({

                        Preferences.put(PrefKeys.userInfo,it)
                        EventBus.getInstance().post(WsMessageEvent(0, it.id, 1))

                        addDisposable(ApiRepository.instance.getToken(it.token)
                                .subscribe({
                                    dismissLoading()

                                    // the usage limit is only valid for the current device date
                                    if (it.usecount != -1 && it.time != DateFormatter.formatDate(Date(),"yyyy-MM-dd"))
                                    {
                                        showToast("请设置正确的时间")
                                        APP.instance.finishAll()
                                        return@subscribe
                                    }

                                    // keep the stored usage index for the same day, reset it on a new day
                                    if (Preferences.contains(PrefKeys.useLimit)) {
                                        val preLimit = Preferences.get(PrefKeys.useLimit) as UseLimit
                                        if (it.time  == preLimit.time)
                                        {
                                            it.index = preLimit.index
                                        }
                                        else {
                                            it.index = 0
                                        }

                                        Preferences.put(PrefKeys.useLimit,it)
                                    }
                                    else
                                        Preferences.put(PrefKeys.useLimit,it)

                                    Preferences.put(PrefKeys.userName,etUserName.text.toString())
                                    Preferences.put(PrefKeys.password,etPassword.text.toString())


                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                                    finish()
                                },{
                                    dismissLoading()

                                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                                    finish()
                                }))
                    },{
                        dismissLoading()
                        showToast((it as SMException).msg)
                    }))
        }

        ivClear.setOnClickListener {
            etUserName.setText("")
        }

        tvRegister.setOnClickListener {
            startActivity(Intent(this@LoginActivity,RegisterActivity::class.java))
        }
        tvForgetPsw.visibility = View.GONE

    }

    override fun hasRootContentFrame(): Boolean  = false

    override fun isTransparentStatusBar(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

}
