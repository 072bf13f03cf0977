/*
 * Owns the service's notifications. On creation it registers two channels on Oreo and later,
 * pairing each channel id with a fixed notification id, and prebuilds the ongoing app notification
 * that opens EltaRa. showAppNotification posts that prebuilt notification, and addNotification
 * replaces a channel's current notification with a new auto-cancelling one. onDestroy cancels both
 * ids and the keep-active timer. The channel-to-id map is the shared state, and addNotification
 * depends on the constructor having filled it.
 */
package com.eltara

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.eltara.utils.Utils
import java.util.Timer

class ControllerNotifications(_service: EltaRaService) : ControllerBase(_service) {

    /**
     * Built once in the constructor; if building failed it stays null, and showAppNotification
     * then throws on it and only logs the error.
     */
    var appNotification: Notification? = null
        private set
    private var keepActiveTimer : Timer?

    private val mpNotificationCodes: MutableMap<String, Int> = HashMap()

    init {
        keepActiveTimer = Timer()
        try {
            _createNotificationChannels()
            _initApplicationNotification()
        } catch (e: Exception) {
            logger().logError(e)
        }
    }

    private fun getNotificationManager(): NotificationManagerCompat {
        return NotificationManagerCompat.from(service()!!)
    }

    private fun getNotificationBuilder(s: String) : NotificationCompat.Builder {
        // On Oreo and later the builder is bound to the given channel; on older versions the
        // channel id is ignored.
        return if (Utils.isOreoOrHigher()){
            NotificationCompat.Builder(service()!!, s)
        }else {
            NotificationCompat.Builder(service())
        }
    }

    private fun _createNotificationChannels() {
        if (Utils.isOreoOrHigher()) {
            val mpChannelIds = arrayOf("APP_CHANNEL", "STATUSES_CHANNEL")
            // Notification ids per channel, matched by index: APP_CHANNEL posts as 100055 and
            // STATUSES_CHANNEL as 100058, the same ids that showAppNotification and onDestroy use.
            val mpCodes = intArrayOf(100055, 100058)
            val mpNames = intArrayOf(
                    R.string.notification_app_channel_name,
                    R.string.notification_statuses_channel_name
            )
            val mpDescriptions = intArrayOf(
                    R.string.notification_app_channel_desc,
                    R.string.notification_statuses_channel_desc
            )
            val mpImportance = intArrayOf(
                    NotificationManager.IMPORTANCE_DEFAULT,
                    NotificationManager.IMPORTANCE_DEFAULT
            )
            mpNotificationCodes.clear()
            for (i in mpCodes.indices) {
                // Each channel is registered in its own try, so one failing channel does not stop
                // the other. The id mapping is stored before registration, so it exists even if
                // registration then fails.
                try {
                    val s = mpChannelIds[i]
                    mpNotificationCodes[s] = mpCodes[i]
                    val notificationChannel = NotificationChannel(
                            mpChannelIds[i],
                            service()!!.getString(mpNames[i]), mpImportance[i]
                    )
                    notificationChannel.description = service()!!.getString(mpDescriptions[i])
                    service()!!.getSystemService(NotificationManager::class.java)
                            .createNotificationChannel(notificationChannel)
                } catch (e: Exception) {
                    logger().logError(e)
                }
            }
        }
    }

    private fun _initApplicationNotification() {
        try {
            val notificationBuilder = getNotificationBuilder(
                    "APP_CHANNEL"
            )
            notificationBuilder.setContentTitle(service()!!.getString(R.string.app_name))
            notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                            service(), 0,
                            Intent(
                                    service(),
                                    EltaRa::class.java
                            ), 0
                    )
            )
            notificationBuilder.setSmallIcon(R.drawable.tracker_logo_notifi)
            // Ongoing, so the user cannot swipe it away.
            notificationBuilder.setOngoing(true)
            appNotification = notificationBuilder.build()

            notificationBuilder.setContentTitle(service()!!.getString(R.string.app_name))
            notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                            service(), 0,
                            Intent(
                                    service(),
                                    EltaRa::class.java
                            ), 0
                    )
            )
            notificationBuilder.setSmallIcon(R.drawable.tracker_logo_notifi)
            notificationBuilder.setOngoing(true)
            notificationBuilder.build()
        } catch (e: Exception) {
            logger().logError(e)
        }

    }

    fun showAppNotification() {
        try {
            val notificationManager = getNotificationManager()
            // Posted under the APP_CHANNEL id, so a later post replaces this one rather than
            // adding a second.
            notificationManager.notify(100055, appNotification!!)
        } catch (e: Exception) {
            logger().logError(e)
        }
    }

    private fun _stopKeepActiveTimer() {
        try {
            if (keepActiveTimer != null) {
                keepActiveTimer!!.cancel()
                keepActiveTimer = null
            }
        } catch (e: Exception) {
            logger().logError(e)
        }

    }

    fun addNotification(_channelId: String, iconRes: Int, titleRes: Int,
                        text: String?, bigText: String?, intent: Intent?, vibrate: LongArray?) {
        try {
            // The channel id must be one that _createNotificationChannels put in the map, and that
            // method fills it only on Oreo or later. Any other id makes this lookup throw, and the
            // call then only logs the error.
            val code: Int = mpNotificationCodes[_channelId]!!
            // Cancels the channel's current notification first, so each channel shows at most one
            // notification at a time.
            hideNotification(code)
            val notificationBuilder = getNotificationBuilder(_channelId)
            notificationBuilder.setContentIntent(
                    PendingIntent.getActivity(
                            service(), 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )
            )

            notificationBuilder.setSmallIcon(iconRes)
            notificationBuilder.setContentTitle(service()!!.getString(titleRes))
            notificationBuilder.setContentText(text)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            // When no long text is given, the expanded view repeats the short text.
            bigTextStyle.bigText(bigText?:text)
            notificationBuilder.setStyle(bigTextStyle)

            // Asks for a red LED blinking 500 ms on and 500 ms off.
            notificationBuilder.setLights(Color.RED, 500, 500)

            notificationBuilder.setOngoing(false)
            // Unlike the app notification, this one can be dismissed and clears itself when
            // tapped.
            notificationBuilder.setAutoCancel(true)

            // A null pattern leaves the builder's default vibration setting unchanged.
            if (vibrate != null){
                notificationBuilder.setVibrate( vibrate)
            }

            val notificationManager = getNotificationManager()
            notificationManager.notify(mpNotificationCodes[_channelId]!!, notificationBuilder.build())
        } catch (e: Exception) {
            logger().logError(e)
        }

    }

    fun hideNotification(i:Int) {
        try {
            val notificationManager = getNotificationManager()
            notificationManager.cancel(i)
        } catch (e: Exception) {
            logger().logError(e)
        }
    }

    /**
     * Cancels both channel notification ids, then stops the keep-active timer. The timer is set to
     * null, so a second call does nothing to it.
     */
    fun onDestroy() {
        hideNotification(100055)
        hideNotification(100058)

        _stopKeepActiveTimer()
    }
}
