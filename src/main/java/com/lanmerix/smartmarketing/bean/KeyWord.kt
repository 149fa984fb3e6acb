/*
 * Pairs a list of keyword strings with a single reply content string.
 */
package com.lanmerix.smartmarketing.bean

data class KeyWord(val keyWords:List<String>,val replyContent:String)
