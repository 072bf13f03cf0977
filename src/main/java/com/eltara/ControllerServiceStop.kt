/*
 * Stops EltaRaService from an activity kept only through a weak reference; if that activity has
 * already been collected, stopService throws.
 */
package com.eltara

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class ControllerServiceStop(_activity: AppCompatActivity) {
    private val activity: WeakReference<AppCompatActivity> = WeakReference(_activity)

    fun stopService() {

        activity.get()!!.stopService(
                Intent(
                        activity.get(),
                        EltaRaService::class.java
                )
        )
    }
}
