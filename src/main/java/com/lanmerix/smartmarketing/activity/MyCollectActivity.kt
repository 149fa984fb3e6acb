/*
 * Shows the user's saved items as a vertical list and opens a tapped item's URL in
 * WebViewActivity. initData sets up the title bar and RecyclerView, then runs CollectLoader on an
 * io thread and handles its result on the main thread. Loaded items are appended to collects, the
 * list the adapter was built on. A null query result becomes an error that shows a toast instead.
 */
package com.lanmerix.smartmarketing.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import com.lanmerix.smartmarketing.R
import com.lanmerix.smartmarketing.adapter.MyCollectAdapter
import com.lanmerix.smartmarketing.base.BaseActivity
import com.lanmerix.smartmarketing.bean.MyCollect
import kotlinx.android.synthetic.main.activity_my_collect.*
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.DbManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import unnamed.showToast

/**
 * 用于显示用户的收藏的Activity
 */
class MyCollectActivity : BaseActivity() {

    val collects: MutableList<MyCollect> = ArrayList()
    /**
     * The adapter holds the same list as collects, so rows appear only after items are added to
     * collects and the adapter is notified.
     */
    val adapter: MyCollectAdapter = MyCollectAdapter(collects)

    override fun initData(savedInstanceState: Bundle?) {
        setupTitleBar(true, "我的收藏", null, null, null, null, { finish() }, null)
        setToolbarBackground(R.color.title_bar_all)
        setLeftTitleStyle(18.0f, Color.WHITE)

        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvContent.itemAnimator = DefaultItemAnimator()
        rvContent.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvContent.setHasFixedSize(true)
        rvContent.adapter = adapter

        addDisposable(Observable.create(CollectLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    // apply runs while the chain is being built, so the dialog shows before the
                    // query starts; both the success and error callbacks close it.
                    showProgressDialog("载入我的收藏数据中...")
                }.subscribe({
                    cancelProgressDialog()
                    collects.addAll(it)
                    adapter.notifyDataSetChanged()
                }, {
                    cancelProgressDialog()
                    showToast("暂时没有我的收藏数据")
                }))

        adapter.setOnItemClickListener { _, _, data ->
            val intent = Intent(this, WebViewActivity::class.java)
            // The WebViewActivity receives the tapped item's url under the key "URL".
            intent.putExtra("URL", data.url)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns true for every item, so all menu selections count as handled, not just home.
        return true
    }

    override fun getLayoutId(): Int = R.layout.activity_my_collect

    override fun isTransparentStatusBar(): Boolean = false

    override fun hasRootContentFrame(): Boolean = true

    private object CollectLoader : ObservableOnSubscribe<List<MyCollect>> {
        override fun subscribe(it: ObservableEmitter<List<MyCollect>>) {
            val collects: List<MyCollect>? = DbManager.instance.queryCollects()
            // A null result becomes an error so the subscriber shows the toast; RxJava ignores the
            // onComplete that follows onError.
            if (collects == null) {
                it.onError(NullPointerException("没有数据"))
            } else {
                it.onNext(collects)
            }
            it.onComplete()
        }
    }

}
