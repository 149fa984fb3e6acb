package com.lanmerix.smartmarketing.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.adapter.ImgAdapter
import com.lanmerix.smartmarketing.base.BaseActivity
import com.lanmerix.smartmarketing.bean.ImgData
import kotlinx.android.synthetic.main.activity_share_imgs.*
import unnamed.ImageDownloader
import unnamed.showToast

/**
 * 网页图片：点选择图标切换选中，"保存"把选中的图片下载到本地
 */
class ShareImgsActivity : BaseActivity() {

    val imgs = ArrayList<ImgData>()
    private val adapter = ImgAdapter(imgs)

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar(true, intent.getStringExtra("TITLE"), null, null, "保存", null, { finish() }, { saveSelected() })
        setToolbarBackground(R.color.colorPrimary)
        setLeftTitleStyle(18f, Color.WHITE)
        imgs.addAll(intent.getParcelableArrayListExtra<ImgData>("IMGS") ?: ArrayList())
        rvImgs.layoutManager = GridLayoutManager(this, 3)
        rvImgs.adapter = adapter
        adapter.itemClickListener = { position, data ->
            data.isSelect = !data.isSelect
            adapter.notifyItemChanged(position)
        }
        ImageDownloader.setCallbacks({ _, path -> showToast("已保存到 $path") }, { url, _ -> showToast("保存失败: $url") })
    }

    private fun saveSelected() {
        imgs.filter { it.isSelect }.forEach { ImageDownloader.downloadImage(it.source, this) }
    }

    override fun getLayoutId(): Int = R.layout.activity_share_imgs

    override fun isTransparentStatusBar(): Boolean = false

    override fun hasRootContentFrame(): Boolean = true
}
