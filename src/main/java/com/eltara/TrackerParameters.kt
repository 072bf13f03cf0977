/*
 * Carries one tracker configuration, either loaded from ServiceSettings or copied from a
 * TrackerProtocol.TrackerParams message, and can write it back under a chosen plugged flag. The
 * two differs methods compare another set against this one in two separate groups: the tracking
 * fields and the send interval.
 */
package com.eltara

/**
 * Holds one set of tracker settings; plugged picks which stored set ServiceSettings reads or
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

    constructor(plugged: Boolean) {
        _initFromSettings(plugged)
    }

    /**
     * Nothing is read from settings here; the values reach storage only when save is called.
     */
    constructor(_params: TrackerProtocol.TrackerParams) {
        sendInterval = _params.sendInterval
        updateDistance = _params.updateDistance
        updatePeriod = _params.updatePeriod
        useGPS = _params.useGPS
        useNetwork = _params.useNetwork
    }

    fun save(plugged: Boolean) {
        _settings.setSendIntervalSec(plugged, sendInterval)
        _settings.setUpdateDistanceM(plugged, updateDistance)
        _settings.setUpdatePeriodSec(plugged, updatePeriod)
        _settings.setUseGpsSource(plugged, useGPS)
        _settings.setUseNetworkSource(plugged, useNetwork)
        // All five values go under the same plugged key before one saveSettings call persists
        // them.
        _settings.saveSettings()
    }

    private fun _initFromSettings(plugged: Boolean) {
        sendInterval = _settings.getSendIntervalSec(plugged)
        updateDistance = _settings.getUpdateDistanceM(plugged)
        updatePeriod = _settings.getUpdatePeriodSec(plugged)
        useGPS = _settings.getUseGpsSource(plugged)
        useNetwork = _settings.getUseNetworkSource(plugged)
    }

    fun differsByTrackingParams(_other: TrackerParameters): Boolean {
        // sendInterval is left out here and compared alone by differsBySendInterval, so a change
        // to the interval only returns false.
        return useGPS != _other.useGPS || useNetwork != _other.useNetwork || updateDistance != _other.updateDistance || updatePeriod != _other.updatePeriod
    }

    fun differsBySendInterval(_other: TrackerParameters): Boolean {
        return sendInterval != _other.sendInterval
    }

    companion object {
        /**
         * A getter, not a stored value, so each use calls ServiceSettings.instance() again.
         */
        private val _settings get() = ServiceSettings.instance()
    }
}
