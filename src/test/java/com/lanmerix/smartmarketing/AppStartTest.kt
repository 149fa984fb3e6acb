package com.lanmerix.smartmarketing

import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class AppStartTest : AppTest() {

    @Test
    fun welcomeOpensLoginAfterTwoSecondsWhenNoUserIsSaved() {
        val welcome = launch(WelcomeActivity::class.java)
        idle(1)
        assertEquals(null, nextStarted(welcome))
        idle(1)
        assertEquals(LoginActivity::class.java.name, nextStarted(welcome)!!.component!!.className)
    }
}
