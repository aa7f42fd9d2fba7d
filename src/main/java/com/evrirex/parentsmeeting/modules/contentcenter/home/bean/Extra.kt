/*
 * Carries no data but still takes one int in the parcel: writeToParcel stores 1, and
 * createFromParcel reads that int and discards it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean

import android.os.Parcel
import android.os.Parcelable

class Extra() : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Extra> {
        override fun createFromParcel(parcel: Parcel): Extra {
            // Consuming the int keeps the cursor aligned for the fields read after it.
            parcel.readInt()
            return Extra()
        }

        override fun newArray(size: Int): Array<Extra?> {
            return arrayOfNulls(size)
        }
    }
}
