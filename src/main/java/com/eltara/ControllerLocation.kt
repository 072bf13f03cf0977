/*
 * Tracks the device location for the service by listening to the Android location manager's GPS
 * and network providers, and optionally Google Play Services' fused provider, with rates read from
 * settings that depend on whether the device is plugged in. Every source delivers fixes into
 * onLocationChanged, which filters them through isBetterLocation before handing accepted ones to
 * the service. subscribeGpsUpdates and unsubscribeGpsUpdates (or restart) open and close all
 * sources; a timer can restart the fused client when fixes stop arriving. Provider enable and
 * disable callbacks keep a set of enabled providers in settings, which decides whether the user is
 * warned when a source is turned off.
 */
package com.eltara

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.eltara.utils.Utils
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Location listener and provider-disabled listener for the service; the constructor throws if the
 * service is null, and the fused client, its callback and the restart timer are shared with the
 * timer thread under this object's monitor.
 */
class ControllerLocation(_service: EltaRaService?) : ControllerBase(_service!!), LocationListener, IProviderDisabledListener {

    /**
     * True only after a subscribeGpsUpdates call ran to the end without an exception; a call to
     * unsubscribeGpsUpdates sets it back to false.
     */
    val isSubscribedToLocationUpdates: Boolean
        get(){ return m_isSubscribedToLocationUpdates }
    private var m_isSubscribedToLocationUpdates = false

    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationCallback: LocationCallback? = null

    private var mRequestLocationTimer: Timer? = null

    /**
     * Returns true only when Play Services reports ConnectionResult.SUCCESS; a missing, outdated
     * or disabled installation counts as unavailable, which switches subscription to the plain
     * network provider.
     */
    private fun _isGooglePlayServicesAvailable() : Boolean {
        app.apply {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(context)
            return (result == ConnectionResult.SUCCESS)
        }
    }

    @SuppressLint("MissingPermission")
    fun subscribeGpsUpdates() {
        try {
            ControllerBase.logger().logLine("*********** SUBSCRIBING TO LOCATION UPDATES ********** ")
            val plugged = service()!!.isPlugged()
            val period = TimeUnit.SECONDS.toMillis( ControllerBase.settings().getUpdatePeriodSec(plugged).toLong() )
            val distance = ControllerBase.settings().getUpdateDistanceM(plugged)
            val useNetwork = ControllerBase.settings().getUseNetworkSource(plugged)
            val useGPS = ControllerBase.settings().getUseGpsSource(plugged)
            val locationManager = service()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // With the network source on, fused updates start when Play Services is present, and
            // the Android network provider is added either alongside them (when settings ask for
            // it) or in their place when Play Services is missing.
            if (useNetwork) {
                if (_isGooglePlayServicesAvailable()) {
                    ControllerBase.logger().logLine("*********** SUBSCRIBING TO GOOGLE API LOCATION UPDATES ************ ")
                    startFusedLocation()
                }
                if (ControllerBase.settings().useNetworkProviderAlongFused() || !_isGooglePlayServicesAvailable() ) {
                    ControllerBase.logger().logLine("*********** SUBSCRIBING TO NETWORK LOCATION UPDATES ************ ")
                    locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, period, distance.toFloat(), this)
                    if (isNetworkEnabled) ControllerBase.settings().addEnabledProvider(LocationManager.NETWORK_PROVIDER)
                }
            }

            if (useGPS) {
                ControllerBase.logger().logLine("*********** SUBSCRIBING TO GPS LOCATION UPDATES ************ ")
                locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, period, distance.toFloat(), this)
                // A used source that is on now is recorded as enabled, so turning it off warns.
                if (isGPSEnabled) ControllerBase.settings().addEnabledProvider(LocationManager.GPS_PROVIDER)
            }

            // The restart timer only runs when Play Services is available and settings ask for it.
            if ( _useFusedLocationForcedUpdates() )
                startFusedLocationForcedUpdates()

            m_isSubscribedToLocationUpdates = true

            ControllerBase.logger().logLine("******************** SUBSCRIBED!!  ****************** ")
        }catch (e: Exception) {
            ControllerBase.logger().logLine("******************** SUBSCRIBING FAILED!!  ****************** ")
            ControllerBase.logger().logError(e)
        }
    }

    private fun _useFusedLocationForcedUpdates(): Boolean {
        return _isGooglePlayServicesAvailable() && ControllerBase.settings().useFusedLocationForcedUpdates()
    }

    /**
     * Synchronized with the timer tick, so a tick never runs in the middle of tearing down the
     * fused client and the timer.
     */
    @Synchronized
    fun unsubscribeGpsUpdates() {
        try {
            ControllerBase.logger().logLine("*************** UNSUBSCRIBING FROM LOCATION UPDATES ****************** ")
            ControllerBase.logger().logStackTrace()
            val lmgr = service()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lmgr.removeUpdates(this)
            ControllerBase.logger().logLine("********** Unsubscribed from Android Location Manager ********** ")
            // A null client means fused updates were never started or have already been stopped,
            // so there is nothing to remove.
            if (mFusedLocationClient != null) {
                stopFusedLocation()
                ControllerBase.logger().logLine("********** Stopped  Fused Location Client ********** ")
            }
            stopFusedLocationForcedUpdates()

            m_isSubscribedToLocationUpdates = false
        } catch (e: Exception) {
            ControllerBase.logger().logError(e)
        }

    }

    /**
     * Unsubscribing first is required: startFusedLocation refuses to start while a client exists,
     * and the new subscription picks up current settings and plugged state.
     */
    fun restart() {
        unsubscribeGpsUpdates()
        subscribeGpsUpdates()
    }

    /**
     * Receives fixes from every source, both the location manager providers and the fused
     * callback.
     */
    override fun onLocationChanged(_loc: Location) {
        try {
            if (ControllerBase.settings().logAllLocations())
                ControllerBase.logger().logLine("LOCATION _CHANGED_! PROVIDER:" + _loc.provider + " ACCURACY: " + _loc.accuracy)
            // Stats are updated for every fix, including those the filter later rejects.
            if (ControllerBase.settings().collectStats()) {
                service()!!.updateStats(_loc)
            }
            if (isBetterLocation(_loc, ControllerBase.settings().lastLocation, true)) {
                service()!!.onLocationAccepted(_loc)
                // When the current plugged state no longer uses the network source, the fused
                // client is dropped after an accepted fix; the timer may start it again.
                if (!ControllerBase.settings().getUseNetworkSource(service()!!.isPlugged()))
                    stopFusedLocation()
            }
        } catch (e: Exception) {
            ControllerBase.logger().logError(e)
        }
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    /**
     * Recording the provider here lets a later disable of the same provider raise a warning.
     */
    override fun onProviderEnabled(provider: String) {
        try {
            ControllerBase.settings().addEnabledProvider(provider)
            ControllerBase.logger().logLine("+==================== LOCATION PROVIDER ENABLED: $provider")
            service()!!.notifyUpdateActivityLog()
        } catch (e: Exception) {
            ControllerBase.logger().logError(e)
        }
    }

    /**
     * Warns only for providers that were recorded as enabled; since the provider is removed from
     * that set at the end, repeated disable callbacks for the same provider warn just once until
     * it is enabled again.
     */
    override fun onProviderDisabled(provider: String) {
        try {
            if (provider.isNotEmpty())
                ControllerBase.logger().logLine("+==================== LOCATION PROVIDER DISABLED: $provider")
            if ( ControllerBase.settings().wasProviderEnabled(provider) ) {
                //служба была включена, но что-то уже не работает, надо указать об этом пользователю
                val disabledActiveProviders = getDisabledActiveProviders(service()!!.isPlugged())
                // The list may be empty when the disabled provider is not a used source and
                // another source is still on, in which case no notification is posted.
                if (disabledActiveProviders.size > 0) {
                    var msg = service()!!.getString(R.string.error_disabled_providers_msg)
                    for (i in disabledActiveProviders) {
                        msg += """
     
     ${service()!!.getString(i)}
     """.trimIndent()
                    }
                    // The notification opens the system location source settings so the user can
                    // turn the sources back on.
                    val settingsIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    service()!!.notificationsController?.addNotification("APP_CHANNEL",
                            R.drawable.ic_app, R.string.error_disabled_providers_title, msg, msg, settingsIntent,
                            longArrayOf(500, 500))
                    ControllerBase.settings().setLastProviderDisabledWarningMS(Utils.nowMS())
                }
            }
            ControllerBase.settings().removeEnabledProvider(provider)
        } catch (e: Exception) {
            ControllerBase.logger().logError(e)
        }

    }

    /**
     * Routes disabled-provider broadcasts through the same warning and bookkeeping path as the
     * location manager callback.
     */
    override fun onProviderDisabledBroadcast(provider: String) {
        onProviderDisabled(provider)
    }

    /**
     * Accepts a fix when there is no current best location, when the fix comes from GPS, when its
     * accuracy radius is smaller, when it is newer by more than the filter period, or when it
     * moved farther than its own accuracy radius; example: current accuracy 20 m, new 30 m, 10 s
     * apart with a 60 s filter, moved 25 m is skipped, while a 40 m move is accepted.
     */
    private fun isBetterLocation(location: Location, currentBestLocation: Location?, logReason: Boolean): Boolean {
        var timeDiffMS: Long = -1
        var distance = -1.0f
        var curLocationIsGPS = false
        var accuracyCur = -1.0f
        var accuracyNew = -1.0f

        // With no current best location the fix is accepted at once; if an exception occurs before
        // the check, the fix is rejected unless there was no prior location.
        var result = currentBestLocation == null
        try {
            val filterPeriod = ControllerBase.settings().getFilterPeriodSec(service()!!.isPlugged())

            if (!result) {
                //делаем фильтр точек
                curLocationIsGPS = location.provider == LocationManager.GPS_PROVIDER

                accuracyCur = currentBestLocation!!.accuracy
                accuracyNew = location.accuracy

                // The time difference is taken before any time replacement below, so the
                // replacement changes only the time carried by the fix itself.
                timeDiffMS = location.time - currentBestLocation.time
                distance = location.distanceTo(currentBestLocation)

                if ( abs(location.time - Date().time) > TimeUnit.SECONDS.toMillis(24L * 3600) ) {
                    //меняем время на системное, если точка старая больше чем на сутки по сравнению с текущим
                    location.time = Date().time
                }

                result = curLocationIsGPS || accuracyCur > accuracyNew ||
                        timeDiffMS > TimeUnit.SECONDS.toMillis(filterPeriod.toLong()) || distance > accuracyNew
            }
            // Skipped fixes are logged with every value used in the decision and the activity log
            // is refreshed so the skip shows up.
            if (logReason && !result) {
                val logLine = "Point SKIPPED: "
                val detailedLogLine = " cur location exists? ${currentBestLocation != null}" +
                        " is GPS= $curLocationIsGPS" +
                        " distance = $distance" +
                        " accur=$accuracyNew" +
                        " cur accur=$accuracyCur" +
                        " time diff=${timeDiffMS / 1000}" +
                        " filter Period sec=${filterPeriod}"

                ControllerBase.logger().logLine(logLine + detailedLogLine)

                service()!!.notifyUpdateActivityLog()
            }
        } catch (ex: Exception) {
            ControllerBase.logger().logError(ex)
        }
        return result
    }

    /**
     * Returns an empty string when every used source is on; otherwise the header message followed
     * by one line per disabled source name.
     */
    fun getDisabledProvidersMessage(): String {
        val sb = StringBuilder()
        val ctx = app.context
        val providersError = getDisabledActiveProviders(service()!!.isPlugged())
        if (providersError.size > 0) {
            sb.setLength(0)
            sb.append(ctx.getString(R.string.error_disabled_providers_msg))
            for (i in providersError) {
                sb.append("\n")
                sb.append(ctx.getString(i))
            }
        }
        return sb.toString()
    }

    @Synchronized
    @SuppressLint("MissingPermission")
    fun startFusedLocation() {
        if (mFusedLocationClient == null) {
            try {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(app.context)

                // Fused results are forwarded to the same filter path as location manager fixes.
                mLocationCallback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        onLocationChanged(locationResult.lastLocation)
                    }

                }
                mFusedLocationClient?.lastLocation

                // Updates are delivered on the main looper, so onLocationChanged runs on the main
                // thread for fused fixes.
                mFusedLocationClient?.requestLocationUpdates(createFusedLocationRequestWithSettings(), mLocationCallback,
                        Looper.getMainLooper())
            } catch (e: Exception) {
                ControllerBase.logger().logError(e)
            }

        } else
            ControllerBase.logger().logError(Exception("mFusedLocationClient != null"))
    }

    /**
     * Builds two requests with the same timing, a high-accuracy one and a balanced-power one,
     * submits both to the settings check, and returns only the high-accuracy request for actual
     * updates; the check result arrives asynchronously and does not affect the returned request.
     */
    private fun createFusedLocationRequestWithSettings(): LocationRequest {
        val highPriorityLocationRequest = LocationRequest.create()
        val lowerPriorityLocationRequest = LocationRequest.create()
        val updatePeriodMS = TimeUnit.SECONDS.toMillis((ControllerBase.settings().getUpdatePeriodSec(service()!!.isPlugged())).toLong())

        with (highPriorityLocationRequest) {
            // The interval is held at no less than 3000 ms and the fastest interval at no less
            // than 1000 ms, so a 1 s setting gives a 3000 ms interval and a 1000 ms fastest
            // interval.
            interval = updatePeriodMS
            if (interval < 3000) interval = 3000
            fastestInterval = updatePeriodMS
            if (fastestInterval < 1000) fastestInterval = 1000
            smallestDisplacement = ControllerBase.settings().getUpdateDistanceM(service()!!.isPlugged()).toFloat()
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        with (lowerPriorityLocationRequest) {
            interval = updatePeriodMS
            if (interval < 3000) interval = 3000
            fastestInterval = updatePeriodMS
            if (fastestInterval < 1000) fastestInterval = 1000
            smallestDisplacement = ControllerBase.settings().getUpdateDistanceM(service()!!.isPlugged()).toFloat()
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(highPriorityLocationRequest)
        builder.addLocationRequest(lowerPriorityLocationRequest)

        val client: SettingsClient = LocationServices.getSettingsClient(app.context)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener { locationSettingsResponse : LocationSettingsResponse ->
            // All location settings are satisfied.
            ControllerBase.logger().logLine("Location settings are satisfied.");
        }

        // Only the two status codes below are handled; other failures are ignored.
        task.addOnFailureListener { exception : java.lang.Exception ->
            val statusCode = (exception as ApiException).statusCode
            when (statusCode) {
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    ControllerBase.logger().logLine("Location settings are not satisfied. Attempting to upgrade location settings ")
                    try {
                        // asks the user at most once per 8640000 ms
                        if ( Utils.nowMS()- ControllerBase.settings().lastLocationSettingsRequestMS > 8640000L ) {
                            ControllerBase.settings().lastLocationSettingsRequestMS = Utils.nowMS()

                            // The resolution is passed to a separate activity because the service
                            // itself cannot show the system dialog; the new-task flag is needed to
                            // start an activity from a non-activity context.
                            val resolution = (exception as ResolvableApiException).resolution
                            service()!!.startActivity(Intent(service(), ActivityResolution::class.java)
                                    .putExtra("resolution", resolution)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    } catch (sendEx: Exception) {
                        ControllerBase.logger().logError(sendEx)
                    }
                }
                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    ControllerBase.logger().logLine("Location settings are inadequate, and cannot be fixed here. Fix in Settings.")
                }
            }
        }
        return highPriorityLocationRequest
    }

    /**
     * The period is at least 15 s: a 5 s setting ticks every 15000 ms and a 60 s setting every
     * 60000 ms, with the first tick right away.
     */
    private fun startFusedLocationForcedUpdates() {
        mRequestLocationTimer = Timer()
        val updatePeriodMS = Math.max(15,ControllerBase.settings().getUpdatePeriodSec(service()!!.isPlugged())) * 1000
        //making forced update requests for fused location
        mRequestLocationTimer!!.scheduleAtFixedRate(object : TimerTask() {
            @SuppressLint("MissingPermission")
            override fun run() = synchronized(this@ControllerLocation) {
                // A tick that waited out unsubscribeGpsUpdates finds the timer gone and starts nothing.
                if (mRequestLocationTimer != null && Utils.nowMS() - ControllerBase.settings().lastLocationUpdateMS > updatePeriodMS) {
                    if (mFusedLocationClient != null)
                        stopFusedLocation()
                    startFusedLocation()
                }
            }
        }, 0, updatePeriodMS.toLong())
    }

    /**
     * Safe to call when no timer exists; clearing the field is what stops a pending tick from
     * acting.
     */
    private fun stopFusedLocationForcedUpdates() {
        mRequestLocationTimer?.cancel()
        mRequestLocationTimer = null
    }

    /**
     * Clearing the client is what allows a later startFusedLocation to create a new one.
     */
    @Synchronized
    fun stopFusedLocation() {
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
        mFusedLocationClient = null
    }

    companion object {

        /**
         * Queries the system on each read, so the value reflects the current switch state rather
         * than the subscription.
         */
        val isGPSEnabled: Boolean
            get() {
                val ctx = app.context
                val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }

        val isNetworkEnabled: Boolean
            get() {
                val ctx = app.context
                val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }

        /**
         * A used source is listed when its provider is off, and both sources are listed when both
         * providers are off regardless of settings; example: GPS used, network unused, GPS off,
         * network on gives only the GPS source string.
         */
        fun getDisabledActiveProviders(_isPlugged: Boolean): ArrayList<Int> {
            val retval = ArrayList<Int>()
            val useNetwork = ControllerBase.settings().getUseNetworkSource(_isPlugged)
            val useGPS = ControllerBase.settings().getUseGpsSource(_isPlugged)
            var no_source = false
            if (!isGPSEnabled && !isNetworkEnabled) {
                no_source = true
            }
            if (useGPS && !isGPSEnabled || no_source)
                retval.add(R.string.gpsSource)
            if (useNetwork && !isNetworkEnabled || no_source)
                retval.add(R.string.networkSource)
            return retval
        }

        /**
         * Lists the names of the providers that are switched on now, whether or not they are used;
         * a null separator throws.
         */
        fun getEnabledProviders(_ctx: Context, separator:String?): String {
            val retval = ArrayList<String>()
            if (isGPSEnabled)
                retval.add(_ctx.getString(R.string.gpsSource))
            if (isNetworkEnabled)
                retval.add(_ctx.getString(R.string.networkSource))
            return TextUtils.join(separator!!, retval)
        }

        /**
         * Builds and shows the dialog on the UI thread because the activity may call this from
         * another thread; any failure is only logged.
         */
        fun showEnableLocationProvidersDialog(_activity: Activity, _disabledProviders: ArrayList<Int>) {
            _activity.runOnUiThread {
                try {
                    val dlgAlert: AlertDialog.Builder = AlertDialog.Builder(_activity)
                    val dlgTitle = _activity.getString(R.string.error_disabled_providers_title)
                    var dlgMessage = _activity.getString(R.string.error_disabled_providers_msg)
                    for (i in _disabledProviders) {
                        dlgMessage += """
     
     ${_activity.getString(i)}
     """.trimIndent()
                    }
                    dlgAlert.setTitle(dlgTitle)
                    dlgAlert.setMessage(dlgMessage)
                    dlgAlert.setCancelable(true)
                    dlgAlert.setNegativeButton(R.string.cancel, null)
                    dlgAlert.setPositiveButton(R.string.set_up
                    ) { dialog, _ ->
                        val settingsIntent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // The result of the settings screen comes back to the activity's
                        // onActivityResult under this request code.
                        _activity.startActivityForResult(settingsIntent, 1234)
                        dialog.dismiss()
                    }

                    // Create the AlertDialog object and show it
                    dlgAlert.create().show()
                } catch (e: Exception) {
                    ControllerBase.logger().logError(e)
                }

            }
        }
    }

}
