/*
 * Shows a fixed summary of features in a single text view. newInstance returns a plain instance
 * with no arguments, and initView sets all of the content from one literal string.
 */
package com.lanmerix.smartmarketing.fragment.home

import android.os.Bundle
import android.view.View

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_auxiliary_pattern.*

class AuxiliaryPatternFragment : BaseFragment() {
    companion object {
        fun newInstance(): AuxiliaryPatternFragment {
            return AuxiliaryPatternFragment()

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auxiliary_pattern
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Each numbered entry ends in a newline so the text shows one feature per line, and the
        // closing instruction line has no trailing break.
        tvDes.text = "本系统功能简介：\n" +
                "1. 自动精准加粉\n" +
                "2. 自动加群好友\n" +
                "3. 自动加附近的人\n" +
                "4. 一键转发朋友圈\n" +
                "5. 群发消息给好友\n" +
                "6. 群发消息给所有群\n" +
                "7. 自动点赞\n" +
                "8. 自动评论\n" +
                "9. 自动抢红包\n" +
                "10.自动收款\n" +
                "软件的所有功能设置及的菜单都已集成显示在微信页面顶部，请直接点击启动按钮启动即可"
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
