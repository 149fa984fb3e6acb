/*
 * Receives accessibility events and, only for window-state changes, compares the event's class
 * name against fixed literal names and UiStrings constants. Every matched branch is empty, so the
 * method only reads the event and changes nothing.
 */
package unnamed

import android.view.accessibility.AccessibilityEvent

import com.lanmerix.smartmarketing.base.BaseAccessibilityService

/**
 * 辅助功能窗口事件处理
 */
class AccessibilityEventHandler(private val service: BaseAccessibilityService) {
    fun onAccessibilityEvent(event: AccessibilityEvent) {
        val type = event.eventType
        val className = event.className.toString()
        // All other event types skip every comparison.
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // 仅比对界面类名，各分支均不做处理
            if (className == "com.tencent.mm.ui.widget.b.c") {
            } else if (className == "com.tencent.mm.ui.base.p") {
            } else if (className == UiStrings.luckyMoneyDetailUi
                || className == UiStrings.massSendMsgUi
                || className == UiStrings.remittanceDetailUi
                || className == UiStrings.luckyMoneyNotHookReceiveUi) {
            } else if (className == UiStrings.fMessageConversationUi) {
            } else {
                // Reached only when no outer name matched; these nested checks are empty as well,
                // and unmatched names are ignored.
                if (className == UiStrings.viewIdNn2 || className == UiStrings.viewIdOl || className == UiStrings.viewIdOz) {
                } else if (className == UiStrings.viewIdEv0) {

                } else if (className == UiStrings.viewIdE_x) {
                } else if (className == UiStrings.viewIdAxd) {
                } else if (className == UiStrings.selectContactUi) {

                }
            }
        }
    }
}
