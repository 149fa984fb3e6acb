/*
 * Drives MainActivity's six tabs and the dialogs behind the icon grids in its fragments, checking
 * what each dialog saves to Hawk. openMain launches a fresh MainActivity before every test. tab
 * selects a tab, idles and returns the fragment at the same index of main.fragments, so tab
 * positions and fragment indexes must line up. clickIcon clicks an icon in a fragment's rlContent
 * grid and flushes the child fragment manager, so dialog can then find the dialog fragment by its
 * tag.
 */
package com.lanmerix.smartmarketing

import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.lanmerix.smartmarketing.activity.MainActivity
import com.lanmerix.smartmarketing.base.BaseFragment
import com.lanmerix.smartmarketing.bean.AddFriendRoom
import com.lanmerix.smartmarketing.bean.CommonSet
import com.lanmerix.smartmarketing.bean.KeyWord
import com.lanmerix.smartmarketing.bean.SearchPhoneAddFriend
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import unnamed.UiStrings

class MainScreenTest : AppTest() {

    private lateinit var main: MainActivity

    @Before
    fun openMain() {
        main = launch(MainActivity::class.java)
    }

    private fun tab(position: Int): BaseFragment {
        main.findViewById<TabLayout>(R.id.tlTabs).getTabAt(position)!!.select()
        idle()
        return main.fragments[position] as BaseFragment
    }

    /**
     * findViewHolderForAdapterPosition returns only holders that are laid out, so position must be
     * on screen. executePendingTransactions makes a dialog fragment committed by the click
     * findable by tag at once.
     */
    private fun BaseFragment.clickIcon(position: Int) {
        val grid = rootView.findViewById<RecyclerView>(R.id.rlContent)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivTip).performClick()
        childFragmentManager.executePendingTransactions()
        idle()
    }

    /**
     * Casting a missing fragment or reading a null view throws, which fails the test.
     */
    private fun BaseFragment.dialog(tag: String): View = (childFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!

    private fun View.text(id: Int, value: String) = findViewById<EditText>(id).setText(value)

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun mainShowsTheSixScreensAndSwitchesBetweenThem() {
        // Selecting tab 3 leaves fragment 0 in place but hidden, and shows fragment 3.
        assertEquals(6, main.findViewById<TabLayout>(R.id.tlTabs).tabCount)
        assertFalse(main.fragments[0].isHidden)
        tab(3)
        assertTrue(main.fragments[0].isHidden)
        assertFalse(main.fragments[3].isHidden)
        assertTrue((tab(1).rootView.findViewById<TextView>(R.id.tvDes)).text.startsWith("本系统功能简介"))
    }

    @Test
    fun recreatedGridsShowEachEntryOnce() {
        // Each pair is a fragment index and its expected grid size. Recreating the view must not
        // add the entries a second time, so the counts stay 14 and 4.
        listOf(0 to 14, 2 to 4).forEach { (position, count) ->
            val fragment = main.fragments[position] as BaseFragment
            recreateView(main, fragment)
            assertEquals(count, fragment.rootView.findViewById<RecyclerView>(R.id.rlContent).adapter!!.itemCount)
        }
    }

    @Test
    fun autoModeGridAndCommonSettings() {
        val auto = main.fragments[0] as BaseFragment
        val grid = auto.rootView.findViewById<RecyclerView>(R.id.rlContent)
        assertEquals(14, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // Item 0 shows its plain tvTitle and hides cbTitle, while item 1 carries its label on the
        // checkbox.
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvTitle).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.cbTitle).visibility)
        assertEquals("号码加粉丝", grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cbTitle).text)

        // The expected CommonSet holds 5 from etNum, zeros for the fields left untouched, the
        // label of spinner item 2, the typed note, and the index 2 itself.
        auto.clickIcon(0)
        auto.dialog("通用设置").run {
            text(R.id.etNum, "5")
            text(R.id.etNote, "备注")
            findViewById<Spinner>(R.id.spTag).setSelection(2)
            click(R.id.tvOk)
        }
        assertEquals(CommonSet(5, 0, 0, 0, 0, 0, "同事", "备注", 2), Hawk.get<CommonSet>(UiStrings.commonSet))
        // Reopening the dialog loads the saved set back into its fields.
        auto.clickIcon(0)
        auto.dialog("通用设置").run {
            assertEquals("5", findViewById<EditText>(R.id.etNum).text.toString())
            assertEquals(2, findViewById<Spinner>(R.id.spTag).selectedItemPosition)
        }
    }

    @Test
    fun phoneAndGroupFanDialogsSaveTheirSettings() {
        val auto = main.fragments[0] as BaseFragment
        auto.clickIcon(1)
        auto.dialog("号码加粉丝").run {
            text(R.id.etNumOfPeople, "20")
            text(R.id.etNews, "你好")
            text(R.id.etSearchPhones, "13800000000")
            findViewById<CheckBox>(R.id.cbWoman).isChecked = true
            click(R.id.tvZhiXing)
        }
        // The record carries the count, message and phone list typed above and the checked cbWoman
        // box. Everything else keeps its default.
        assertEquals(SearchPhoneAddFriend(0, 20, 0, false, true, "你好", "13800000000"), Hawk.get<SearchPhoneAddFriend>(UiStrings.searchPhoneAddFriend))
        auto.clickIcon(1)
        assertTrue(auto.dialog("号码加粉丝").findViewById<CheckBox>(R.id.cbWoman).isChecked)

        auto.clickIcon(2)
        val group = auto.childFragmentManager.findFragmentByTag("群内加粉丝") as DialogFragment
        // The count is checked first, then the start position. A failed check shows a toast and
        // leaves the dialog open.
        group.view!!.click(R.id.tvZhiXing)
        assertEquals("请输入添加人数", lastToast())
        group.view!!.text(R.id.etNumOfPeople, "8")
        group.view!!.click(R.id.tvZhiXing)
        assertEquals("请添加起始位", lastToast())
        assertTrue(group.dialog.isShowing)
        group.view!!.text(R.id.etIndexOfPeople, "2")
        // ivClose saves nothing, even after both fields are filled.
        group.view!!.click(R.id.ivClose)
        assertFalse(Hawk.contains(UiStrings.addFriendRoom))

        auto.clickIcon(2)
        auto.dialog("群内加粉丝").run {
            text(R.id.etNumOfPeople, "8")
            text(R.id.etIndexOfPeople, "2")
            text(R.id.etTag, "客户")
            click(R.id.tvZhiXing)
        }
        // The record holds the typed count 8, start 2 and tag, next to values the dialog fills in
        // on its own.
        assertEquals(AddFriendRoom(0, 8, 2, 3, "客户", "", "", -1), Hawk.get<AddFriendRoom>(UiStrings.addFriendRoom))
    }

    @Test
    fun smartModeReplyAndKeywordDialogs() {
        val smart = tab(2)
        assertEquals(4, smart.rootView.findViewById<RecyclerView>(R.id.rlContent).adapter!!.itemCount)
        // A reply is saved, and then an empty one is submitted. The stored text afterwards is
        // still the first reply, so an empty entry does not overwrite it.
        smart.clickIcon(0)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).setText("谢谢老板")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOK).performClick()
        smart.clickIcon(0)
        assertEquals("谢谢老板", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).text.toString())
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).setText("")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOK).performClick()
        assertEquals("谢谢老板", Hawk.get<String>(UiStrings.autoMoneyComment))

        // Opens the keyword dialog (icon 3), enters text and confirms it.
        fun keywords(text: String) {
            smart.clickIcon(3)
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).setText(text)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOK).performClick()
        }
        // Each line is one rule split on |. The last field is the reply and the fields before it
        // are keywords, so a|b|hi gives KeyWord([a, b], hi). A second save appends to the stored
        // list, which ends with three entries.
        keywords("a|b|hi\nc|yo")
        keywords("d|x")
        assertEquals(listOf(KeyWord(listOf("a", "b"), "hi"), KeyWord(listOf("c"), "yo"), KeyWord(listOf("d"), "x")),
            Hawk.get<List<KeyWord>>(UiStrings.keyWord))
        // Empty text is rejected with a toast.
        keywords("")
        assertEquals("请输入监测内容", lastToast())
        // tvClose clears the field of the dialog it closes.
        smart.clickIcon(3)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).setText("zzz")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClose).performClick()
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etContent).text.toString())
    }
}
