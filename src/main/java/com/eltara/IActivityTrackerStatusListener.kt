/*
 * Callback that reports, as a single boolean, whether the tracker is connected.
 */
package com.eltara

interface IActivityTrackerStatusListener
{
    fun updateTrackerStatus(connected: Boolean)
}
