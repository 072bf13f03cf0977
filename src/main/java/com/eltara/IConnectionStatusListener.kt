/*
 * Callbacks for connection on/off changes and for restricted internet access.
 */
package com.eltara

interface IConnectionStatusListener
{
    fun onConnectionStatusChanged(isConnected: Boolean)
    fun onInternetAccessRestricted()
}
