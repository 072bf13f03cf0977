/*
 * Asks the bound service for its displayed points on binding and rebuilds a list of them whenever
 * setTrackPoints is called. Each row shows the point's time as its title, its coordinates,
 * provider, battery level and send state as its subtitle, and is coloured by whether the point was
 * sent.
 */
package com.eltara

import android.graphics.Color
import android.os.Bundle
import android.os.Messenger
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltara.utils.Utils

/**
 * The latest positions the service holds, newest first; sent ones in green, unsent in red.
 */
class ActivityTrackPoints : ActivityBindable(), IActivityTrackUpdatesListener, IItemClickListener {
    private val m_model = CommonActivityListModel(false, true)
    private lateinit var m_adapter: ListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_eltara)
        title = getString(R.string.latest_positions)

        // The service answers message 6 with the points in message 7.
        onBindMessages = intArrayOf(6)
        replyToMessenger = Messenger(ServiceMessageHandler(this, intArrayOf(7)))

        val rv = findViewById<RecyclerView>(R.id.navitel_tracker_recycler_view)
        rv.layoutManager = LinearLayoutManager(this)
        m_adapter = ListAdapter(R.layout.viewholder_list_item_with_image, m_model, this, true)
        rv.adapter = m_adapter
    }

    /**
     * Clears and refills the whole model on every call, so repeated replies never duplicate rows.
     */
    override fun setTrackPoints(model: ModelDisplayedPoints) {
        m_model.clear()
        // Holds the points list's own monitor while reading, so any writer that locks the same
        // list waits until the copy is done.
        synchronized(model.points) {
            // asReversed puts the newest point first, and the row id is the index in that reversed
            // order, so id 0 is always the latest point.
            for ((i, point) in model.points.asReversed().withIndex()) {
                // Times are stored in seconds and Utils.dateString takes milliseconds, so 60 s
                // becomes 60000 ms; the Long literal keeps the product from overflowing an Int.
                m_model.addItem(ItemData(i.toString(),
                                         Utils.dateString(point.timeSecondsFromEpoh * 1000L),
                                         getString(R.string.point_description, point.latitude, point.longitude, point.provider,
                                                   point.batteryPercent, getString(if (point.m_sent) R.string.point_sent else R.string.point_not_sent)),
                                         0,
                                         if (point.m_sent) Color.rgb(0, 128, 0) else Color.RED))
            }
        }
        // One full refresh after the loop rather than one notification per row.
        m_adapter.notifyDataSetChanged()
    }

    /**
     * Rows have no action, so clicks are ignored.
     */
    override fun onItemClick(actionId: String) {
    }
}
