/*
 * Acts as the launch screen: it resets or seeds several Hawk-stored flags, starts WsService, and
 * makes sure write-storage permission is granted. After a 2000 ms delay on the main-thread
 * handler, it reads the stored UserInfo. With no UserInfo it opens login; otherwise verifyToken
 * chains the VIP-status call and the use-limit call. The use-limit result then decides between
 * MainActivity, login, or closing the app.
 */
package com.lanmerix.smartmarketing.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.lanmerix.smartmarketing.APP
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.PermissionActivity
import com.lanmerix.smartmarketing.bean.UseLimit
import com.lanmerix.smartmarketing.bean.UserInfo
import com.lanmerix.smartmarketing.bean.WsMessageEvent
import com.lanmerix.smartmarketing.service.WsService
import java.util.ArrayList
import java.util.Date
import unnamed.ApiRepository
import unnamed.DateFormatter
import org.greenrobot.eventbus.EventBus
import com.orhanobut.hawk.Hawk
import unnamed.UiStrings
import unnamed.showToast

class WelcomeActivity : PermissionActivity() {


    /**
     * The three flags are overwritten on every launch. The three list keys are only created when
     * absent, so lists saved earlier survive restarts.
     */
    override fun initData(savedInstanceState: Bundle?) {
        Hawk.put(UiStrings.pageChangeAccount, 1)
        Hawk.put(UiStrings.asdf, false)
        Hawk.put(UiStrings.exitChatRoom, false)
        if (!Hawk.contains(UiStrings.username))
            Hawk.put(UiStrings.username, ArrayList<String>())
        if (!Hawk.contains(UiStrings.password))
            Hawk.put(UiStrings.password, ArrayList<String>())
        if (!Hawk.contains(UiStrings.isNotify))
            Hawk.put(UiStrings.isNotify, ArrayList<Boolean>())
        when {
            // From API 26 a background-started service must go through startForegroundService,
            // which obliges the service to call startForeground soon after.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                startForegroundService(Intent(this, WsService::class.java))
            }
            else -> {
                startService(Intent(this, WsService::class.java))
            }
        }
        if (permissionManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // This delayed block is repeated in onRequestGranted, so a change to the login routing
            // or the 2000 ms delay must be made in both places.
            handler.postDelayed({
                val userInfo = Hawk.get(UiStrings.userInfo) as UserInfo?
                if (userInfo == null) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    verifyToken(userInfo.token, userInfo.id)
                }
            }, 2000)


        } else {
            // The result arrives through onRequestGranted or onRequestDenied rather than here, so
            // nothing else happens in initData on this path.
            permissionManager.requestPermissions(this, this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    /**
     * Property initializers run at construction, so this handler exists before initData posts to
     * it; it is bound to the creating (main) thread's looper.
     */
    private val handler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Passing null clears every pending callback, so a delayed routing block cannot start an
        // activity after this one is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun isTransparentStatusBar(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun hasRootContentFrame(): Boolean = false

    override fun onRequestGranted(permissions: Array<out String>) {
        // An empty grant array schedules nothing, leaving the screen in place.
        if (permissions.isNotEmpty()) {
            handler.postDelayed({
                val userInfo = Hawk.get(UiStrings.userInfo) as UserInfo?
                if (userInfo == null) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    verifyToken(userInfo.token, userInfo.id)
                }
            }, 2000)

        }
    }

    override fun onRequestDenied(permissions: Array<out String>) {
        // Only a denial whose first entry is the storage permission closes this screen; any other
        // denial is ignored.
        if (permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            showToast("获取权限失败,关闭程序")
            finish()
        }
    }

    private fun verifyToken(token: String?, userId: String?) {
        if (token.isNullOrEmpty())
            startActivity(Intent(this, LoginActivity::class.java))
        else {
            // The VIP status value is unused; its success only gates the use-limit call, and an
            // error in either call sends the user to login.
            addDisposable(ApiRepository.getVipStatus(token).subscribe({
                addDisposable(ApiRepository.getUseLimit(token)
                        .subscribe(
                                { useLimit ->
                                    // A limited account requires the device date to match the server's date
                                    if (useLimit.usecount == -1 || useLimit.time == DateFormatter.formatDate(Date(), "yyyy-MM-dd")) {
                                        EventBus.getDefault().post(WsMessageEvent(0, userId!!, 1))
                                        startActivity(Intent(this, MainActivity::class.java))
                                        // The stored UseLimit is replaced with the fresh server
                                        // result, and only its index carries over from the old
                                        // copy.
                                        if (Hawk.contains(UiStrings.useCount)) {
                                            var oldData = Hawk.get(UiStrings.useCount) as UseLimit
                                            // If the stored record has the same time and index 3,
                                            // the new record keeps index 3. If the times differ,
                                            // the index restarts at 0.
                                            if (useLimit.time != oldData.time) useLimit.index = 0
                                            else useLimit.index = oldData.index
                                            Hawk.put(UiStrings.useCount, useLimit)
                                        } else {
                                            Hawk.put(UiStrings.useCount, useLimit)
                                        }
                                        finish()
                                    } else {
                                        showToast("请设置正确的时间")
                                        // This closes every activity through
                                        // APP.instance.finishAll rather than only this one.
                                        APP.instance.finishAll()
                                    }
                                },
                                {
                                    startActivity(Intent(this, LoginActivity::class.java))
                                    finish()
                                }))
            }, {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }))
        }

    }
}
