/*
 * Builds a fixed list of settings rows in onCreate and routes clicks by each row's string id. Most
 * rows open another screen, while the service-icon row flips a stored flag in place. The list
 * model holds the rows, the adapter draws them, and _updateServiceIconDescription rewrites one
 * row's subtitle from the current setting. After a toggle the new value is saved before the bound
 * service, reached through m_service, is messaged, so the stored setting is already current when
 * the message goes out.
 */
package com.eltara

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the settings screens; the service-icon entry switches the icon at once.
 */
class ActivitySettings : ActivityBindable(), IItemClickListener {
    /**
     * Rows are added only in onCreate; their string ids are what onItemClick switches on and what
     * getPositionById looks up.
     */
    private val m_model = CommonActivityListModel(false, false)
    private lateinit var m_adapter: ListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eltara)
        title = getString(R.string.service_settings_title)

        // The connection row is optional, so later rows have no fixed position; everything that
        // touches a row goes through its id instead.
        if (settings().showConnectionSettings())
            m_model.addItem(ItemData(CONNECTION_ITEM_ID, getString(R.string.connection_settings_title), getString(R.string.connection_settings_subtitle), 0))
        m_model.addItem(ItemData(WORK_MODE_BATTERY_ITEM_ID, getString(R.string.work_mode_battery_title), getString(R.string.work_mode_subtitle), 0))
        m_model.addItem(ItemData(WORK_MODE_PLUGGED_ITEM_ID, getString(R.string.work_mode_plugged_title), getString(R.string.work_mode_subtitle), 0))
        m_model.addItem(ItemData(PIN_ITEM_ID, getString(R.string.pin_title), getString(R.string.pin_subtitle), 0))
        m_model.addItem(ItemData(DEVICE_ID_ITEM_ID, getString(R.string.device_id_title), getString(R.string.device_id_subtitle), 0))
        m_model.addItem(ItemData(BATTERY_STATS_ITEM_ID, getString(R.string.battery_stats_title), getString(R.string.battery_stats_subtitle), 0))
        // Added with an empty subtitle, which the next call fills in from showServiceIcon; the row
        // must exist before its description can be set.
        m_model.addItem(ItemData(SERVICE_ICON_ITEM_ID, getString(R.string.service_icon_title), "", 0))
        _updateServiceIconDescription()

        val rv = findViewById<RecyclerView>(R.id.navitel_tracker_recycler_view)
        rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST))
        rv.layoutManager = LinearLayoutManager(this)
        // Built after the model is filled, so the first layout pass already shows every row.
        m_adapter = ListAdapter(R.layout.viewholder_list_item_with_image, m_model, this, false)
        rv.adapter = m_adapter
    }

    /**
     * Looks the row up by id, because its index is one lower whenever the connection row is
     * hidden.
     */
    private fun _updateServiceIconDescription() {
        m_model.setDescription(m_model.getPositionById(SERVICE_ICON_ITEM_ID),
                               getString(if (settings().showServiceIcon) R.string.service_icon_shown else R.string.service_icon_hidden))
    }

    override fun onItemClick(actionId: String) {
        when (actionId) {
            CONNECTION_ITEM_ID -> startActivity(Intent(this, ActivityConnectionSettings::class.java))
            // Both work-mode rows open the same screen; the boolean plugged extra tells it which
            // power state to edit.
            WORK_MODE_BATTERY_ITEM_ID -> startActivity(Intent(this, ActivityWorkMode::class.java).putExtra("plugged", false))
            WORK_MODE_PLUGGED_ITEM_ID -> startActivity(Intent(this, ActivityWorkMode::class.java).putExtra("plugged", true))
            PIN_ITEM_ID -> startActivity(Intent(this, ActivityPin::class.java))
            DEVICE_ID_ITEM_ID -> startActivity(Intent(this, ActivityDeviceId::class.java))
            BATTERY_STATS_ITEM_ID -> startActivity(Intent(this, ActivityBatteryStats::class.java))
            SERVICE_ICON_ITEM_ID -> {
                // Order matters: the flag is flipped and saved first, then the row text is rebuilt
                // from it, and only then is the adapter told to redraw.
                settings().showServiceIcon = !settings().showServiceIcon
                settings().saveSettings()
                _updateServiceIconDescription()
                m_adapter.notifyDataSetChanged()
                // Nothing is sent while the service is not bound; it reads the setting when it starts.
                try {
                    // Code 11 is sent with no payload and no reply messenger. A RemoteException is
                    // only logged; the toggle itself stands, because the setting was already
                    // saved.
                    m_service?.send(Message.obtain(null, 11))
                } catch (e: RemoteException) {
                    logger().logError(e)
                }
            }
        }
    }

    companion object {
        private const val CONNECTION_ITEM_ID = "connectionSettings"
        private const val WORK_MODE_BATTERY_ITEM_ID = "workModeBattery"
        private const val WORK_MODE_PLUGGED_ITEM_ID = "workModePlugged"
        private const val PIN_ITEM_ID = "pin"
        private const val DEVICE_ID_ITEM_ID = "deviceId"
        private const val BATTERY_STATS_ITEM_ID = "batteryStats"
        private const val SERVICE_ICON_ITEM_ID = "serviceIcon"
    }
}
