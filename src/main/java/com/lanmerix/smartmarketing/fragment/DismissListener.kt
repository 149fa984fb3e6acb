/*
 * Dismisses the dialog that sent the click, whichever button was pressed.
 */
package com.lanmerix.smartmarketing.fragment

import android.content.DialogInterface

object DismissListener:DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
