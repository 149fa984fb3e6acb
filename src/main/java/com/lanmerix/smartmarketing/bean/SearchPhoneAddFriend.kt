package com.lanmerix.smartmarketing.bean

/**
 * index is the only var, so it can change after construction while the other fields stay fixed.
 */
data class SearchPhoneAddFriend(
    var index: Int,
    val peopleNum: Int, //添加人数
    val interval: Int, //间隔时间
    val isMan: Boolean, //是否男性
    val isWoman: Boolean, //是否女性
    val news: String, //打招呼内容
    val phones: String //搜索号码
)
