/*
 * Immutable pair of token and id strings, compared by value as a data class.
 */
package com.lanmerix.smartmarketing.bean

data class UserInfo(
    val token: String,
    val id: String
)
