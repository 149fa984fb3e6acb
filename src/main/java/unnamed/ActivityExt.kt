/*
 * Extension helpers for AppCompatActivity: showToast shows a short toast, and setVisible makes
 * each passed view visible.
 */
package unnamed

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

fun AppCompatActivity.showToast(message:String){
    Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
}

fun AppCompatActivity.setVisible(vararg views:View){
    views.forEach {
        it.visibility=View.VISIBLE
    }
}
