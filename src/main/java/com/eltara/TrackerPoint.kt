/*
 * Represents one captured position with battery readings, built from an Android Location plus the
 * previous one, from a protocol TrackPointInfo, or from a Parcel. Fields are read-only from
 * outside. Only the sent state changes after construction, through setFirstSentTimestamp followed
 * by setSentIfInPackage. writeToParcel and readFromParcel must keep the same field order for a
 * point to survive a round trip.
 */
package com.eltara

import android.content.Context
import android.location.Location
import android.os.Parcel
import android.os.Parcelable

class TrackerPoint : Parcelable {
    var m_sent = false
        private set
    /**
     * -1 means no package timestamp has been assigned yet.
     */
    private var m_firstSentTimestamp: Long = -1

    var timeSecondsFromEpoh: Long = 0
        private set
    var latitude = 0.0
        private set
    var longitude = 0.0
        private set
    var speedKmPerHour = 0f
        private set
    var bearing = 0f
        private set
    var altitudeMeters = 0.0
        private set
    var accuracyMeters = 0f
        private set
    var maxSatellites = 0
        private set
    var batteryPercent = 0
        private set
    var batteryMv = 0
        private set
    var batteryTemperatureDegreesCelsius = 0
        private set
    var distanceFromLastLocation = 0f
        private set

    var provider = ""
        get() {
            return field
        }
        private set

    constructor(_loc: Location, _prevLoc: Location?, context: Context?) {
        m_firstSentTimestamp = -1
        // Location.time is in milliseconds, and integer division drops the remainder, so 5,999 ms
        // becomes 5 s.
        timeSecondsFromEpoh = _loc.time / 1000
        latitude = _loc.latitude
        longitude = _loc.longitude
        // Location.speed is metres per second, and the factor 3.6 converts it to km/h, so 10 m/s
        // becomes 36 km/h.
        speedKmPerHour = _loc.speed * 3.6f
        bearing = _loc.bearing
        altitudeMeters = _loc.altitude
        accuracyMeters = _loc.accuracy
        val b = _loc.extras
        // The satellite count comes from the location extras bundle when the key is present,
        // otherwise it is 0.
        maxSatellites = if (b != null && b.containsKey("satellites")) b.getInt("satellites") else 0
        // The !! throws if context is null. After it, context is smart-cast to non-null for the
        // two calls that follow.
        batteryPercent = DeviceInfoManager.getBatteryPercentage(context!!)
        batteryMv = DeviceInfoManager.getVoltageMv(context)
        batteryTemperatureDegreesCelsius = DeviceInfoManager.getTemperatureDegreesCelsius(context)
        // distanceTo returns metres. A point with no previous location gets 0.
        distanceFromLastLocation = if (_prevLoc != null) _loc.distanceTo(_prevLoc) else 0f
        provider = _loc.provider
    }

    constructor(`in`: Parcel) {
        readFromParcel(`in`)
    }

    constructor(_tpi: TrackerProtocol.TrackData.TrackPointInfo) {
        m_firstSentTimestamp = -1
        // Each block is optional. Fields from a missing block keep their defaults of zero or the
        // empty provider.
        if (_tpi.hasNavInfo()) {
            val ni = _tpi.navInfo
            timeSecondsFromEpoh = ni.capturedTimestamp
            latitude = ni.latDeg
            longitude = ni.lonDeg
            speedKmPerHour = ni.speedKmh
            bearing = ni.directionDeg
            altitudeMeters = ni.altitudeM.toDouble()
            accuracyMeters = ni.accuracyM
            maxSatellites = ni.satelliteCount
            // Every provider other than GPS is mapped to "network".
            provider = if (ni.locationProvider == TrackerProtocol.LocationProvider.GPS) "gps" else "network"
        }
        if (_tpi.hasDeviceInfo()) {
            val di = _tpi.deviceInfo
            batteryPercent = di.batteryChargePcnt
            batteryMv = di.batteryPowerMv
            batteryTemperatureDegreesCelsius = di.temperatureC
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order must match readFromParcel exactly; longitude comes before latitude in both.
        out.writeByte(if (m_sent) 1.toByte() else 0.toByte())
        out.writeLong(timeSecondsFromEpoh)
        out.writeDouble(longitude)
        out.writeDouble(latitude)
        out.writeDouble(altitudeMeters)
        out.writeFloat(bearing)
        out.writeFloat(speedKmPerHour)
        out.writeFloat(accuracyMeters)
        out.writeInt(maxSatellites)
        out.writeInt(batteryPercent)
        out.writeInt(batteryMv)
        out.writeInt(batteryTemperatureDegreesCelsius)
        out.writeFloat(distanceFromLastLocation)
        out.writeString(provider)
    }

    private fun readFromParcel(`in`: Parcel) {
        m_sent = `in`.readByte() == 1.toByte()
        timeSecondsFromEpoh = `in`.readLong()
        longitude = `in`.readDouble()
        latitude = `in`.readDouble()
        altitudeMeters = `in`.readDouble()
        bearing = `in`.readFloat()
        speedKmPerHour = `in`.readFloat()
        accuracyMeters = `in`.readFloat()
        maxSatellites = `in`.readInt()
        batteryPercent = `in`.readInt()
        batteryMv = `in`.readInt()
        batteryTemperatureDegreesCelsius = `in`.readInt()
        distanceFromLastLocation = `in`.readFloat()
        // A null string read back becomes empty, so provider is never null.
        provider = `in`.readString() ?: ""
    }

    fun setSentIfInPackage(_sentPackageTimestamp: Long): Boolean {
        // Once m_sent is true it stays true. A timestamp that does not match leaves it unchanged,
        // and the call just reports the current state.
        if (_sentPackageTimestamp == m_firstSentTimestamp) m_sent = true
        return m_sent
    }

    fun setFirstSentTimestamp(_firstSentTimestamp: Long) {
        // This replaces any earlier timestamp, so only the latest package timestamp can mark the
        // point as sent.
        m_firstSentTimestamp = _firstSentTimestamp
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackerPoint> = object : Parcelable.Creator<TrackerPoint> {
            override fun createFromParcel(`in`: Parcel): TrackerPoint{
                return TrackerPoint(`in`)
            }

            override fun newArray(size: Int): Array<TrackerPoint?> {
                throw UnsupportedOperationException()
            }
        }
    }
}
