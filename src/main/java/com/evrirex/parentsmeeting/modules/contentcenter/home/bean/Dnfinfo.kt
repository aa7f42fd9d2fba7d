/*
 * Groups four string attributes for an ad slot and parcels them as four consecutive strings.
 * ClickBusinessInfo writes and reads this object inline, so the read order below must stay
 * adslot_id, area, grade, user_type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class Dnfinfo(
    val adslot_id: String,
    val area: String,
    val grade: String,
    val user_type: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adslot_id)
        parcel.writeString(area)
        parcel.writeString(grade)
        parcel.writeString(user_type)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Dnfinfo> {
        override fun createFromParcel(parcel: Parcel): Dnfinfo {
            return Dnfinfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Dnfinfo?> {
            return arrayOfNulls(size)
        }
    }
}
