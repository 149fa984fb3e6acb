/*
 * Binds HomeItem rows into the item_home layout and shows each name either as a plain title or as
 * a checkbox that mirrors isSelect. The titleOnly constructor flag puts every row in title mode.
 * Otherwise only the item named "通用设置" gets title mode. Each bind also sets the tip icon from
 * imgid and passes taps on that icon to onItemClickListener with the bound position, view and
 * item.
 */
package com.lanmerix.smartmarketing.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.HomeItem

/**
 * Description: 首页列表适配器
 */
class HomeAdapter(list: MutableList<HomeItem>, private val titleOnly: Boolean = false) :
    BaseRecyclerAdapter<HomeItem>(list) {

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_home, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun bindItem(position: Int, data: HomeItem, holder: ViewHolder) {
        // Each branch sets both views' visibility because a recycled row may still show the other
        // mode from the item it held before.
        if (titleOnly) {
            holder.findView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            holder.findView<CheckBox>(R.id.cbTitle).visibility = View.GONE
            holder.findView<TextView>(R.id.tvTitle).text = data.name
        } else {
            // This is an exact string match, so any other name, including a variant spelling, is
            // shown as a checkbox.
            if (data.name == "通用设置") {
                holder.findView<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                holder.findView<CheckBox>(R.id.cbTitle).visibility = View.GONE
                holder.findView<TextView>(R.id.tvTitle).text = data.name
            } else {
                holder.findView<CheckBox>(R.id.cbTitle).visibility = View.VISIBLE
                holder.findView<TextView>(R.id.tvTitle).visibility = View.GONE
                holder.findView<CheckBox>(R.id.cbTitle).text = data.name
                // isChecked is reset on every bind so a recycled checkbox never keeps another
                // row's state. Toggling the checkbox is not written back to data here.
                holder.findView<CheckBox>(R.id.cbTitle).isChecked = data.isSelect
            }
        }
        holder.findView<ImageView>(R.id.ivTip).setImageResource(data.imgid)
        // Only the icon is a click target, not the whole row. The listener is replaced on each
        // bind, so it always reports the item currently shown.
        holder.findView<ImageView>(R.id.ivTip).setOnClickListener {
            onItemClickListener?.invoke(position, it, data)
        }
    }
}
