/*
 * Holds whether the tracker is connected to the server and whether it is plugged. It crosses a
 * Parcel as a single byte that carries the connection flag.
 */
package com.eltara

import android.os.Parcel
import android.os.Parcelable

class TrackerStatus : Parcelable {
    var isConnectedToServer = false
    var isPlugged = false

    fun resetStatus() {
        // Only the connection flag is cleared; isPlugged keeps its value.
        isConnectedToServer = false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeByte((if (isConnectedToServer) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackerStatus> = object : Parcelable.Creator<TrackerStatus> {
            override fun createFromParcel(`in`: Parcel): TrackerStatus {
                // Any non-zero byte reads back as connected.
                return TrackerStatus().apply { isConnectedToServer = `in`.readByte() != 0.toByte() }
            }

            override fun newArray(size: Int): Array<TrackerStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
