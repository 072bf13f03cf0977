/*
 * Turns schedule-status messages (what = 9) into a background colour on ActivitySchedule: light
 * green for SUBSCRIBED, light grey for OFF and light red for NOT_SUBSCRIBED. Other message codes
 * go to the base Handler.
 */
package com.eltara

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import java.lang.ref.WeakReference

class ScheduleMessageDataHandler : Handler
{
    // Weak, so queued messages do not keep the activity alive. A message that comes after the
    // activity was collected is ignored.
    private val activity: WeakReference<ActivitySchedule>

    // Binds to the creating thread's looper; the !! throws if that thread has no looper.
    constructor(_activity: ActivitySchedule) : super(Looper.myLooper()!!)
    {
        activity = WeakReference(_activity)
    }

    override fun handleMessage(incomingMessage: Message)
    {
        when (incomingMessage.what)
        {
            9 ->
                {
                    // The setting is read for each message, so turning it on or off takes effect
                    // with the next message, and a message arriving while it is off is simply
                    // dropped.
                    if (ServiceSettings.instance().displayColorScheduleStatus)
                    {
                        val data = incomingMessage.data
                        if (data == null)
                        {
                            Log.e("ServiceMessageHandler", "Empty points bundle")
                            return
                        }
                        // A missing status (null) or any other string matches no branch and leaves
                        // the background unchanged.
                        val scheduleStatus = data.getString("SCHEDULE_STATUS")
                        when (scheduleStatus)
                        {
                            "SUBSCRIBED" -> activity.get()?.setStateBackground(Color.parseColor("#ddffdd"))
                            "OFF" -> activity.get()?.setStateBackground(Color.parseColor("#dddddd"))
                            "NOT_SUBSCRIBED" -> activity.get()?.setStateBackground(Color.parseColor("#ffdddd"))
                        }
                    }
                }
            else -> super.handleMessage(incomingMessage)
        }
    }
}
