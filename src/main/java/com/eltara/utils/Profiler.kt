/*
 * Measures elapsed time per tag with the monotonic nanoTime clock, in one map shared by both
 * synchronized methods.
 */
package com.eltara.utils

import com.eltara.TrackerLogger

/**
 * Logs how long the work between onStart and onFinish of the same tag took.
 */
object Profiler
{
    private val starts = HashMap<String, Long>()

    @JvmStatic
    @Synchronized
    fun onStart(tag: String)
    {
        starts[tag] = System.nanoTime()
    }

    @JvmStatic
    @Synchronized
    fun onFinish(tag: String)
    {
        // A finish with no pending start logs nothing, and a second start of a tag overwrites the
        // first. The result is whole milliseconds, truncated.
        val start = starts.remove(tag) ?: return
        TrackerLogger.instance().logLine("Profiler: $tag took " + (System.nanoTime() - start) / 1000000 + " ms")
    }
}
