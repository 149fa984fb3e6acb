/*
 * Builds the personal-center screen: the VIP badge, a version check with APK download, the update
 * log, the about and log pages, saved items, logout, and a paid unlock through Alipay. The
 * logged-in user comes from the Hawk entry under UiStrings.userInfo, and each server call is an Rx
 * stream handed to addSubscription. The VIP state loads on first display and again after a
 * successful payment. The download progress dialog stays open until an EventBus string event
 * reports that the download has finished.
 */
package com.lanmerix.smartmarketing.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.activity.AboutActivity
import com.lanmerix.smartmarketing.activity.LogActivity
import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.activity.MyCollectActivity
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.UserInfo
import com.lanmerix.smartmarketing.bean.WsMessageEvent
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiException
import unnamed.ApiRepository
import unnamed.DeviceHelper
import com.orhanobut.hawk.Hawk
import unnamed.UiStrings
import unnamed.logError
import unnamed.showToast

class PersonCenterFragment : BaseFragment() {
    /**
     * Bound to the looper of the thread that builds the fragment; the payment worker thread posts
     * its toasts and the VIP refresh through it.
     */
    private val mainHandler = Handler()

    companion object {
        fun newInstance(): PersonCenterFragment {
            return PersonCenterFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person_center
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // initView can run again for the same instance, and registering twice with EventBus would
        // throw, so it registers only when not yet registered; onDestroy is where it unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        checkVipStatus()
        rootView.findViewById<TextView>(R.id.tvExit).setOnClickListener {
            showExitConfirmDialog()
        }
        rootView.findViewById<TextView>(R.id.tvCheckVersion).setOnClickListener {
            showProgressDialog("版本检测中...")
            addSubscription(ApiRepository.checkVersion(DeviceHelper.getVersionCode(context!!, context!!.packageName)).subscribe({
                cancelProgressDialog()
                // The download URL is the "smartmarketing.download" system property, or the
                // default when unset, followed by apkurl with its first four characters removed.
                // For example, an apkurl of "abcd/app.apk" adds "/app.apk" to the base.
                showUpdateDialog(System.getProperty("smartmarketing.download", "http://203.0.113.1:5000") + it.apkurl.substring(4))
            }, {
                cancelProgressDialog()
                val exception = it as ApiException
                showToast(exception.msg)
            }))
        }
        rootView.findViewById<TextView>(R.id.tvUpdateLog).setOnClickListener {
            showUpdateLog()
        }
        rootView.findViewById<TextView>(R.id.tvAbout).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            activity?.startActivity(intent)
        }

        rootView.findViewById<TextView>(R.id.tvLog).setOnClickListener {
            val intent = Intent(activity, LogActivity::class.java)
            activity?.startActivity(intent)
        }

        rootView.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.app_name) + " v" +
                DeviceHelper.getVersionName(context!!, context!!.packageName)

        rootView.findViewById<TextView>(R.id.tvUnlock).setOnClickListener {
            // Custom dialog sized to 92% of the screen width, so 1080 px gives 993.6, truncated to
            // 993. Each button cancels the dialog before starting payment: type 1 for monthly,
            // type 2 for yearly.
            Dialog(context!!, R.style.UploadImageDialog)
                    .apply {
                        setContentView(R.layout.layout_unlock_dialog)
                        val width = this@PersonCenterFragment.context!!.resources.displayMetrics.widthPixels * 0.92
                        window!!.setLayout(width.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
                        show()
                        val tvContent = findViewById<TextView>(R.id.tvContent)
                        tvContent.text = "1. 每天可获取 100 人脉资源\n2. 所有功能没有使用限制"
                        findViewById<TextView>(R.id.tvMonthlyUnlock).setOnClickListener {
                            cancel();payUnlock(1)
                        }
                        findViewById<TextView>(R.id.tvYearUnlock).setOnClickListener {
                            cancel(); payUnlock(2)
                        }
                    }
        }
        rootView.findViewById<TextView>(R.id.tvMyCollect).setOnClickListener {
            val intent = Intent(activity, MyCollectActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showUpdateLog() {
        // Static dialog whose changelog text is hard-coded rather than fetched from the server.
        val alertDialog = AlertDialog.Builder(context!!).apply {
            setTitle("更新日志")
            setMessage("1.2.9 版本\n1. 解决聊天时不能自动收款\n2. 加好友时增加过滤\n3. 朋友圈转发功能")
            setPositiveButton("好的", PositiveDismissListener)
        }
        alertDialog.show()
    }

    private fun showUpdateDialog(downloadUrl:String) {
        val alertDialog = AlertDialog.Builder(context!!).apply {
            setTitle("提示")
            setMessage("检测到新版本，是否更新？")
            setNegativeButton("否", NegativeClickListener)
            setPositiveButton("是") { dialog, which ->
                dialog.cancel()
                // Starts the APK download and keeps its task id in Hawk under "DownLoadId". The
                // progress dialog opened next is dismissed only when onMessageEvent receives
                // "DownLoadFinish".
                val taskId = DeviceHelper.downloadApk(downloadUrl, this@PersonCenterFragment.context!!)
                Hawk.put("DownLoadId", taskId)
                showProgressDialog("下载中...")
            }

        }
        alertDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(action: String) {
        if ("DownLoadFinish" == action) {
            cancelProgressDialog()
        }
    }

    private fun showExitConfirmDialog() {
        val alertDialog = AlertDialog.Builder(context!!).apply {
            setTitle("提示")
            setMessage("确定退出吗？")
            setNegativeButton("取消", CancelClickListener)
            setPositiveButton("确定") { dialog, which ->
                val userInfoKey = UiStrings.userInfo
                if (Hawk.contains(userInfoKey)) {
                    val userInfo = Hawk.get(userInfoKey) as UserInfo
                    EventBus.getDefault().post(WsMessageEvent(1, userInfo.id, 0))
                }
                Hawk.delete(UiStrings.userInfo)
                val intent = Intent(activity, LoginActivity::class.java)
                activity?.startActivity(intent)
                activity?.finish()
            }
        }
        alertDialog.show()
    }

    /**
     * Does nothing when no user is stored. A vipstatus of 0 makes the unlock button clickable; any
     * other value disables it and shows the end time. Request errors are swallowed, so the button
     * keeps its current state.
     */
    private fun checkVipStatus() {
        val userInfoKey = UiStrings.userInfo
        if (Hawk.contains(userInfoKey)) {
            val userInfo = Hawk.get(userInfoKey) as UserInfo
            addSubscription(ApiRepository.getVipStatus(userInfo.token).subscribe({
                if (it.vipstatus == 0) {
                    rootView.findViewById<TextView>(R.id.tvUnlock).run {
                        text = "解锁高级版"
                        isClickable = true
                        background = ContextCompat.getDrawable(this@PersonCenterFragment.context!!, R.drawable.btn_unlock_bg)
                    }
                } else {
                    rootView.findViewById<TextView>(R.id.tvUnlock).run {
                        text = "高级版"
                        isClickable = false
                        background = ContextCompat.getDrawable(this@PersonCenterFragment.context!!, R.drawable.btn_unlock_complete_bg)
                    }
                    rootView.findViewById<TextView>(R.id.tvDes).text = "到期时间:" + it.endtime
                }
            }, IgnoreErrorListener))
        }
    }

    /**
     * Chains two requests: the VIP prices first, then an order for the chosen price. Type 1 takes
     * monthmoney, and every other value takes yearmoney. Failure at either step closes the
     * progress dialog and shows the failure toast, and with no stored user it only asks the user
     * to log in.
     */
    private fun payUnlock(type:Int) {
        val userInfoKey = UiStrings.userInfo
        if (Hawk.contains(userInfoKey)) {
            val userInfo = Hawk.get(userInfoKey) as UserInfo
            showProgressDialog("支付中...")
            addSubscription(ApiRepository.getVipMoney().subscribe({vipMoney->
                val price = if(type == 1) vipMoney.monthmoney else vipMoney.yearmoney
                addSubscription(ApiRepository.generatePayInfo(userInfo.token,"解锁高级功能",price,type).subscribe({payResult->
                    cancelProgressDialog()
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Every
                    // UI change is posted back through mainHandler.
                    Thread {
                        val alipay = PayTask(activity!!)
                        val result = alipay.payV2(payResult, true)
                        // Stays empty unless the result map has a "resultStatus" key. Success is
                        // reported only when that value equals "9000"; anything else, including a
                        // missing key, counts as failure.
                        var resultStatus: String = ""
                        try {
                            for (key in result.keys) {
                                if (TextUtils.equals(key, "resultStatus")) {
                                    resultStatus = result[key]!!
                                }
                                // Every value in the result map is logged under the "PayResult"
                                // tag, whatever its key.
                                Log.d("PayResult",result[key]!!)
                            }
                            if(TextUtils.equals(resultStatus,"9000")) {
                                mainHandler.post {
                                    showToast("支付成功")
                                    // Reloads the VIP state so the button and expiry text reflect
                                    // the new purchase.
                                    checkVipStatus()
                                }
                            }else {
                                mainHandler.post {
                                    showToast("支付失败")
                                }
                            }
                        } catch (e: Exception) {
                            logError(e.message)
                            mainHandler.post {
                                showToast("支付失败")
                            }
                        }
                    }.start()
                },{
                    cancelProgressDialog()
                    showToast("支付失败")
                }))
            },{
                cancelProgressDialog();showToast("支付失败")
            }))
        } else {
            showToast("请先登录")
        }
    }

    /**
     * A stateless singleton that only dismisses the dialog. The other dismiss listeners below
     * behave the same way; none of them holds a reference to the fragment.
     */
    private object PositiveDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object NegativeClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    /**
     * Error consumer that does nothing, used so that a failed VIP lookup leaves the screen
     * unchanged.
     */
    private object IgnoreErrorListener : Consumer<Throwable> {
        override fun accept(it: Throwable?) {
        }
    }
}
