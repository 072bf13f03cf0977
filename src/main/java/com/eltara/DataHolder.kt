/*
 * Sits between point collection and sending. addPoint buffers points and mirrors them into
 * displayedPointsList, packagePoints turns the buffer into a stored package, getPackagesToSend
 * reads stored packages back in priority order, and removePackage deletes one by its id. Two locks
 * are used: pointsToPack guards the buffer alone, while syncObject serializes every package
 * creation, so message ids stay unique and keep rising.
 */
package com.eltara

import android.os.Build

import com.eltara.db.DAOOutgoingPackage
import com.eltara.db.DBHelper
import com.eltara.db.OutgoingPackage
import com.eltara.db.OutgoingPackageType
import com.eltara.utils.Utils

import java.util.ArrayList

/**
 * Collects accepted points until they are packed, and keeps the packed messages in the database
 * until the server acks them. A package is keyed by its add time, which is also the message id
 * the server acks.
 */
class DataHolder(_service: EltaRaService) {

    /**
     * Held by packagePoints and packageAck for the whole creation of a package, which also covers
     * lastMessageId.
     */
    val syncObject: Object = Object()
    val displayedPointsList: ModelDisplayedPoints = ModelDisplayedPoints()
    private val service: EltaRaService = _service
    /**
     * Always read and written under its own monitor, by addPoint, hasPoints and packagePoints.
     */
    private val pointsToPack = ArrayList<TrackerPoint>()
    /**
     * Last id handed out; it is changed only by nextMessageId, which is only called while
     * syncObject is held.
     */
    private var lastMessageId: Long = 0

    private val logger: TrackerLogger get() = TrackerLogger.instance()

    /**
     * Looked up on every use rather than cached in a field.
     */
    private val daoPackages: DAOOutgoingPackage get() = DBHelper.db().daoPackages()

    fun hasPoints(): Boolean {
        synchronized(pointsToPack) {
            return pointsToPack.isNotEmpty()
        }
    }

    fun addPoint(point: TrackerPoint) {
        synchronized(pointsToPack) {
            pointsToPack.add(point)
        }
        // Done after the buffer lock is released, so updating the display list never holds up
        // packing.
        displayedPointsList.addPoint(point)
    }

    /**
     * Packs every point collected so far into one POSITIONS package. Its add time becomes the
     * first-send timestamp of the points, so the ack of that package marks them sent.
     */
    fun packagePoints(reason: String) {
        synchronized(syncObject) {
            val points: ArrayList<TrackerPoint>
            synchronized(pointsToPack) {
                // An empty buffer produces no package and uses up no message id.
                if (pointsToPack.isEmpty()) {
                    logger.logLine("NO POINTS TO PACK. Reason: $reason")
                    return
                }
                // Copied and cleared under one lock, so a point added during packing goes into the
                // next package and is never lost or packed twice.
                points = ArrayList(pointsToPack)
                pointsToPack.clear()
            }
            val addTimeMS = nextMessageId()
            val data = Packer.createTrackDataPackage(addTimeMS, service.deviceId, points)
            // A last send attempt of 0 is older than any cutoff, so the new package is not held
            // back as recently tried.
            daoPackages.add(OutgoingPackage(OutgoingPackageType.POSITIONS, addTimeMS, 0, data, points.size))
            for (point in points) {
                displayedPointsList.setPointFirstSendAttemptTimestamp(point, addTimeMS)
            }
            logger.logLine("PACKED ${points.size} points as message $addTimeMS. Reason: $reason")
        }
    }

    /**
     * Acks first, then urgent packages, then positions. A package tried in the last minute is
     * left out, so it gets time to be acked before it is sent again.
     */
    fun getPackagesToSend(): ArrayList<OutgoingPackage> {
        // Cutoff example: with the clock at 100000 ms, packages last tried after 40000 ms are
        // skipped this round.
        val triedBeforeMS = Utils.nowMS() - RESEND_AFTER_MS
        val result = ArrayList<OutgoingPackage>()
        // Up to 20 packages of each type, so one call returns at most 60.
        for (type in arrayOf(OutgoingPackageType.SHOOT_AND_FORGET, OutgoingPackageType.URGENT, OutgoingPackageType.POSITIONS)) {
            result.addAll(daoPackages.getPackagesByTypeOmitRecentlySent(type, MAX_PACKAGES_PER_TYPE, triedBeforeMS))
        }
        return result
    }

    fun removePackage(packageId: Long) {
        // A package's id is its add time, the primary key of the stored packages.
        daoPackages.deletePackageByAddTime(packageId)
    }

    fun setPointsAtDateSent(packageId: Long): Boolean {
        return displayedPointsList.setPointsAtDateSent(packageId)
    }

    /**
     * Stores an ack of the server message packageId; it is sent once and not kept for an ack.
     * The wire ack carries the id only, so the result is just logged.
     */
    fun packageAck(packageId: Long, ack: Boolean) {
        synchronized(syncObject) {
            // Drawn from the same sequence as position packages, so an ack never collides with one
            // of them in the table.
            val addTimeMS = nextMessageId()
            val data = Packer.createAckDataPackage(addTimeMS, service.deviceId, packageId)
            // Stored with a point count of 0, since it carries no positions.
            daoPackages.add(OutgoingPackage(OutgoingPackageType.SHOOT_AND_FORGET, addTimeMS, 0, data, 0))
            logger.logLine("PACKED ACK of server message $packageId as message $addTimeMS, applied: $ack")
        }
    }

    fun getPackagedDeviceProfile(messageId: Long): ByteArray {
        var appVersion = ""
        try {
            // A missing versionName or any lookup failure leaves the version empty; the profile is
            // still built.
            appVersion = service.packageManager.getPackageInfo(service.packageName, 0).versionName ?: ""
        } catch (ex: Exception) {
            logger.logError(ex)
        }
        // messageId comes from the caller rather than from nextMessageId, and this profile is
        // returned without being stored.
        return Packer.createDeviceProfilePackage(messageId, service.deviceId, appVersion, "Android " + Build.VERSION.RELEASE)
    }

    fun getEmptyNavitelClientMessage(): ByteArray {
        return Packer.createEmptyNavitelClientMessage()
    }

    /**
     * Points not packed yet are stored, so they are sent after a restart.
     */
    fun onDestroy() {
        try {
            // Any exception is logged, so the service's shutdown goes on.
            packagePoints("SERVICE DESTROYED")
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    /**
     * Two packages made within the same millisecond still get different keys.
     */
    private fun nextMessageId(): Long {
        // For example, with a last id of 5000 and the clock at 5000 the id becomes 5001; if the
        // clock moves back, ids keep rising from the last one.
        lastMessageId = Math.max(Utils.nowMS(), lastMessageId + 1)
        return lastMessageId
    }

    companion object {
        private const val RESEND_AFTER_MS: Long = 60 * 1000
        private const val MAX_PACKAGES_PER_TYPE = 20
    }
}
