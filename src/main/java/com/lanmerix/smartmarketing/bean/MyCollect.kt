/*
 * Read-only record of an id, a title, a url and a creation time string.
 */
package com.lanmerix.smartmarketing.bean

data class MyCollect(
    val id: Int,
    val title: String,
    val url: String,
    val createtime: String)
