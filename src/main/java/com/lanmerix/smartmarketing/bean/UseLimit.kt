/*
 * Usage-limit record where index is mutable and id, usecount and time are fixed.
 */
package com.lanmerix.smartmarketing.bean

data class UseLimit(
    val id: Int,
    val usecount: Int,
    var index: Int,
    val time: String
)
