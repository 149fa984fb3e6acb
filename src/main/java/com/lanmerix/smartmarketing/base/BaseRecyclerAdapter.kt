package com.lanmerix.smartmarketing.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

abstract class BaseRecyclerAdapter<T>(private val list: List<T>) : RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>() {

    /** Called by subclasses with the bound position, the clicked view and the row's item. */
    @JvmField
    var onItemClickListener: ((Int, View, T) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int, View, T) -> Unit) {
        onItemClickListener = listener
    }

    abstract fun createItemView(parent: ViewGroup, viewType: Int): View

    abstract fun bindItem(position: Int, data: T, holder: ViewHolder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(createItemView(parent, viewType))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bindItem(position, list[position], holder)

    override fun getItemCount() = list.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun <V : View> findView(id: Int): V = itemView.findViewById(id)
    }
}
