/*
 * Cancels every job this app has scheduled with JobScheduler, not one chosen job, using the
 * app-wide context.
 */
package com.eltara

import android.app.job.JobScheduler
import android.content.Context

/**
 * Cancels the app's scheduled jobs when tracking is stopped.
 */
object JobService {
    @JvmStatic
    fun stopJob() {
        (app.context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).cancelAll()
    }
}
