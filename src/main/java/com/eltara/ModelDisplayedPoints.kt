/*
 * Keeps the most recent displayed tracker points, at most 50, and marks their send state; each
 * method here synchronizes on the list itself.
 */
package com.eltara

import android.os.Parcel
import android.os.Parcelable

class ModelDisplayedPoints : Parcelable {
    val points = ArrayList<TrackerPoint>();

    fun addPoint(point: TrackerPoint) {
        synchronized(points) {
            // Drops the oldest point first, so adding a 51st point leaves points 2 to 51.
            if (this.points.size >= 50) {
                this.points.removeAt(0);
            }
            this.points.add(point);
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(this.points)
    }

    public fun setPointFirstSendAttemptTimestamp(point: TrackerPoint?, firstSentTimestamp: Long) {
        synchronized(points) {
            // Matching uses equals, and only the first equal point gets the timestamp.
            if (points.contains(point)) {
                val ptsIndex = points.indexOf(point)
                points[ptsIndex].setFirstSentTimestamp(firstSentTimestamp)
            }
        }
    }

    public fun setPointsAtDateSent(dateSent: Long): Boolean {
        var result: Boolean = false;
        synchronized(points) {
            for (i in 0 until this.points.size) {
                // Every point is checked even after a hit; the result is true if any point reports
                // true.
                if (this.points[i].setSentIfInPackage(dateSent)) {
                    result = true
                }
            }
        }
        return result;
    }
}
