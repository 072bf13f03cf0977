/*
 * Starts EltaRaService as a foreground service once the device has booted, restoring saved
 * settings first so the service can read them on start.
 */
package com.eltara

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

class OnBootServiceStarter : BroadcastReceiver() {
    private val _serviceSettings = ServiceSettings.instance()

    fun logger(): TrackerLogger {
        return TrackerLogger.instance();
    }

    override fun onReceive(_ctx: Context, _intent: Intent) {
        logger().logLine("OnBootServiceStarter.onRecieve() called")
        // Only the boot-complete, reboot and quick-boot power-on actions get past this check.
        if (Intent.ACTION_BOOT_COMPLETED != _intent.action
            && Intent.ACTION_REBOOT != _intent.action
            && "android.intent.action.QUICKBOOT_POWERON" != _intent.action) {
            return
        }

        try {

            _serviceSettings.restoreSettingsFromRegistry()

            logger().logLine("OnBootServiceStarter.onRecieve(): STARTING service")
            var _serviceIntent = Intent(_ctx, EltaRaService::class.java)
            // ContextCompat uses startForegroundService on Android 8.0 and later and startService
            // before that.
            ContextCompat.startForegroundService(_ctx, _serviceIntent)
            logger().logLine("OnBootServiceStarter.onRecieve(): service STARTED")
        } catch (e: Exception) {
            logger().logError(e)
        } catch (e: Error) {
            logger().logError(e)
        }
    }
}
