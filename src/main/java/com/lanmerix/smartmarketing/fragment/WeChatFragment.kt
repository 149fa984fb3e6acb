/*
 * Keeps a list of WeChat accounts, loaded from Hawk under UiStrings.wechatInfo and shown in a
 * RecyclerView. initView fills the shared chats list, binds the adapter and routes the adapter's
 * callbacks to the edit, delete and switch dialogs. Every add, edit or delete changes chats,
 * writes the whole list back to Hawk and then tells the adapter what changed. Switching stores the
 * chosen account and a page flag, sends a local broadcast and launches the app named by
 * UiStrings.packageName.
 */
package com.lanmerix.smartmarketing.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.adapter.WeChatAdapter
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.WeChat

import java.util.UUID

import kotlinx.android.synthetic.main.fragment_we_chat.*

import unnamed.DbManager
import unnamed.DeviceHelper
import com.orhanobut.hawk.Hawk
import unnamed.UiStrings
import unnamed.showToast

class WeChatFragment : BaseFragment() {

    companion object

    /**
     * The single list every dialog changes; each change is followed by a Hawk write and an adapter
     * notify call.
     */
    val chats = mutableListOf<WeChat>()
    val adapter = WeChatAdapter(chats)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ivAdd.setOnClickListener {
            showEditAccountDialog(false, null, -1)
        }
        rlContent.apply {
            layoutManager = LinearLayoutManager(this@WeChatFragment.context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            adapter = this@WeChatFragment.adapter
        }

        // Clearing first means a repeated initView reloads from storage instead of appending a
        // second copy of the saved accounts.
        chats.clear()
        // This cast is unchecked; when nothing has been stored yet it gives null and the list
        // stays empty.
        val chatList = Hawk.get(UiStrings.wechatInfo) as List<WeChat>?
        if (chatList != null) {
            chats += chatList
            adapter.notifyDataSetChanged()
        }

        // The callback gives a position, so the edit dialog gets both the item and its index and
        // can replace it in place.
        adapter.actionListener = {
            showEditAccountDialog(true, chats[it], it)
        }

        adapter.childClickListener = {
            showDeleteDialog(it)
        }

        adapter.onItemClickListener = {_, _, t: WeChat ->
            showSwitchAccountDialog(t)
        }
    }

    private fun showSwitchAccountDialog(chat: WeChat) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("切换账号")
        builder.setMessage("注意：切换账号会取消当前执行的任务，在切换后，需要手动切回原来的模式")
        builder.setNegativeButton("取消", SwitchCancelListener)
        builder.setPositiveButton("切换") { di, _ ->
            di.cancel()

            // Both values are written before the broadcast is sent and the app is launched.
            Hawk.put(UiStrings.pageChangeAccount, 3)
            Hawk.put("WeChatNo", chat)

            val intent = Intent(UiStrings.pageSelectContact)
            intent.putExtra(UiStrings.actionModeAuxiliary, "服务状态")
            intent.putExtra("Status", true)
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

            DeviceHelper.launchApp(context!!, UiStrings.packageName)
            DbManager.instance.insertLog("切换账号")
        }
        builder.show()
    }

    private fun showEditAccountDialog(isEdit: Boolean, chat: WeChat?, pos: Int) {
        val builder = AlertDialog.Builder(context!!)
        val content = LayoutInflater.from(context!!).inflate(R.layout.dialog_edit_wx_account, null)
        builder.setTitle(if (isEdit) "编辑微信账号" else "添加微信账号")
        builder.setView(content)
        builder.setNegativeButton("取消", EditCancelListener)
        val wxAccount = content.findViewById<EditText>(R.id.etAccount)
        val password = content.findViewById<EditText>(R.id.etPassword)
        if (isEdit && chat != null) {
            wxAccount.setText(chat.name)
            password.setText(chat.password)
        }
        builder.setPositiveButton("确定") { di, _ ->
            val model: WeChat
            // Returning early only skips the save: a standard AlertDialog button still dismisses
            // the dialog, so the typed text is lost.
            if (wxAccount.text.toString().isEmpty()) {
                showToast("请输入微信账号")
                return@setPositiveButton
            }
            if (password.text.toString().isEmpty()) {
                showToast("请输入微信密码")
                return@setPositiveButton
            }
            // A fresh UUID is made on every confirm, so an edited account also gets a new id.
            model = WeChat(
                UUID.randomUUID().toString(),
                wxAccount.text.toString(),
                password.text.toString()
            )
            // Editing skips the duplicate-name check; renaming the entry at index 1 to the name
            // held at index 0 leaves two entries with that name.
            if (isEdit) {
                chats[pos] = model
                Hawk.put(UiStrings.wechatInfo, chats)
                adapter.notifyItemChanged(pos)
            }
            else {
                var needAdd = true
                // Returning from the lambda ends only the current step, so the loop still runs to
                // the end, but needAdd stays false once it is set.
                chats.forEachIndexed { _, c ->
                    if (model.name == c.name) {
                        needAdd = false
                        return@forEachIndexed
                    }
                }
                if (!needAdd) {
                    showToast("该账号已经添加，请添加其他账号")
                    return@setPositiveButton
                }
                chats.add(model)
                adapter.notifyDataSetChanged()
                Hawk.put(UiStrings.wechatInfo, chats)
            }
        }
        builder.show()
    }

    /**
     * A stateless singleton that only cancels the dialog; the edit and delete dialogs use matching
     * objects.
     */
    private object SwitchCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }

    }

    private object EditCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }

    }

    /**
     * The position is fixed when the dialog opens and is removed by index when the user confirms.
     */
    private fun showDeleteDialog(pos: Int) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("提示")
        builder.setMessage("确定删除吗？")
        builder.setNegativeButton("取消", DeleteCancelListener)
        builder.setPositiveButton("确定") { _, _ ->
            chats.removeAt(pos)
            Hawk.put(UiStrings.wechatInfo, chats)
            adapter.notifyItemRemoved(pos)
        }
        builder.show()
    }

    private object DeleteCancelListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.cancel()
        }

    }

    /**
     * Supplies the layout whose views, such as ivAdd and rlContent, initView uses through
     * synthetic properties.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_we_chat
    }

}
