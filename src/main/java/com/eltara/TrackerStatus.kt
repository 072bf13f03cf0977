package com.eltara

import android.os.Parcel
import android.os.Parcelable

class TrackerStatus : Parcelable {
    var isConnectedToServer = false
        private set
    var isPlugged = false

    fun resetStatus() {
        isConnectedToServer = false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only isConnectedToServer is written; isPlugged is not carried across.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeByte((if (isConnectedToServer) 1 else 0).toByte())
    }
}
