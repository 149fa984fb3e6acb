package com.lanmerix.smartmarketing.bean

data class ChatInfo(val status: Int,  // 单数 为满群  偶数为有空位
					val peoples: Int // 当前群的人数
					)
