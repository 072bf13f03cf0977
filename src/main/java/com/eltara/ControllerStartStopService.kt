/*
 * Starts and stops EltaRaService from an activity, recording the running or stopped state in
 * ServiceSettings before each start or stop.
 */
package com.eltara

import android.app.Activity
import android.content.Intent
import android.os.Build

object ControllerStartStopService {
    fun settings() = ServiceSettings.instance()

    @JvmStatic
    fun startService(_activity: Activity) {
        // Warns about disabled location providers first, but goes on to start the service either
        // way.
        if (settings().isLocationProviderWarningPermitted()) {

            val disabledProviders = ControllerLocation.getDisabledActiveProviders(DeviceInfoManager.isPlugged(_activity))

            if (disabledProviders.size > 0) {
                ControllerLocation.showEnableLocationProvidersDialog(_activity, disabledProviders)

            }
        }
        settings().setRunning()

        // From Android O, a service started while the app may be in the background must be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            _activity.startForegroundService(
                    Intent(
                            _activity,
                            EltaRaService::class.java
                    )
            )
        } else {
            _activity.startService(
                    Intent(
                            _activity,
                            EltaRaService::class.java
                    )
            )
        }
        // Asks the activity to rebuild its options menu.
        _activity.invalidateOptionsMenu()
    }

    @JvmStatic
    fun stopService(_ctx: Activity) {

        // The stopped state is saved before the service is asked to stop.
        settings().setStopped()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            JobService.stopJob()

        _ctx.stopService(
                Intent(
                        _ctx,
                        EltaRaService::class.java
                )
        )
    }
}
