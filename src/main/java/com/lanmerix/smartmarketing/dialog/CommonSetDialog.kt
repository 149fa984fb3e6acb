/*
 * A settings dialog that fills a spinner from a string array resource and, on opening, loads any
 * CommonSet saved in Hawk into its fields. Tapping OK closes the dialog and saves a new CommonSet
 * under the same key, built from the current field text and spinner selection, so the next opening
 * shows those values.
 */
package com.lanmerix.smartmarketing.dialog

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseDialog
import com.lanmerix.smartmarketing.bean.CommonSet
import kotlinx.android.synthetic.main.dialog_common_set.*
import com.orhanobut.hawk.Hawk
import unnamed.UiStrings

class CommonSetDialog : BaseDialog() {

    /**
     * Created lazily on first use in initView, because it needs the attached context; context!!
     * throws if read while the dialog is detached.
     */
    val adapter: ArrayAdapter<String> by lazy {
        ArrayAdapter(context!!, android.R.layout.simple_spinner_item, resources.getStringArray(R.array.arg))
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spTag.adapter = adapter
        ivClose.setOnClickListener {
            dismiss()
        }
        // Empty fields are stored as 0
        tvOk.setOnClickListener {
            dismiss()
            // Non-empty text that toInt cannot parse makes it throw here.
            Hawk.put(UiStrings.commonSet, CommonSet(if (etNum.text.toString().isEmpty()) 0 else etNum.text.toString().toInt(), if (etInterval.text.toString().isEmpty()) 0 else etInterval.text.toString().toInt(), if (etFunctionInterval.text.toString().isEmpty()) 0 else etFunctionInterval.text.toString().toInt(), if (etNumWeiXin.text.toString().isEmpty()) 0 else etNumWeiXin.text.toString().toInt(), if (etWeiXinIndex.text.toString().isEmpty()) 0 else etWeiXinIndex.text.toString().toInt(), if (etStartWeiXinInteval.text.toString().isEmpty()) 0 else etStartWeiXinInteval.text.toString().toInt(), spTag.selectedItem.toString(), etNote.text.toString(),spTag.selectedItemPosition))
        }
        if (Hawk.contains(UiStrings.commonSet)) {
            val commonSet = (Hawk.get(UiStrings.commonSet)) as CommonSet
            etNum.setText(commonSet.actionNum.toString())
            etInterval.setText(commonSet.actionInterval.toString())
            etFunctionInterval.setText(commonSet.funcInterval.toString())
            etNumWeiXin.setText(commonSet.numOfWeChat.toString())
            etWeiXinIndex.setText(commonSet.satrtWechatForIndex.toString())
            etStartWeiXinInteval.setText(commonSet.startWechatInterval.toString())
            etNote.setText(commonSet.note)
            // Selection is restored by saved index, not by the saved label, so reordering
            // R.array.arg changes the item shown.
            spTag.setSelection(commonSet.tagSelectPos)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_set
    }
}
