/*
 * Holds one log entry: numeric id, text content and creation time string.
 */
package com.lanmerix.smartmarketing.bean

data class LogData(val id:Int,val content:String,val createtime:String)
