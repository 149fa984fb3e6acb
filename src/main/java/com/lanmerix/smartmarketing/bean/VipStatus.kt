/*
 * Data holder of an Int vipstatus and an endtime kept as a String.
 */
package com.lanmerix.smartmarketing.bean

data class VipStatus(
    val vipstatus: Int,
    val endtime: String
)
