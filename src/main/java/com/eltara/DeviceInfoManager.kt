/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast and turns it into plain
 * numbers and flags: temperature, voltage, charge percent, plug state and charging state. Each
 * public method fetches a fresh intent with registerReceiver and a null receiver. That call
 * returns the last sticky broadcast without registering anything, and each method returns a
 * fallback value when the intent is null. The private Intent overloads parse the extras, so
 * isPlugged and isPluggedAlways can reuse one fetched intent. A device with no battery, or one
 * reporting zero temperature and zero voltage, counts as permanently powered.
 */
package com.eltara

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.util.Log

object DeviceInfoManager {
    /**
     * Resolved through TrackerLogger.instance() on each access instead of being held in a field.
     */
    private val logger : TrackerLogger
        get() {
            return TrackerLogger.instance()
        }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree and integer division truncates, so 312 gives 31.
     * A missing extra yields -1 / 10 = 0, the same value a null intent returns.
     */
    private fun getTemperatureDegreesCelsius(batteryStatus : Intent?) : Int {
        return if( batteryStatus != null ) {
            val temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            temp / 10
        }
        else 0
    }

    @JvmStatic
    fun getTemperatureDegreesCelsius(context: Context) : Int {
        val batteryStatus = context.registerReceiver( null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if( batteryStatus == null ) {
            Log.e( "getTemperature", "ACTION_BATTERY_CHANGED registerReceiver failed")
            return 0
        }
        return getTemperatureDegreesCelsius(batteryStatus)
    }

    /**
     * Returns the raw EXTRA_VOLTAGE value in millivolts: -1 if the extra is absent and 0 for a
     * null intent. The public overload instead returns -1 when the broadcast cannot be fetched.
     */
    private fun getVoltageMv(batteryStatus : Intent?) : Int {
        return if(batteryStatus != null)
            batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
        else
            0
    }

    @JvmStatic
    fun getVoltageMv(context: Context ) : Int {
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if( batteryStatus == null ) {
            Log.e("getVoltageMv", "ACTION_BATTERY_CHANGED registerReciever failed")
            return -1;
        }
        return getVoltageMv(batteryStatus)
    }

    @JvmStatic
    fun getBatteryPercentage(context: Context): Int {
        val powerIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if( powerIntent == null ) {
            Log.e("getBatteryPercentage", "getting battery status failed")
            return 0
        }
        // EXTRA_LEVEL out of EXTRA_SCALE, in percent; -1 when the level is missing.
        return powerIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / powerIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
    }

    @JvmStatic
    fun isPlugged( context: Context ): Boolean{
        val powerIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if( powerIntent == null ) {
            logger.logLine("isPlugged(): getting battery status failed")
            return false
        }

        val present = powerIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true)

        // Each flag is an exact equality test, so a value of 2 sets only plugged_usb and -1 (no
        // extra) sets none.
        val plugged = powerIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1 )
        val plugged_ac = plugged == BatteryManager.BATTERY_PLUGGED_AC
        val plugged_usb = plugged == BatteryManager.BATTERY_PLUGGED_USB
        val plugged_wireless = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS

        val voltage = getVoltageMv( powerIntent)
        val temperature_deg = getTemperatureDegreesCelsius( context )

        logger.logLine( "isPlugged() : PLUGGED_AC/PLUGGED_USB/PLUGGED_WIRELESS/T/Voltage: $plugged_ac/$plugged_usb/$plugged_wireless/$temperature_deg/$voltage")

        // True with no battery, with a zero-temperature and zero-voltage reading, or with any of
        // the three plug types. For example, a present battery at 31 degrees and 4100 mV with
        // plugged 0 gives false.
        return !present || ( temperature_deg == 0 && voltage == 0 )
                || plugged_ac || plugged_usb || plugged_wireless
    }

    fun isCharging( context: Context ): Boolean{
        val powerIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (powerIntent == null) {
            Log.e("isCharging", "getting battery status failed")
            return false
        }
        val status = powerIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    /**
     * Applies only the battery-absence part of the isPlugged test and ignores plug type. It writes
     * its log lines to the caller's logger rather than the shared one.
     */
    fun isPluggedAlways( context: Context, _logger: TrackerLogger ): Boolean {
        val plugStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if( plugStatus == null ) {
            _logger.logLine("isPluggedAlways(): getting battery status failed")
            return false
        }

        val present = plugStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true)
        _logger.logLine( "CHECKING PLUGGED ALWAYS REASON." )
        _logger.logLine( "BATTERY PRESENT/TEMP/VOLTAGE: ${present}/${getTemperatureDegreesCelsius(plugStatus)}/${getVoltageMv(plugStatus)}" )
        return !present || ( getTemperatureDegreesCelsius(plugStatus) == 0 && getVoltageMv(plugStatus) == 0 )
    }
}
