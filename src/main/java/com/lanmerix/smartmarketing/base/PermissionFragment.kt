/*
 * Base fragment that lazily builds a PermissionHelper from the host context and passes each
 * permission result to it after the default handling.
 */
package com.lanmerix.smartmarketing.base

import unnamed.PermissionCallback
import unnamed.PermissionHelper

/**
 * 包含权限申请管理类的Fragment的基类
 **/
abstract class PermissionFragment : BaseFragment(), PermissionCallback {

    /**
     * 权限申请帮助对象
     */
    val permissionManager by lazy { PermissionHelper(context!!) }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper is created on first access, so this call needs the fragment to still be
        // attached to a context.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
