/*
 * Response wrapper pairing a code and message with a nullable payload.
 */
package com.lanmerix.smartmarketing.bean

data class HttpResult<out T>(val code: Int, val msg: String, val data: T?)
