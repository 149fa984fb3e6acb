package com.lanmerix.smartmarketing.base

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import unnamed.AccessibilityEventHandler

/**
 * 辅助功能服务：把每个窗口事件交给 AccessibilityEventHandler
 */
class BaseAccessibilityService : AccessibilityService() {

    private val handler = AccessibilityEventHandler(this)

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        handler.onAccessibilityEvent(event)
    }

    override fun onInterrupt() {}
}
