/*
 * Callback telling a component that the statuses were updated.
 */
package com.eltara

interface IActivityStatusesListener
{
    fun onStatusesUpdated()
}
