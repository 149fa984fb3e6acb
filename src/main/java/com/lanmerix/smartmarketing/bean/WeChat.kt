/*
 * Data holder of three String fields: id, name and password.
 */
package com.lanmerix.smartmarketing.bean

data class WeChat(
    val id: String,
    val name: String,
    val password: String
)
