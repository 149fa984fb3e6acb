/*
 * Read-only record of id, address, integer sex code, nickname, wechatno and peopleid.
 */
package com.lanmerix.smartmarketing.bean

data class People(val id:Int,val address:String,val sex:Int,val nickname:String,val wechatno:String,val peopleid:String)
