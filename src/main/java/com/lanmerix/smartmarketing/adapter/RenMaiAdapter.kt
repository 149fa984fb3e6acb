/*
 * Binds People records into item_renmai. It fills in the WeChat number, address and nickname
 * directly and turns the numeric sex code into a label. A long press on the row calls
 * itemClickListener with the position and person, then returns true so the press counts as handled
 * and no plain click follows.
 */
package com.lanmerix.smartmarketing.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.People

@SuppressLint("SetTextI18n")
class RenMaiAdapter(list: MutableList<People>) : BaseRecyclerAdapter<People>(list) {

    var itemClickListener: ((Int, People) -> Unit)? = null

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_renmai, parent, false)
    }

    override fun bindItem(position: Int, data: People, holder: ViewHolder) {
        holder.findView<TextView>(R.id.tvWechatNo).text = data.wechatno
        holder.findView<TextView>(R.id.tvAddress).text = data.address
        holder.findView<TextView>(R.id.tvNickName).text = data.nickname
        // Only codes 1 and 0 are matched. Any other value, for example 2 or -1, falls through to
        // "女".
        if (data.sex == 1) {
            holder.findView<TextView>(R.id.tvSex).text = "男"
        } else if (data.sex == 0) {
            holder.findView<TextView>(R.id.tvSex).text = "未知"
        } else {
            holder.findView<TextView>(R.id.tvSex).text = "女"
        }
        holder.itemView.setOnLongClickListener {
            itemClickListener?.invoke(position, data)
            true
        }
    }
}
