/*
 * Holds one support entry's name, type code and optional id, and implements Parcelable so it can
 * be carried in a Bundle or Intent.
 */
package app.support

import android.os.Parcel
import android.os.Parcelable

class SupportItem() : Parcelable {
    var name: String? = null
        private set
    var type: Int? = null
        private set
    var id: Long? = null
        private set

    constructor(name: String, type: Int, id: Long? = null) : this() {
        this.name = name
        this.type = type
        this.id = id
    }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        type = parcel.readInt()
        // Fields are read in the same order writeToParcel writes them. A null type or id was
        // written as 0, so after a round trip a missing id reads back as 0L, not null.
        id = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(type ?: 0)
        parcel.writeLong(id ?: 0L)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupportItem> {
        override fun createFromParcel(parcel: Parcel): SupportItem {
            return SupportItem(parcel)
        }

        override fun newArray(size: Int): Array<SupportItem?> {
            return arrayOfNulls(size)
        }
    }

}
