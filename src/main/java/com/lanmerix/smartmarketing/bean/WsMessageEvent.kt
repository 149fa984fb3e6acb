/*
 * Data holder of an Int action, a String message and an Int code.
 */
package com.lanmerix.smartmarketing.bean

data class WsMessageEvent(
        val action: Int,
        val message: String,
        val code: Int
)
