/*
 * Saves the application context statically in onCreate. Reading context before then throws
 * UninitializedPropertyAccessException.
 */
package com.eltara

import android.app.Application
import android.content.Context

class app : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
            private set
    }
}
