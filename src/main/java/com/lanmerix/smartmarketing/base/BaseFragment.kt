package com.lanmerix.smartmarketing.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Inflates getLayoutId() and hands the view to initView once it is attached; progress dialogs are
 * the hosting BaseActivity's.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View, savedInstanceState: Bundle?)

    lateinit var rootView: View
    private val subscriptions = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    fun requireView(): View = rootView

    fun addSubscription(disposable: Disposable) {
        subscriptions.add(disposable)
    }

    fun showProgressDialog(msg: String) {
        (activity as BaseActivity).showProgressDialog(msg)
    }

    fun cancelProgressDialog() {
        (activity as? BaseActivity)?.cancelProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }
}
