package com.lanmerix.smartmarketing.bean

/**
 * Unlike the other send beans, this has no index, peopleNum or interval.
 */
data class SendChatRoom(
    val isImg: Boolean, //是否使用图片
    val isCollect: Boolean, //是否使用收藏内容
    val isCard: Boolean, //是否使用名片
    val content: String, //群聊内容
    val wechatId: String //若使用名片，输入微信号
)
