/*
 * Callback that receives the name of a provider reported as disabled by a broadcast.
 */
package com.eltara

interface IProviderDisabledListener
{
    fun onProviderDisabledBroadcast(provider: String)
}
