/*
 * Comment settings where index and content are mutable but status and nums are not.
 */
package com.lanmerix.smartmarketing.bean

data class UpComment(
    var index: Int,
    val status: Int,
    val nums: Int,
    var content: String //评论内容
)
