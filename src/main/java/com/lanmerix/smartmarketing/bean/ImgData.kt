/*
 * Carries an image source string plus a selection flag through Android Parcels; the flag travels
 * as one byte, 1 or 0, ahead of the string.
 */
package com.lanmerix.smartmarketing.bean

import android.os.Parcel
import android.os.Parcelable

data class ImgData(var isSelect:Boolean,val source:String) :Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the Parcel constructor's read order: flag first, then source.
        parcel.writeByte(if (isSelect) 1 else 0)
        parcel.writeString(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImgData> {
        override fun createFromParcel(parcel: Parcel): ImgData {
            return ImgData(parcel)
        }

        override fun newArray(size: Int): Array<ImgData?> {
            return arrayOfNulls(size)
        }
    }
}
