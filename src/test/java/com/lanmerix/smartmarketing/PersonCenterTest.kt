/*
 * Tests the person center fragment: VIP status and the monthly unlock through PayTask, exiting to
 * login, the version check with its DownloadManager request, the update log and the about screen.
 * personCenter can log a phone number in on the test server and store it in Hawk before opening
 * MainActivity. It returns fragment 5, and without an argument no user is stored. click clears
 * earlier toasts before clicking and hands its until predicate to idle. Tests that change PayTask
 * or server settings restore them in finally, so later tests see the defaults.
 */
package com.lanmerix.smartmarketing

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.lanmerix.smartmarketing.activity.AboutActivity
import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.activity.MainActivity
import com.lanmerix.smartmarketing.fragment.PersonCenterFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.fakes.RoboMenuItem
import unnamed.UiStrings

class PersonCenterTest : AppTest() {

    private fun personCenter(user: String? = null): PersonCenterFragment {
        user?.let { Hawk.put(UiStrings.userInfo, serverLogin(it)) }
        val main = launch(MainActivity::class.java)
        return main.fragments[5] as PersonCenterFragment
    }

    private fun PersonCenterFragment.text(id: Int) = rootView.findViewById<TextView>(id)

    private fun PersonCenterFragment.click(id: Int, until: () -> Boolean = { true }) {
        ShadowToast.reset()
        text(id).performClick()
        idle(0, until)
    }

    /**
     * The toast record is cleared again once the unlock dialog is open, so the payment result's
     * toast is the one awaited.
     */
    private fun unlockMonthly(center: PersonCenterFragment) {
        center.click(R.id.tvUnlock)
        ShadowToast.reset()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMonthlyUnlock).performClick()
        idle { lastToast() != null }
    }

    @Test
    fun vipStatusTitleAndUnlockThatIsNotPaid() {
        val center = personCenter("13500000001")
        // A user without VIP sees the unlock label and a clickable button.
        idle { center.text(R.id.tvUnlock).text == "解锁高级版" }
        assertEquals("营销快手 v1.0", center.text(R.id.tvTitle).text.toString())
        assertTrue(center.text(R.id.tvUnlock).isClickable)
        unlockMonthly(center)
        // With answerPaid false the payment fails and the label stays.
        assertEquals("支付失败", lastToast())
        assertEquals("解锁高级版", center.text(R.id.tvUnlock).text.toString())
    }

    @Test
    fun aPaidUnlockReadsTheStatusAgain() {
        val center = personCenter("13500000002")
        idle { center.text(R.id.tvUnlock).text == "解锁高级版" }
        // The account is made VIP on the server before paying, so the status read after a paid
        // unlock finds it. answerPaid goes back to false even if the unlock throws.
        server.makeVip("13500000002", "2099-12-31")
        PayTask.answerPaid = true
        try {
            unlockMonthly(center)
        } finally {
            PayTask.answerPaid = false
        }
        assertEquals("支付成功", lastToast())
        // Once VIP, the label changes, the button stops being clickable and tvDes shows the expiry
        // date.
        idle { center.text(R.id.tvUnlock).text == "高级版" }
        assertFalse(center.text(R.id.tvUnlock).isClickable)
        assertEquals("到期时间:2099-12-31", center.text(R.id.tvDes).text.toString())
    }

    @Test
    fun unlockNeedsALoginAndExitWithoutOneOpensLogin() {
        // With no stored user, unlock asks for a login, and exit's confirm still starts
        // LoginActivity.
        val center = personCenter()
        unlockMonthly(center)
        assertEquals("请先登录", lastToast())
        center.click(R.id.tvExit)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(center.activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun versionCheckDownloadsTheNewApkUntilTheDownloadCompletes() {
        val center = personCenter()
        // The click's until predicate is that an AlertDialog is the latest dialog.
        center.click(R.id.tvCheckVersion) { ShadowDialog.getLatestDialog() is AlertDialog }
        val update = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("检测到新版本，是否更新？", update.findViewById<TextView>(android.R.id.message)!!.text.toString())
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The download id is kept in Hawk under DownLoadId. The queued request must point at the
        // download base property plus the server's apk path.
        val id = Hawk.get<Long>("DownLoadId")
        val manager = app.getSystemService(DownloadManager::class.java)
        assertEquals(System.getProperty("smartmarketing.download") + server.apkPath, shadowOf(shadowOf(manager).getRequest(id)).uri.toString())
        // The progress dialog stays up until a DOWNLOAD_COMPLETE broadcast carrying the same id
        // hides it.
        val progress = ShadowProgressDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        assertFalse(progress.isShowing)
    }

    @Test
    fun noNewerVersionShowsTheServersMessage() {
        val center = personCenter()
        // latestVersion 1 means no newer version is offered. The finally block puts back 2 so
        // other tests find an update.
        server.latestVersion = 1
        try {
            center.click(R.id.tvCheckVersion) { lastToast() != null }
        } finally {
            server.latestVersion = 2
        }
        assertEquals("已经是最新版本", lastToast())
    }

    @Test
    fun updateLogAndAbout() {
        val center = personCenter()
        center.click(R.id.tvUpdateLog)
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.startsWith("1.2.9 版本"))
        center.click(R.id.tvAbout)
        val intent = shadowOf(center.activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, intent.component!!.className)
        // The captured intent is started by hand as AboutActivity. Selecting the home item must
        // finish it.
        val about = Robolectric.buildActivity(AboutActivity::class.java, intent).setup().get()
        assertEquals("营销快手V1.0", about.findViewById<TextView>(R.id.tvTitle).text.toString())
        about.onOptionsItemSelected(RoboMenuItem(android.R.id.home) as MenuItem)
        assertTrue(about.isFinishing)
    }
}
