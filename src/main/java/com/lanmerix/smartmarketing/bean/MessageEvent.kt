/*
 * Bundles mutable action and name strings with an untyped data payload.
 */
package com.lanmerix.smartmarketing.bean

data class MessageEvent(var action:String,var name:String,var data:Any)
