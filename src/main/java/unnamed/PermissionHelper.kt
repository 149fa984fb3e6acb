/*
 * Checks and requests runtime permissions through ActivityCompat and reports the outcome to a
 * single stored callback. requestPermissions stores the listener and sends the request. The host
 * activity must then pass its result to onRequestPermissionsResult, which calls that listener.
 * Each new request replaces the earlier listener.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

class PermissionHelper(private val context: Context) {

    private var listener: PermissionCallback? = null
    /**
     * Every request is sent with code 1, and results with any other code are ignored.
     */
    private val requestCode = 1

    /**
     * 是否有权限
     */
    fun hasPermission(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(context,permission)== PackageManager.PERMISSION_GRANTED
    }

    /**
     * 请求权限
     */
    fun requestPermissions(context: Activity, listener: PermissionCallback, permissions: Array<String>) {
        this.listener = listener
        ActivityCompat.requestPermissions(context, permissions, requestCode)
    }

    /**
     * 权限请求结果
     */
    fun onRequestPermissionsResult(code: Int, permissions: Array<String>, grantResults: IntArray) {
        if (code == requestCode) {
            if (isAllGranted(grantResults)) {
                listener?.onRequestGranted(permissions)
            } else {
                // Denied permissions are found by checking each requested permission again with
                // the constructor's context, not by reading grantResults.
                var ungranted = filterUngranted(permissions,context)
                listener?.onRequestDenied(ungranted)
            }
        }
    }

    private fun filterUngranted(permissions: Array<String>,context: Context): Array<String> {
        var list = mutableListOf<String>()
        for(permission in permissions){
            if(!hasPermission(permission))list.add(permission)
        }
        return list.toTypedArray()
    }

    private fun isAllGranted(grantResults: IntArray): Boolean {
        // An empty result array counts as not granted, so onRequestDenied is called.
        if (grantResults.isEmpty()) return false
        for (i in grantResults) if (i != PackageManager.PERMISSION_GRANTED) return false
        return true
    }
}
