/*
 * Holds the tracking service's settings in one shared instance and persists them to a private
 * SharedPreferences file. saveSettings writes every persisted field, and
 * restoreSettingsFromRegistry reads them back, using a default wherever a key is missing.
 * restoreDefaultSettings first writes the default values to the store and then reloads the fields
 * from it. Many settings keep two values: index 0 is used while unplugged and index 1 while
 * plugged. A timer clears pinProvided 60 seconds after it is set, and each save restarts that
 * window.
 */
package com.eltara

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.text.TextUtils
import com.eltara.api.CredentialsInfo
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import org.osmdroid.api.IGeoPoint
import org.osmdroid.util.GeoPoint

/**
 * The constructor is private, so the only way to get an object is the companion's instance(),
 * which reuses one object for the whole process.
 */
class ServiceSettings private constructor() {

    /**
     * This returns 0x20_0000, which is twice the companion's memoryCacheTrimSize of 0x10_0000.
     */
    val memoryCacheMaxSize: Long
        get() = 0x20_0000L

    /**
     * The value is -1 until a stored one is loaded, because restoreSettingsFromRegistry also uses
     * -1 when the key is missing.
     */
    var lastSignUpPromptMS: Long = -1

    var signUpPostponeSeconds: Int = -1

    var lastUnrestrictBackgroundDataInternetAccessNotificationMS: Long = 0

    val mailFrom = "logs@mail.example"

    fun useFusedLocationForcedUpdates(): Boolean {
        return true
    }

    fun useNetworkProviderAlongFused(): Boolean {
        return true
    }

    val mailTo = arrayOf("reports@mail.example")
    val mailBody = "Cheers!\n\n Here is an EMPTY mail.\n\n Yours respectfully, EltaRa Log"

    /**
     * This getter returns false, so reportStatuses also reads as false whatever value was stored.
     */
    val isEraGlonass: Boolean
        get() = false

    var lastLocation: Location? = null

    var isPlugged = false

    val minRequiredVersion = 18
    /**
     * restoreSettingsFromRegistry is the only place that sets this, reading the key that
     * saveCurrentVersion writes; when the key is absent it falls back to savedAppVersionDef.
     */
    var savedAppVersion = 27
        private set

    private val savedAppVersionDef = 27

    var lastLocationSettingsRequestMS: Long = 0
    var lastStatsSavedMS: Long = 0
    var gpsPhoneTimeDiff: Long = 0

    var apiKey: String? = null
    var credentials: CredentialsInfo? = null

    private val httpServerAddressDef = "rpc.tracker.example"
    private val serverAddressDef = "gateway.tracker.example"

    fun getHttpServerRootUrl(): String {
        return "https://" + httpServerAddressDef + "/rpc"
    }

    private val serverPortDef = 30159
    private val statusesDef = ArrayList<String>()
    private val statusDef = ""
    private val reportStatusesDef = true


    private val truststorePathDef = "okp_new.jks"

    val truststorePath: String
        get() {
            return truststorePathDef
        }

    private val truststorePassphraseDef = "TRUSTSTORE_PASSPHRASE"

    val truststorePassphrase: String
        get() {
            return truststorePassphraseDef
        }

    private val enabledProviders = ArrayList<String>()
    var enabledProvidersAsString = ""

    /**
     * Each Def array below is indexed as [unplugged, plugged]. For example, the send interval
     * defaults to 1200 seconds on battery and 0 while plugged in.
     */
    private val sendIntervalSecDef = intArrayOf(1200, 0)
    private val updateDistanceMDef = intArrayOf(5, 1)
    private val updatePeriodSecDef = intArrayOf(5, 1)
    private val filterTimeoutSecDef = intArrayOf(15, 15)
    private val useNetworkSourceDef = booleanArrayOf(false, false)
    private val useGpsSourceDef = booleanArrayOf(true, true)
    private val savePeriodSecDef = 600
    private val shakeThresholdDef = 600
    private val disableGpsAfterSecDef = 60
    private val logFilenameDef = "/sdcard/navTracker.log"
    private val gpxFilenameDef = "/sdcard/gpx.log"
    private val fatalErrorLogDef = "/sdcard/nav_tracker/crash.log"
    private val statsFileNameDef = "navTrackerStats.log"
    private val useScheduleDef = false
    private val fromHourDef = 0
    private val toHourDef = 23
    private val fromMinuteDef = 0
    private val toMinuteDef = 0
    private val scheduleDaysFlagDef = 0b1111111
    private val usePinDef = false
    private val pinDef = ""
    private val showServiceIconDef = true

    var serverAddress: String? = serverAddressDef
    var signedUp: Boolean = false

    var serverPort: Int = serverPortDef
    /**
     * The working arrays are copies of the Def arrays, so setters change only the copies. The Def
     * arrays keep their values for use as restore fallbacks and for restoreDefaultSettings.
     */
    private val sendIntervalSec = intArrayOf(sendIntervalSecDef[0], sendIntervalSecDef[1])
    private val updateDistanceM = intArrayOf(updateDistanceMDef[0], updateDistanceMDef[1])
    private val updatePeriodSec = intArrayOf(updatePeriodSecDef[0], updatePeriodSecDef[1])
    private val filterTimeoutSec = intArrayOf(filterTimeoutSecDef[0], filterTimeoutSecDef[1])
    private val useNetworkSource = booleanArrayOf(useNetworkSourceDef[0], useNetworkSourceDef[1])
    private val useGpsSource = booleanArrayOf(useGpsSourceDef[0], useGpsSourceDef[1])
    var useSchedule: Boolean = useScheduleDef
    var fromHour: Int = fromHourDef
    var toHour: Int = toHourDef
    var fromMinute: Int = fromMinuteDef
    var toMinute: Int = toMinuteDef
    var scheduleDaysFlag: Int = scheduleDaysFlagDef
    var usePin: Boolean = usePinDef
    var pin: String? = pinDef
    var shakeThreshold: Int = shakeThresholdDef
    var disableGpsAfterSec: Int = disableGpsAfterSecDef
    var logFileName: String = logFilenameDef
        private set
    var showServiceIcon: Boolean = showServiceIconDef

    private var forgetPinProvidedTimer: Timer? = null
    /**
     * The getter ANDs the stored value with isEraGlonass, so a stored true only shows through when
     * that flag is true. saveSettings persists the gated value, not the raw field.
     */
    var reportStatuses = reportStatusesDef
        get() = this.isEraGlonass && field
    /**
     * The status is the entry at selectedStatusIdx when that index lies inside the list; otherwise
     * it is statusDef. For example, with statuses ["A","BC"], index 1 gives "BC", while index -1
     * or index 2 gives the empty default.
     */
    val status: String
        get() = if (selectedStatusIdx >= 0 && this.statuses.size > selectedStatusIdx) this.statuses[selectedStatusIdx] else statusDef
    private var running = false
    /**
     * statusList starts as the same list object as statusesDef. restoreSettingsFromRegistry clears
     * it and refills it in place.
     */
    private var statusList: ArrayList<String> = statusesDef
    val statuses: Array<String>
        get() = this.statusList.toTypedArray()
    /**
     * The value -1 means no status is selected, which makes status return statusDef.
     */
    private var selectedStatusIdx = -1
    private val requiredPermissionsV15 = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val requiredPermissionsV28 = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private val requiredPermissionsAbove28 = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    /**
     * The permission set depends on the API level. Below JELLY_BEAN the set is phone state plus
     * write storage. From JELLY_BEAN up to, but not including, Q, read storage is added. From Q
     * onward only read external storage is requested.
     */
    val requiredPermissions: Array<String>
        get() {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return this.requiredPermissionsV15
            }

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return this.requiredPermissionsV28
            }

            return this.requiredPermissionsAbove28
        }

    private val _requiredLocationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    val requiredLocationPermissions: Array<String>
        get() {
            return this._requiredLocationPermissions
        }

    private val requestedLocationPermissionsV14 = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private val requestedLocationPermissionsAbove28 = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )

    /**
     * Below Q, both branches return the same fine and coarse pair. From Q onward
     * ACCESS_BACKGROUND_LOCATION is added to that pair.
     */
    val requestedLocationPermissions: Array<String>
        get() {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return this.requestedLocationPermissionsV14
            }

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return this.requestedLocationPermissionsV14
            }

            return this.requestedLocationPermissionsAbove28
        }

    fun showConnectionSettings(): Boolean {
        return true
    }

    val displayColorScheduleStatus: Boolean
        get() {
            return false
        }

    var lastLocationUpdateMS: Long = -1

    /**
     * Only the last_location_update_ms key is written here, through the same saveSharedPreferences
     * helper that saveSettings uses. No other field is persisted by this call.
     */
    fun saveLastLocationUpdateTime(context: Context) {
        val editor =
            context.getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE).edit()
        editor.putLong("last_location_update_ms", this.lastLocationUpdateMS)
        EltaRaService.saveSharedPreferences(editor)
    }

    fun setLastProviderDisabledWarningMS(ms: Long) {
    }

    fun isLocationProviderWarningPermitted(): Boolean {
        return true
    }

    fun wasProviderEnabled(s: String?): Boolean {
        // A provider is recorded by addEnabledProvider and dropped by removeEnabledProvider. A null
        // argument throws.
        return this.enabledProviders.contains(s!!)
    }

    /**
     * The contains check keeps each provider name in the list at most once, however many times it
     * is added.
     */
    fun addEnabledProvider(_p: String) {
        if (!this.enabledProviders.contains(_p)) {
            this.enabledProviders.add(_p)
        }
    }

    /**
     * The call does nothing when the provider was never added.
     */
    fun removeEnabledProvider(_p: String) {
        if (this.enabledProviders.contains(_p)) {
            this.enabledProviders.remove(_p)
        }
    }

    /**
     * Saved at once, so restoreSettingsFromRegistry (service start, boot) reads the new mark.
     */
    fun setRunning() {
        this.running = true
        // Passing false skips logSettings. saveSettings still restarts the pin timer, so this call
        // also extends an active pin window.
        saveSettings(false)
    }

    fun setStopped() {
        this.running = false
        saveSettings(false)
    }

    val isRunning: Boolean
        get() {
            return this.running
        }

    /**
     * The plugged flag picks the slot: false uses index 0 and true uses index 1. The same mapping
     * is used by every paired getter and setter below.
     */
    fun setSendIntervalSec(plugged: Boolean, value: Int) {
        sendIntervalSec[if (plugged) 1 else 0] = value
    }

    fun getSendIntervalSec(plugged: Boolean): Int {
        return sendIntervalSec[if (plugged) 1 else 0]
    }

    fun setUpdateDistanceM(plugged: Boolean, value: Int) {
        updateDistanceM[if (plugged) 1 else 0] = value
    }

    fun getUpdateDistanceM(plugged: Boolean): Int {
        return updateDistanceM[if (plugged) 1 else 0]
    }

    fun setUpdatePeriodSec(plugged: Boolean, value: Int) {
        updatePeriodSec[if (plugged) 1 else 0] = value
    }

    fun getUpdatePeriodSec(plugged: Boolean): Int {
        return updatePeriodSec[if (plugged) 1 else 0]
    }

    /**
     * This setter is private, so the filter periods change only when restoreSettingsFromRegistry
     * loads them.
     */
    private fun setFilterPeriodSec(plugged: Boolean, value: Int) {
        filterTimeoutSec[if (plugged) 1 else 0] = value
    }

    fun getFilterPeriodSec(plugged: Boolean): Int {
        return filterTimeoutSec[if (plugged) 1 else 0]
    }

    fun setUseNetworkSource(plugged: Boolean, use: Boolean) {
        useNetworkSource[if (plugged) 1 else 0] = use
    }

    fun getUseNetworkSource(plugged: Boolean): Boolean {
        return useNetworkSource[if (plugged) 1 else 0]
    }

    fun setUseGpsSource(plugged: Boolean, use: Boolean) {
        useGpsSource[if (plugged) 1 else 0] = use
    }

    fun getUseGpsSource(plugged: Boolean): Boolean {
        return useGpsSource[if (plugged) 1 else 0]
    }

    /**
     * Only restoreSettingsFromRegistry calls this, which keeps logFileName equal to the stored
     * value or to logFilenameDef.
     */
    private fun setLogFilename(logFileName: String) {
        this.logFileName = logFileName
    }

    val logBatteryState: Boolean
        get() {
            return false
        }

    fun logAllLocations(): Boolean {
        return false
    }

    val logPoints: Boolean
        get() {
            return false
        }

    val inCreateLogMode: Boolean
        get() {
            return false
        }

    val sendLogMails: Boolean
        get() {
            return false
        }

    val thriftHost: String
        get() {
            return "rpc.tracker.example"
        }

    val thriftPort: Int
        get() {
            return 19991
        }

    /**
     * Setting the value to true cancels any pending timer and starts a fresh 60 second one.
     * Setting it to false leaves a running timer in place, and when that timer fires it sets the
     * value to false again.
     */
    var pinProvided: Boolean = false
        set(value) {
            field = value
            if (value) {
                this.restartForgetPinProvidedTimer()
            }
        }

    val thriftTimeout: Int
        get() {
            return 5000
        }

    val useDisk: Boolean
        get() {
            return true
        }

    val userThrift: Boolean
        get() {
            return false
        }

    fun showMenu(): Boolean {
        return true
    }

    /**
     * The method logs only when inCreateLogMode is true; its getter here returns false, so the
     * call returns at once. When logging does happen, it writes a banner, part of the caller's
     * stack trace, and every setting value.
     */
    fun logSettings(saving: Boolean) {
        if (!instance().inCreateLogMode) {
            return
        }

        logger().logLine(" ************ " + (if (saving) " SAVING SETTINGS " else " RETRIEVING SETTINGS ") + " ************ ")

        val caller = Thread.currentThread()
        val arrOfStackTrace = caller.stackTrace
        // The trace is capped at eight frames. The first frames belong to the stack-trace call and
        // to this method itself, so fewer than eight are from real callers.
        val traceLen = Math.min(arrOfStackTrace.size, 8)
        var trace = " CALLER TRACE:  \n"
        for (i in 0 until traceLen) {
            trace += """
     ${arrOfStackTrace[i]}
     
     """.trimIndent()
        }
        // The dump reads through the public getters, so reportStatuses shows its gated value.
        // statuses is interpolated as an array object, not as its contents.
        trace += ("""
                serverAddress: $serverAddress
                serverPort: $serverPort
                send statuses: $reportStatuses
                statuses: $statuses
                running: $running
                selectedStatusIdx: $selectedStatusIdx
                sendIntervalUnplugged: ${this.getSendIntervalSec(false)}
                updateDistanceUnpluggedM: ${this.getUpdateDistanceM(false)}
                updatePeriodUnpluggedSec: ${this.getUpdatePeriodSec(false)}
                filterPeriodUnpluggedSec: ${this.getFilterPeriodSec(false)}
                sendIntervalPlugged: ${this.getSendIntervalSec(true)}
                updateDistancePluggedM: ${this.getUpdateDistanceM(true)}
                updatePeriodPluggedSec: ${this.getUpdatePeriodSec(true)}
                filterPeriodPluggedSec: ${this.getFilterPeriodSec(true)}
                useNetworkSourceUnplugged: ${this.getUseNetworkSource(false)}
                useGpsSourceUnplugged: ${this.getUseGpsSource(false)}
                useNetworkSourcePlugged: ${this.getUseNetworkSource(true)}
                useGpsSourcePlugged: ${this.getUseGpsSource(true)}
                shakeThreshold: $shakeThreshold
                disableGpsAfterTimeout: $disableGpsAfterSec
                logFilename: $logFileName
                setUseSchedule: $useSchedule
                setFromHour: $fromHour
                setFromMinute: $fromMinute
                setToHour: $toHour
                setToMinute: $toMinute
                scheduleDaysFlag: $scheduleDaysFlag
                """).trimIndent()

        logger().logLine(trace)
    }

    /**
     * The version number written here is a fixed constant. It does not come from savedAppVersion.
     */
    private fun saveCurrentVersion(editor: SharedPreferences.Editor) {
        editor.putInt("savedAppVersion", 294)
    }

    fun collectStats(): Boolean {
        return false
    }


    /**
     * Every persisted field is written into one editor and stored through
     * EltaRaService.saveSharedPreferences. Any exception is caught and logged, so a failed save
     * does not reach the caller.
     */
    fun saveSettings(log: Boolean = true) {

        try {
            val settings = app.context
                .getSharedPreferences(
                    "NavitelTrackerSettings", Context.MODE_PRIVATE
                )

            // If no preferences object is returned, the method exits before any write, and the pin
            // timer is not restarted.
            if (settings == null) {
                return
            }

            val editor = settings.edit()

            this.saveCurrentVersion(editor)
            editor.putBoolean("signed_up", this.signedUp)
            editor.putLong("last_signup_prompt_ms", this.lastSignUpPromptMS)
            editor.putInt("signup_postpone_sec", this.signUpPostponeSeconds)
            editor.putLong(
                "last_unrestrict_background_data_ms",
                this.lastUnrestrictBackgroundDataInternetAccessNotificationMS
            )
            editor.putLong("last_location_update_ms", this.lastLocationUpdateMS)
            editor.putBoolean("useSchedule", this.useSchedule)
            editor.putInt("fromHour", this.fromHour)
            editor.putInt("fromMinute", this.fromMinute)
            editor.putInt("toHour", this.toHour)
            editor.putInt("toMinute", this.toMinute)
            editor.putInt("scheduleDaysFlag", this.scheduleDaysFlag)
            editor.putBoolean("usePin", this.usePin)
            editor.putString("pin", this.pin)
            editor.putBoolean("showServiceIcon", this.showServiceIcon)
            editor.putString("serverAddress", this.serverAddress)
            editor.putInt("serverPort", this.serverPort)
            editor.putBoolean("sendStatuses", this.reportStatuses)

            // Statuses are stored as one concatenated string plus a comma-separated list of their lengths
            val tmpLengths = ArrayList<String>()
            for (s in this.statusList) {
                tmpLengths.add(s.length.toString())
            }

            // For example, statuses ["On","Away"] give the lengths string "2,4" and the joined
            // string "OnAway". Storing the lengths lets a status contain a comma without breaking
            // the split on restore.
            editor.putString("statuses_lengths", TextUtils.join(",", tmpLengths))

            editor.putString("statuses", TextUtils.join("", this.statusList))
            editor.putBoolean("running", this.running)
            editor.putInt("selectedStatusIdx", this.selectedStatusIdx)
            editor.putInt("sendIntervalUnplugged", this.getSendIntervalSec(false))
            editor.putInt("updateDistanceUnpluggedM", this.getUpdateDistanceM(false))
            editor.putInt("updatePeriodUnpluggedSec", this.getUpdatePeriodSec(false))
            editor.putInt("filterPeriodUnpluggedSec", this.getFilterPeriodSec(false))

            editor.putInt("sendIntervalPlugged", this.getSendIntervalSec(true))
            editor.putInt("updateDistancePluggedM", this.getUpdateDistanceM(true))
            editor.putInt("updatePeriodPluggedSec", this.getUpdatePeriodSec(true))
            editor.putInt("filterPeriodPluggedSec", this.getFilterPeriodSec(true))

            editor.putBoolean("useNetworkSourceUnplugged", this.getUseNetworkSource(false))
            editor.putBoolean("useGpsSourceUnplugged", this.getUseGpsSource(false))

            editor.putBoolean("useNetworkSourcePlugged", this.getUseNetworkSource(true))
            editor.putBoolean("useGpsSourcePlugged", this.getUseGpsSource(true))

            editor.putInt("shakeThreshold", this.shakeThreshold)
            editor.putInt("disableGpsAfterTimeout", this.disableGpsAfterSec)
            editor.putString("logFilename", this.logFileName)

            // The values reach the store only through this helper; nothing is saved by the editor
            // on its own.
            EltaRaService.saveSharedPreferences(editor)

            if (log) {
                this.logSettings(true)
            }

            // This runs after the write. While pinProvided is true, each save resets the 60 second
            // forget timer.
            this.restartForgetPinProvidedTimer()
        } catch (e: Exception) {
            logger().logError(e)
        }

    }

    /**
     * Default values are written to the store, and then the fields are reloaded from it.
     * Exceptions are not caught here, unlike in saveSettings and restoreSettingsFromRegistry.
     */
    fun restoreDefaultSettings() {
        val settings = app.context
            .getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE)

        if (settings == null) {
            return
        }

        val editor = settings.edit()
        this.saveCurrentVersion(editor)

        // These two keys are reset here but are never read or written by the rest of this class.
        editor.putBoolean("service_started_once", false)
        editor.putString("deviceId", "")
        editor.putString("serverAddress", serverAddressDef)
        editor.putInt("serverPort", serverPortDef)
        // The three timestamp fields are loaded from the store, using 0 when a key is missing.
        // They are not written to the editor, so their stored values survive the reset. The reload
        // below then reads them again, this time with -1 as the fallback.
        this.lastSignUpPromptMS = settings.getLong("last_signup_prompt_ms", 0)
        this.signUpPostponeSeconds = settings.getInt("signup_postpone_sec", 0)
        this.lastUnrestrictBackgroundDataInternetAccessNotificationMS =
            settings.getLong("last_unrestrict_background_data_ms", 0)
        editor.putBoolean("sendStatuses", reportStatusesDef)
        // An empty lengths string splits into no entries, so the reload leaves the status list
        // empty.
        editor.putString("statuses_lengths", "")
        editor.putString("statuses", TextUtils.join("", statusesDef))
        // The running flag and the selected status index are written with their current values, so
        // the reset does not change them.
        editor.putBoolean("running", this.running)
        editor.putInt("selectedStatusIdx", this.selectedStatusIdx)
        editor.putString("logFilename", logFilenameDef)

        editor.putBoolean("useSchedule", useScheduleDef)
        editor.putInt("fromHour", fromHourDef)
        editor.putInt("fromMinute", fromMinuteDef)
        editor.putInt("toHour", toHourDef)
        editor.putInt("toMinute", toMinuteDef)
        editor.putInt("scheduleDaysFlag", scheduleDaysFlagDef)
        editor.putBoolean("usePin", usePinDef)
        editor.putString("pin", pinDef)
        editor.putBoolean("showServiceIcon", showServiceIconDef)

        editor.putInt("sendIntervalUnplugged", sendIntervalSecDef[0])
        editor.putInt("updateDistanceUnpluggedM", updateDistanceMDef[0])
        editor.putInt("updatePeriodUnpluggedSec", updatePeriodSecDef[0])
        editor.putInt("filterPeriodUnpluggedSec", filterTimeoutSecDef[0])
        editor.putBoolean("useNetworkSourceUnplugged", useNetworkSourceDef[0])
        editor.putBoolean("useGpsSourceUnplugged", useGpsSourceDef[0])

        editor.putInt("sendIntervalPlugged", sendIntervalSecDef[1])
        editor.putInt("updateDistancePluggedM", updateDistanceMDef[1])
        editor.putInt("updatePeriodPluggedSec", updatePeriodSecDef[1])
        editor.putInt("filterPeriodPluggedSec", filterTimeoutSecDef[1])
        editor.putBoolean("useNetworkSourcePlugged", useNetworkSourceDef[1])
        editor.putBoolean("useGpsSourcePlugged", useGpsSourceDef[1])

        editor.putInt("shakeThreshold", shakeThresholdDef)
        editor.putInt("disableGpsAfterTimeout", disableGpsAfterSecDef)

        EltaRaService.saveSharedPreferences(editor)

        // Reloading from the store makes the fields pick up the values just written, instead of
        // each field being assigned a default in code.
        this.restoreSettingsFromRegistry()
        this.logSettings(true)
    }

    /**
     * Every field is read with a fallback. Some fall back to their Def constant, while running,
     * selectedStatusIdx, the schedule fields and the pin fall back to their current value. An
     * exception stops the load at that point and is logged, so the fields after it keep their
     * previous values.
     */
    fun restoreSettingsFromRegistry() {
        try {
            val settings = app.context
                .getSharedPreferences("NavitelTrackerSettings", Context.MODE_PRIVATE)

            if (settings == null) {
                return
            }

            this.signedUp = settings.getBoolean("signed_up", false)
            this.lastSignUpPromptMS = settings.getLong("last_signup_prompt_ms", -1)
            this.signUpPostponeSeconds = settings.getInt("signup_postpone_sec", -1)
            this.lastUnrestrictBackgroundDataInternetAccessNotificationMS =
                settings.getLong(
                    "last_unrestrict_background_data_ms",
                    -1
                )
            this.lastLocationUpdateMS = settings.getLong("last_location_update_ms", -1)
            this.savedAppVersion = settings.getInt("savedAppVersion", this.savedAppVersionDef)

            this.serverAddress = settings.getString("serverAddress", this.serverAddressDef)
            this.serverPort = settings.getInt("serverPort", this.serverPortDef)

            this.reportStatuses = settings.getBoolean("sendStatuses", this.reportStatusesDef)

            val tmpLens = settings.getString("statuses_lengths", "")

            // The statuses are decoded by walking the lengths. With lengths "2,4" and statuses
            // "OnAway", the loop takes substring(0,2)="On" and then substring(2,6)="Away". An
            // entry that is not a number, or a length that runs past the end of the string, throws
            // and ends the restore.
            val lens = TextUtils.split(tmpLens, ",")
            val statusesStr = settings.getString("statuses", "")
            // Clearing before refilling keeps entries from an earlier load out of the new list.
            this.statusList.clear()
            var len: Int
            var pos = 0
            for (s in lens) {
                len = Integer.parseInt(s)
                this.statusList.add(statusesStr!!.substring(pos, pos + len))
                pos += len
            }
            // When the key is absent, running keeps its current value.
            this.running = settings.getBoolean("running", this.running)
            this.selectedStatusIdx = settings.getInt("selectedStatusIdx", this.selectedStatusIdx)

            val logFilename = settings.getString("logFilename", logFilenameDef)
            // The not-null assertion relies on the key holding a non-null string or being absent,
            // in which case logFilenameDef is used.
            this.setLogFilename(logFilename!!)

            this.useSchedule = settings.getBoolean("useSchedule", this.useScheduleDef)
            this.scheduleDaysFlag = settings.getInt("scheduleDaysFlag", this.scheduleDaysFlag)
            this.fromHour = settings.getInt("fromHour", this.fromHour)
            this.fromMinute = settings.getInt("fromMinute", this.fromMinute)
            this.toHour = settings.getInt("toHour", this.toHour)
            this.toMinute = settings.getInt("toMinute", this.toMinute)
            this.usePin = settings.getBoolean("usePin", this.usePin)
            this.pin = settings.getString("pin", this.pin)
            // showServiceIcon falls back to its Def constant, while the schedule and pin fields
            // above fall back to their current values.
            this.showServiceIcon = settings.getBoolean("showServiceIcon", this.showServiceIconDef)

            this.setSendIntervalSec(
                false,
                settings.getInt("sendIntervalUnplugged", this.sendIntervalSecDef[0])
            )
            this.setUpdateDistanceM(
                false,
                settings.getInt("updateDistanceUnpluggedM", this.updateDistanceMDef[0])
            )
            this.setUpdatePeriodSec(
                false,
                settings.getInt("updatePeriodUnpluggedSec", this.updatePeriodSecDef[0])
            )
            this.setFilterPeriodSec(
                false,
                settings.getInt("filterPeriodUnpluggedSec", this.filterTimeoutSecDef[0])
            )

            this.setSendIntervalSec(
                true,
                settings.getInt("sendIntervalPlugged", this.sendIntervalSecDef[1])
            )
            this.setUpdateDistanceM(
                true,
                settings.getInt("updateDistancePluggedM", this.updateDistanceMDef[1])
            )
            this.setUpdatePeriodSec(
                true,
                settings.getInt("updatePeriodPluggedSec", this.updatePeriodSecDef[1])
            )
            this.setFilterPeriodSec(
                true,
                settings.getInt("filterPeriodPluggedSec", this.filterTimeoutSecDef[1])
            )

            this.setUseNetworkSource(
                false,
                settings.getBoolean("useNetworkSourceUnplugged", this.useNetworkSourceDef[0])
            )
            this.setUseGpsSource(
                false,
                settings.getBoolean("useGpsSourceUnplugged", this.useGpsSourceDef[0])
            )

            this.setUseNetworkSource(
                true,
                settings.getBoolean("useNetworkSourcePlugged", this.useNetworkSourceDef[1])
            )
            this.setUseGpsSource(
                true,
                settings.getBoolean("useGpsSourcePlugged", this.useGpsSourceDef[1])
            )

            this.shakeThreshold = settings.getInt("shakeThreshold", this.shakeThresholdDef)
            this.disableGpsAfterSec =
                settings.getInt("disableGpsAfterTimeout", this.disableGpsAfterSecDef)
        } catch (e: Exception) {
            this.logger().logError(e)
        }

    }

    private fun logger(): TrackerLogger {
        return TrackerLogger.instance()
    }

    private fun startForgetPinProvidedTimer() {
        this.forgetPinProvidedTimer = Timer()
        // Each start creates a new Timer that fires once after 60 * 1000 ms, that is 60 seconds,
        // and sets pinProvided to false. The nested try blocks catch both Exception and Error and
        // log them.
        this.forgetPinProvidedTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // Failures while logging are caught too, so the timer thread survives
                try {
                    try {
                        // This goes through the property setter. Because the value is false, the
                        // setter does not start another timer.
                        pinProvided = false
                    } catch (e: Exception) {
                        logger().logError(e)
                    } catch (e: Error) {
                        logger().logError(e)
                    }
                } catch (e: Exception) {
                    logger().logError(e)
                } catch (e: Error) {
                    logger().logError(e)
                }

            }
        }, 60 * 1000)
    }

    /**
     * The timer is cancelled but the field still holds it. A later start simply replaces the field
     * with a new Timer.
     */
    private fun stopForgetPinProvidedTimer() {
        if (null != forgetPinProvidedTimer)
            forgetPinProvidedTimer!!.cancel()
    }

    /**
     * Cancelling first means at most one forget timer from this object is pending after the call.
     * A new one is started only while the pin is marked as provided.
     */
    private fun restartForgetPinProvidedTimer() {
        stopForgetPinProvidedTimer()
        if (this.pinProvided)
            startForgetPinProvidedTimer()
    }

    companion object {
        /**
         * The object is created on the first call, and every later call returns the same one.
         */
        fun instance(): ServiceSettings {
            if (m_instance == null) {
                m_instance = ServiceSettings()
            }


            return m_instance!!
        }

        val memoryCacheTrimSize: Long
            get() = 0x10_0000L

        private var m_instance: ServiceSettings? = null
    }

    /**
     * A null context means nothing is saved. The latitude and longitude are stored as floats, so
     * they lose precision compared with the doubles in the point.
     */
    fun saveLastPositionAndZoom(context: Context?, _ptCenter: IGeoPoint, zoom: Int) {
        context?.let {
            val editor = context.getSharedPreferences(
                "NavitelTrackerSettings", Context.MODE_PRIVATE
            ).edit()

            editor.putInt("last_zoom", zoom)
            editor.putFloat("last_lat", _ptCenter.latitude.toFloat())
            editor.putFloat("last_lon", _ptCenter.longitude.toFloat())

            // This writes through apply() directly, not through
            // EltaRaService.saveSharedPreferences as the other writers do.
            editor.apply()
        }

    }

    /**
     * The center and zoom are written into the objects the caller passes in. The method returns
     * true only when a saved latitude exists; otherwise both objects are left unchanged.
     */
    fun loadLastPositionAndScale(
        _ctx: Context,
        _ptCenter: GeoPoint,
        _atZoom: AtomicInteger
    ): Boolean {
        val settings = _ctx.getSharedPreferences(
            "NavitelTrackerSettings", Context.MODE_PRIVATE
        )

        // Only the presence of last_lat is checked. Zoom and longitude then use their fallbacks, 3
        // and 0, if their keys are missing.
        val ret = settings.contains("last_lat")

        if (ret) {
            _atZoom.set(settings.getInt("last_zoom", 3))

            val lat = settings.getFloat("last_lat", 0f)
            val lon = settings.getFloat("last_lon", 0f)

            // The coordinates are converted to micro-degrees as integers. For example, a stored
            // latitude of 55.75 becomes 55750000, subject to float rounding.
            _ptCenter.setCoordsE6((lat * 1e6).toInt(), (lon * 1e6).toInt())
        }

        return ret

    }

    /**
     * 120000 ms is two minutes.
     */
    fun getKeepSocketAliveAfterAckMS(): Long {
        // Keep opened connection to selected server during this time.
        return 120000
    }
}
