/*
 * Shows a short toast from a Fragment and skips null messages.
 */
package unnamed

import android.support.v4.app.Fragment
import android.widget.Toast

fun Fragment.showToast(msg: String?) {
    msg?.let {
        Toast.makeText(activity,it, Toast.LENGTH_SHORT).show()
    }
}
