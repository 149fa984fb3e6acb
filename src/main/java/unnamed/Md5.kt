/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex. It also holds one shared top-level
 * Gson instance.
 */
package unnamed

import com.google.gson.Gson
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

val gson=Gson()

fun String.md5():String{
    return try {
        val md5= MessageDigest.getInstance("MD5")
        val bytes=md5.digest(this.toByteArray(charset("utf-8")))
        val stringBuffer=StringBuffer()
        for(it in bytes){
            // Masking maps the signed byte to 0..255. For example, -1 becomes 255, which is "ff",
            // and 10 becomes "a", which is padded to "0a".
            val integer=it.toInt() and 0xff
            var str=Integer.toHexString(integer)
            if(str.length<2){
                str="0$str"
            }
            stringBuffer.append(str)
        }
        return stringBuffer.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
