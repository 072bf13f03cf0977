/*
 * Stateless helpers for the app: wall-clock time, date formatting, runtime permission and
 * SDK-level checks, the app's package URI, a short label for the active network, and lenient JSON
 * reads. Every function is @JvmStatic, so Java callers use them as static methods. The short
 * dateString overload is only a preset of the six-flag one.
 */
package com.eltara.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.eltara.app
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils
{
    @JvmStatic
    fun nowMS(): Long = System.currentTimeMillis()

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time, or in UTC with utc = true.
     */
    @JvmStatic
    @JvmOverloads
    fun dateString(ms: Long, utc: Boolean = false): String = dateString(ms, true, utc, true, false, false)

    /**
     * Builds the date and/or time part; withMillis adds ".SSS", compact drops the separators.
     */
    @JvmStatic
    fun dateString(ms: Long, withDate: Boolean, utc: Boolean, withTime: Boolean, withMillis: Boolean, compact: Boolean): String
    {
        val parts = ArrayList<String>()
        // The parts are joined with a space, or with "_" when compact: all flags on gives
        // "yyyyMMdd_HHmmss.SSS". With neither date nor time the pattern is empty and so is the
        // result.
        if (withDate) parts.add(if (compact) "yyyyMMdd" else "yyyy-MM-dd")
        if (withTime) parts.add((if (compact) "HHmmss" else "HH:mm:ss") + if (withMillis) ".SSS" else "")
        // Locale.US keeps the digits ASCII whatever the device language is.
        val format = SimpleDateFormat(parts.joinToString(if (compact) "_" else " "), Locale.US)
        // Without utc the formatter uses the default time zone of the device.
        if (utc) format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(ms))
    }

    // With no permissions passed, all() is true, so the call returns true.
    @JvmStatic
    fun hasPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun isNougatOrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    @JvmStatic
    fun isOreoOrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isPieOrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun getPackageUri(): Uri = Uri.parse("package:" + app.context.packageName)

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for another mobile type, "-" without a network.
     */
    @JvmStatic
    fun getNetworkClass(context: Context): String
    {
        // activeNetworkInfo is null when no network is active, which is caught on the next line.
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (info == null || !info.isConnected) return "-"
        if (info.type == ConnectivityManager.TYPE_WIFI) return "WIFI"
        // Any connected network other than Wi-Fi is classed by its mobile subtype. A subtype
        // outside these lists, including an unknown one, reports "MOBILE".
        return when (info.subtype)
        {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> "MOBILE"
        }
    }

    /**
     * The value as a string, or "" when the key is missing.
     */
    @JvmStatic
    fun getStringSafe(json: JSONObject, key: String): String = json.optString(key, "")

    // optJSONObject gives null both when the key is missing and when its value is not an object.
    @JvmStatic
    fun getJSONObjectSafe(json: JSONObject, key: String): JSONObject? = json.optJSONObject(key)
}
