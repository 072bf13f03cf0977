/*
 * Owner that DiscreteSeekBarListener notifies of user progress changes and touch starts.
 */
package com.eltara

interface IDiscreteSeekBarOwner
{
    fun onSeekBarProgressChanged()
    fun onSeekBarStartTrackingTouch()
}
