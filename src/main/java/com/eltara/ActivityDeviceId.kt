/*
 * Shows the device id kept under "deviceId" in the default shared preferences, or the
 * device_id_undef string when none is stored.
 */
package com.eltara

import android.os.Bundle
import android.widget.TextView

import androidx.preference.PreferenceManager

class ActivityDeviceId : ActivityEltaraBase() {
	override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)
	    
		setContentView(R.layout.activity_device_id)

        val deviceId = findViewById<TextView>(R.id.device_id_value)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        deviceId.text = sharedPreferences.getString("deviceId", this.resources.getString(R.string.device_id_undef))
	}
}
