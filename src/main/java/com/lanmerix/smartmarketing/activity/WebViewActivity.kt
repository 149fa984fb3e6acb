/*
 * Shows the page named by the "URL" intent extra in a WebView built in code, with toolbar buttons
 * to close, go back, reload, save the page to the collection, or gather its images. The WebView is
 * added to the flWebView container in onCreate. Its client callbacks record the current page URL
 * and title, and the collect and image actions read those values. Image gathering runs a script in
 * the page, parses the returned array of image sources, and passes it to ImageJsBridge, which
 * opens ShareImgsActivity or shows a toast. Lifecycle callbacks forward pause and resume to the
 * WebView, and onDestroy detaches and destroys it.
 */
package com.lanmerix.smartmarketing.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONException

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.bean.ImgData

import unnamed.DbManager
import unnamed.showToast

class WebViewActivity : AppCompatActivity() {
    /**
     * Built lazily with the application context; its first access is the addView call in onCreate.
     * JavaScript must be on for the image-gathering script to run.
     */
    private val webView: WebView by lazy {
        val webView = WebView(applicationContext)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView
    }
    /**
     * Holds the URL of the last page that finished loading; until one finishes, both fields stay
     * empty and collect stores those empty values.
     */
    private var url = ""
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        findViewById<FrameLayout>(R.id.flWebView).addView(webView, 0)
        // This local value shadows the field, so the field only changes in onPageFinished.
        val url = intent.getStringExtra("URL")
        webView.loadUrl(url)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Records the page actually reached after links and redirects, so collect saves
                // what is currently shown.
                this@WebViewActivity.url = url!!
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning false keeps every link loading inside this WebView.
                return false
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                this@WebViewActivity.runOnUiThread {
                    findViewById<TextView>(R.id.tvTitle).text = title
                    this@WebViewActivity.title = title!!
                }
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Back walks the page history first and closes the screen only when there is none
            // left.
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }
        findViewById<ImageView>(R.id.ivRefresh).setOnClickListener {
            webView.reload()
        }

        findViewById<TextView>(R.id.tvGetImg).setOnClickListener {
            // The script returns the src of every img element in document order;
            // evaluateJavascript passes the result to the callback as JSON text.
            webView.evaluateJavascript("(function(){" +
                    "var imgNodes=document.getElementsByTagName('img');" +
                    " var imgsSrc=[];" +
                    " for(var i=0;i<imgNodes.length;i++){" +
                    "imgsSrc.push(imgNodes[i].src);" +
                    "}" +
                    "return imgsSrc;" +
                    "})()") { value ->
                val array = try {
                    // A null result or text that is not a JSON array becomes an empty array, so
                    // the bridge gets no images and shows its "no images" toast.
                    JSONArray(value ?: "[]")
                } catch (e: JSONException) {
                    JSONArray()
                }
                val imgs = Array(array.length()) { i -> array.optString(i, "") }
                ImageJsBridge(this).getAllWebPageImgsSrc(imgs)
            }
        }
        findViewById<TextView>(R.id.tvCollect).setOnClickListener {
            // Saves whatever title and URL the callbacks last recorded.
            DbManager.instance.insertCollect(title, this.url)
            showToast("收藏成功")
        }
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            val parent = webView.parent
            parent?.let {
                // The WebView is removed from its parent before it is stopped and destroyed.
                val viewParent = it as ViewGroup
                viewParent.removeView(webView)
            }
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.destroy()
        }
    }

    class ImageJsBridge(private val activity: WebViewActivity) {
        @JavascriptInterface
        fun getAllWebPageImgsSrc(imgs: Array<String>) {
            val imgDatas = ArrayList<ImgData>()
            // Empty sources are dropped before indexing, so the index counts only the kept images.
            // With 12 non-empty sources, the first 9 get true and the last 3 get false.
            imgs.asSequence().filter { it.isNotEmpty() }
                .mapIndexed { index, string ->
                    if (index < 9) {
                        ImgData(true, string)
                    } else {
                        ImgData(false, string)
                    }
                }
                .forEach { imgDatas.add(it) }
            if (imgDatas.isEmpty()) {
                Toast.makeText(activity, "没有获取到图片，请刷新后再试", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(activity, ShareImgsActivity::class.java)
                // Passes the page title alongside the image list.
                intent.putExtra("TITLE", activity.title)
                intent.putParcelableArrayListExtra("IMGS", imgDatas)
                activity.startActivity(intent)
            }
        }
    }
}
