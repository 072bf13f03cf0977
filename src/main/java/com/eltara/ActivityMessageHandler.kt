/*
 * Takes messages from the activity and turns each message code into a call on the service. The
 * handler runs on the looper of the thread that builds it. The service is held weakly, so messages
 * that arrive after it is collected are dropped. Before dispatch, every message stores its replyTo
 * as the service's client, and below Oreo it takes the service out of foreground mode. An
 * exception from any branch is logged, not rethrown.
 */
package com.eltara

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.eltara.utils.Utils
import java.lang.ref.WeakReference

/**
 * Looper.myLooper() is non-null only on a thread with a looper, so building this handler on a
 * plain thread throws.
 */
class ActivityMessageHandler(_service: EltaRaService) : Handler(Looper.myLooper()!!) {
    private val service: WeakReference<EltaRaService>
    override fun handleMessage(inMessage: Message) {
        val service = service.get() ?: return
        try {
            val data = inMessage.data
            if (!Utils.isOreoOrHigher()) {
                service.stopForegroundMode()
            }
            service.client = inMessage.replyTo
            when (inMessage.what) {
                1 -> service.sendStatusToActivity()
                2 -> {
                    // Code 2 clears the client that was just set from replyTo, so no further
                    // replies go to the activity.
                    service.client = null
                }
                5 -> {
                    val scheduleController = service.scheduleController!!
                    scheduleController.applySchedule()
                }
                6 -> service.sendPointsToActivity()
                8 -> service.notifySendTimeoutChanged()
                10 -> if (ServiceSettings.instance().displayColorScheduleStatus) {
                    service.displayScheduleStatusInActivity()
                }
                11 -> if (ServiceSettings.instance().showServiceIcon) {
                    val notificationsController = service.notificationsController!!
                    notificationsController.showAppNotification()
                } else {
                    val notificationsController = service.notificationsController!!
                    notificationsController.hideNotification(100055)
                }
                12 -> {
                    data?.getInt("num_requests_to_send")
                }
                // Messages that need no handling here
                16, 17, 21, 22, 23 -> {
                }
                19 -> {
                    if (service.client == null) {
                        service.client = inMessage.replyTo
                    }
                    data?.getInt("num_messages_to_send")
                }
                24 -> {
                    val locationController = service.locationController!!
                    locationController.restart()
                }
                // Drops the connection and connects again, to the address and port now saved.
                25 -> synchronized(service.dataSender!!.syncObject) {
                    // Holding the sender's sync object keeps this close and reconnect from
                    // interleaving with other code that locks the same object.
                    NetworkProcessor.instance().closeSocket()
                    service.dataSender!!.checkInitConnection(false)
                }
                else -> super.handleMessage(inMessage)
            }
        } catch (e: Exception) {
            TrackerLogger.instance().logError(e)
        }
    }

    init {
        service = WeakReference(_service)
    }
}
