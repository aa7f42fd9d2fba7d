/*
 * Holds the show-side business data nested in LogMsg and makes it Parcelable. writeToParcel puts
 * three strings, the nested Dnfinfo and Extra objects, and then three more strings into the
 * Parcel. createFromParcel reads them back in that same order, so any added field needs a matching
 * write and read at the same position.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class ShowBusinessInfo(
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
        // Dnfinfo and Extra write themselves inline. Their CREATORs must read exactly what they
        // wrote, or the last three strings shift.
        dnfinfo.writeToParcel(parcel, flags)
        extra.writeToParcel(parcel, flags)
        parcel.writeString(materialid)
        parcel.writeString(order)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowBusinessInfo> {
        override fun createFromParcel(parcel: Parcel): ShowBusinessInfo {
            return ShowBusinessInfo(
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

        override fun newArray(size: Int): Array<ShowBusinessInfo?> {
            return arrayOfNulls(size)
        }
    }

}
