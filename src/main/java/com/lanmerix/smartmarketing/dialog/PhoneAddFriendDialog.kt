package com.lanmerix.smartmarketing.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanmerix.smartmarketing.base.BaseDialog
import com.lanmerix.smartmarketing.bean.SearchPhoneAddFriend
import com.orhanobut.hawk.Hawk as Preferences
import unnamed.UiStrings
import com.lanmerix.smartmarketing.R as ViewIds
import java.util.HashMap

class PhoneAddFriendDialog: BaseDialog() {

    // Views already looked up, keyed by their id
    private var viewCache: HashMap<Int, View?>? = null

    // Layout resource id of this dialog
    override fun getLayoutId(): Int  = 2131492917

    override fun initView(view: View, bundle: Bundle?) {
        (findView(ViewIds.id.ivClose) as ImageView).setOnClickListener {
            dismiss()
        }
        (findView(ViewIds.id.tvZhiXing) as TextView).text = "确定"
        (findView(ViewIds.id.tvZhiXing) as TextView).setOnClickListener {
            dismiss()
            val numOfPeople = findView(ViewIds.id.etNumOfPeople) as EditText
            // An empty field counts as 0; any other non-numeric text makes parseInt throw
            // NumberFormatException.
            val peopleNum = if(numOfPeople.text.toString().isEmpty()) 0 else Integer.parseInt(numOfPeople.text.toString())
            val interval = findView(ViewIds.id.etInterval) as EditText
            val inter = if(interval.text.toString().isEmpty()) 0 else Integer.parseInt(interval.text.toString())
            val cbMan = findView(ViewIds.id.cbMan) as CheckBox
            val isMan = cbMan.isChecked
            val cbWoman = findView(ViewIds.id.cbWoman) as CheckBox
            val isWoman = cbWoman.isChecked
            val etNews = findView(ViewIds.id.etNews) as EditText
            val news = etNews.text.toString()
            val etSearchPhones = findView(ViewIds.id.etSearchPhones) as EditText
            val phones = etSearchPhones.text.toString()
            val searchPhoneAddFriend = SearchPhoneAddFriend(0,peopleNum,inter,isMan,isWoman,news,phones)
            // Saved under the same key that is checked below, so the next opening of the dialog
            // shows these values again.
            Preferences.put(UiStrings.searchPhoneAddFriend,searchPhoneAddFriend)
        }

        // With nothing saved yet, the fields keep their layout defaults.
        if(Preferences.contains(UiStrings.searchPhoneAddFriend)){
            val searchPhoneAddFriend = Preferences.get<SearchPhoneAddFriend>(UiStrings.searchPhoneAddFriend)
            (findView(ViewIds.id.etNumOfPeople) as EditText).setText(searchPhoneAddFriend.peopleNum.toString())
            (findView(ViewIds.id.etInterval) as EditText).setText(searchPhoneAddFriend.interval.toString())
            (findView(ViewIds.id.etNews) as EditText).setText(searchPhoneAddFriend.news)
            (findView(ViewIds.id.etSearchPhones) as EditText).setText(searchPhoneAddFriend.phones)
            (findView(ViewIds.id.cbMan) as CheckBox).isChecked= searchPhoneAddFriend.isMan
            (findView(ViewIds.id.cbWoman) as CheckBox).isChecked = searchPhoneAddFriend.isWoman
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A cached null counts as a miss, so an id that was not found is searched again on every
        // call.
        var view = viewCache!![id]
        if (view == null) {
            // With no view yet, or after it is gone, this returns null and caches nothing.
            val root = getView() ?: return null
            view = root.findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache keeps views of the destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache()
    }
}
