/*
 * Keeps a foreground service holding one OkHttp WebSocket for the logged-in user. EventBus events
 * on the main thread either open the connection or send a message. SocketListener callbacks arrive
 * on OkHttp threads and are posted to mainHandler, so connected, reconnectCount, webSocket and
 * heartBeat change only on the main thread. After the socket opens, HeartBeat sends keep-alives
 * and closes the socket when no reply follows. Server close codes, failures and message codes then
 * decide between reconnecting, sending a local broadcast, or showing a forced-logout dialog that
 * returns to LoginActivity.
 */
package com.lanmerix.smartmarketing.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.WindowManager
import com.lanmerix.smartmarketing.APP
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.activity.LoginActivity
import com.lanmerix.smartmarketing.bean.HttpResult
import com.lanmerix.smartmarketing.bean.UserInfo
import com.lanmerix.smartmarketing.bean.WsMessage
import com.lanmerix.smartmarketing.bean.WsMessageEvent
import org.greenrobot.eventbus.ThreadMode
import unnamed.UiStrings
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import com.orhanobut.hawk.Hawk
import org.greenrobot.eventbus.Subscribe
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import unnamed.gson
import unnamed.logError
import unnamed.toJson
import java.util.concurrent.TimeUnit

class WsService : Service() {
    /**
     * Counts reconnect attempts since the last successful open. onOpen resets it to 0, and
     * reconnect stops once it exceeds 10.
     */
    private var reconnectCount = 0
    /**
     * Set only in onOpen and cleared on close or failure. connect and reconnect do nothing while
     * it is true.
     */
    private var connected = false
    private var heartBeat:HeartBeat? =null
    private var webSocket: WebSocket? = null
    /**
     * The system property overrides the endpoint when set; otherwise the default is used.
     */
    private val url = System.getProperty("smartmarketing.ws", "ws://203.0.113.10:5000")
    /**
     * Built on first use. The 2-second connect timeout makes a failed attempt reach onFailure
     * quickly, and onFailure drives the reconnect loop.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build()
    }
    /**
     * Carries listener callbacks and the dialog onto the main thread, where the EventBus handler
     * also runs.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Filled from the stored UserInfo in connect and replaced by action 1 events. It is sent in
     * the open message and handed to HeartBeat.
     */
    private var userId = ""

    override fun onCreate() {
        super.onCreate()
        //注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check avoids the exception EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //创建notification
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On O and above a notification needs a channel, so one is created with secret lockscreen
        // visibility. Older versions use NotificationCompat without a channel.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET)
            notificationManager.createNotificationChannel(notificationChannel)
            val notification = Notification.Builder(this, channelId)
                    .setContentTitle("营销快手")
                    .setContentText("后台服务")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                    .build()
            // Notification id 1 keeps the service in the foreground and is posted again on every
            // start command.
            startForeground(1,notification)
        }else{
            val notification = NotificationCompat.Builder(this)
                    .setContentTitle("营销快手")
                    .setContentText("后台服务")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                    .build()
            startForeground(1,notification)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Closes the old socket and heartbeat thread before opening a new one. With the count starting
     * at 0, calls at counts 0 through 10 each connect, so 11 attempts run before the next call
     * logs the end.
     */
    private fun reconnect() {
        if (connected)
            return
        if (reconnectCount>10){
            logError("重连结束")
            return
        }
        closeSocket()
        reconnectCount++
        connect()
    }

    private fun showDialog(message: String) {
        // Deleting the stored user first makes later connect calls return early until a new login
        // stores one.
        Hawk.delete(UiStrings.userInfo)
        mainHandler.post {
            val dialog = AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog).run {
                setTitle("提示")
                setMessage(message)
                setPositiveButton("知道了", DialogInterface.OnClickListener { dialog, which ->
                    dialog?.cancel()
                    APP.instance.finishAll()
                    val intent = Intent(this@WsService, LoginActivity::class.java)
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                })
                create()
            }
            // A dialog shown from a service needs a system window type: TYPE_APPLICATION_OVERLAY
            // on O and above, TYPE_PHONE before that.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                dialog.window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }else{
                dialog.window.setType(WindowManager.LayoutParams.TYPE_PHONE)
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Quits the heartbeat thread and closes the socket with code 1001. Any exception is only
     * printed, so callers carry on.
     */
    private fun closeSocket() {
        try {
            heartBeat?.quit()
            webSocket?.close(1001, "退出登录")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing without a stored UserInfo. The token is sent as a request header, and the
     * socket reference is kept only once onOpen runs.
     */
    private fun connect() {
        if (connected)
            return
        if (!Hawk.contains(UiStrings.userInfo)) {
            return
        }
        val user = Hawk.get<UserInfo>(UiStrings.userInfo)
        userId = user!!.id
        val request = Request.Builder()
                .url(url)
                .addHeader("token", user.token)
                .build()
        okHttpClient.newWebSocket(request, SocketListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        //反注册
        EventBus.getDefault().unregister(this)
        closeSocket()
        webSocket=null
    }

    /**
     * Action 0 opens the connection. Action 1 stores event.message as the user id, updates the
     * heartbeat's copy and sends a WsMessage, but does nothing until onOpen has stored a socket.
     * Any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WsMessageEvent) {
        when (event.action) {
            0 -> {
                logError("发送")
                connect()
            }
            1 -> {
                webSocket?.let {
                    userId = event.message
                    heartBeat?.userId = userId
                    it.send(WsMessage(event.message, event.code).toJson())
                }
            }
        }
    }



    /**
     * OkHttp calls these methods on its own threads, and each one posts its work to mainHandler.
     */
    inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            mainHandler.post {
                // The connected check makes a second open callback do nothing. The old heartbeat
                // thread is quit and a new HeartBeat is made for this socket. Then a type 1
                // message is sent and the first heartbeat is scheduled.
                if (!connected) {
                    Log.d("WsService", "onOpen")
                    connected = true
                    reconnectCount = 0
                    this@WsService.webSocket = webSocket
                    heartBeat?.quit()
                    heartBeat = HeartBeat(webSocket, userId)
                    val message = WsMessage(userId, 1)
                    webSocket.send(message.toJson())
                    heartBeat?.stop()?.schedule()
                }
            }

        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            mainHandler.post {
                connected = false
                Log.d("WsService", "onClosed")
                // Code 3000 is a forced logout that shows the server's reason. 3001 starts a
                // reconnect. Any other code leaves the socket closed.
                if (code==3000){
                    closeSocket()
                    showDialog(reason)
                }else if (3001==code){
                    reconnect()
                }
            }

        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
           // read now: OkHttp closes the failed response as soon as this returns
           val body = response?.body?.string()
           mainHandler.post {
               Log.d("WsService", "onFailure")
               connected = false

               // A 403 handshake response shows the body read above in the logout dialog. Any
               // other response, or a failure with no response, starts a reconnect.
               if (response != null) {
                   if (response.code==403){
                       closeSocket()
                       val message = body!!
                       showDialog(message)
                   }else
                   reconnect()
               }
               if (response==null)
                   reconnect()
           }

        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            mainHandler.post{
                // answering the server's close frame completes the close, so onClosed runs
                webSocket.close(code, reason)
                Log.d("WsService", "onClosing")
            }

        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
            mainHandler.post{
                // Any incoming message counts as a reply: it cancels the pending disconnect and
                // restarts the 10-second heartbeat timer.
                heartBeat?.stop()?.schedule()
                Log.d("WsService", "Message-->$text")
                // Blank text gives null and is ignored. Code 99 forces a logout with msg. Code 101
                // sends msg as the "ws" extra of a local broadcast with action com.action.ws.
                // Other codes do nothing.
                val workMessage = if (text.isBlank()) null else gson.fromJson(text, HttpResult::class.java)
                workMessage?.let {
                    if (it.code==99){
                        closeSocket()
                        showDialog(it.msg)
                    }else if(it.code==101){
                        val intent = Intent("com.action.ws")
                        intent.putExtra("ws",it.msg)
                        LocalBroadcastManager.getInstance(this@WsService).sendBroadcast(intent)
                    }

                }
            }

        }
    }
    /**
     * Runs its timers on its own HandlerThread. schedule posts heartRunnable 10 s ahead; that
     * runnable sends a type 2 message and arms disconnectRunnable for another 10 s. If no message
     * arrives, the socket closes with code 1000 about 20 s after the last one.
     */
    class HeartBeat(val client: WebSocket, var userId: String){
        private val interval = 10000L
        private val handlerThread = HandlerThread("heartthread")
        // 发送心跳后，若间隔内未收到消息则断开连接
        private val heartRunnable= Runnable {
            // With an empty user id nothing is sent and no disconnect is armed, so the cycle stops
            // until schedule is called again.
            if (userId.isNotEmpty()) {
                client.send(WsMessage(userId, 2).toJson())
                handler?.postDelayed(disconnectRunnable, interval)
            }
        }
        private val disconnectRunnable =Runnable {
            client.close(1000,"")
        }
        private var handler: Handler?=null
        init {
            handlerThread.start()
            handler = Handler(handlerThread.looper)

        }

        /**
         * Returns this so that callers can chain schedule after cancelling.
         */
        fun stop():HeartBeat{
            handler?.removeCallbacks(heartRunnable)
            handler?.removeCallbacks(disconnectRunnable)
            return this
        }

        fun schedule(){
            handler?.postDelayed(heartRunnable,interval)

        }

        /**
         * After quitSafely the looper ends and later posts are not run, so each HeartBeat serves
         * only one socket.
         */
        fun quit(){
            handlerThread.quitSafely()
        }
    }
    /**
     * Channel id and name used when the notification channel is created on O and above.
     */
    private val channelId = "1"
    private val channelName = "wxservice"
}
