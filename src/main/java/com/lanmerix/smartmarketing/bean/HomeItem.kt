/*
 * A home entry with a name, image id and changeable selection flag.
 */
package com.lanmerix.smartmarketing.bean

data class HomeItem(val name : String, val imgid : Int, var isSelect : Boolean)
