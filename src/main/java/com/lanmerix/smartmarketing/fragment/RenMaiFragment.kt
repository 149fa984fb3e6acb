/*
 * Shows contacts in a RecyclerView backed by the people list, which is filled first from the local
 * database. Three sources feed that list: the database when the view is created, server searches
 * whose results collect in allPeople, and a picked .txt file whose lines LoadFileRunnable turns
 * into rows kept in searchResults. After a search, people is rebuilt as allPeople followed by
 * searchResults. Database and file work runs on worker threads that post UI updates back through
 * handler. Each job opens a progress dialog first, and the posted block or search callback closes
 * it.
 */
package com.lanmerix.smartmarketing.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanmerix.smartmarketing.adapter.RenMaiAdapter
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.People
import com.lanmerix.smartmarketing.bean.UserInfo
import java.io.File
import unnamed.ApiException
import unnamed.ApiRepository
import unnamed.UiStrings
import unnamed.DbManager
import unnamed.FilePicker
import com.orhanobut.hawk.Hawk
import com.lanmerix.smartmarketing.R
import unnamed.showToast
import unnamed.tooSimple

/**
 * 人脉
 */
class RenMaiFragment : BaseFragment() {
     /**
      * Passed to the adapter at construction and changed in place afterwards, with a notify call
      * after each change.
      */
     val people = mutableListOf<People>()
     /**
      * Rows read from the picked file, cleared before each new file load and appended after server
      * results when a search completes.
      */
     val searchResults = mutableListOf<People>()
     /**
      * Collects every non-empty search response, and nothing in this class clears it, so each
      * later search still lists earlier results.
      */
     val allPeople = mutableListOf<People>()
     val adapter = RenMaiAdapter(people)
     val filePaths = ArrayList<String>()
    /**
     * Index 0 opens the search dialog, and any other index runs the local delete.
     */
    private val menuItems = arrayOf("搜索", "删除本地数据")
    /**
     * Handler() binds to the looper of the constructing thread, and the worker threads here post
     * adapter and dialog updates through it.
     */
    val handler = Handler()

    /**
     * Looks views up through getView()!! rather than the view parameter, which throws if the
     * fragment has no view yet.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        getView()!!.findViewById<RecyclerView>(R.id.rlContent).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.rlContent).itemAnimator = DefaultItemAnimator()
        getView()!!.findViewById<RecyclerView>(R.id.rlContent).adapter = adapter
        getView()!!.findViewById<FloatingActionButton>(R.id.floatBtn).setOnClickListener {
            // Request code 1000 must match the check in onActivityResult. Only single .txt files
            // are offered, starting in a fixed folder under external storage.
            FilePicker().withFragment(this)
                    .requestCode(1000)
                    .title("选择文件")
                    .multiple(false)
                    .suffixes(arrayOf(".txt"))
                    .color("#333333")
                    .setPath(Environment.getExternalStorageDirectory().absolutePath + File.separator + "Tencent/MicroMsg/")
                    .start()
        }
        getView()!!.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            val builder = AlertDialog.Builder(context!!)
            builder.setItems(menuItems) { dialog, which ->
                dialog.cancel()
                if (which == 0) {
                    showSearchDialog()
                } else {
                    showProgressDialog("删除中...")
                    // The delete runs off the main thread and passes -1, the id LoadFileRunnable
                    // gives rows imported from a file.
                    Thread {
                        val manager = DbManager.instance
                        manager.deletePeopleById(-1)
                        // The list is reloaded from the database on the main thread. If
                        // queryPeople returns null, the list stays cleared and the adapter is not
                        // notified.
                        handler.post{
                            cancelProgressDialog()
                            people.clear()
                            val listByRaw = DbManager.instance.queryPeople()
                            if (listByRaw != null) {
                                people.addAll(listByRaw)
                                adapter.notifyDataSetChanged()
                            }

                        }
                    }.start()
                }
            }
            builder.show()
        }
        // Initial fill from the local database, again each time the view is recreated. A null
        // result leaves the list empty.
        people.clear()
        val listByRaw = DbManager.instance.queryPeople()
        if (listByRaw != null) {
            people.addAll(listByRaw)
            adapter.notifyDataSetChanged()
        }

        // Tapping a row passes its position and item to the delete confirmation.
        adapter.itemClickListener = { i, p ->
            showDeleteDialog(i, p)
        }

    }

    private fun showDeleteDialog(i: Int, people: People) {
        AlertDialog.Builder(context!!).apply {
            setTitle("是否删除")
            setPositiveButton("确定") { cancelDialog, _ ->
                cancelDialog.dismiss()
                // Rows imported from a file all share id -1, so they are deleted by wechatno
                // instead of by id.
                if (people.id == -1) {
                    DbManager.instance.deletePeopleByWechat(people.wechatno)
                } else {
                    DbManager.instance.deletePeopleById(people.id)
                }
                // Qualified with the fragment because the parameter named people shadows the list.
                this@RenMaiFragment.people.remove(people)
                adapter.notifyItemRemoved(i)
                // Later rows rebind with their shifted positions. For example, with 5 rows and i
                // 1, the new 4-row list refreshes positions 1 to 3.
                adapter.notifyItemRangeChanged(i, this@RenMaiFragment.people.size - i)
            }
            setNegativeButton("取消", DismissListener)
        }.create().show()
    }

    private fun showSearchDialog() {
        //弹出搜索对话框
        val dialog = Dialog(context!!, R.style.MyDialog)
        dialog.setContentView(R.layout.activity_searh)
        // The close icon cancels the dialog without searching.
        dialog.findViewById<ImageView>(R.id.iv_gb).setOnClickListener(
            CancelClickListener(
                dialog
            )
        )
        dialog.findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            val etNickname = dialog.findViewById<EditText>(R.id.et_nickname)
            val etAddress = dialog.findViewById<EditText>(R.id.et_address)
            val etKeyword = dialog.findViewById<EditText>(R.id.et_gjc)
            val cbWoman = dialog.findViewById<CheckBox>(R.id.cb_sex_w)
            val cbMan = dialog.findViewById<CheckBox>(R.id.cb_sex_m)
            // 0 means no box is ticked, 1 only cbMan, 2 only cbWoman, and 3 both. Later checks
            // override earlier ones.
            var sex = 0
            if (cbMan.isChecked) {
                sex = 1
            }
            if (cbWoman.isChecked) {
                sex = 2
            }
            if (cbWoman.isChecked && cbMan.isChecked) {
                sex = 3
            }
            dialog.cancel()
            search(
                etKeyword.text.toString(),
                etNickname.text.toString(),
                etAddress.text.toString(),
                sex
            )
        }
        val d = context!!.resources.displayMetrics
        // The width is 90% of the screen, so a 1080 px screen gives 972 px, and the height wraps
        // the content.
        val w = d.widthPixels * 0.9
        dialog.window!!.setLayout(w.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }

    /**
     * 根据条件查询联系人
     */
    fun search(content: String, nickname: String, address: String, sex: Int) {
        showProgressDialog("搜索中...")
        // Reads the stored UserInfo. info!! throws if nothing is stored under that key, after the
        // progress dialog is already showing.
        val info = Hawk.get(UiStrings.userInfo) as UserInfo?
        addSubscription(
            ApiRepository
                .searchPeople(content, nickname, address, sex, info!!.token)
                .subscribe({
                    cancelProgressDialog()
                    // An empty response only shows a toast and leaves the list as it is.
                    if(it.isEmpty())
                        showToast("暂时没相关数据")
                    else{
                        // The display list is rebuilt: every collected response, then the file
                        // rows.
                        DbManager.instance.insertPeople(it)
                        allPeople.addAll(it)
                        people.clear()
                        people.addAll(allPeople)
                        people.addAll(searchResults)
                        adapter.notifyDataSetChanged()
                    }

                }, {
                    // Closes the progress dialog first, then shows the message carried by the
                    // ApiException.
                    cancelProgressDialog()
                    val exception = it as ApiException
                    showToast(exception.msg)

                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored, and a load starts only for RESULT_OK with request code
        // 1000 from the file picker.
        if (data == null)
            return
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                // LoadFileRunnable reads only the first path, which matches the picker's single
                // selection.
                val paths = data.getStringArrayListExtra(tooSimple.SELECTED_PATHS)
                if (paths.isNotEmpty()) {
                    // Earlier file rows are dropped from searchResults only. Any already in people
                    // stay until the list is rebuilt or reloaded.
                    searchResults.clear()
                    showProgressDialog("读取中")
                    // LoadFileRunnable closes the progress dialog and refreshes the adapter
                    // through handler when it finishes.
                    Thread(
                        LoadFileRunnable(
                            paths,
                            this,
                            resultCode,
                            requestCode
                        )
                    ).start()
                }
            }

        }
    }
    override fun getLayoutId() = R.layout.fragment_rm


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance():RenMaiFragment = RenMaiFragment()
    }
}
