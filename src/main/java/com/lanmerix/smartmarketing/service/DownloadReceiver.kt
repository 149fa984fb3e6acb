package com.lanmerix.smartmarketing.service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.EventBus

/**
 * Posts "DownLoadFinish" when the download saved as "DownLoadId" completes.
 */
class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (id != -1L && id == Hawk.get("DownLoadId", -1L)) {
            EventBus.getDefault().post("DownLoadFinish")
        }
    }
}
