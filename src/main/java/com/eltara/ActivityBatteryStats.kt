/*
 * Shows battery discharge records kept in the "NavitelTrackerStatus" preferences as a list, and
 * lets the user wipe them. Each statistic has a current value under its plain key and a history
 * under the key plus "_HIST", with records joined by "@". onResume rebuilds the list from scratch,
 * putting the history first and the current record last, then refreshes the adapter. The clean
 * button removes both forms of every key and empties the list.
 */
package com.eltara

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.SimpleAdapter

class ActivityBatteryStats : ActivityEltaraBase(), View.OnClickListener{
	private var itemList: ArrayList<ItemBatteryStats?>? = null
	private var adapter: SimpleAdapter? = null
	private var listView: ListView? = null
    private var cleanStatsButton: Button? = null

    /**
     * Preference key stems. Each is read both as is and with "_HIST" appended, so onResume and
     * cleanBatteryStats must share this one array.
     */
    private val keys = arrayOf("ITEM_DATE", "NUM_POINTS", "START_BATTERY_PCT", "END_BATTERY_PCT", "DISCHARGE_SPEED_PCT",
            "START_BATTERY_MV", "END_BATTERY_MV", "DISCHARGE_SPEED_MV", "AVERAGE_SECONDS_BETWEEN_POINTS")

	override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)
	    
		setContentView(R.layout.activity_battery_stats)

		listView = findViewById<ListView>(R.id.battery_stats_list_view)
        cleanStatsButton = findViewById(R.id.battery_stats_clean_button)
        cleanStatsButton!!.setOnClickListener(this)

		ServiceSettings.instance().restoreSettingsFromRegistry()
		itemList = ArrayList<ItemBatteryStats?>()

		// SimpleAdapter binds each item's values by these six keys to the six view ids at the same
		// positions, so both arrays must stay in step.
		adapter = SimpleAdapter(this, itemList, R.layout.viewholder_battery_stats,
			arrayOf<String>("itemDate", "numPoints", "secondsBetweenPoint", "startCharge", "endCharge", "dischargeSpeed"),
			intArrayOf(R.id.item_date, R.id.num_points, R.id.average_seconds_between_points, R.id.start_battery_pct, R.id.end_battery_pct, R.id.discharge_speed_pct))

		listView!!.adapter = adapter
	}

    override fun onResume() {
        super.onResume()

        val preferences: SharedPreferences = getSharedPreferences("NavitelTrackerStatus", MODE_PRIVATE)

        // Holds only the history strings that are not empty. A missing key means no history was
        // stored for it.
        val HistString = HashMap<String, String?>()

        itemList!!.clear()

        for(item in keys) {
            val histValue = preferences.getString(item + "_HIST", "")
            if (!EltaRaService.isStringEmpty(histValue)) {
                HistString[item] = histValue
            }
        }

        var recordNumber = 0
        if (HistString.containsKey("ITEM_DATE")) {
            // The number of "@"-separated dates sets the row count, so "d1@d2@d3" gives 3. With
            // limit 50, at most 50 parts come out, and the last part holds any remaining text.
            recordNumber = HistString["ITEM_DATE"]!!.split("@", limit = 50).size
        }

        for(i in 0..<recordNumber) {

            // Record i takes the i-th entry of each history, so every history key must be present
            // with at least as many entries as ITEM_DATE. Charge columns join percent and
            // millivolts, so "80" and "4100" become "80/4100".
            val item = ItemBatteryStats(HistString["ITEM_DATE"]!!.split("@", limit = 50)[i],
                HistString["NUM_POINTS"]!!.split("@", limit = 50)[i],
                HistString["AVERAGE_SECONDS_BETWEEN_POINTS"]!!.split("@", limit = 50)[i],
                HistString["START_BATTERY_PCT"]!!.split("@", limit = 50)[i] + "/" + HistString["START_BATTERY_MV"]!!.split("@", limit = 50)[i],
                HistString["END_BATTERY_PCT"]!!.split("@", limit = 50)[i] + "/" + HistString["END_BATTERY_MV"]!!.split("@", limit = 50)[i],
                HistString["DISCHARGE_SPEED_PCT"]!!.split("@", limit = 50)[i] + "/" + HistString["DISCHARGE_SPEED_MV"]!!.split("@", limit = 50)[i])

            itemList!!.add(item)
        }

        // The current record is shown after the history, and only when it has a date.
        if(!EltaRaService.isStringEmpty(preferences.getString("ITEM_DATE", ""))) {
            val item = ItemBatteryStats(preferences.getString("ITEM_DATE", ""),
                preferences.getString("NUM_POINTS", ""),
                preferences.getString("AVERAGE_SECONDS_BETWEEN_POINTS", ""),
                preferences.getString("START_BATTERY_PCT", "") + "/" + preferences.getString("START_BATTERY_MV", ""),
                preferences.getString("END_BATTERY_PCT", "") + "/" + preferences.getString("END_BATTERY_MV", ""),
                preferences.getString("DISCHARGE_SPEED_PCT", "") + "/" + preferences.getString("DISCHARGE_SPEED_MV", ""))

            itemList!!.add(item)
        }
        adapter!!.notifyDataSetChanged()
    }

    private fun cleanBatteryStats() {
        val preferences: SharedPreferences = getSharedPreferences("NavitelTrackerStatus", MODE_PRIVATE)
        val editor = preferences.edit()
        for(item in keys) {
            editor.remove(item)
            editor.remove(item + "_HIST")
        }

        itemList!!.clear()
        EltaRaService.saveSharedPreferences(editor)

        adapter!!.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        if ( v === cleanStatsButton) {
            cleanBatteryStats()
        }
    }
}
