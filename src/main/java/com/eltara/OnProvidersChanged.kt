/*
 * Reacts to location provider changes by logging each provider now disabled and storing the
 * enabled provider names, joined by ", ", in service settings.
 */
package com.eltara

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

class OnProvidersChanged : BroadcastReceiver() {
    companion object {
        fun logger(): TrackerLogger {
            return TrackerLogger.instance();
        }
    }

    override fun onReceive(_ctx: Context, _intent: Intent) {
        // Written before the action check, so it appears for any delivered intent.
        logger().logLine("================ LOCATION PROVIDER CHANGED! =============")
        if (LocationManager.PROVIDERS_CHANGED_ACTION != _intent.action) {
            return;
        }
        val plugged = DeviceInfoManager.isPlugged(_ctx);
        val disabledProviders = ControllerLocation.getDisabledActiveProviders(plugged)
        for (prov in disabledProviders) {
            // prov is a string resource id, resolved to its text for the log.
            logger().logLine("DISABLED: " + _ctx.getResources().getString(prov));
        }
        ServiceSettings.instance().enabledProvidersAsString = ControllerLocation.getEnabledProviders(_ctx, ", ")
    }
}
