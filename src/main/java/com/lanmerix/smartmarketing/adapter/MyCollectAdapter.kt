/*
 * Lists MyCollect entries in the same row layout as the log list, showing createtime and title. A
 * tap anywhere on the row is reported to onItemClickListener with the position, the clicked view
 * and the entry.
 */
package com.lanmerix.smartmarketing.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.MyCollect

@SuppressLint("SetTextI18n")
class MyCollectAdapter(list: MutableList<MyCollect>) : BaseRecyclerAdapter<MyCollect>(list) {

    /**
     * This reuses the log row layout. tvTime holds createtime and tvLog holds the collect title.
     */
    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_log, parent, false)
    }

    override fun bindItem(position: Int, data: MyCollect, holder: ViewHolder) {
        holder.findView<TextView>(R.id.tvTime).text = data.createtime
        holder.findView<TextView>(R.id.tvLog).text = data.title
        // The whole itemView is the click target, unlike the icon-only click in the home list. The
        // listener is set again on each bind, so it always carries the current item.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(position, it, data) }

    }
}
