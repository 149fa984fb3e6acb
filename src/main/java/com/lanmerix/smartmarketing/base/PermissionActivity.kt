package com.lanmerix.smartmarketing.base

import unnamed.PermissionCallback
import unnamed.PermissionHelper

/**
 * 包含权限申请管理类的Activity的基类
 */
abstract class PermissionActivity : BaseActivity(), PermissionCallback {

    val permissionManager by lazy { PermissionHelper(this) }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
