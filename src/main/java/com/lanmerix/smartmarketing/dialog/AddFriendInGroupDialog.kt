/*
 * Dialog that collects a count, a start index, a tag, a note and a check message, builds an
 * AddFriendRoom from them and stores it in Hawk under UiStrings.addFriendRoom. The base dialog
 * inflates the layout from getLayoutId, and initView then wires the close and confirm listeners.
 */
package com.lanmerix.smartmarketing.dialog

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseDialog
import com.lanmerix.smartmarketing.bean.AddFriendRoom

import kotlinx.android.synthetic.main.dialog_add_friend_in_group_layout.*

import com.orhanobut.hawk.Hawk
import unnamed.UiStrings

class AddFriendInGroupDialog : BaseDialog() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_add_friend_in_group_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        tvZhiXing.text = "确定"
        ivClose.setOnClickListener {
            dialog.cancel()
        }

        tvZhiXing.setOnClickListener {
            // The count and the start index must both be non-empty; if either is missing, a toast
            // is shown and the dialog stays open.
            if (etNumOfPeople.text.toString().isEmpty()) {
                Toast.makeText(context!!, "请输入添加人数", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (etIndexOfPeople.text.toString().isEmpty()) {
                Toast.makeText(context!!, "请添加起始位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val numOfPeople = etNumOfPeople.text.toString().toInt()
            val indexOfPeople = etIndexOfPeople.text.toString().toInt()
            // The tag, note and check message are not checked, so each may be saved as an empty
            // string.
            val tag = etTag.text.toString()
            val note = etNote.text.toString()
            val checkMsg = etCheckMsg.text.toString()
            val addFriendRoom = AddFriendRoom(0, numOfPeople, indexOfPeople, 3, tag, note, checkMsg, -1)
            // The entry is only saved through Hawk before the dialog closes; closing via ivClose
            // saves nothing.
            Hawk.put(UiStrings.addFriendRoom, addFriendRoom)

            dialog.cancel()
        }
    }
}
