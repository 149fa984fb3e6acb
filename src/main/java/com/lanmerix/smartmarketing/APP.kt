/*
 * Application class that sets up shared libraries and the database when the process starts,
 * exposes itself through a companion property, and keeps a list of created activities. Lifecycle
 * callbacks registered in onCreate add each activity when it is created and drop it when it is
 * destroyed. finishAll walks that list and finishes every activity that is not already finishing.
 */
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
        // Reading this before onCreate assigns it throws IllegalStateException, because
        // Delegates.notNull has no initial value.
        var instance: APP by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup, so code run during the rest of onCreate can already
        // read APP.instance.
        instance = this
        Hawk.init(this).build()

        SMSSDK.getInstance().run {
            initSdk(this@APP)
            setIntervalTime(60000)
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)
        DbManager.instance.openDatabase(this)

        // Tracks live activities so finishAll() can close them
        registerActivityLifecycleCallbacks(object: ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {}

            override fun onActivityResumed(activity: Activity?) {}

            override fun onActivityStarted(activity: Activity?) {}

            override fun onActivityDestroyed(activity: Activity?) {
                if (activity != null)
                    activities.remove(activity)
            }

            // Activities are appended in creation order. The null checks are needed because these
            // overrides declare their parameters nullable.
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                if (activity != null)
                    activities.add(activity)
            }

            override fun onActivityStopped(activity: Activity?) {}

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
        })
    }

    fun finishAll() {
        activities.forEach {
            if (!it.isFinishing)
                it.finish()
        }
    }
}
