/*
 * Holds an integer action with left, right, top and bottom integer edges.
 */
package com.lanmerix.smartmarketing.bean

data class RectComment(val action: Int, val left: Int, val right: Int, val top: Int, val bottom: Int)
