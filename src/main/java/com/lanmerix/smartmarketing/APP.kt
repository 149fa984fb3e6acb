package com.lanmerix.smartmarketing

import android.app.Activity
import android.app.Application
import android.os.Bundle

import cn.jpush.sms.SMSSDK

import com.tencent.bugly.crashreport.CrashReport

import kotlin.properties.Delegates

import com.orhanobut.hawk.Hawk
import unnamed.DbManager

class APP: Application() {
    var index: Int = 0
    var flag: Boolean = false
    private val activities: MutableList<Activity> = ArrayList()

    companion object {
        var instance: APP by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the other initialisation so code that reads APP.instance during startup
        // already finds this application.
        instance = this
        Hawk.init(this).build()

        SMSSDK.getInstance().run {
            initSdk(this@APP)
            // 60000 ms, so at least 60 seconds must pass between two verification code requests.
            setIntervalTime(60000)
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)
        DbManager.instance.openDatabase(this)

        // Tracks live activities so finishAll() can close them
        registerActivityLifecycleCallbacks(object: ActivityLifecycleCallbacks {
            override fun onActivityPaused(p0: Activity?) {}

            override fun onActivityResumed(p0: Activity?) {}

            override fun onActivityStarted(p0: Activity?) {}

            // Removing destroyed activities keeps the list from holding onto finished screens.
            override fun onActivityDestroyed(p0: Activity?) {
                if (p0 != null)
                    activities.remove(p0)
            }

            override fun onActivityCreated(p0: Activity?, p1: Bundle?) {
                if (p0 != null)
                    activities.add(p0)
            }

            override fun onActivityStopped(p0: Activity?) {}

            override fun onActivitySaveInstanceState(p0: Activity?, p1: Bundle?) {}
        })
    }

    /**
     * Activities already finishing are skipped. finish() does not destroy them straight away, so
     * the list is not changed while it is being walked.
     */
    fun finishAll() {
        activities.forEach {
            if (!it.isFinishing)
                it.finish()
        }
    }
}
