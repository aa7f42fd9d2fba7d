/*
 * Carries the identifiers of one clicked business item between Android components by flattening it
 * into a Parcel and rebuilding it. The write method and the CREATOR must walk the fields in the
 * same order, with Dnfinfo and Extra written inline between business_id and materialid.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class ClickBusinessInfo(
    val addid: String,
    val adslot_id: String,
    val business_id: String,
    val dnfinfo: Dnfinfo,
    val extra: Extra,
    val materialid: String,
    val order: String,
    val type: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addid)
        parcel.writeString(adslot_id)
        parcel.writeString(business_id)
        // Nested objects are written inline with no type marker or null flag, so the reader must
        // call their CREATOR directly at this same position.
        dnfinfo.writeToParcel(parcel, flags)
        extra.writeToParcel(parcel, flags)
        parcel.writeString(materialid)
        parcel.writeString(order)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClickBusinessInfo> {
        override fun createFromParcel(parcel: Parcel): ClickBusinessInfo {
            return ClickBusinessInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Dnfinfo.CREATOR.createFromParcel(parcel),
                Extra.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ClickBusinessInfo?> {
            return arrayOfNulls(size)
        }
    }
}
