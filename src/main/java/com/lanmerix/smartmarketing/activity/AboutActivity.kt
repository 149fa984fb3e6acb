/*
 * About screen with a title bar whose back action finishes the activity. Its title text is the app
 * name followed by "V" and the installed version name.
 */
package com.lanmerix.smartmarketing.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.base.BaseActivity

import unnamed.DeviceHelper

class AboutActivity: BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar(true, "关于我们", null, null, null, null, { finish() }, null)
        setToolbarBackground(R.color.colorPrimary)
        setLeftTitleStyle(18f, Color.WHITE)

        // The app name and version are joined with no space, so version name 2.1 gives a title
        // ending in "V2.1".
        findViewById<TextView>(R.id.tvTitle).text = "${getString(R.string.app_name)}V${DeviceHelper.getVersionName(this, packageName)}"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home)
            finish()
        // Returns true for every menu item, including items other than home, so all of them count
        // as handled.
        return true
    }

    override fun getLayoutId() = R.layout.activity_about

    override fun isTransparentStatusBar() = false

    override fun hasRootContentFrame() = true
}
