/*
 * Bundles the click and show tracking data for an item and makes it Parcelable, and Item writes
 * and reads it inline. Strings and the two nested info objects go into the Parcel in a fixed
 * order, and createFromParcel repeats that order.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class LogMsg(
    val clickBusinessInfo: ClickBusinessInfo,
    val clickId: String,
    val showBusinessInfo: ShowBusinessInfo,
    val showId: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        clickBusinessInfo.writeToParcel(parcel, flags)
        parcel.writeString(clickId)
        showBusinessInfo.writeToParcel(parcel, flags)
        parcel.writeString(showId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogMsg> {
        override fun createFromParcel(parcel: Parcel): LogMsg {
            return LogMsg(
                ClickBusinessInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                ShowBusinessInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LogMsg?> {
            return arrayOfNulls(size)
        }
    }

}
