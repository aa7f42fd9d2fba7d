/*
 * Carries one content item with its timing fields and log data, and makes it Parcelable so it can
 * pass through a Parcel. writeToParcel writes each field in a fixed sequence and hands the nested
 * Content and LogMsg to their own writers. createFromParcel reads the fields back in that same
 * sequence.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class Item(
    val content: Content,
    val count_down: Int,
    val end_time: String,
    val id: String,
    val log_msg: LogMsg,
    val material_id: String,
    val start_time: String,
    val type: String,
    val updated_at: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested objects are written inline with no null marker, so the reader must call
        // Content.CREATOR at exactly this position.
        content.writeToParcel(parcel, flags)
        parcel.writeInt(count_down)
        parcel.writeString(end_time)
        parcel.writeString(id)
        log_msg.writeToParcel(parcel, flags)
        parcel.writeString(material_id)
        parcel.writeString(start_time)
        parcel.writeString(type)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(
                Content.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                LogMsg.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }


}
