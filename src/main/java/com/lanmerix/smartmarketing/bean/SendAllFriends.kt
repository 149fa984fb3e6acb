/*
 * Settings for one send job, where every field is read-only except index.
 */
package com.lanmerix.smartmarketing.bean

data class SendAllFriends(
    var index: Int,
    val peopleNum: Int,
    val interval: Int, //间隔时间
    val content: String,
    val isImg: Boolean, //是否使用图片
    val isCollect: Boolean, //是否使用收藏
    val isCard: Boolean, //是否使用名片
    val wechatId: String //若使用名片，输入微信号
)
