/*
 * Callback asking the implementer to refresh its tasks; it takes no arguments.
 */
package com.eltara

interface IActivityTasksListener
{
    fun updateTasks()
}
