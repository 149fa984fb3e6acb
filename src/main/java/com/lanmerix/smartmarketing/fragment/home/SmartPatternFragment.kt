/*
 * Shows four feature tiles in a three-column grid; tapping the first or fourth tile opens a dialog
 * whose input is saved to Hawk. The first tile's dialog keeps one text under
 * UiStrings.autoMoneyComment and prefills it on the next open. The fourth tile's dialog parses one
 * rule per line and appends the rules to the list stored under UiStrings.keyWord. The item list
 * and adapter are fields, so they persist across view recreation while the dialogs are built fresh
 * on each tap and closed by small listener classes holding the dialog or edit text.
 */
package com.lanmerix.smartmarketing.fragment.home

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lanmerix.smartmarketing.adapter.HomeAdapter
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.HomeItem
import com.lanmerix.smartmarketing.bean.KeyWord
import com.orhanobut.hawk.Hawk
import com.lanmerix.smartmarketing.R
import unnamed.UiStrings
import unnamed.showToast

class SmartPatternFragment : BaseFragment() {
    companion object {
        fun newInstance(): SmartPatternFragment {
            return SmartPatternFragment()
        }
    }

    /**
     * Handed to the adapter when the fragment is constructed; initView fills it before the adapter
     * is attached to the RecyclerView.
     */
    private val items: MutableList<HomeItem> = ArrayList()
    private val adapter = HomeAdapter(items, true)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The list outlives the view, so it is refilled each time the view is created.
        items.clear()
        items.add(HomeItem("自动收款", R.drawable.icon_home_schedule, false))
        items.add(HomeItem("自动通过", R.drawable.icon_home_auto_add_friend, false))
        items.add(HomeItem("定时发广告", R.drawable.icon_home_online, false))
        items.add(HomeItem("监听关键词", R.drawable.icon_home_intellect_say, false))
        requireView().findViewById<RecyclerView>(R.id.rlContent).apply {
            layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            adapter = this@SmartPatternFragment.adapter
        }
        // Positions follow the order the items were added above, so 0 is the first tile and 3 the
        // fourth; positions 1 and 2 have no branch and a tap on them does nothing here.
        adapter.setOnItemClickListener {position, itemView, item ->
            when(position) {
                3 -> { //监听关键词
                    showMonitorContentDialog()
                }
                0 -> { // 自动收款
                    showKeywordInputDialog()
                }
            }
        }
    }

    private fun showKeywordInputDialog() {
        val dialog = Dialog(requireContext(), R.style.my_dialog)
        dialog.setContentView(R.layout.dialog_input_box)
        val etContent = dialog.findViewById<EditText>(R.id.etContent)
        // Prefills the saved text so the user edits the current value instead of retyping it.
        if (Hawk.contains(UiStrings.autoMoneyComment)) {
            etContent.setText(Hawk.get<String>(UiStrings.autoMoneyComment))
        }
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener(CancelDialogClickListener(dialog))
        dialog.findViewById<TextView>(R.id.tvOK).setOnClickListener(ConfirmKeywordClickListener(etContent, dialog))
        val dm = requireContext().resources.displayMetrics
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px, while its height
        // wraps the content.
        val width = (dm.widthPixels * 0.9).toInt()
        dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true) // 设置点击外部取消
        dialog.show()
    }

    private class ConfirmKeywordClickListener(
        private val etContent: EditText,
        private val dialog: Dialog
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val keyword = etContent.text.toString()
            // Empty input leaves any stored value unchanged, but the dialog closes in both cases.
            if (keyword.isNotEmpty()) {
                Hawk.put(UiStrings.autoMoneyComment, keyword)
            }
            dialog.cancel()
        }
    }


    private class CancelDialogClickListener(private val dialog: Dialog) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * Needed for the generic Hawk.get into MutableList<KeyWord> below.
     */
    @Suppress("UNCHECKED_CAST")
    fun showMonitorContentDialog() {
        val dialog = Dialog(requireContext(), R.style.my_dialog)
        dialog.setContentView(R.layout.dialog_keyword_input)
        val etContent = dialog.findViewById<EditText>(R.id.etContent)
        dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener(CloseDialogClickListener(dialog))
        // This button only empties the text field and leaves the dialog open.
        dialog.findViewById<TextView>(R.id.tvClose).setOnClickListener(ClearKeywordClickListener(etContent))
        dialog.findViewById<TextView>(R.id.tvOK).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog is cancelled before validation, so empty input closes it and then
                // just shows the toast.
                dialog.cancel()
                val content = etContent.text.toString()
                if (content.isNotEmpty()) {
                    // Every line becomes one rule: all fields but the last are keywords and the
                    // last is the reply, e.g. "hi|hello|Welcome" gives keywords [hi, hello] and
                    // reply "Welcome". A line without "|", including an empty line from a trailing
                    // newline, gives no keywords and the whole line as reply.
                    val lines = content.split("\n")
                    val keywords = ArrayList<KeyWord>()
                    lines.forEach {item ->
                        // 每行格式: 关键词|关键词|...|回复内容
                        val info: List<String> = item.split("|").toList()
                        keywords.add(KeyWord(info.subList(0, info.size-1), info.last()))
                    }
                    // The first save stores the new list; later saves read the stored list, append
                    // the new rules and write it back, so rules accumulate and duplicates are
                    // kept.
                    if (!Hawk.contains(UiStrings.keyWord)) {
                        Hawk.put(UiStrings.keyWord, keywords)
                    } else {
                        val datas = Hawk.get<MutableList<KeyWord>>(UiStrings.keyWord)
                        datas.addAll(keywords)
                        Hawk.put(UiStrings.keyWord, datas)
                    }
                } else {
                    showToast("请输入监测内容")
                }
            }
        })
        val dm = requireContext().resources.displayMetrics
        val width = (dm.widthPixels * 0.9).toInt()
        dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true) // 设置点击外部取消
        dialog.show()
    }

    private class CloseDialogClickListener(val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }
    /**
     * Used by the monitor dialog's clear button; unlike the other listeners it never closes the
     * dialog.
     */
    private class ClearKeywordClickListener(val etContent: EditText) : View.OnClickListener {
        override fun onClick(v: View?) {
            etContent.setText("")
        }
    }

    /**
     * This layout must contain the rlContent RecyclerView that initView looks up.
     */
    override fun getLayoutId() = R.layout.fragment_smart_pattern
}
