/*
 * Callback that receives a ModelDisplayedPoints set of track points to display.
 */
package com.eltara

interface IActivityTrackUpdatesListener
{
    fun setTrackPoints(model: ModelDisplayedPoints)
}
