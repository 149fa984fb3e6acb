package com.lanmerix.smartmarketing.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseActivity
import com.lanmerix.smartmarketing.fragment.PersonCenterFragment
import com.lanmerix.smartmarketing.fragment.RenMaiFragment
import com.lanmerix.smartmarketing.fragment.WeChatFragment
import com.lanmerix.smartmarketing.fragment.home.AutoPatternFragment
import com.lanmerix.smartmarketing.fragment.home.AuxiliaryPatternFragment
import com.lanmerix.smartmarketing.fragment.home.SmartPatternFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主界面：底部标签切换六个页面，页面只创建一次，切换时显示或隐藏
 */
class MainActivity : BaseActivity() {

    val fragments: List<Fragment> = listOf(AutoPatternFragment(), AuxiliaryPatternFragment.newInstance(), SmartPatternFragment.newInstance(),
            RenMaiFragment.newInstance(), WeChatFragment(), PersonCenterFragment.newInstance())
    private val titles = arrayOf("自动模式", "辅助模式", "智能模式", "人脉", "微信号", "我的")

    override fun initData(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            transaction.add(R.id.flContent, fragment)
            if (i > 0) transaction.hide(fragment)
        }
        transaction.commit()
        titles.forEach { tlTabs.addTab(tlTabs.newTab().setText(it)) }
        tlTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val switch = supportFragmentManager.beginTransaction()
                fragments.forEach { switch.hide(it) }
                switch.show(fragments[tab.position]).commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun isTransparentStatusBar(): Boolean = false

    override fun hasRootContentFrame(): Boolean = false
}
