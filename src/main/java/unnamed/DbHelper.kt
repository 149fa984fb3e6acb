/*
 * Opens the SQLite database db_smart at schema version 2. A fresh install gets all three tables in
 * onCreate. An existing database is stepped forward by onUpgrade, one version at a time, from its
 * stored version.
 */
package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The version passed here (2) triggers onUpgrade on any database stored at a lower version.
 */
class DbHelper(context: Context) : SQLiteOpenHelper(context, "db_smart", null, 2) {

    private val logTable="tb_log"
    private val peopleTable="tb_renmai"
    private val collectTable="tb_collect"


    /**
     * The tb_renmai id column is not a primary key, so several rows may share one id.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //tb_log
        db?.execSQL("CREATE TABLE $logTable (id integer primary key autoincrement, content text not null,createtime text not null) ")
        //tb_renmai
        db?.execSQL("CREATE TABLE $peopleTable (id integer, address text not null,sex integer not null, nickname text not null,wechatno text not null,pid text) ")
        //tb_collect
        db?.execSQL("CREATE TABLE $collectTable (id integer primary key autoincrement,title text not null,url text not null,createtime text not null)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // The loop runs once for each step, so new cases can be added per version. For example,
        // old=1 and new=2 gives only i=1, which creates tb_collect for databases made before that
        // table existed.
        for(i in oldVersion until newVersion){
            when(i){
                1->{
                    db?.execSQL("CREATE TABLE $collectTable (id integer primary key autoincrement,title text not null,url text not null,createtime text not null)")
                }
            }
        }
    }

}
