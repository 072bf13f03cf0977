package com.eltara

import android.app.PendingIntent
import android.content.IntentSender
import android.os.Bundle

/**
 * This activity is responsible just for starting the resolution passed in its intent.
 */
class ActivityResolution : ActivityEltaraBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller must pass a PendingIntent under "resolution".
        val resolutionIntentSender = intent.getParcelableExtra<PendingIntent>("resolution")
        try {
            startIntentSenderForResult(resolutionIntentSender!!.intentSender, 1, null, 0, 0, 0)
            // Closes right after launching; if sending fails, the error is logged and the screen
            // stays open.
            finish()
        } catch (ex: IntentSender.SendIntentException) {
            TrackerLogger.instance().logError(ex)
        }
    }
}
