/*
 * Builds length-prefixed binary packets from protobuf client messages. Each public method fills an
 * EltaraClientMessage builder with a message id, a device id and at most one payload (an ack,
 * track points or a device profile), serializes it, and passes the bytes to
 * serializedProtobufToPackage, which prepends an 8-byte header. The only state is the header
 * version field of this singleton, so the methods can be called in any order.
 */
package com.eltara

import com.eltara.utils.ChecksumGenerator
import java.nio.ByteBuffer
import java.nio.ByteOrder

object Packer {
    private var version: Short = 0x01

    private fun serializedProtobufToPackage(serializedData: ByteArray): ByteArray {
        // Big-endian header: 2-byte version, 4-byte payload length, 2-byte CRC16 of the payload,
        // then the payload itself; 2+4+2 = 8 is why the buffer is 8 bytes larger than the data.
        // For a 10-byte payload the packet is 18 bytes, and bytes 2..5 read 00 00 00 0A. The
        // buffer is exactly full after put, so array() returns the whole packet.
        return ByteBuffer.allocate(8 + serializedData.size).order(ByteOrder.BIG_ENDIAN)
                .putShort(version)
                .putInt(serializedData.size)
                .putShort(ChecksumGenerator().getCrc16(serializedData))
                .put(serializedData)
                .array()

    }

    /**
     * Maps one TrackerPoint to a builder with a nav part and a device part; it is returned unbuilt
     * because addTrackPointInfo takes the builder directly.
     */
    private fun getTrackPointInfoBuilder(point: TrackerPoint): TrackerProtocol.TrackData.TrackPointInfo.Builder {
        val navInfo = TrackerProtocol.TrackData.TrackPointInfo.NavInfo.newBuilder()
        navInfo.capturedTimestamp = point.timeSecondsFromEpoh
        navInfo.lonDeg = point.longitude
        navInfo.latDeg = point.latitude
        navInfo.altitudeM = point.altitudeMeters.toFloat()
        navInfo.speedKmh = point.speedKmPerHour
        navInfo.accuracyM = point.accuracyMeters.toFloat()
        navInfo.directionDeg = point.bearing.toFloat()
        navInfo.satelliteCount = point.maxSatellites
        // Only the exact lowercase string "gps" maps to GPS; every other provider value, including
        // null, is sent as Network.
        navInfo.locationProvider = if (point.provider == "gps") TrackerProtocol.LocationProvider.GPS else TrackerProtocol.LocationProvider.Network

        val deviceInfo = TrackerProtocol.TrackData.TrackPointInfo.DeviceInfo.newBuilder()
        deviceInfo.batteryChargePcnt = point.batteryPercent
        deviceInfo.batteryPowerMv = point.batteryMv
        deviceInfo.temperatureC = point.batteryTemperatureDegreesCelsius

        val trackPointInfo = TrackerProtocol.TrackData.TrackPointInfo.newBuilder()
        trackPointInfo.setNavInfo(navInfo)
        trackPointInfo.setDeviceInfo(deviceInfo)
        return trackPointInfo
    }

    /**
     * messageId is the id of this packet, while ackMessageId is the id of the message being
     * acknowledged.
     */
    fun createAckDataPackage(messageId: Long, deviceId: String?, ackMessageId: Long): ByteArray {
        val ack = TrackerProtocol.Ack.newBuilder()
        ack.messageId = ackMessageId

        val navitelPackerBuilder = TrackerProtocol.EltaraClientMessage.newBuilder()
        navitelPackerBuilder.messageId = messageId
        // Generated protobuf setters reject null, so a null deviceId fails here rather than
        // producing a message without a device id.
        navitelPackerBuilder.deviceid = deviceId
        navitelPackerBuilder.setAck(ack)
        val navitelPacker = navitelPackerBuilder.build()
        val serializedData = navitelPacker.toByteArray()
        return serializedProtobufToPackage(serializedData)
    }

    /**
     * Points are added in list order; an empty list gives a message with only the id fields set.
     */
    fun createTrackDataPackage(messageId: Long, deviceId: String?, _points: ArrayList<TrackerPoint>): ByteArray {
        val navitelPackerBuilder = TrackerProtocol.EltaraClientMessage.newBuilder()
        navitelPackerBuilder.messageId = messageId
        navitelPackerBuilder.deviceid = deviceId
        for (point in _points) {
            navitelPackerBuilder.addTrackPointInfo(getTrackPointInfoBuilder(point))
        }
        val navitelPacker = navitelPackerBuilder.build()
        val serializedData = navitelPacker.toByteArray()
        return serializedProtobufToPackage(serializedData)
    }

    /**
     * No field is set, and a message with no fields serializes to zero bytes, so the packet is
     * just the 8-byte header with length 0.
     */
    fun createEmptyNavitelClientMessage(): ByteArray {
        val navitelPackerBuilder = TrackerProtocol.EltaraClientMessage.newBuilder()
        val navitelPacker = navitelPackerBuilder.build()
        val serializedData = navitelPacker.toByteArray()
        return serializedProtobufToPackage(serializedData)
    }

    /**
     * Sends the app version and platform strings as a DeviceProfile payload, together with the
     * usual message id and device id.
     */
    fun createDeviceProfilePackage(messageId: Long, deviceId: String?, appVersion: String?, platform: String?): ByteArray {
        val deviceProfileBuilder = TrackerProtocol.DeviceProfile.newBuilder()
        deviceProfileBuilder.appVersion = appVersion
        deviceProfileBuilder.platform = platform

        val navitelPackerBuilder = TrackerProtocol.EltaraClientMessage.newBuilder()
        navitelPackerBuilder.messageId = messageId
        navitelPackerBuilder.deviceid = deviceId
        navitelPackerBuilder.setDeviceProfile(deviceProfileBuilder)
        val navitelPacker = navitelPackerBuilder.build()
        val serializedData = navitelPacker.toByteArray()
        return serializedProtobufToPackage(serializedData)
    }
}
