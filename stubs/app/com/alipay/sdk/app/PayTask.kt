// Stand-in for the Alipay payment SDK's PayTask (billing cannot be had here). It never pays:
// payV2 answers resultStatus 6001 (not paid), unless a test itself sets answerPaid.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    companion object {
        /** Only a test's own call may set this. */
        @JvmStatic
        var answerPaid = false
    }

    /**
     * Ignores showPayLoading; the real SDK then shows a loading view.
     */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        if (answerPaid) mapOf("resultStatus" to "9000", "result" to orderInfo, "memo" to "")
        else mapOf("resultStatus" to "6001", "result" to "", "memo" to "未支付")
}
