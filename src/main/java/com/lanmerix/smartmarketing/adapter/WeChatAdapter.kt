/*
 * Shows each WeChat entry's name and password in a swipeable row and passes taps on the row to
 * callbacks. Taps on delete or edit first close the row's SwipeLayout, then hand the position to
 * childClickListener or actionListener. Taps on the content area go to the base class's
 * onItemClickListener, along with the tapped view and the data.
 */
package com.lanmerix.smartmarketing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.WeChat

class WeChatAdapter(list: List<WeChat>) : BaseRecyclerAdapter<WeChat>(list) {
    /**
     * Called with the position when the delete view is tapped. If it is null, the tap only closes
     * the swipe.
     */
    var childClickListener: ((Int) -> Unit)? = null
    /**
     * Called with the position when the edit view is tapped.
     */
    var actionListener: ((Int) -> Unit)? = null


    /**
     * The root is not attached here (attachToRoot is false), because the RecyclerView attaches the
     * row itself.
     */
    override fun createItemView(parent: ViewGroup, viewType: Int): View = LayoutInflater.from(parent.context).inflate(R.layout.item_wechat, parent, false)

    /**
     * The listeners are set again on every bind, replacing those left on a recycled holder, so
     * each click reports the position and data this call bound.
     */
    override fun bindItem(position: Int, data: WeChat, holder: ViewHolder) {
        holder.findView<TextView>(R.id.tvWechatNo).text = data.name
        holder.findView<TextView>(R.id.tvWechatPsw).text = data.password
        holder.findView<TextView>(R.id.ivDelete).setOnClickListener {
            holder.findView<SwipeLayout>(R.id.swipe).close()
            childClickListener?.invoke(position)
        }
        holder.findView<TextView>(R.id.ivEdit).setOnClickListener {
            holder.findView<SwipeLayout>(R.id.swipe).close()
            actionListener?.invoke(position)
        }
        holder.findView<LinearLayout>(R.id.llContent).setOnClickListener {
            onItemClickListener?.invoke(position, it, data)
        }
    }
}
