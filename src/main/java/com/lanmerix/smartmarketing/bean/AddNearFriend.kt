/*
 * Holds the current lane index, lane count and mutable search text.
 */
package com.lanmerix.smartmarketing.bean

data class AddNearFriend(var index: Int,  // 当前行动的赛道序号
						 val nums: Int,  // 赛道数量，确定分成多少组
						 var content: String // 传进来的搜索内容
)
