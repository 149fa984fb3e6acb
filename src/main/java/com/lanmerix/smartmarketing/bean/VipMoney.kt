/*
 * Data holder pairing an Int id with two Float amounts, monthmoney and yearmoney.
 */
package com.lanmerix.smartmarketing.bean

data class VipMoney(
    val id: Int,
    val monthmoney: Float,
    val yearmoney: Float

)
