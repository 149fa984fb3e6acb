/*
 * Screen that reads stored log entries on an IO thread and shows them in a divided vertical list.
 * The logs list is shared with the adapter. initData sets up the RecyclerView first, then runs the
 * query. Results are appended to that list on the main thread, and the adapter is then told to
 * redraw.
 */
package com.lanmerix.smartmarketing.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem

import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.adapter.LogAdapter
import com.lanmerix.smartmarketing.base.BaseActivity
import com.lanmerix.smartmarketing.bean.LogData

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.DbManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.showToast

class LogActivity: BaseActivity() {
    val logs: MutableList<LogData> = ArrayList()
    /**
     * The adapter is built on the same logs list, so logs.addAll followed by notifyDataSetChanged
     * is enough to update what is shown.
     */
    val adapter = LogAdapter(logs)

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar(true, "运行日志", null, null, null, null, { finish() }, null)
        setToolbarBackground(R.color.colorPrimary)
        setLeftTitleStyle(18f, Color.WHITE)

        findViewById<RecyclerView>(R.id.rvContent).run {
            layoutManager = LinearLayoutManager(this@LogActivity, LinearLayoutManager.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this@LogActivity, DividerItemDecoration.VERTICAL))
            setHasFixedSize(true)
            adapter = this@LogActivity.adapter
        }

        Observable
                .create<List<LogData>> {
                    val list = DbManager.instance.queryLogs()

                    // A null result is sent down the error path and ends in the "no log data"
                    // toast. An empty list goes to onNext and just leaves the list blank.
                    if (list == null)
                        it.onError(NullPointerException("没有数据"))
                    else
                        it.onNext(list)

                    // The emitter ignores onComplete when it follows onError, so calling it on
                    // both paths is harmless.
                    it.onComplete()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    // The dialog is shown before subscribe starts the query. Both the success and
                    // error callbacks cancel it, so it never stays on screen.
                    showProgressDialog("载入日志数据中...")
                    addDisposable(subscribe({ list ->
                        cancelProgressDialog()
                        logs.addAll(list)
                        adapter.notifyDataSetChanged()
                    }, {
                        cancelProgressDialog()
                        showToast("暂时没有日志数据")
                    }))
                }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home)
            finish()
        return true
    }

    override fun getLayoutId() = R.layout.activity_log

    override fun isTransparentStatusBar() = false

    override fun hasRootContentFrame() = true
}
