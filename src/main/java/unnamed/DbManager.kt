/*
 * Shared data-access layer over the DbHelper database for logs, people and collected links. Call
 * openDatabase first. Until then database is null, inserts and deletes do nothing, and queries
 * return null. Rows are mapped by hand between ContentValues or cursors and the bean classes.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.lanmerix.smartmarketing.bean.LogData
import com.lanmerix.smartmarketing.bean.MyCollect
import com.lanmerix.smartmarketing.bean.People
import java.text.SimpleDateFormat
import java.util.Date

class DbManager {

    /**
     * The instance is created lazily under a lock, so every caller shares one helper and one open
     * database.
     */
    companion object Holder {
        val instance: DbManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DbManager() }
    }

    private var helper: DbHelper?=null
    private var database:SQLiteDatabase?=null
    /**
     * This fixed-width pattern makes createtime text sort in time order.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    /**
     * Only the first call takes effect. Later calls return at once, even when given a different
     * context.
     */
    fun openDatabase(context: Context) {
        if(helper!=null){
            return
        }
        helper=DbHelper(context)
        // Getting writableDatabase is what runs DbHelper's onCreate or onUpgrade when needed.
        database= helper?.writableDatabase
    }

    fun insertLog(content:String){
        database?.let {
            val cv=ContentValues()
            cv.put("content",content)
            cv.put("createtime",dateFormat.format(Date()))
            it.insert("tb_log",null,cv)
        }
    }

    /**
     * All rows go in one transaction. insert returns -1 on a failed row instead of throwing, so
     * that row is skipped. Any other exception skips setTransactionSuccessful, and endTransaction
     * then rolls back the whole batch.
     */
    fun insertPeople(list:MutableList<People>){
        database?.let {
            try {
                it.beginTransaction()
                for(people in list){
                    val cv=ContentValues()
                    cv.put("id",people.id)
                    cv.put("address",people.address)
                    cv.put("sex",people.sex)
                    cv.put("wechatno",people.wechatno)
                    cv.put("nickname",people.nickname)
                    // A null or empty peopleid is stored as an empty string, so pid gets no null
                    // from this path.
                    cv.put("pid",if(people.peopleid.isNullOrEmpty()) "" else people.peopleid)
                    it.insert("tb_renmai",null,cv)
                }
                it.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                it.endTransaction()
            }
        }
    }

    /**
     * Returns null only when the database is not open. Otherwise it returns a list, which is empty
     * when there are no rows. No ordering is requested. The cursor is closed before returning.
     */
    fun queryPeople():MutableList<People>?{
        database?.let {db->
            db.query("tb_renmai",null,null,null,null,null,null)?.apply {
                val list= mutableListOf<People>()
                while (moveToNext()){
                    val id=getInt(getColumnIndex("id"))
                    val address=getString(getColumnIndex("address"))
                    val nickname=getString(getColumnIndex("nickname"))
                    val wechatNo=getString(getColumnIndex("wechatno"))
                    val sex=getInt(getColumnIndex("sex"))
                    val pid=getString(getColumnIndex("pid"))
                    val people=People(id,address,sex,nickname,wechatNo,pid)
                    list.add(people)
                }
                close()
                return list
            }
        }
        return null
    }

    /**
     * id is not unique in tb_renmai, so every row with this id is deleted.
     */
    fun deletePeopleById(id:Int){
        database?.let {
            it.delete("tb_renmai","id=?", arrayOf(id.toString()))
        }
    }

    /**
     * Every row with this wechatno is removed.
     */
    fun deletePeopleByWechat(wechatNo:String){
        database?.let {
            it.delete("tb_renmai","wechatno=?", arrayOf(wechatNo))
        }
    }

    /**
     * id is left out so SQLite assigns it by autoincrement, and createtime is the current time.
     */
    fun insertCollect(title:String,url:String){
        database?.let {
            val cv=ContentValues()
            cv.put("title",title)
            cv.put("url",url)
            cv.put("createtime",dateFormat.format(Date()))
            it.insert("tb_collect",null,cv)
        }
    }

    /**
     * Uses the same cursor-to-list mapping as queryPeople, with null only when the database is not
     * open.
     */
    fun queryCollects():MutableList<MyCollect>?{
        database?.let { db->
            db.query("tb_collect",null,null,null,null,null,null)?.apply {
                val list= mutableListOf<MyCollect>()
                while (moveToNext()){
                    val id=getInt(getColumnIndex("id"))
                    val title=getString(getColumnIndex("title"))
                    val url=getString(getColumnIndex("url"))
                    val createtime=getString(getColumnIndex("createtime"))
                    val mycollect=MyCollect(id,title,url,createtime)
                    list.add(mycollect)
                }
                close()
                return list
            }
        }
        return null
    }

    fun queryLogs():MutableList<LogData>?{
        database?.let {db->
            db.query("tb_log",null, null,null,null,null,null)?.apply {
                val list= mutableListOf<LogData>()
                while (moveToNext()){
                    val id=getInt(getColumnIndex("id"))
                    val createtime=getString(getColumnIndex("createtime"))
                    val content=getString(getColumnIndex("content"))
                    // The values are read by column name, so their order here is set by the
                    // LogData constructor (id, content, createtime), not by the table.
                    val logData=LogData(id,content,createtime)
                    list.add(logData)
                }
                close()
                return list
            }
        }
        return null
    }



}
