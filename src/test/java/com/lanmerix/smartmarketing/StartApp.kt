/*
 * Boots the app's launch path once under Robolectric and prints which service and screen it
 * reached, asserting nothing.
 */
package com.lanmerix.smartmarketing

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.lanmerix.smartmarketing.activity.WelcomeActivity
import com.lanmerix.smartmarketing.service.WsService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app under Robolectric, which plays the Android host: the application from the
 * manifest, the storage permission granted, the service WelcomeActivity starts, its 2-second
 * routing, and the screen it lands on printed. See the README for the command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // This is the intent WelcomeActivity passed to startService. Building WsService from it
        // hands the service the same extras, since Robolectric runs no started service on its own.
        val service = shadowOf(app).nextStartedService
        Robolectric.buildService(WsService::class.java, service).create().startCommand(0, 1)
        // Advancing the main looper's clock by two seconds runs the delayed routing, so the next
        // started activity is recorded after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next: Intent? = shadowOf(welcome).nextStartedActivity
        println("Started ${service.component!!.shortClassName}; WelcomeActivity opened ${next?.component?.shortClassName}")
    }
}
