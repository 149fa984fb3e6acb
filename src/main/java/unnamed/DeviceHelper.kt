package unnamed

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment

object DeviceHelper {

    fun getVersionName(context: Context, packageName: String): String =
        context.packageManager.getPackageInfo(packageName, 0).versionName

    fun getVersionCode(context: Context, packageName: String): Int =
        context.packageManager.getPackageInfo(packageName, 0).versionCode

    /**
     * Starts the app's launcher screen; an app that is not installed starts nothing.
     */
    fun launchApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Hands the download to the system DownloadManager and returns its id.
     */
    fun downloadApk(url: String, context: Context): Long {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
