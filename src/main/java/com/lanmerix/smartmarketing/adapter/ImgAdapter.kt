/*
 * Binds ImgData items into item_img. Picasso loads data.source into the image view, and a second
 * icon shows ic_select or ic_no_select depending on isSelect. Taps on that icon go to
 * itemClickListener with position and item. The adapter itself never changes isSelect, so the
 * listener must update the data and refresh the row.
 */
package com.lanmerix.smartmarketing.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseRecyclerAdapter
import com.lanmerix.smartmarketing.bean.ImgData
import com.squareup.picasso.Picasso

@SuppressLint("SetTextI18n")
class ImgAdapter(list: MutableList<ImgData>) : BaseRecyclerAdapter<ImgData>(list) {

    var itemClickListener: ((Int, ImgData) -> Unit)? = null

    override fun createItemView(parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_img, parent, false)
    }

    override fun bindItem(position: Int, data: ImgData, holder: ViewHolder) {
        Picasso.get().load(data.source).into(holder.findView<ImageView>(R.id.ivImg))
        // Both branches set an icon so a recycled row never keeps the previous item's selection
        // mark.
        if (data.isSelect){
            holder.findView<ImageView>(R.id.ivSelect).setImageResource(R.mipmap.ic_select)
        }else{
            holder.findView<ImageView>(R.id.ivSelect).setImageResource(R.mipmap.ic_no_select)
        }
        holder.findView<ImageView>(R.id.ivSelect).setOnClickListener {
            itemClickListener?.invoke(position, data)
        }

    }
}
