/*
 * Data holder pairing a String id with an Int code.
 */
package com.lanmerix.smartmarketing.bean

data class WsMessage(
        val id: String,
        val code: Int
)
