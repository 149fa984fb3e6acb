package unnamed

import android.util.Log
import com.google.gson.Gson

fun Any.getSimpleClassName():String{
    return javaClass.simpleName
}
fun Any.logError(any: Any?){
    Log.e(getSimpleClassName(),any?.toString())
}

/**
 * Null gives an empty string rather than the text "null".
 */
fun Any?.toJson():String{
    if(this==null) return ""
    return Gson().toJson(this)
}
