/*
 * Abstract base activity for the app's screens. onCreate styles the status bar before
 * super.onCreate, may request a transparent no-title window, sets the content (optionally wrapped
 * in the activity_root frame), and only then calls initData. Subclasses hand RxJava subscriptions
 * to addDisposable and share a single lazily built progress dialog; onDestroy cancels the dialog
 * and clears the subscriptions. setupTitleBar and the toolbar helpers reach their views through
 * the activity_root synthetic accessors.
 */
package com.lanmerix.smartmarketing.base

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.activity_root.*
import com.lanmerix.smartmarketing.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.setVisible

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int
    abstract fun initData(savedInstanceState: Bundle?)
    abstract fun isTransparentStatusBar(): Boolean
    abstract fun hasRootContentFrame(): Boolean

    /**
     * Created on first use; onDestroy calls cancelProgressDialog, so the dialog is built at that
     * point even if it was never shown.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(this) }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {

        //设置顶部状态栏的颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.parseColor("#232938")
        }

        // 设置状态栏字体颜色，在6.0系统之上只能是黑灰色，不能设置其他颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val decor = window.decorView
            var ui = decor.systemUiVisibility
            // The light-status-bar flag draws dark status icons and needs API 23, hence the M
            // guard.
            ui = ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR // for-light-status-bar
            ui = ui or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = ui
        }

        super.onCreate(savedInstanceState)
        if (isTransparentStatusBar()) {
            // A window feature must be requested before setContentView, which is why this branch
            // runs ahead of the content setup below.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

                // lay the content out behind the status and navigation bars
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
            }
        }
        if (hasRootContentFrame()) {
            setContentView(R.layout.activity_root)
            val layout = findViewById<FrameLayout>(R.id.flRootContent)
            // With a null parent, the inflated root's layout_ attributes are not applied, and the
            // FrameLayout gives the child its default layout params.
            layout.addView(layoutInflater.inflate(getLayoutId(), null))
        } else {
            setContentView(getLayoutId())
        }
        // Called last, so subclasses can already look up their views here.
        initData(savedInstanceState)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null disposable is ignored.
     */
    fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            disposables.add(it)
        }
    }


    /**
     * Only one dialog exists, so a second call while it is showing dismisses it and shows it again
     * with the new message.
     */
    fun showProgressDialog(msg: String) {
        if (progressDialog.isShowing) progressDialog.dismiss()
        progressDialog.setMessage(msg)
        progressDialog.show()
    }

    fun cancelProgressDialog() {
        progressDialog.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelProgressDialog()
        // clear disposes every added subscription but leaves the container reusable.
        disposables.clear()
    }

    /**
     * The four listener classes below are identical; each forwards the clicked view, and the !!
     * throws if onClick receives null.
     */
    private class LeftTitleClickListener(val listener: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.invoke(v!!)
        }
    }

    private class LeftLogoClickListener(val listener: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.invoke(v!!)
        }
    }

    private class RightTitleClickListener(val listener: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.invoke(v!!)
        }
    }

    private class RightLogoClickListener(val listener: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.invoke(v!!)
        }
    }

    /**
     * A null text or drawable leaves that view's visibility untouched, and a non-null one makes it
     * visible. onLeftClick is attached to both the left title and the left logo, and onRightClick
     * to both right views. With isShowBackArrow true and leftTitle "Back", tvLeftTitle is first
     * set GONE and then made visible again.
     */
    protected fun setupTitleBar(isShowBackArrow: Boolean, leftTitle: String?, leftLogo: Drawable?, centerTitle: String?, rightTitle: String?, rightLogo: Drawable?, onLeftClick: ((View) -> Unit)?, onRightClick: ((View) -> Unit)?) {
        if (isShowBackArrow) {
            ivLeftLogo.visibility = View.GONE
            tvLeftTitle.visibility = View.GONE
            toolbar.title = ""
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // Runs on every call, so the toolbar title is always blank and the toolbar is always
        // installed as the action bar.
        toolbar.title = ""
        setSupportActionBar(toolbar)


        leftTitle?.let {
            setVisible(tvLeftTitle)
            tvLeftTitle.text = leftTitle
            if (onLeftClick != null) {
                tvLeftTitle.setOnClickListener(LeftTitleClickListener(onLeftClick))
            }
        }
        leftLogo?.let {
            setVisible(ivLeftLogo)
            ivLeftLogo.setImageDrawable(leftLogo)
            if (onLeftClick != null) {
                ivLeftLogo.setOnClickListener(LeftLogoClickListener(onLeftClick))
            }
        }
        centerTitle?.let {
            setVisible(tvCenterTitle)
            tvCenterTitle.text = centerTitle

        }
        rightTitle?.let {
            setVisible(tvRightTitle)
            tvRightTitle.text = rightTitle
            if (onRightClick != null) {
                tvRightTitle.setOnClickListener(RightTitleClickListener(onRightClick))
            }
        }
        rightLogo?.let {
            setVisible(ivRightLogo)
            ivRightLogo.setImageDrawable(rightLogo)
            if (onRightClick != null) {
                ivRightLogo.setOnClickListener(RightLogoClickListener(onRightClick))
            }
        }

    }

    fun setToolbarBackground(bgResId: Int) {
        toolbar.setBackgroundResource(bgResId)
    }

    fun setLeftTitleStyle(textSize: Float, textColor: Int) {
        tvLeftTitle.setTextColor(textColor)
        // The single-float overload takes the size in scaled pixels (sp).
        tvLeftTitle.setTextSize(textSize)
    }


}
