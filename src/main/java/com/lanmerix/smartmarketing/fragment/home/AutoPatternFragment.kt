/*
 * Fills a three-column grid with fourteen fixed feature tiles and opens a dialog when certain
 * tiles are tapped. The fragment owns one list that the adapter is built on, so initView refills
 * that list in place and the adapter shows the new contents without being given a new list. Clicks
 * are routed by each item's label text, so the labels added in initView and the cases in the click
 * handler must match character for character.
 */
package com.lanmerix.smartmarketing.fragment.home

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.adapter.HomeAdapter
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.HomeItem
import com.lanmerix.smartmarketing.dialog.AddFriendInGroupDialog
import com.lanmerix.smartmarketing.dialog.CommonSetDialog
import com.lanmerix.smartmarketing.dialog.PhoneAddFriendDialog

import kotlinx.android.synthetic.main.fragment_auto_pattern.*

class AutoPatternFragment() : BaseFragment() {
    companion object

    // Shared by reference with the adapter below, so it must be changed in place and never
    // reassigned, or the adapter keeps showing the old list.
    private val items = mutableListOf<HomeItem>()
    private val adapter = HomeAdapter(items)

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_pattern
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // initView can run again when the view is recreated while this instance survives, so
        // clearing first keeps the grid at fourteen tiles instead of appending a second copy.
        items.clear()
        items.add(HomeItem("通用设置", R.mipmap.ic_log_qq, false))
        items.add(HomeItem("号码加粉丝", R.mipmap.ic_daemon_wedcommon, false))
        items.add(HomeItem("群内加粉丝", R.mipmap.ic_daemon_this, false))
        items.add(HomeItem("通讯录爆粉", R.mipmap.ic_log_failed_mobile, false))
        items.add(HomeItem("附近人爆粉", R.mipmap.ic_daemon_beforestartlog, false))
        items.add(HomeItem("朋友圈自动转", R.mipmap.ic_log_sync, false))
        items.add(HomeItem("消息群发", R.mipmap.ic_log_friend, false))
        items.add(HomeItem("群消息群发", R.mipmap.ic_log_group, false))
        items.add(HomeItem("僵尸粉处理", R.mipmap.ic_log_qq_local, false))
        items.add(HomeItem("自动养号", R.mipmap.ic_daemon_autologin, false))
        items.add(HomeItem("自动回复", R.mipmap.ic_log_mobileregist, false))
        items.add(HomeItem("顺序群发消息", R.mipmap.ic_log_hx, false))
        items.add(HomeItem("自动点赞评论", R.mipmap.ic_daemon_base, false))
        items.add(HomeItem("批量邀请进群", R.mipmap.ic_log_deletefriend, false))

        // With 3 columns the 14 tiles fill four full rows of three, and a fifth row holds the last
        // two.
        rlContent.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rlContent.setHasFixedSize(true)
        rlContent.itemAnimator = DefaultItemAnimator()
        rlContent.adapter = adapter

        // Only the three dialog entries react to a click; the others have no action yet
        adapter.setOnItemClickListener { position, view, data ->

            when (data.name) {
                "号码加粉丝" -> {
                    // Shown through childFragmentManager so the dialog belongs to this fragment,
                    // and the label doubles as the fragment tag.
                    PhoneAddFriendDialog().show(childFragmentManager, "号码加粉丝")
                }
                "群内加粉丝" -> {
                    AddFriendInGroupDialog().show(childFragmentManager, "群内加粉丝")
                }
                "通讯录爆粉" -> {
                }
                "附近人爆粉" -> {
                }
                "朋友圈自动转" -> {
                }
                "消息群发" -> {
                }
                "群消息群发" -> {
                }
                "僵尸粉处理" -> {
                }
                "自动养号" -> {
                }
                "自动回复" -> {
                }
                "顺序群发消息" -> {
                }
                "通用设置" -> {
                    // The match is on the exact label string, so renaming this tile in initView
                    // without changing this case leaves it with no action.
                    CommonSetDialog().show(childFragmentManager, "通用设置")
                }
                "自动点赞评论" -> {
                }
                "批量邀请进群" -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
