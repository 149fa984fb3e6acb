package com.lanmerix.smartmarketing.bean

data class AddFriendRoom(var index: Int,  // 当前行动的赛道序号
						 val numOfPeople: Int,  // 赛道数量，确定分成多少组
						 val indexOfPeople: Int,  // 赛道开始赛道序号
						 val sex: Int, // 0,女, 1，男
						 val tag: String,  // 通过通讯录搜索的标签（新建标签）
						 val note: String, // 每个赛道下的每个通讯录中的备注
						 val checkMsg: String, // 验证信息，约定审核暗号
						 val count: Int  // 已经添加的列表长度
						)
