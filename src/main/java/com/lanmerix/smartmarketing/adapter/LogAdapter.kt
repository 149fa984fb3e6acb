/*
 * Binds LogData items to item_log. It puts createtime in tvTime and content in tvLog exactly as
 * given, with no formatting and no click handling.
 */
package com.lanmerix.smartmarketing.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.LogData

@SuppressLint("SetTextI18n")
class LogAdapter(list: MutableList<LogData>) : BaseRecyclerAdapter<LogData>(list) {

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
    }

    /**
     * Both texts are overwritten on each bind, so a recycled row shows nothing left over from an
     * earlier item.
     */
    override fun bindItem(position: Int, data: LogData, holder: ViewHolder) {
        holder.findView<TextView>(R.id.tvTime).text = data.createtime
        holder.findView<TextView>(R.id.tvLog).text = data.content
    }
}
