/*
 * Cancels the given dialog whenever the view it is attached to is clicked.
 */
package com.lanmerix.smartmarketing.fragment

import android.app.Dialog
import android.view.View

class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
