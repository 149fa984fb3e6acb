/*
 * Immutable version record whose data-class equality compares id, version and apkurl together.
 */
package com.lanmerix.smartmarketing.bean

data class Version(
    val id: Int,
    val version: Int,
    val apkurl: String
)
