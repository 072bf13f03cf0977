package com.eltara

/**
 * Holds one set of tracker settings; isTracking picks which stored set ServiceSettings reads or
 * writes.
 */
class TrackerParameters {
    private var sendInterval = 0
    private var updateDistance = 0
    private var updatePeriod = 0
    var useGPS = false
        private set
    var useNetwork = false
        private set

    constructor(isTracking: Boolean) {
        _initFromSettings(isTracking)
    }

    constructor(_params: TrackerProtocol.TrackerParams) {
        sendInterval = _params.sendInterval
        updateDistance = _params.updateDistance
        updatePeriod = _params.updatePeriod
        useGPS = _params.useGPS
        useNetwork = _params.useNetwork
    }

    fun save(isTracking: Boolean) {
        _settings.setSendIntervalSec(isTracking, sendInterval)
        _settings.setUpdateDistanceM(isTracking, updateDistance)
        _settings.setUpdatePeriodSec(isTracking, updatePeriod)
        _settings.setUseGpsSource(isTracking, useGPS)
        _settings.setUseNetworkSource(isTracking, useNetwork)
        // All five values go under the same isTracking key before one saveSettings call persists
        // them.
        _settings.saveSettings()
    }

    private fun _initFromSettings(isTracking: Boolean) {
        sendInterval = _settings.getSendIntervalSec(isTracking)
        updateDistance = _settings.getUpdateDistanceM(isTracking)
        updatePeriod = _settings.getUpdatePeriodSec(isTracking)
        useGPS = _settings.getUseGpsSource(isTracking)
        useNetwork = _settings.getUseNetworkSource(isTracking)
    }

    /**
     * sendInterval is not compared here; differsBySendInterval covers it, so a source or rate
     * change can be told apart from a send-interval change.
     */
    fun differsByTrackingParams(_other: TrackerParameters): Boolean {
        return useGPS != _other.useGPS || useNetwork != _other.useNetwork || updateDistance != _other.updateDistance || updatePeriod != _other.updatePeriod
    }

    fun differsBySendInterval(_other: TrackerParameters): Boolean {
        return sendInterval != _other.sendInterval
    }

    companion object {
        /**
         * A getter, so ServiceSettings.instance() is looked up on every access and not held from
         * class load.
         */
        private val _settings get() = ServiceSettings.instance()
    }
}
