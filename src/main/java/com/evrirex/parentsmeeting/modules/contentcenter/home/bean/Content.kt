/*
 * Holds one content card, with its image size and teacher details, and moves it through a Parcel.
 * writeToParcel and createFromParcel mirror each other field by field across strings, two ints and
 * a string list, so a new field must be added at the same position in both.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

data class Content(
    val actionText: String,
    val height: Int,
    val id: String,
    val img_url: String,
    val raw_url: String,
    val scheme: String,
    val subject: String,
    val teacherAvatar: String,
    val teacherDesc: String,
    val teacherIntroduction: String,
    val teacherName: String,
    val teacherTag: List<String>,
    val title: String,
    val url: String,
    val width: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionText)
        parcel.writeInt(height)
        parcel.writeString(id)
        parcel.writeString(img_url)
        parcel.writeString(raw_url)
        parcel.writeString(scheme)
        parcel.writeString(subject)
        parcel.writeString(teacherAvatar)
        parcel.writeString(teacherDesc)
        parcel.writeString(teacherIntroduction)
        parcel.writeString(teacherName)
        // The tag list goes in with its length first, and createStringArrayList below reads that
        // length back to rebuild the list at this position.
        parcel.writeStringList(teacherTag)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            // Each readString is asserted non-null with !!, so a parcel holding a null string here
            // fails with a NullPointerException instead of building a Content.
            return Content(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
