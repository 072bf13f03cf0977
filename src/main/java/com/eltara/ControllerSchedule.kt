package com.eltara

import android.os.Handler
import android.os.Looper
import java.util.Calendar

/**
 * Keeps location updates inside the schedule: subscribed on the chosen days between from and to,
 * unsubscribed outside. The window is checked again at the start of every minute, so updates start
 * and stop when it opens or closes. A "to" not after "from" spans midnight.
 */
class ControllerSchedule(private val service: EltaRaService) {
    private val handler = Handler(Looper.getMainLooper())
    private val check = Runnable { _check() }

    /**
     * Runs on the main thread, because the settings message can arrive on the socket thread.
     */
    fun applySchedule() {
        handler.removeCallbacks(check)
        handler.post(check)
    }

    fun onDestroy() {
        handler.removeCallbacks(check)
        service.subscribeGpsUpdatesDo(false)
    }

    private fun _check() {
        val settings = ServiceSettings.instance()
        val now = Calendar.getInstance()
        val inside = !settings.useSchedule || isInside(now, settings)
        if (inside != service.locationController?.isSubscribedToLocationUpdates)
            service.subscribeGpsUpdatesDo(inside)
        if (settings.useSchedule)
            handler.postDelayed(check, 60000L - now.timeInMillis % 60000L)
    }

    companion object {
        /**
         * Bit 0 of the days flag is Monday, bit 6 Sunday.
         */
        fun isInside(now: Calendar, settings: ServiceSettings): Boolean {
            val today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7
            val yesterday = (today + 6) % 7
            val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
            val from = settings.fromHour * 60 + settings.fromMinute
            val to = settings.toHour * 60 + settings.toMinute
            fun dayOn(day: Int) = settings.scheduleDaysFlag and (1 shl day) != 0
            return if (from < to) dayOn(today) && minute >= from && minute < to
                   else (dayOn(today) && minute >= from) || (dayOn(yesterday) && minute < to)
        }
    }
}
