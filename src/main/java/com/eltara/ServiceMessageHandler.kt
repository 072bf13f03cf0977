/*
 * Routes service messages to the bound activity by their what code, after first checking the code
 * against the accepted list given at construction. Each code casts the activity to a listener
 * interface and calls it: 4 for tracker connection status, 7 for track points, 14 for task updates
 * and 15 for status updates. Any exception, such as a failed cast or a collected activity (null
 * cast to a non-null type), is caught and logged, so nothing is thrown out of handleMessage.
 */
package com.eltara

import android.os.Handler
import android.os.Message

import java.lang.ref.WeakReference

/**
 * Uses Handler's no-argument constructor, so it binds to the looper of the thread that creates it.
 */
class ServiceMessageHandler : Handler
{
    private val acceptedMessageList: Array<Int>
    private val activity: WeakReference<ActivityBindable>

    // The logger is fetched from TrackerLogger on every access rather than stored.
    private val logger: TrackerLogger
        get() = TrackerLogger.instance()

    constructor(_activity: ActivityBindable, _acceptedMessageList: IntArray)
    {
        activity = WeakReference(_activity)
        acceptedMessageList = _acceptedMessageList.toTypedArray()
    }

    override fun handleMessage(incomingMessage: Message)
    {
        val act = activity.get()
        val receivedData = incomingMessage.data
        try
        {
            // Codes missing from the list are dropped silently, even ones that super.handleMessage
            // would handle.
            if (acceptedMessageList.contains(incomingMessage.what))
            {
                when (incomingMessage.what)
                {
                    4 -> // device status
                        {
                            if (receivedData != null)
                            {
                                // The class loader is set before the first read from the bundle.
                                receivedData.classLoader = TrackerStatus::class.java.classLoader
                                val isConnected = receivedData.getBoolean("is_connected")
                                val listener = activity.get() as IActivityTrackerStatusListener
                                listener.updateTrackerStatus(isConnected)
                            }
                        }
                    7 -> // points
                        if (receivedData != null)
                        {
                            // The key is the canonical class name of ModelDisplayedPoints; a
                            // missing entry makes points!! throw, and the catch below logs it.
                            val points = receivedData.getParcelable<ModelDisplayedPoints>(ModelDisplayedPoints::class.java.canonicalName)
                            val listener = act as IActivityTrackUpdatesListener
                            listener.setTrackPoints(points!!)
                        }
                        else
                            logger.logLine("ServiceMessageHandler(): NULL points bundle")
                    14 -> // task status
                        if (receivedData != null)
                        {
                            val listener = act as IActivityTasksListener
                            listener.updateTasks()
                        }
                        else
                            logger.logLine("ServiceMessageHandler(): NULL requests bundle")
                    // Unlike codes 7 and 14, this one does not look at the bundle, so it is
                    // delivered even when the message carries no data.
                    15 ->
                        {
                        val listener = activity.get() as IActivityStatusesListener
                        listener.onStatusesUpdated()
                        }
                    else -> super.handleMessage(incomingMessage)
                }
            }
        } catch (we: Exception)
        {
            logger.logError(we)
        }
    }
}
