/*
 * Forwards every broadcast it receives to the service it was built with; the intent's contents are
 * not read here.
 */
package com.eltara

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands battery changes (plugging in or out) to the service.
 */
class BatteryBroadcastReceiver(private val service: EltaRaService) : BroadcastReceiver() {
    override fun onReceive(_ctx: Context, _intent: Intent) {
        service.onBatteryBroadcast()
    }
}
