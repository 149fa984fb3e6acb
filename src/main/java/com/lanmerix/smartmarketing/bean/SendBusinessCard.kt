/*
 * Card-sending count and interval stay fixed, while index can be reassigned.
 */
package com.lanmerix.smartmarketing.bean

data class SendBusinessCard(
    var index: Int,
    val peopleNum: Int, //发名片数量
    val interval: Int //间隔时间
)
