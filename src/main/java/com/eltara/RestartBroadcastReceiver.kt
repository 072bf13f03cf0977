/*
 * Ignores the intent's contents and starts the service with startForegroundService, so the service
 * must put itself in the foreground soon after it starts.
 */
package com.eltara

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Starts the service again after it was destroyed while tracking was still marked running.
 */
class RestartBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(_ctx: Context, _intent: Intent) {
        TrackerLogger.instance().logLine("RestartBroadcastReceiver.onReceive(): restarting service")
        ContextCompat.startForegroundService(_ctx, Intent(_ctx, EltaRaService::class.java))
    }
}
