package unnamed

/**
 * 权限申请回调
 */
interface PermissionCallback {
    /**
     * 授予权限
     *
     * @param permissions 权限
     */
    fun onRequestGranted(permissions: Array<out String>)

    /**
     * 拒绝权限
     *
     * @param permissions 权限
     */
    fun onRequestDenied(permissions: Array<out String>)
}
