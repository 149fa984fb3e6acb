package com.lanmerix.smartmarketing.bean

data class CommonSet(val actionNum: Int,  // 单轮随机操作数（搜索，点赞，浏览）
					 val actionInterval: Int, // 搜索操作时间间隔
					 val funcInterval: Int, // 动作时间间隔
					 val numOfWeChat: Int,  // 开启微信的数量
					 val satrtWechatForIndex: Int,  // 从第几个微信开始
					 val startWechatInterval: Int, // 两个微信启动的时间间隔
					 val tag: String,  // 通讯录标签
					 val note: String, // 新建备注
					 val tagSelectPos: Int  // 标签选中的位置
				)
