/*
 * Downloads an image asynchronously with one shared OkHttp client, writes its bytes into a fixed
 * folder on emulated external storage, and reports the outcome through the callbacks stored by
 * setCallbacks. OkHttp delivers results on a background thread, so every callback call and the
 * media-scanner broadcast are posted to the main looper through mainHandler. Callbacks are read
 * only when a posted block runs, so if none are set, the outcome is dropped.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageDownloader {
    // 保存回调（可根据业务需求扩展）
    var successCallback: ((String, String) -> Unit)? = null
        /**
         * The setters are private, so setCallbacks is the only way to assign either callback.
         */
        private set
    var errorCallback: ((String, String) -> Unit)? = null
        private set

    // OkHttp客户端（建议全局单例，减少资源消耗）
    private val client = OkHttpClient()

    // 主线程Handler（用于切换到主线程更新UI）
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 设置回调接口
     * @param success 下载成功回调（参数：图片地址、本地文件路径）
     * @param error 下载失败回调（参数：图片地址、空字符串）
     */
    fun setCallbacks(
        success: (String, String) -> Unit,
        error: (String, String) -> Unit
    ) {
        // This replaces any earlier pair, so all downloads share whichever callbacks were set
        // last.
        successCallback = success
        errorCallback = error
    }

    /**
     * 下载网络图片到本地相册目录
     * @param imageUrl 图片网络地址
     */
    fun downloadImage(imageUrl: String,context: Context) {
        // 1. 构建网络请求
        val request = Request.Builder()
            .url(imageUrl)
            .build()

        // 2. 异步执行请求
        client.newCall(request).enqueue(object : Callback {
            // 请求失败回调（网络异常、URL非法等）
            override fun onFailure(call: Call, e: IOException) {
                // This runs off the main thread. The error callback always receives an empty path.
                mainHandler.post {
                    // 切换到主线程回调错误
                    errorCallback?.invoke(imageUrl,"")
                }
            }

            // 请求成功回调（包含响应体）
            override fun onResponse(call: Call, response: Response) {
                // Only 2xx codes take this branch. Other codes are closed and reported as errors
                // below.
                if (response.isSuccessful) {
                    // 3. 获取图片字节数据（适合小图片，大图片需用流写入）
                    val bytes = response.body!!.bytes()

                    // 4. 保存图片到本地目录
                    if (Environment.isExternalStorageEmulated()) {
                        // mkdirs also creates missing parent folders, and its result is not
                        // checked.
                        val picDir = File(
                            Environment.getExternalStorageDirectory().absolutePath +
                            File.separator+"tencent/MicroMsg/WeiXin"
                        )
                        // 确保目录存在
                        if (!picDir.exists()) {
                            picDir.mkdirs()
                        }
                        // 从URL中截取文件名
                        val filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1)
                        val file = File(picDir.absolutePath + File.separator + filename)
                        // 文件必须位于图片目录之内
                        if (!file.canonicalPath.startsWith(picDir.canonicalPath + File.separator)) {
                            // Canonical paths resolve "..", so a name of ".." points to the parent
                            // and fails. An empty name resolves to picDir itself, which lacks the
                            // trailing separator and also fails.
                            mainHandler.post {
                                errorCallback?.invoke(imageUrl, "")
                            }
                            return
                        }

                        // 写入文件
                        FileOutputStream(file).use { fos ->
                            fos.write(bytes)
                        }

                        // 5. 通知相册更新（让图片立即出现在系统相册中）
                        mainHandler.post {
                            // 广播通知系统相册刷新
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            // The broadcast and the success callback share one posted block, so
                            // the callback runs on the main thread after the scan request is sent.
                            intent.data = Uri.fromFile(file)
                            context.sendBroadcast(intent)

                            // 调用成功回调
                            successCallback?.invoke(imageUrl, file.path)
                        }
                    } else {
                        // 无模拟外部存储时，仅构造数据目录下的路径，不保存也不回调
                        File(
                            Environment.getDataDirectory().absolutePath +
                            File.separator + "智能快手"
                        )
                    }
                } else {
                    // 服务器返回错误（如404、500等）
                    response.close()
                    mainHandler.post {
                        errorCallback?.invoke(imageUrl,"")
                    }
                }
            }
        })
    }
}
