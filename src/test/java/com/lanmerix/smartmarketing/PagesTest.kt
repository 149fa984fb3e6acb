/*
 * Covers the log and favourites lists, DbManager's cursor handling, the in-app web page and the
 * image save screen. The web tests never load a real page. They call the WebView's clients through
 * Robolectric shadows: a finished page URL and a received title feed the collect button, and the
 * entry it saves then appears in MyCollectActivity and reopens that URL. Image URLs reach the page
 * as the result of its evaluated script. The save test serves images from a MockWebServer and
 * expects one file or toast per selected image.
 */
package com.lanmerix.smartmarketing

import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanmerix.smartmarketing.activity.LogActivity
import com.lanmerix.smartmarketing.activity.MyCollectActivity
import com.lanmerix.smartmarketing.activity.ShareImgsActivity
import com.lanmerix.smartmarketing.activity.WebViewActivity
import com.lanmerix.smartmarketing.bean.ImgData
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.DbManager
import java.io.File

class PagesTest : AppTest() {

    /**
     * Throws if no laid-out holder exists at position.
     */
    private fun RecyclerView.rowText(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun runLogListsTheLogTable() {
        // An empty log table gives an empty list. After a row is inserted, a newly launched
        // LogActivity must list it.
        assertEquals(0, launch(LogActivity::class.java).also { idle() }.findViewById<RecyclerView>(R.id.rvContent).adapter!!.itemCount)
        DbManager.instance.insertLog("切换账号")
        val log = launch(LogActivity::class.java)
        val rows = log.findViewById<RecyclerView>(R.id.rvContent)
        // The first idle is asked for the adapter count to reach one. The second lets the row be
        // laid out, so rowText can find its holder.
        idle { rows.adapter!!.itemCount == 1 }
        idle()
        assertEquals("切换账号", rows.rowText(0, R.id.tvLog))
    }

    @Test
    fun databaseQueriesCloseTheirCursors() {
        val cursors = mutableListOf<Cursor>()
        // The cursor factory records every cursor opened on db_smart. Reflection then puts that
        // database into DbManager's private database field, so its queries run through the
        // factory.
        val database = SQLiteDatabase.openDatabase(app.getDatabasePath("db_smart").path,
            { _, driver, table, query -> SQLiteCursor(driver, table, query).also { cursors += it } }, SQLiteDatabase.OPEN_READWRITE)
        DbManager::class.java.getDeclaredField("database").apply { isAccessible = true }.set(DbManager.instance, database)
        // After the three queries, every recorded cursor must be closed.
        DbManager.instance.run { listOf(queryPeople(), queryCollects(), queryLogs()) }
        assertEquals(listOf(true, true, true), cursors.map { it.isClosed })
    }

    /**
     * The WebView is the first child of flWebView.
     */
    private fun webView(activity: WebViewActivity) = activity.findViewById<FrameLayout>(R.id.flWebView).getChildAt(0) as WebView

    @Test
    fun aPageIsCollectedAndOpenedAgainFromTheFavourites() {
        // The URL extra is loaded first. The finished page reports a different URL, and that URL
        // is the one collected and later reopened.
        val page = launch(WebViewActivity::class.java, Intent().putExtra("URL", "http://127.0.0.1/start"))
        val web = shadowOf(webView(page))
        assertEquals("http://127.0.0.1/start", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(webView(page), "http://127.0.0.1/page")
        web.webChromeClient.onReceivedTitle(webView(page), "页面")
        assertEquals("页面", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        page.findViewById<View>(R.id.tvCollect).performClick()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        val favourites = launch(MyCollectActivity::class.java)
        val rows = favourites.findViewById<RecyclerView>(R.id.rvContent)
        idle { rows.adapter!!.itemCount == 1 }
        idle()
        assertEquals("页面", rows.rowText(0, R.id.tvLog))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("http://127.0.0.1/page", shadowOf(favourites).nextStartedActivity.getStringExtra("URL"))
    }

    @Test
    fun pageImagesOpenTheSaveScreenWithTheFirstNineSelected() {
        val page = launch(WebViewActivity::class.java, Intent().putExtra("URL", "http://127.0.0.1/start"))
        shadowOf(webView(page)).webChromeClient.onReceivedTitle(webView(page), "图集")
        page.findViewById<View>(R.id.tvGetImg).performClick()
        shadowOf(webView(page)).lastEvaluatedJavascriptCallback.onReceiveValue((1..12).joinToString(",", "[", "]") { "\"http://h/$it.png\"" })
        val share = shadowOf(page).nextStartedActivity
        assertEquals("图集", share.getStringExtra("TITLE"))
        val imgs = share.getParcelableArrayListExtra<ImgData>("IMGS")!!
        assertEquals(12, imgs.size)
        assertEquals(9, imgs.count { it.isSelect })
        assertTrue(imgs[9].source == "http://h/10.png" && !imgs[9].isSelect)

        // An empty array shows a toast and opens nothing.
        page.findViewById<View>(R.id.tvGetImg).performClick()
        shadowOf(webView(page)).lastEvaluatedJavascriptCallback.onReceiveValue("[]")
        assertEquals("没有获取到图片，请刷新后再试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectedImagesAreSavedAndEachReportsItsResult() {
        // PicassoProvider is registered so Picasso can be used here, and emulated external storage
        // lets the save write files.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        val images = MockWebServer()
        // Only /a.png is served, so b.png gets a 404.
        images.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/a.png") MockResponse().setBody("image-bytes") else MockResponse().setResponseCode(404)
        }
        val imgs = arrayListOf(ImgData(true, images.url("/a.png").toString()), ImgData(false, images.url("/b.png").toString()))
        val share = launch(ShareImgsActivity::class.java, Intent().putExtra("TITLE", "图集").putParcelableArrayListExtra("IMGS", imgs))
        val grid = share.findViewById<RecyclerView>(R.id.rvImgs)
        // Selecting the second image means both are saved, and each reports on its own: success
        // for a and failure for b. That is why the wait is for exactly two toasts.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.ivSelect).performClick()
        assertTrue(share.imgs[1].isSelect)
        share.findViewById<View>(R.id.tvRightTitle).performClick()
        idle { ShadowToast.shownToastCount() == 2 }
        // The file keeps the name from the URL path.
        val saved = File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin/a.png")
        assertEquals("image-bytes", saved.readText())
        assertTrue(ShadowToast.showedToast("已保存到 ${saved.path}"))
        assertTrue(ShadowToast.showedToast("保存失败: ${images.url("/b.png")}"))
        images.shutdown()
    }
}
