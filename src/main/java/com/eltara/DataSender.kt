/*
 * Runs a background thread that moves outgoing packages from the data holder through the network
 * processor singleton to the server, plus timers that package points, retry stored packages and
 * ping the connection. The loop fills an in-memory queue from the data holder, takes one package,
 * checks the connection and handshake under syncObject, and sends it. A finally block then writes
 * the attempt time back to the database for every package not marked delivered. sendLatest wakes
 * the loop and restarts the 15-second ping. Going offline resets the handshake state, and
 * onDestroy flushes points, cancels every timer and ends the loop.
 */
package com.eltara

import android.content.Intent
import android.os.Build
import android.provider.Settings

import com.eltara.db.DAOOutgoingPackage
import com.eltara.db.DBHelper
import com.eltara.db.OutgoingPackage
import com.eltara.db.OutgoingPackageType
import com.eltara.utils.Profiler
import com.eltara.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Calling start() runs a connect-then-send loop on this thread, while public methods are called
 * from timer threads and callbacks; connection status changes reach this class and are forwarded
 * to the supplied listener after handshake bookkeeping.
 */
class DataSender(_service: EltaRaService, _dh: DataHolder, _connectionListener: IConnectionStatusListener, _dataReceiver: DataReceiver) : Thread(),
    IConnectionStatusListener {

    /**
     * The monitor that serializes connection checks, handshake state, sends and delivery callbacks
     * across the loop thread and the timer threads; it is public, so code outside this class can
     * take it too.
     */
    val syncObject: Object = Object()
    /**
     * Stays true until a delivery arrives whose timestamp equals handshakeTimeStamp; set back to
     * true when the connection goes offline.
     */
    private var needsHandshake: Boolean = true
    /**
     * -1 means no handshake has been sent successfully since the last reset; otherwise it holds
     * the timestamp the device profile was packaged with.
     */
    private var handshakeTimeStamp: Long = -1
    private var dataHolder: DataHolder = _dh
    private var sendLatestPointsTimer: Timer? = null
    private var resendPointsTimer: Timer? = null
    private val pingTimer: Timer = Timer()
    private var pingTimerTask: TimerTask? = null
    private var run: Boolean = true
    private var service: EltaRaService = _service
    /**
     * Refreshed on every delivery; passed to the network processor to decide whether the
     * connection or socket is stale.
     */
    private var lastDeliveryMS: Long = 0
    private var connectionStatusListener: IConnectionStatusListener = _connectionListener
    /**
     * Packages fetched from the data holder and waiting to be sent. Its monitor is also the
     * wake-up signal: the loop waits on it for 200 ms and sendLatest notifies it. It is handed to
     * every sendData and checkEstablishConnection call.
     */
    private val qUnsentPackages: Queue<OutgoingPackage> = LinkedList()
    private var instanceId: Int = 0

    private val logger: TrackerLogger get() = TrackerLogger.instance()

    private val settings: ServiceSettings get() = ServiceSettings.instance()

    init {
        // Hands this sender and the data receiver to the network processor singleton before the
        // thread starts.
        NetworkProcessor.instance().init(this, _dataReceiver)
        setName("DataSender: " + instanceId++)
    }

    override fun run() {
        // The result is ignored because the loop calls checkInitConnection again before each send.
        checkInitConnection(false)
        sendLoop()
    }


    private fun requestUnrestrictedBackgroundInternetAccess() {
        val intent = Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Utils.getPackageUri())
        // Posts at most once per 24 hours (86,400,000 ms), using a time stored in settings. For
        // example, if the last notice was 23 hours ago nothing is posted; the stored time is
        // updated only after a post.
        if (Utils.nowMS() - settings.lastUnrestrictBackgroundDataInternetAccessNotificationMS > 24 * 60 * 60 * 1000) {
            logger.logLine("REQUESTING unrestricted background Internet access")
            service.notificationsController!!.addNotification("APP_CHANNEL", R.drawable.ic_app,
                    R.string.notif_unrestricted_background_data_request_title, service.getString(R.string.notif_unrestricted_background_data_message),
                    service.getString(R.string.notif_unrestricted_background_data_message), intent,
                    longArrayOf(500, 500))
            settings.lastUnrestrictBackgroundDataInternetAccessNotificationMS = Utils.nowMS()
        }
    }

    /**
     * Waits on the given object's monitor for up to timeoutMS and returns early when it is
     * notified. An interrupt is logged and swallowed, so the caller's loop keeps going.
     */
    private fun waitForDataOrConnection(timeoutMS: Int, objectToWait: Any) {
        synchronized(objectToWait) {
            try {
                (objectToWait as Object).wait(timeoutMS.toLong())
            } catch (ex: InterruptedException) {
                logger.logError("InterruptedException exception: ", ex)
            }
        }
    }

    /**
     * Each pass sends at most one package, until onDestroy clears run; exceptions and errors are
     * logged per pass, so the loop survives them.
     */
    private fun sendLoop() {
        while (run) {
            var polledPackage: OutgoingPackage? = null
            // stays set unless the package was delivered and needs no further bookkeeping
            var sendInfo_unsent_data = true
            val logTag = "Sending points"
            var str_status: String = "$logTag 1st sent @ UNKNOWN TIME"
            try {
                // Polls the data holder about every 200 ms while nothing is queued, or sooner when
                // sendLatest notifies the queue.
                while (qUnsentPackages.isEmpty()) {
                    if (!run) {
                        // This return still runs the finally block, with polledPackage null, so
                        // nothing is updated.
                        return
                    }

                    val packagesToSend = synchronized(dataHolder.syncObject, {
                        Profiler.onStart("sending_db")
                        val packages:ArrayList<OutgoingPackage> = dataHolder.getPackagesToSend()
                        Profiler.onFinish("sending_db")
                        packages;
                    })
                    // wait() releases the queue's monitor while sleeping, so sendLatest can take
                    // it and notify.
                    synchronized(qUnsentPackages) {
                        if (packagesToSend.size > 0) {
                            qUnsentPackages.addAll(packagesToSend)
                        } else {
                            waitForDataOrConnection(200, qUnsentPackages);
                        }
                    }
                }
                // The inner loop ends only after the queue was seen non-empty.
                polledPackage = synchronized(qUnsentPackages) {
                    qUnsentPackages.poll()
                }
                val packageToSend: OutgoingPackage = polledPackage!!
                val now_MS = Utils.nowMS()
                // The lag uses integer division: a package added 150,000 ms ago gives lag_s 150,
                // which is over 60, so "2 min"; exactly 60 s prints "60 sec".
                val incrMS = now_MS - packageToSend.addTimeMS
                val lag_s = incrMS / 1000
                val lag: String = if (lag_s > 60) {
                    val min = lag_s / 60
                    "$min min"
                } else {
                    "$lag_s sec"
                }
                val date_format = SimpleDateFormat("yy.MM.dd HH.mm.ss", Locale.getDefault())
                // A positive value comes from an earlier pass's finally block, which stores the
                // attempt time in the database.
                val unsent: String = if (packageToSend.lastSendAttemptMS > 0) {
                    " prev send attempt:" + date_format.format(packageToSend.lastSendAttemptMS)
                } else {
                    ", never sent previously"
                }
                str_status = "Sending package 1st sent @" + date_format.format(packageToSend.addTimeMS) +
                        " ($lag old)" + unsent
                logger.logLine(str_status)
                val is_plugged: Boolean = service.isPlugged()
                val peerInfo = "peer: " + settings.serverAddress + ":" + settings.serverPort
                val networkClass: String = " network class: " + Utils.getNetworkClass(service)
                val sendInterval: String = " send interval: " + settings.getSendIntervalSec(is_plugged)
                val updateInterval: String = " update interval: " + settings.getUpdatePeriodSec(is_plugged)
                val updateDistance: String = " update distance: " + settings.getUpdateDistanceM(is_plugged)

                logger.logLine(peerInfo + networkClass + " plugged: " + is_plugged +
                        sendInterval + updateInterval + updateDistance)
                // The connection check and the send happen together under syncObject, so a ping or
                // a delivery callback cannot interleave. checkInitConnection locks the same
                // monitor again, which is allowed because JVM monitors are reentrant.
                synchronized(syncObject, {
                    Profiler.onStart("sending_handshake")
                    var successfullySent: Boolean = checkInitConnection(false)
                    Profiler.onFinish("sending_handshake")
                    if (successfullySent) {
                        Profiler.onStart("sending_send")
                        successfullySent = NetworkProcessor.instance().sendData(
                                packageToSend.data,
                                qUnsentPackages)
                        Profiler.onFinish("sending_send")
                    }
                    if (successfullySent) {
                        Profiler.onStart("sending_post")
                        // Only SHOOT_AND_FORGET packages are reported delivered here and skip the
                        // attempt-time update; other types keep sendInfo_unsent_data true.
                        if (packageToSend.type == OutgoingPackageType.SHOOT_AND_FORGET) {
                            service.onDataDelivered(packageToSend.addTimeMS)
                            sendInfo_unsent_data = false
                        }
                        Profiler.onFinish("sending_post")
                    } else {
                        // A failed package is not put back in the queue; the finally block still
                        // updates its database record before the next pass.
                        waitForDataOrConnection(200, qUnsentPackages);
                    }
                })
            } catch (ex: Exception) {
                logger.logError(str_status + " FAILED: ", ex)
            } catch (err: Error) {
                logger.logError(err)
            } finally {
                // The finally block runs after every pass, including exceptions; if the failure
                // came before the poll, polledPackage is null and nothing is written.
                Profiler.onStart(Tag_Update_Send_info)
                if (sendInfo_unsent_data) {
                    // remember when the package was last attempted
                    val updated = polledPackage?.copy(lastSendAttemptMS = NetworkProcessor.instance().getLastSendAttemptMS())
                    if (updated != null) {
                        m_daoPackages!!.update(updated)
                    }
                }
                Profiler.onFinish(Tag_Update_Send_info)
            }
        }
    }

    /**
     * Synchronized on this instance, so concurrent callers do not interleave the ping restart.
     * Each call cancels the current ping task and schedules a new one, so a ping fires only after
     * 15 seconds without a sendLatest.
     */
    @Synchronized
    fun sendLatest() {

        stopPingTimer();
        try {
            synchronized(qUnsentPackages) {
                (qUnsentPackages as Object).notify()
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        } catch (err: Error) {
            logger.logError(err)
        }
        startPingTimer()
    }

    /**
     * Only counts the stored packages and wakes the loop; the loop itself reads pending packages
     * through dataHolder.getPackagesToSend.
     */
    private fun resendUnsent(reason: String) {
        try {
            val list = m_daoPackages!!.getAll()
            val sz = list.size
            if (sz > 0) {
                logger.logLine("RESENDING $sz data packages. Reason: $reason")
                sendLatest()
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    /**
     * A timeout of zero or less starts neither the send timer nor the resend timer. The fixed-rate
     * schedule has no initial delay, so the first tick is immediate; for example, 300 s ticks
     * every 300,000 ms. This method does not cancel an existing timer: resetSendTimeout stops it
     * first.
     */
    fun startSendTimer(isPlugged: Boolean) {
        try {
            val timeout = settings.getSendIntervalSec(isPlugged)
            logger.logLine("STARTING SEND TIMER. IsPlugged = $isPlugged TIMEOUT = $timeout")
            if (timeout > 0) {
                sendLatestPointsTimer = Timer()
                sendLatestPointsTimer!!.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        onSendTimerTick()
                    }
                }, 0, TimeUnit.SECONDS.toMillis(timeout.toLong()))
                startResendTimer()
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    private fun stopSendTimer() {
        try {
            if (sendLatestPointsTimer != null) {
                sendLatestPointsTimer!!.cancel()
                sendLatestPointsTimer = null
            }
            stopResendTimer()
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }


    /**
     * The order is stop, start, package and wake for any buffered points, then restart the resend
     * timer.
     */
    fun resetSendTimeout(isPlugged: Boolean) {
        try {
            logger.logLine("RESTARTING SEND TIMER. IsPlugged = $isPlugged")
            stopSendTimer()
            startSendTimer(isPlugged)
            if (dataHolder.hasPoints()) {
                dataHolder.packagePoints("SEND TIMEOUT CHANGED")
                sendLatest()
            } else {
                logger.logLine("NO POSITIONS @ SEND_TIMEOUT_CHANGED")
            }
            resetResendTimeout()
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    private fun stopResendTimer() {
        if (resendPointsTimer != null) {
            resendPointsTimer!!.cancel()
            resendPointsTimer = null
        }
    }

    private fun startResendTimer() {
        try {
            // The resend period is a fifth of the send interval, but never below 120 s. For
            // example, 300 s gives 60, raised to 120; 1200 s gives 240.
            val timeout = (service.isPlugged()).let {
                settings.getSendIntervalSec(it) / 5
            }.coerceAtLeast(2 * 60)
            logger.logLine("STARTING RESEND TIMER. IsPlugged = " + service.isPlugged() + " TIMEOUT = " + timeout)
            resendPointsTimer = Timer()
            resendPointsTimer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    onResendTimerTick()
                }
            }, 0, TimeUnit.SECONDS.toMillis(timeout.toLong()))
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    private fun resetResendTimeout() {
        try {
            // Runs under syncObject, so the restart and the database check do not overlap a send
            // or a handshake.
            synchronized(syncObject, fun() {
                stopResendTimer()
                startResendTimer()
                val to_send = m_daoPackages!!.getAll()
                if (to_send.size > 0) {
                    resendUnsent("SEND_TIMEOUT_CHANGED")
                } else {
                    logger.logLine("NO POSITIONS @ SEND_TIMEOUT_CHANGED")
                }
            })
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }


    /**
     * Turns buffered points into a package in the data holder, then wakes the loop to send it.
     */
    private fun onSendTimerTick() {
        try {
            if (dataHolder.hasPoints()) {
                dataHolder.packagePoints("SEND TIMEOUT")
                sendLatest()
            } else {
                logger.logLine("NO POSITIONS @ TIMEOUT")
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        } catch (err: Error) {
            logger.logError(err)
        }
    }

    private fun onResendTimerTick() {
        try {
            // If the socket is stale relative to the last delivery, it is closed and reopened; the
            // handshake is repeated if it is still pending.
            if (NetworkProcessor.instance().socketOutdated(lastDeliveryMS)) {
                NetworkProcessor.instance().closeSocket()
                checkInitConnection(false)
            }

            val to_resend: List<OutgoingPackage> = m_daoPackages!!.getAll()
            if (to_resend.size > 0) {
                resendUnsent("RESENDING @ RESENDING TIMEOUT")
            } else {
                logger.logLine("NO PACKAGES TO RESENT @ RESEND TIMEOUT")
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        } catch (err: Error) {
            logger.logError(err)
        }
    }

    fun onDataDelivered(data_timestamp: Long) {
        try {
            synchronized(syncObject, fun() {

                // Only delivery of the exact handshake package clears needsHandshake; any delivery
                // refreshes lastDeliveryMS.
                if (data_timestamp == handshakeTimeStamp) {
                    needsHandshake = false
                }
                lastDeliveryMS = Utils.nowMS()
            })
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    /**
     * Returns true only if the connection is up and any required message went out. A pending
     * handshake sends the device profile stamped with the current time; otherwise a ping sends an
     * empty client message. Any exception gives false.
     */
    fun checkInitConnection(isPing: Boolean): Boolean {
        var result: Boolean = true;
        try {
            synchronized(syncObject) {
                result = NetworkProcessor.instance().checkEstablishConnection(
                        service,
                        qUnsentPackages,
                        lastDeliveryMS)
                if (result && (needsHandshake || isPing)) {
                    val timestamp = Date().time
                    result = NetworkProcessor.instance().sendData(
                        if (needsHandshake)
                            dataHolder.getPackagedDeviceProfile(timestamp)
                        else
                            dataHolder.getEmptyNavitelClientMessage(),
                            qUnsentPackages)

                    // Only the first successful handshake send after a reset stores its timestamp;
                    // later resends while needsHandshake stays true keep that first value.
                    if (result && handshakeTimeStamp == -1L) {
                        handshakeTimeStamp = timestamp
                    }
                }
                // Returning inside synchronized returns from the method and releases the monitor.
                return result
            }
        } catch (ex: Exception) {
            logger.logError(ex)
            result = false
        }
        return result;
    }

    private fun startPingTimer() {
        try {
            // The task calls checkInitConnection with isPing true, so an empty message is sent
            // when no handshake is pending, or the profile when one is.
            val task = object : TimerTask() {
                override fun run() {


                    val ping_status_message = " Sending PING package...\n"

                    logger.logLine(ping_status_message)
                    synchronized(syncObject, {
                        checkInitConnection(true)
                    })
                }
            }
            pingTimerTask = task
            val pingTimeout: Long = 15 * 1000
            // The one pingTimer gets a new task each time; the first run comes after 15,000 ms and
            // then every 15,000 ms.
            pingTimer.scheduleAtFixedRate(task, pingTimeout, pingTimeout)
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    private fun stopPingTimer() {
        try {
            if (pingTimerTask != null) {
                pingTimerTask!!.cancel()
                pingTimerTask = null
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    /**
     * Pending points are packaged and the loop is woken before the timers stop. Cancelling
     * pingTimer is permanent, so a later startPingTimer on this instance throws and only logs. run
     * is cleared last; the loop checks it at the top of each pass and while waiting for data.
     */
    fun onDestroy() {
        try {
            dataHolder.packagePoints("SENDING DATA ON FINISHING SERVICE")
            sendLatest()
            resendUnsent("RESENDING UNSENT DATA ON FINISHING SERVICE")
            stopPingTimer()
            pingTimer.cancel()
            if (sendLatestPointsTimer != null) {
                sendLatestPointsTimer!!.cancel()
                sendLatestPointsTimer = null
            }
            if (resendPointsTimer != null) {
                resendPointsTimer!!.cancel()
                resendPointsTimer = null
            }
            NetworkProcessor.instance().stopOperations();
            run = false
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    override fun onConnectionStatusChanged(isOnline: Boolean) {
        try {
            if (!isOnline) {
                // Going offline forces a fresh handshake with a new timestamp on the next
                // connection check.
                handshakeTimeStamp = -1
                needsHandshake = true
            }
            connectionStatusListener.onConnectionStatusChanged(isOnline)
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    override fun onInternetAccessRestricted() {
        logger.logLine("Restricted background internet access")
        // The settings action for ignoring background data restrictions exists only from API 24
        // (N) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestUnrestrictedBackgroundInternetAccess()
        }
    }

    companion object {
        /**
         * Fetched once, when the class is initialized, and shared by every instance; the loop, the
         * resend paths and the timers all use it.
         */
        private val m_daoPackages: DAOOutgoingPackage?

        private val Tag_Update_Send_info = "update_send_info"
        init {
            m_daoPackages = DBHelper.db().daoPackages()
        }
    }

}
