package com.lanmerix.smartmarketing.fragment

import com.lanmerix.smartmarketing.bean.People
import java.io.File
import java.io.IOException
import java.util.UUID
import unnamed.DbManager

class LoadFileRunnable(val paths: ArrayList<String>,val fragment:RenMaiFragment,val resultCode:Int,val requestCode:Int) : Runnable {
    override fun run() {
        // Runs on a worker thread. Each line becomes a People with id -1 and a random UUID, added
        // to both lists. A file that can't be read adds no rows.
        try {
            File(paths[0]).forEachLine { line ->
                val uuid = UUID.randomUUID().toString()
                val p = People(-1, "未知", 0,"未知",line,uuid)
                fragment.people.add(p)
                fragment.searchResults.add(p)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        DbManager.instance.insertPeople(fragment.searchResults)
        // The adapter is notified only here, on the handler's thread, after the lines have been
        // saved.
        fragment.handler.post {
            fragment.cancelProgressDialog()
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
