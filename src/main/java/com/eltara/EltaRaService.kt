/*
 * Runs the tracker as a long-lived Android service. onStartCommand restores settings and builds
 * the notification, location and schedule controllers, a DataHolder that buffers points and a
 * DataSender that ships them, then registers receivers and starts timers. Accepted locations go
 * through onLocationAccepted into the DataHolder and, for the first point or a zero send interval,
 * straight out through DataSender; onDataDelivered and sendAck feed delivery results back. Battery
 * broadcasts refresh the plugged state, which rebuilds the send timeout and location handling.
 * Bound clients get status, points and schedule state as Messenger messages, and battery discharge
 * statistics per GPS run are archived into shared preferences.
 */
package com.eltara

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.PowerManager
import android.os.RemoteException
import android.util.Log
import androidx.preference.PreferenceManager
import com.eltara.utils.Utils
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * The tracking pipeline is built in onStartCommand rather than onCreate, so the controller, holder
 * and sender fields below stay null or unset between the two calls, and their !! uses throw until
 * then.
 */
class EltaRaService : Service() {
    /**
     * Binder handed out in onBind; incoming client messages are dispatched to
     * ActivityMessageHandler, which is given this service.
     */
    private val messenger: Messenger = Messenger(ActivityMessageHandler(this))
    /**
     * Messenger of the bound client; sendMessageToActivity drops every message while this is null.
     */
    var client: Messenger? = null
    var deviceId: String? = null
        private set
    var scheduleController: ControllerSchedule? = null
        private set

    /**
     * Connection and plugged state; the connection flag is written and read under
     * synchronized(status).
     */
    private val status = TrackerStatus()

    /**
     * Points in the current statistics run: 0 means no run has started. onLocationAccepted sets it
     * to 1 on the first GPS fix, updateStats increments it after each logged line, and
     * interruptStatsCollection resets it to 0.
     */
    private var numStatsPointsCollected = 0

    private var providerChangedReceiver: BroadcastReceiver? = null
    /**
     * Runs onLogTimerTick every 3 minutes when battery logging is enabled; cancelled in onDestroy.
     */
    private val logOnlyTimer = Timer()

    /**
     * Receives one-shot mail tasks from startSendLogToMailTimer; once cancelled in onDestroy, a
     * java.util.Timer rejects any further schedule call.
     */
    private val sendLogToMailTimer = Timer()
    /**
     * Heartbeat timer, recreated by startTimer and cleared by stopTimerTask.
     */
    private var timer: Timer? = null
    private lateinit var timerTask: TimerTask
    private var sendLogToMailTimerTask: TimerTask? = null

    /**
     * Looked up through ServiceSettings.instance() on every access instead of being cached in a
     * field.
     */
    private val settings: ServiceSettings get() = ServiceSettings.instance()

    var dataSender: DataSender? = null
        private set
    private var dataHolder: DataHolder? = null

    private lateinit var dataReceiver: DataReceiver

    /**
     * False until the first package is confirmed delivered; while false, onLocationAccepted
     * packages and sends every accepted point at once.
     */
    private var onePointSent = false

    /**
     * Partial wake lock from acquireWakeLock, replaced on every call to it.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Keeps startForegroundMode and stopForegroundMode from repeating their work when the service
     * is already in the requested mode.
     */
    private var runsInForeground: Boolean = false

    /**
     * Turns second timestamps into milliseconds, e.g. 90 s becomes 90000 ms.
     */
    private val SEC_TO_MILLISEC_COEF = 1000

    var locationController: ControllerLocation? = null
        private set


    var notificationsController: ControllerNotifications? = null
        private set

    private val logger: TrackerLogger get() = TrackerLogger.instance()
    private var averageSecondsBetweenPoints = 0.0

    private var mail: Mail? = null

    /**
     * Battery readings at the first and at the latest GPS point of the current run;
     * interruptStatsCollection sets all four to -1.
     */
    private var startBatteryPct = 0.0
    private var endBatteryPct = 0.0
    private var startBatteryMv = 0.0
    private var endBatteryMv = 0.0
    /**
     * Change per hour computed in updateStats as end minus start, so a falling battery gives a
     * negative rate.
     */
    private var dischargeSpeedPct = 0.0
    private var dischargeSpeedMv = 0.0
    /**
     * Start of the current run in milliseconds (point seconds times 1000), or -1 after
     * interruptStatsCollection.
     */
    private var startPositionTs: Long = 0

    /**
     * Passed to DataSender: stores the server connection flag under the status lock and pushes it
     * to the bound client.
     */
    private val connectionStatusListener: IConnectionStatusListener =
        object : IConnectionStatusListener {
            override fun onConnectionStatusChanged(connected: Boolean) {
                logger.logLine("CONNECTION STATUS CHANGED TO: $connected")
                synchronized(status) { status.isConnectedToServer = connected }
                sendStatusToActivity()
            }

            // No action is taken when restricted internet access is reported.
            override fun onInternetAccessRestricted() {
            }
        }
    private var batteryBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Only reads the stored device id and the initial plugged state; everything else waits for
     * onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()

        // Falls back to the device_id_undef string resource when no id has been stored.
        deviceId =
            PreferenceManager.getDefaultSharedPreferences(this).getString(
                "deviceId",
                resources.getString(R.string.device_id_undef)
            )

        // onBatteryBroadcast compares settings.isPlugged against this copy to detect plug changes.
        status.isPlugged = isPlugged()
    }


    /**
     * Order matters here: settings load first because every later step reads them, running and
     * notificationsController must be set before startForegroundMode, and locationController must
     * exist before subscribeGpsUpdates. A repeated start command replaces the controllers, holder
     * and sender with new objects.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        try {
            settings.restoreSettingsFromRegistry()
            status.resetStatus()

            if (settings.savedAppVersion < settings.minRequiredVersion) {
                // Saved settings are older than the minimum supported version
                settings.restoreDefaultSettings()
            }

            notificationsController =
                ControllerNotifications(this)
            // startForegroundMode does nothing while running is false, so this must come first.
            running = true

            // From Oreo on the service always enters the foreground; on older releases only when
            // the service icon is enabled.
            if (Utils.isOreoOrHigher() || settings.showServiceIcon) {
                startForegroundMode()
            }

            if (!settings.showServiceIcon) {
                notificationsController!!.hideNotification(100055)
            }

            dataHolder = DataHolder(this)

            // Archives figures left from an earlier run and resets the counters, so every start
            // begins a fresh discharge measurement.
            interruptStatsCollection()

            // Drops the receiver from an earlier start so a repeated start command does not leave
            // two battery receivers registered.
            if (batteryBroadcastReceiver != null) unregisterReceiver(batteryBroadcastReceiver)
            batteryBroadcastReceiver = BatteryBroadcastReceiver(this)
            registerReceiver(
                batteryBroadcastReceiver,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )

            registerReceiver(
                providerChangedReceiver,
                IntentFilter("android.intent.action.PROVIDER_CHANGED")
            )

            // Must exist before subscribeGpsUpdates below, which returns without doing anything
            // while locationController is null.
            locationController = ControllerLocation(this)
            // subscribeGpsUpdates hands over to this controller whenever settings.useSchedule is
            // true.
            scheduleController = ControllerSchedule(this)

            val df = DateFormat.getDateTimeInstance()
            val d = Date()

            logger.logLine(
                """
    **** SERVICE STARTED **** at ${df.format(d)}
    
    """.trimIndent()
            )

            subscribeGpsUpdates(true)
            onePointSent = false
            // DataSender takes dataHolder as non-null, so the holder must already be created
            // above.
            dataReceiver = DataReceiver(this)
            dataSender = DataSender(
                this,
                dataHolder!!,
                connectionStatusListener,
                dataReceiver
            )
            dataSender!!.start()

            if (settings.logBatteryState) {
                val logTimerTask: TimerTask = object : TimerTask() {
                    override fun run() {
                        onLogTimerTick()
                    }
                }
                // Period 60 * 1000 * 3 = 180000 ms, one battery log line every 3 minutes, with the
                // first one at once.
                logOnlyTimer.scheduleAtFixedRate(logTimerTask, 0, (60 * 1000 * 3).toLong())
            }

            restartSendLogToMailTimer()

            // Acquired last, so an exception anywhere above skips it.
            acquireWakeLock()
        } catch (e: Exception) {
            logger.logError(e)
        }
        startTimer()

        return START_STICKY
    }

    /**
     * Unregisters the battery receiver, shuts down holder and sender, archives statistics, cancels
     * timers, stops location updates, leaves the foreground and releases the wake lock; each step
     * sits in one try block, so an exception skips the rest of them.
     */
    override fun onDestroy() {
        super.onDestroy()

        try {
            if (batteryBroadcastReceiver != null) {
                unregisterReceiver(batteryBroadcastReceiver)
            }

            logger.logLine("************ EltaraService.onDestroy() called **********")
            logger.logStackTrace()

            dataHolder?.onDestroy()
            dataSender?.onDestroy()
            // Archives the current run's figures into the history keys before the service stops.
            interruptStatsCollection()
            notificationsController?.onDestroy()

            val df = DateFormat.getDateTimeInstance()
            val d = Date()

            logOnlyTimer.cancel()
            sendLogToMailTimer.cancel()

            // With a schedule controller, unsubscribing is left to it, so the schedule does not
            // subscribe again while the service stops.
            if (scheduleController != null) {
                scheduleController!!.onDestroy()
            } else {
                subscribeGpsUpdates(false)
            }
            logger.logLine(
                """
    Service stopped at ${df.format(d)}
    
    """.trimIndent()
            )
            stopForegroundMode()
            releaseWakeLock()
            // Cleared so the companion isRunning reports the service as stopped.
            running = false
        } catch (e: Exception) {
            logger.logError(e)
        }


        // settings.isRunning is read from ServiceSettings and is separate from the companion
        // running flag; while it is true, the broadcast to RestartBroadcastReceiver is sent even
        // though this instance is being destroyed.
        if (settings.isRunning) {
            val restartServiceIntent = Intent(this, RestartBroadcastReceiver::class.java)
            sendBroadcast(restartServiceIntent)
        }

        stopTimerTask()
    }

    /**
     * Replaces any earlier heartbeat timer with one that fires every second after a one-second
     * delay; its task only writes a log line.
     */
    private fun startTimer() {
        stopTimerTask()
        //Затем запускаем он через 1 секунду
        timer = Timer()

        //инициализируем timerTask
        initializeTimerTask()

        //запускаем таймер
        timer!!.schedule(timerTask, 1000, 1000)
    }


    /**
     * A fresh task is built each time because a TimerTask cannot be scheduled twice.
     */
    private fun initializeTimerTask() {
        timerTask = object : TimerTask() {
            override fun run() {

                Log.i("timer", "timer is running")
            }
        }
    }

    private fun stopTimerTask() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Below Oreo the service leaves the foreground while a client is bound, and onUnbind restores
     * it. If anything throws, null is returned and the client gets no binder.
     */
    override fun onBind(intent: Intent) = try {
        if (!Utils.isOreoOrHigher()) {
            stopForegroundMode()
        }
        messenger.binder
    } catch (e: Exception) {
        logger.logError(e)
        null
    }

    /**
     * Returning false means a later bind goes through onBind again instead of onRebind.
     */
    override fun onUnbind(intent: Intent): Boolean {
        try {
            if (Utils.isOreoOrHigher() || settings.showServiceIcon) {
                startForegroundMode()
            }
        } catch (e: Exception) {
            logger.logError(e)
        }

        return false
    }

    /**
     * The timeout is 10 * 60 * 1000 = 600000 ms, so the lock ends on its own after ten minutes
     * rather than lasting for the whole life of the service.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        val powerManager =
            getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "EltaraWakeLock"
        )

        wakeLock?.acquire(10 * 60 * 1000L)
    }

    private fun releaseWakeLock() {
        // After its 10 minutes the lock is no longer held, and releasing it again would throw.
        if (wakeLock?.isHeld == true) wakeLock?.release()
    }

    /**
     * Computes battery discharge rates for the current GPS run and logs them as one stats line,
     * then stores them through saveBatteryStats. Runs only when a previous location exists, a run
     * has started and the fix came from GPS.
     */
    fun updateStats(location: Location) {
        // These locals shadow the fields of the same name and are copied to the fields only once
        // the calculation has finished without an exception.
        var dischargeSpeedPct = 0.0
        var dischargeSpeedMv = 0.0
        var itemdate = ""
        var secondBetweenPointsLong = 0L
        try {
            val newPoint =
                TrackerPoint(location, settings.lastLocation, this)
            val sdf = SimpleDateFormat("dd.MM HH:mm:ss", Locale.getDefault())
            itemdate = sdf.format(location.time)
            // Returns when there is no previous location, no run has started (counter 0) or the
            // fix is not from GPS; the counter then stays unchanged.
            if (settings.lastLocation == null || numStatsPointsCollected <= 0 || location.provider != LocationManager.GPS_PROVIDER) return

            // startPositionTs is in milliseconds, so it is divided back to seconds before
            // subtracting; the result is the number of seconds since the run began.
            secondBetweenPointsLong = ((newPoint.timeSecondsFromEpoh - startPositionTs/SEC_TO_MILLISEC_COEF))
            endBatteryPct = newPoint.batteryPercent.toDouble()
            endBatteryMv = newPoint.batteryMv.toDouble()
            // Rate per hour: start 80 %, end 78 % and 1800 s elapsed give 3600 * (78 - 80) / 1800
            // = -4.0 %/h. Zero or negative elapsed time yields 0 instead of a division by zero.
            dischargeSpeedPct = if (secondBetweenPointsLong <= 0) 0.0 else {
                3600.0 * (endBatteryPct.toFloat() - startBatteryPct) / secondBetweenPointsLong
            }
            dischargeSpeedMv = if (secondBetweenPointsLong <= 0) 0.0 else {
                3600.0 * (endBatteryMv.toFloat() - startBatteryMv) / secondBetweenPointsLong
            }
        } catch (e: Exception) {
            logger.logError(e)
            return
        }
        try {

            this.dischargeSpeedPct = dischargeSpeedPct
            this.dischargeSpeedMv = dischargeSpeedMv

            // The counter is at least 1 here because of the early return, and it is read before
            // the increment below: 1800 s over 3 points gives 600.0.
            averageSecondsBetweenPoints = (secondBetweenPointsLong.toFloat()/numStatsPointsCollected).toDouble()
            // One tab-separated line: the on-battery settings, the point time and provider, the
            // point count, the average interval, start and end battery values, and both rates.
            logger.logStats(
                (
                        "Setting (ON BATTERY): " + settings.getUpdateDistanceM(false) + "/" + settings.getUpdatePeriodSec(
                            false
                        ) + "/" + settings.getFilterPeriodSec(false) + "\t" + itemdate + location.provider + "\t" + numStatsPointsCollected + "\t" + String.format(Locale.getDefault(), "%.2f", averageSecondsBetweenPoints) +
                                "\t" + startBatteryPct + "/" + startBatteryMv + "\t" + endBatteryPct + "/" + endBatteryMv + "\t" + String.format(Locale.getDefault(), "%.2f", dischargeSpeedPct) + "/" + String.format(Locale.getDefault(), "%.2f", dischargeSpeedMv) + "\n\n"
                        )
            )

            // Incremented after logging, so the first call after a run starts averages over 1
            // point.
            numStatsPointsCollected++

            saveBatteryStats()
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Writes the current run's figures as strings under fixed keys in a private preferences file;
     * saveBatteryStatsInHistory later moves them to the matching _HIST keys.
     */
    @SuppressLint("ApplySharedPref")
    private fun saveBatteryStats() {
        try {
            val statsSharedPreferences =
                this.getSharedPreferences("NavitelTrackerStatus", MODE_PRIVATE)
            val editor = statsSharedPreferences.edit()
            editor.putString(
                "ITEM_DATE", SimpleDateFormat(
                    "dd.MM HH:mm", Locale.getDefault()
                ).format(Date(startPositionTs))
            )
            editor.putString("NUM_POINTS", numStatsPointsCollected.toString())
            editor.putString(
                "START_BATTERY_PCT",
                String.format(Locale.getDefault(), "%.1f", startBatteryPct)
            )
            editor.putString(
                "START_BATTERY_MV",
                String.format(Locale.getDefault(), "%.1f", startBatteryMv)
            )
            editor.putString(
                "END_BATTERY_PCT",
                String.format(Locale.getDefault(), "%.1f", endBatteryPct)
            )
            // End voltage and both rates are stored truncated with toInt, e.g. -4.7 becomes -4,
            // while the other values keep one decimal.
            editor.putString(
                "END_BATTERY_MV",
                String.format(Locale.getDefault(), "%d", endBatteryMv.toInt())
            )
            editor.putString(
                "DISCHARGE_SPEED_PCT",
                String.format(Locale.getDefault(), "%d", dischargeSpeedPct.toInt())
            )
            editor.putString(
                "DISCHARGE_SPEED_MV",
                String.format(Locale.getDefault(), "%d", dischargeSpeedMv.toInt())
            )

            editor.putString(
                "AVERAGE_SECONDS_BETWEEN_POINTS",
                String.format(Locale.getDefault(), "%.1f", averageSecondsBetweenPoints)
            )

            // commit writes synchronously and apply in the background; the synchronous path is
            // taken only on 2.2 releases.
            if (isFroyo) {
                editor.commit()
            } else {
                editor.apply()
            }
        } catch (e: Exception) {
            logger.logError(e)
        } catch (e: Error) {
            logger.logError(e)
        }
    }

    /**
     * Appends each current value to its _HIST key with '@' between entries and then removes the
     * current key, so one run adds one entry per history list. Example: ITEM_DATE_HIST "a@b" and
     * ITEM_DATE "c" become "a@b@c", and ITEM_DATE is removed.
     */
    private fun saveBatteryStatsInHistory() {
        try {

            val statsSharedPreferences =
                this.getSharedPreferences("NavitelTrackerStatus", MODE_PRIVATE)
            val editor = statsSharedPreferences.edit()
            val keys = arrayOf(
                "ITEM_DATE",
                "NUM_POINTS",
                "START_BATTERY_PCT",
                "END_BATTERY_PCT",
                "DISCHARGE_SPEED_PCT",
                "START_BATTERY_MV",
                "END_BATTERY_MV",
                "DISCHARGE_SPEED_MV",
                "AVERAGE_SECONDS_BETWEEN_POINTS"
            )


            logger.logLine("Saving STATS item to HISTORY")

            for (key in keys) {
                val historyKey = key + "_HIST"
                val historyValue = statsSharedPreferences.getString(historyKey, "")
                val currentValue = statsSharedPreferences.getString(key, "")
                // Keys without a current value are skipped, so calling this twice in a row adds
                // nothing the second time.
                if (isStringEmpty(currentValue)) continue
                logger.logLine("$key:          $currentValue")
                editor.putString(
                    key + "_HIST",
                    (if (!isStringEmpty(historyValue)) "$historyValue@" else "") + currentValue
                )
                editor.remove(key)
            }
            saveSharedPreferences(editor)
            // Updated even when no key had a value; onBatteryBroadcast uses it to archive at most
            // once per 5 minutes while charging.
            settings.lastStatsSavedMS = Utils.nowMS()
        } catch (e: Exception) {
            logger.logError(e)
        } catch (e: Error) {
            logger.logError(e)
        }
    }

    /**
     * Takes a location that has already passed filtering: fixes its bearing and time, stores it as
     * the last location, starts a stats run on the first GPS fix, adds it to dataHolder and may
     * send it at once.
     */
    fun onLocationAccepted(location: Location) {
        Log.i("onLocationAccepted", "onLocationAccepted")

        try {
            // The bearing is replaced by the direction from the previous accepted location; the
            // very first fix keeps the bearing it came with.
            if (settings.lastLocation != null) {
                location.bearing = settings.lastLocation!!.bearingTo(location)
            }

            // Stored before the TrackerPoint below is built, which is given settings.lastLocation
            // as read after this assignment.
            settings.lastLocation = (location)

            settings.lastLocationUpdateMS = Utils.nowMS()
            settings.saveLastLocationUpdateTime(this)

            // GPS fixes record the offset between GPS time and phone time; a non-GPS fix stamped
            // within 2 ms of the phone clock gets that offset added. Example: GPS time 1000 ms
            // ahead gives gpsPhoneTimeDiff 1000, so such a fix is shifted forward by 1000 ms.
            if (location.provider == LocationManager.GPS_PROVIDER) {
                settings.gpsPhoneTimeDiff = location.time - Utils.nowMS()
            } else if (abs(location.time - Utils.nowMS()) < 2) {
                location.time = location.time + settings.gpsPhoneTimeDiff
            }
            sendStatusToActivity()
            val point =
                TrackerPoint(location, settings.lastLocation, this)
            // The first GPS point of a run sets the counter to 1 and records the starting battery
            // values and timestamp that updateStats measures against.
            if (numStatsPointsCollected == 0 && location.provider == LocationManager.GPS_PROVIDER) {
                numStatsPointsCollected++
                startBatteryMv = point.batteryMv.toDouble()
                startBatteryPct = point.batteryPercent.toDouble()
                startPositionTs = point.timeSecondsFromEpoh * SEC_TO_MILLISEC_COEF
            }

            dataHolder!!.addPoint(point)
            sendPointsToActivity()

            logPointData("Location accepted:", point, location)

            // Send immediately if nothing was sent yet or the send timeout is 0
            if (!onePointSent || settings.getSendIntervalSec(isPlugged()) == 0) {
                dataHolder!!.packagePoints("SEND REASON: Location accepted (send timeout = 0)")
                dataSender!!.sendLatest()
            }
        } catch (e: Exception) {
            Log.e("onLocationAccepted", "onLocationAccepted failed", e)
            logger.logError(e)
        } catch (e: Error) {
            logger.logError(e)
        }
    }

    /**
     * Removes the delivered package and marks its points as sent while holding
     * dataHolder.syncObject. The first successful marking sets onePointSent and starts the
     * periodic send timer, which ends the send-every-point mode of onLocationAccepted.
     */
    fun onDataDelivered(packageId: Long) {
        try {
            synchronized(dataHolder!!.syncObject) {
                dataHolder!!.removePackage(packageId)
                if (dataHolder!!.setPointsAtDateSent(packageId)) {
                    if (!onePointSent) {
                        onePointSent = true
                        dataSender!!.startSendTimer(isPlugged())
                    }

                    sendPointsToActivity()
                }
            }

            // DataSender is informed only after the lock has been released.
            dataSender!!.onDataDelivered(packageId)
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Ends the current statistics run: archives the stored figures to history, resets the counter
     * and rates to 0 and the battery values and start time to -1, and has the logger move its
     * stats file.
     */
    private fun interruptStatsCollection() {
        saveBatteryStatsInHistory()
        numStatsPointsCollected = 0
        dischargeSpeedPct = 0.0
        dischargeSpeedMv = 0.0
        averageSecondsBetweenPoints = 0.0
        startBatteryPct = -1.0
        endBatteryPct = startBatteryPct
        startBatteryMv = startBatteryPct
        endBatteryMv = startBatteryPct
        startPositionTs = -1
        logger.moveStatsFile()
    }

    /**
     * Records the acknowledgement for the package in dataHolder and asks DataSender to send the
     * latest data.
     */
    fun sendAck(packageId: Long, ack: Boolean) {
        try {
            dataHolder!!.packageAck(packageId, ack)
            dataSender!!.sendLatest()
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * When the app's task is removed, the service switches to foreground mode, provided it is
     * running and not already there.
     */
    public override fun onTaskRemoved(rootIntent: Intent) {
        startForegroundMode()
    }

    /**
     * Does nothing unless running is set and the service is not already in the foreground; it
     * hides the notification with id 100055 and uses appNotification as the foreground
     * notification under id 1.
     */
    private fun startForegroundMode() {
        try {
            if (running && !runsInForeground) {
                logger.logLine("--- STARTING FOREGROUND MODE ---- ")

                notificationsController!!
                    .hideNotification(100055)
                this.startForeground(
                    1,
                    notificationsController!!.appNotification
                )

                runsInForeground = true
                logger.logLine("Foreground mode STARTED")
            }
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * stopForeground(true) removes the foreground notification, so the app notification is posted
     * again separately when the service icon setting is on.
     */
    fun stopForegroundMode() {
        try {
            if (runsInForeground) {
                logger.logLine("--- STOPPING FOREGROUND MODE ---- ")
                logger.logStack("", 6)
                stopForeground(true)
                if (settings.showServiceIcon) {
                    notificationsController!!.showAppNotification()
                }
                runsInForeground = false
                logger.logLine("Foreground mode STOPPED")
            }
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Sends an empty message with what = 3 to the bound client, if there is one.
     */
    fun notifyUpdateActivityLog() {
        sendMessageToActivity(
            android.os.Message.obtain(
                null,
                3
            )
        )
    }

    /**
     * The connection flag is copied into the Bundle under the status lock, and the message is sent
     * after the lock is released.
     */
    fun sendStatusToActivity() {
        try {
            val msg = android.os.Message.obtain(null, 4)
            val data = Bundle()
            synchronized(status) {
                data.putBoolean(
                    "is_connected", status.isConnectedToServer
                )
            }
            msg.data = data
            sendMessageToActivity(msg)
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * SCHEDULE_STATUS is OFF when the schedule is disabled, otherwise SUBSCRIBED or NOT_SUBSCRIBED
     * as reported by locationController; a missing controller counts as not subscribed.
     */
    fun displayScheduleStatusInActivity() {
        try {
            val msg = android.os.Message.obtain(
                null,
                9
            )
            val data = Bundle()

            var subscribedToLocationUpdates = false
            if (locationController != null) {
                subscribedToLocationUpdates = locationController!!.isSubscribedToLocationUpdates
            }
            data.putString(
                "SCHEDULE_STATUS",
                if (settings.useSchedule) if (subscribedToLocationUpdates) "SUBSCRIBED" else "NOT_SUBSCRIBED" else "OFF"
            )
            msg.data = data
            sendMessageToActivity(msg)
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Applies the subscription directly on locationController, bypassing the schedule; it is
     * called from subscribeGpsUpdates and resetLocationHandler.
     */
    fun subscribeGpsUpdatesDo(subscribe: Boolean) {
        try {
            if (subscribe) {
                locationController!!.subscribeGpsUpdates()
            } else {
                locationController!!.unsubscribeGpsUpdates()
            }

            if (ServiceSettings.instance()
                    .displayColorScheduleStatus
            ) displayScheduleStatusInActivity()
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Without a schedule the request is applied directly; with one, the subscribe argument is
     * ignored and applySchedule decides.
     */
    fun subscribeGpsUpdates(subscribe: Boolean) {
        try {
            if (locationController == null) return
            if (!settings.useSchedule) {
                logger.logLine("useSchedule = FALSE")
                subscribeGpsUpdatesDo(subscribe)
                return
            } else logger.logLine("useSchedule = TRUE")


            scheduleController!!.applySchedule()
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    private fun onLogTimerTick() {
        logger.logLine(
            """
    onLogTimerTick(): Battery power: ${DeviceInfoManager.getBatteryPercentage(this)}%, charging: ${isCharging}
    
    """.trimIndent()
        )
    }

    /**
     * Read fresh from DeviceInfoManager on every access.
     */
    private val isCharging: Boolean
        get() = DeviceInfoManager.isCharging(this)

    /**
     * Returns the flag cached in settings, which onBatteryBroadcast refreshes; it is not a new
     * reading.
     */
    fun isPlugged() = settings.isPlugged

    /**
     * Drops the message when no client is bound; a RemoteException from the send is logged and not
     * rethrown.
     */
    private fun sendMessageToActivity(m: android.os.Message?) {
        try {
            if (client != null) {
                try {
                    client!!.send(m)
                } catch (e: RemoteException) {
                    logger.logError("sendMessageToActivity failed", e)
                } catch (e: Exception) {
                    logger.logError(e)
                } catch (e: Error) {
                    logger.logError(e)
                }
            }
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Writes one log line comparing the point time with the device clock in local and UTC form,
     * plus the stored GPS-phone offset and the point's position, motion and battery fields.
     */
    private fun logPointData(
        message: String,
        point: TrackerPoint,
        location: Location
    ) {
        try {
            val GPS_location_timestamp = location.time
            val SYSTEM_timestamp = Utils.nowMS()
            // Point time is held in seconds, so it is scaled to milliseconds before formatting.
            val pointLocalDateTimeText =
                Utils.dateString(point.timeSecondsFromEpoh * SEC_TO_MILLISEC_COEF)
            val pointUtcDateTimeText =
                Utils.dateString(point.timeSecondsFromEpoh * SEC_TO_MILLISEC_COEF, true)
            val deviceLocalDateTimeText = Utils.dateString(Utils.nowMS())
            val deviceUtcDateTimeText = Utils.dateString(Utils.nowMS(), true)

            val phoneGpsTimeDifferenceMS = settings.gpsPhoneTimeDiff
            logger.logLine(
                message + " DEVICE ID: " + deviceId
                        + ", PROVIDER:" + location.provider
                        + ", ms from GPS location: " + GPS_location_timestamp
                        + ", ms from SYSTEM " + SYSTEM_timestamp
                        + ", POINT local/UTC time:" + pointLocalDateTimeText + "/" + pointUtcDateTimeText
                        + ", DEVICE local/UTC time:" + deviceLocalDateTimeText + "/" + deviceUtcDateTimeText
                        + ", GPS - DEVICE time diff, ms: " + phoneGpsTimeDifferenceMS
                        + ", lat:" + String.format(
                    Locale.getDefault(),
                    "%1$,.6f",
                    point.latitude
                ) +
                        ", lon:" + String.format(
                    Locale.getDefault(),
                    "%1$,.6f",
                    point.longitude
                ) +
                        ", alt:" + point.altitudeMeters + "m" +
                        ", speed:" + point.speedKmPerHour + "Km/h" +
                        ", accuracy:" + point.accuracyMeters + "m" +
                        ", bearing:" + point.bearing +
                        ", maxSat:" + point.maxSatellites +
                        ", power %:" + point.batteryPercent + "%" +
                        ", power mV:" + point.batteryMv + "mV" +
                        ", T (deg C):" + point.batteryTemperatureDegreesCelsius +
                        ", distance:" + String.format(
                    Locale.getDefault(),
                    "%1$,.6f",
                    point.distanceFromLastLocation
                ) + "m" + "\n"
            )
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * A schedule is validated before it is saved and applied; the plugged and unplugged parameter
     * sets are applied separately. Returns the problems joined with ", ", or an empty string when
     * all went well. Example: an invalid schedule plus a provider warning for the plugged set
     * gives "<invalid schedule text>, <warning>".
     */
    fun applyNewSettings(_s: TrackerProtocol.Settings): String {
        var errorMessage = ""
        if (_s.hasSchedule()) {
            val schedule = Schedule(_s.schedule)
            if (schedule.validate()) {
                schedule.save()
                settings.saveSettings()
                scheduleController!!.applySchedule()
            } else errorMessage = getString(R.string.invalid_schedule)
        }

        // The let adds the ", " separator only when both the new message and the text gathered so
        // far are non-empty.
        if (_s.hasTrackerParamsPlugged()) errorMessage += applyNewTrackerSettings(
            _s.trackerParamsPlugged,
            true
        ).let { if (it.isNotEmpty() && errorMessage.isNotEmpty()) ", $it" else it }
        if (_s.hasTrackerParamsUnplugged()) errorMessage += applyNewTrackerSettings(
            _s.trackerParamsUnplugged,
            false
        ).let { if (it.isNotEmpty() && errorMessage.isNotEmpty()) ", $it" else it }

        return errorMessage
    }

    /**
     * Compares incoming params with the stored set for the given plug state. Tracking changes are
     * saved and restart location handling; send-interval changes are saved and reset the send
     * timeout. On an exception its message replaces anything gathered so far.
     */
    private fun applyNewTrackerSettings(params: TrackerProtocol.TrackerParams, plugged: Boolean): String {
        var errorMessage = ""

        try {
            val newParams = TrackerParameters(params)
            val currentParams = TrackerParameters(plugged)

            if (newParams.differsByTrackingParams(currentParams)) {
                // Tracking parameters changed: save them and restart location updates
                if ((newParams.useNetwork && !ControllerLocation.isNetworkEnabled) || (newParams.useGPS && !ControllerLocation.isGPSEnabled)) {
                    errorMessage += locationController!!.getDisabledProvidersMessage()
                }

                newParams.save(plugged)
                resetLocationHandler()
            }

            if (newParams.differsBySendInterval(currentParams)) {
                // May save a second time when both kinds of field changed; the timeout is reset
                // for the current plug state, not for the plugged argument.
                newParams.save(plugged)
                dataSender!!.resetSendTimeout(isPlugged())
            }
        } catch (e: Exception) {
            logger.logError(e)
            errorMessage = e.message ?: e.toString()
        }

        return errorMessage
    }

    /**
     * Moves the log file to a timestamped name, mails it as an attachment and deletes it; nothing
     * is sent when mails are disabled or the move fails. String.replace swaps every '.', so x.log
     * becomes x<stamp>.log.
     */
    fun sendLogToMail() {
        logger.logLine("In SendLogToMail()")
        if (settings.sendLogMails) {
            try {
                val d = Date()
                val sdf = SimpleDateFormat("ddMMyy_HHmmss", Locale.getDefault())

                mail = Mail("", "")
                mail!!.prepare(
                    settings.mailFrom,
                    settings.mailTo,
                    "LOG of ${deviceId} ${sdf.format(d)}",
                    settings.mailBody
                )
                val destLogFileName = settings.logFileName.replace(
                    ".",
                    sdf.format(d) + "."
                )
                if (logger.moveLogFile(destLogFileName)) {
                    mail!!.addAttachment(destLogFileName)
                    mail!!.send()
                    val destLogFile = File(destLogFileName)
                    destLogFile.delete()
                }

                mail = null
            } catch (e: Exception) {
                logger.logError(e)
            } catch (err: Error) {
                logger.logError(err)
            }
        }
    }

    /**
     * Schedules one task 1800000 ms (30 minutes) ahead, only in log-creating mode with mails
     * enabled. The task mails the log and then reschedules itself through
     * restartSendLogToMailTimer, which gives a 30-minute cycle; if logging a failure itself
     * throws, the task returns and the cycle ends.
     */
    private fun startSendLogToMailTimer() {
        if (settings.inCreateLogMode && settings.sendLogMails) {
            try {
                sendLogToMailTimerTask = object : TimerTask() {
                    override fun run() {
                        try {
                            sendLogToMail()
                        } catch (e: Exception) {
                            try {
                                logger.logError(e)
                            } catch (e1: Exception) {
                                logger.logError(e1)
                                return
                            } catch (e1: Error) {
                                logger.logError(e1)
                                return
                            }
                        } catch (e: Error) {
                            try {
                                logger.logError(e)
                            } catch (e1: Exception) {
                                logger.logError(e1)
                                return
                            } catch (e1: Error) {
                                logger.logError(e1)
                                return
                            }
                        }

                        try {
                            restartSendLogToMailTimer()
                        } catch (e: Exception) {
                            logger.logError(e)
                        } catch (e: Error) {
                            logger.logError(e)
                        }
                    }
                }
                sendLogToMailTimer.schedule(sendLogToMailTimerTask, 1800000)
            } catch (e: Exception) {
                logger.logError(e)
            } catch (err: Error) {
                logger.logError(err)
            }
        }
    }

    /**
     * Cancels only the pending task; the timer stays usable for the next schedule.
     */
    private fun stopSendLogToMailTimer() {
        if (sendLogToMailTimerTask != null) sendLogToMailTimerTask!!.cancel()
    }

    private fun restartSendLogToMailTimer() {
        stopSendLogToMailTimer()
        startSendLogToMailTimer()
    }

    /**
     * The points list is stored under the canonical name of ModelDisplayedPoints, so the client
     * has to read it back with that same key.
     */
    fun sendPointsToActivity() {
        try {
            val msg: android.os.Message = android.os.Message.obtain(
                null,
                7
            )
            val data = Bundle()
            data.putParcelable(
                ModelDisplayedPoints::class.java.canonicalName,
                dataHolder!!.displayedPointsList
            )
            msg.data = data
            sendMessageToActivity(msg)
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    /**
     * Resets the send timeout for the current plug state while holding dataSender.syncObject.
     */
    fun notifySendTimeoutChanged() {
        synchronized(dataSender!!.syncObject) {
            dataSender!!.resetSendTimeout(isPlugged())
        }
    }

    /**
     * The old controller unsubscribes before the reference is replaced, since afterwards it can no
     * longer be reached from here; resubscribing goes through subscribeGpsUpdates, so a schedule,
     * if used, decides.
     */
    private fun resetLocationHandler() {
        subscribeGpsUpdatesDo(false)
        locationController = ControllerLocation(this)
        subscribeGpsUpdates(true)
    }

    /**
     * Refreshes settings.isPlugged from the device. While charging, statistics are archived at
     * most once per 5 minutes (300000 ms since lastStatsSavedMS). On a change of plug state the
     * statistics are archived once, the new state is stored, and the send timeout and location
     * handling are rebuilt.
     */
    fun onBatteryBroadcast() {
        var statsSaved = false
        try {
            settings.isPlugged = DeviceInfoManager.isPlugged(this)
            if (settings.lastStatsSavedMS < Utils.nowMS() - 5 * 60 * 1000 && isCharging) {
                saveBatteryStatsInHistory()
                statsSaved = true
            }
            if (isPlugged() != status.isPlugged) {
                if (!statsSaved) saveBatteryStatsInHistory()
                status.isPlugged = isPlugged()
                notifySendTimeoutChanged()
                resetLocationHandler()
            }
        } catch (e: Exception) {
            logger.logError(e)
        }
    }

    companion object {
        /**
         * Set in onStartCommand and cleared in onDestroy; also checked by startForegroundMode.
         */
        var running = false
            private set

        /**
         * True only when the OS release string starts with "2.2".
         */
        val isFroyo: Boolean
            get() = Build.VERSION.RELEASE.startsWith("2.2")

        @JvmStatic
        val isRunning: Boolean
            get() = running

        /**
         * commit on 2.2 releases and apply otherwise, the same rule as in saveBatteryStats.
         */
        @JvmStatic
        fun saveSharedPreferences(_editor: SharedPreferences.Editor) {
            if (isFroyo) {
                _editor.commit()
            } else {
                _editor.apply()
            }
        }

        /**
         * A null value returns false, so only a non-null string of length zero counts as empty.
         */
        @JvmStatic
        fun isStringEmpty(_value: String?): Boolean {
            return if (_value != null && !isFroyo) _value.isEmpty() else _value == ""
        }
    }
}
