package com.lanmerix.smartmarketing

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.support.design.widget.TabLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import com.lanmerix.smartmarketing.activity.MainActivity
import com.lanmerix.smartmarketing.bean.People
import com.lanmerix.smartmarketing.bean.WeChat
import com.lanmerix.smartmarketing.fragment.RenMaiFragment
import com.lanmerix.smartmarketing.fragment.WeChatFragment
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProgressDialog
import unnamed.DbManager
import unnamed.FilePickerActivity
import unnamed.UiStrings
import unnamed.tooSimple
import java.io.File

class ContactsTest : AppTest() {

    private fun main(tab: Int): MainActivity {
        val main = launch(MainActivity::class.java)
        main.findViewById<TabLayout>(R.id.tlTabs).getTabAt(tab)!!.select()
        idle()
        return main
    }

    private fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) {
        alert().getButton(button).performClick()
        idle()
    }

    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun names(fragment: RenMaiFragment) = fragment.people.map { it.wechatno }

    @Test
    fun contactsShowTheDatabaseImportAFileAndDeleteTheImportedRows() {
        DbManager.instance.insertPeople(mutableListOf(People(7, "北京", 1, "老友", "wx_old", "p7")))
        val main = main(3)
        val contacts = main.fragments[3] as RenMaiFragment
        assertEquals(listOf("wx_old"), names(contacts))
        recreateView(main, contacts)
        assertEquals(listOf("wx_old"), names(contacts))

        val dir = File(Environment.getExternalStorageDirectory(), "Tencent/MicroMsg/").apply { mkdirs() }
        File(dir, "friends.txt").writeText("wx_a\nwx_b\n")
        File(dir, "photo.jpg").writeText("x")
        contacts.rootView.findViewById<View>(R.id.floatBtn).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilePickerActivity::class.java.name, pick.intent.component!!.className)
        val picker = Robolectric.buildActivity(FilePickerActivity::class.java, pick.intent).setup().get()
        val list = picker.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as ListView }
        assertEquals(1, list.adapter.count)
        list.performItemClick(null, 0, 0)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        idle { contacts.people.size == 3 }
        assertEquals(listOf("wx_old", "wx_a", "wx_b"), names(contacts))
        assertEquals(People(-1, "未知", 0, "未知", "wx_a", contacts.people[1].peopleid), DbManager.instance.queryPeople()!![1])

        contacts.rootView.findViewById<View>(R.id.ivMore).performClick()
        alert().listView.performItemClick(null, 1, 1)
        idle { contacts.people.size == 1 }
        assertEquals(listOf("wx_old"), DbManager.instance.queryPeople()!!.map { it.wechatno })
        assertEquals(listOf("wx_old"), names(contacts))

        contacts.rootView.findViewById<RecyclerView>(R.id.rlContent).row(0).performLongClick()
        assertEquals("是否删除", alert().findViewById<android.widget.TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(emptyList<String>(), names(contacts))
        assertEquals(0, DbManager.instance.queryPeople()!!.size)
    }

    @Test
    fun aFileThatCannotBeReadClosesTheProgressDialog() {
        val contacts = main(3).fragments[3] as RenMaiFragment
        contacts.onActivityResult(1000, Activity.RESULT_OK, Intent().putStringArrayListExtra(tooSimple.SELECTED_PATHS, arrayListOf("/missing/friends.txt")))
        idle { !ShadowProgressDialog.getLatestDialog().isShowing }
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing)
        assertEquals(emptyList<String>(), names(contacts))
    }

    private fun search(contacts: RenMaiFragment, keyword: String, men: Boolean) {
        org.robolectric.shadows.ShadowToast.reset()
        val before = contacts.people.size
        contacts.rootView.findViewById<View>(R.id.ivMore).performClick()
        alert().listView.performItemClick(null, 0, 0)
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_gjc).setText(keyword)
        dialog.findViewById<CheckBox>(R.id.cb_sex_m).isChecked = men
        dialog.findViewById<View>(R.id.tv_complete).performClick()
        idle { lastToast() != null || contacts.people.size != before }
    }

    @Test
    fun searchAsksTheServerWithTheSavedToken() {
        val main = main(3)
        val contacts = main.fragments[3] as RenMaiFragment
        Hawk.put(UiStrings.userInfo, serverLogin("13600000001"))
        search(contacts, "服装", true)
        assertEquals(listOf("wx_wang01"), names(contacts))
        assertEquals(listOf("wx_wang01"), DbManager.instance.queryPeople()!!.map { it.wechatno })
        search(contacts, "美妆", false)
        assertEquals(listOf("wx_wang01", "wx_li02", "wx_sun06"), names(contacts))
        search(contacts, "没有这个行业", false)
        assertEquals("暂时没相关数据", lastToast())
        Hawk.put(UiStrings.userInfo, com.lanmerix.smartmarketing.bean.UserInfo("expired", "x"))
        search(contacts, "服装", false)
        assertEquals("登录已失效", lastToast())
    }

    private fun editAccount(name: String, password: String) {
        alert().findViewById<EditText>(R.id.etAccount)!!.setText(name)
        alert().findViewById<EditText>(R.id.etPassword)!!.setText(password)
        press(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun weChatAccountsAddEditDeleteAndSwitch() {
        val main = main(4)
        val accounts = main.fragments[4] as WeChatFragment
        val add = accounts.rootView.findViewById<View>(R.id.ivAdd)
        add.performClick()
        editAccount("", "pw")
        assertEquals("请输入微信账号", lastToast())
        add.performClick()
        editAccount("wx1", "")
        assertEquals("请输入微信密码", lastToast())
        add.performClick()
        editAccount("wx1", "pw1")
        add.performClick()
        editAccount("wx1", "other")
        assertEquals("该账号已经添加，请添加其他账号", lastToast())
        assertEquals(listOf("wx1"), Hawk.get<List<WeChat>>(UiStrings.wechatInfo).map { it.name })
        recreateView(main, accounts)
        assertEquals(listOf("wx1"), accounts.chats.map { it.name })

        val rows = accounts.rootView.findViewById<RecyclerView>(R.id.rlContent)
        rows.row(0).findViewById<View>(R.id.ivEdit).performClick()
        assertEquals("wx1", alert().findViewById<EditText>(R.id.etAccount)!!.text.toString())
        editAccount("wx2", "pw2")
        assertEquals(listOf("wx2" to "pw2"), Hawk.get<List<WeChat>>(UiStrings.wechatInfo).map { it.name to it.password })

        val broadcasts = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.add(intent)
            }
        }, IntentFilter(UiStrings.pageSelectContact))
        val launcher = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = UiStrings.packageName; name = "LauncherUI" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(UiStrings.packageName), launcher)
        rows.row(0).findViewById<View>(R.id.llContent).performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(3, Hawk.get<Int>(UiStrings.pageChangeAccount))
        assertEquals("wx2", Hawk.get<WeChat>("WeChatNo").name)
        assertEquals(true, broadcasts.single().getBooleanExtra("Status", false))
        assertEquals(UiStrings.packageName, shadowOf(app).nextStartedActivity.component!!.packageName)
        assertTrue(DbManager.instance.queryLogs()!!.any { it.content == "切换账号" })

        rows.row(0).findViewById<View>(R.id.ivDelete).performClick()
        assertEquals("确定删除吗？", alert().findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(emptyList<WeChat>(), Hawk.get<List<WeChat>>(UiStrings.wechatInfo))
    }
}
