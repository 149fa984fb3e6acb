/*
 * Shows a form, saves its values with Hawk on confirm, and refills the form from the saved value
 * each time the view is built. The confirm listener reads every field into one
 * SearchPhoneAddFriend and stores it under a single key, replacing any earlier entry. All view
 * lookups go through findView, which caches results by id until onDestroyView clears the cache.
 */
package com.lanmerix.smartmarketing.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanmerix.smartmarketing.base.BaseDialog
import com.lanmerix.smartmarketing.bean.SearchPhoneAddFriend
import com.orhanobut.hawk.Hawk
import unnamed.UiStrings
import com.lanmerix.smartmarketing.R
import java.util.HashMap

class PhoneAddFriendDialog: BaseDialog() {

    // Views already looked up, keyed by their id
    private var viewCache: HashMap<Int, View?>? = null

    // Layout resource id of this dialog
    override fun getLayoutId(): Int  = R.layout.dialog_phone_add_friend

    override fun initView(view: View, bundle: Bundle?) {
        (findView(R.id.ivClose) as ImageView).setOnClickListener {
            dismiss()
        }
        (findView(R.id.tvZhiXing) as TextView).text = "确定"
        (findView(R.id.tvZhiXing) as TextView).setOnClickListener {
            dismiss()
            val numOfPeople = findView(R.id.etNumOfPeople) as EditText
            // An empty field becomes 0, so "" gives 0 and "15" gives 15; any other text is handed
            // to parseInt unchanged.
            val peopleNum = if(numOfPeople.text.toString().isEmpty()) 0 else Integer.parseInt(numOfPeople.text.toString())
            val interval = findView(R.id.etInterval) as EditText
            val inter = if(interval.text.toString().isEmpty()) 0 else Integer.parseInt(interval.text.toString())
            val cbMan = findView(R.id.cbMan) as CheckBox
            val isMan = cbMan.isChecked
            val cbWoman = findView(R.id.cbWoman) as CheckBox
            val isWoman = cbWoman.isChecked
            val etNews = findView(R.id.etNews) as EditText
            val news = etNews.text.toString()
            val etSearchPhones = findView(R.id.etSearchPhones) as EditText
            val phones = etSearchPhones.text.toString()
            // The first argument is always 0 here; the remaining six come straight from the form.
            val searchPhoneAddFriend = SearchPhoneAddFriend(0,peopleNum,inter,isMan,isWoman,news,phones)
            Hawk.put(UiStrings.searchPhoneAddFriend,searchPhoneAddFriend)
        }

        // This runs inside initView, so saved values show on every opening, and a stored count of
        // 0 shows as "0".
        if(Hawk.contains(UiStrings.searchPhoneAddFriend)){
            val searchPhoneAddFriend = Hawk.get<SearchPhoneAddFriend>(UiStrings.searchPhoneAddFriend)
            (findView(R.id.etNumOfPeople) as EditText).setText(searchPhoneAddFriend.peopleNum.toString())
            (findView(R.id.etInterval) as EditText).setText(searchPhoneAddFriend.interval.toString())
            (findView(R.id.etNews) as EditText).setText(searchPhoneAddFriend.news)
            (findView(R.id.etSearchPhones) as EditText).setText(searchPhoneAddFriend.phones)
            (findView(R.id.cbMan) as CheckBox).isChecked= searchPhoneAddFriend.isMan
            (findView(R.id.cbWoman) as CheckBox).isChecked = searchPhoneAddFriend.isWoman
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so ids that were not found are looked up again on the
        // next call.
        var view = viewCache!![id]
        if (view == null) {
            // With no root view, this returns null and caches nothing.
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops a later view from getting views of the destroyed one.
        clearViewCache()
    }
}
