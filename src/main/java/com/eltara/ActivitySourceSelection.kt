/*
 * Maps the two stored source flags of one power state onto a three-way radio choice and back. Each
 * change writes both flags and saves them before CheckControlListener sees the change.
 */
package com.eltara

import android.os.Bundle
import android.widget.RadioGroup

/**
 * Chooses GPS, network or both for one power state. A change is saved, and a running service is
 * stopped through CheckControlListener; still marked running, it is started again with the new
 * sources.
 */
class ActivitySourceSelection : ActivityEltaraBase(), RadioGroup.OnCheckedChangeListener {
    private var bPlugged = false
    private lateinit var m_checkControlListener: CheckControlListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_source_selection)
        title = getString(R.string.location_provider)
        // A missing isPlugged extra means the battery state is edited.
        bPlugged = intent.getBooleanExtra("isPlugged", false)
        m_checkControlListener = CheckControlListener(ControllerServiceStop(this))

        val settings = ServiceSettings.instance()
        val useGps = settings.getUseGpsSource(bPlugged)
        val useNetwork = settings.getUseNetworkSource(bPlugged)
        val group = findViewById<RadioGroup>(R.id.rg_source)
        // Both flags true selects the combined button, otherwise GPS alone wins, and every other
        // case shows network, including both flags false.
        group.check(if (useGps && useNetwork) R.id.rb_gps_and_network else if (useGps) R.id.rb_gps else R.id.rb_network)
        // Attached after check(), so the initial selection does not trigger a save.
        group.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val settings = ServiceSettings.instance()
        // Each flag is true unless the other single source was picked: rb_gps gives gps true and
        // network false, while rb_gps_and_network gives both true.
        settings.setUseGpsSource(bPlugged, checkedId != R.id.rb_network)
        settings.setUseNetworkSource(bPlugged, checkedId != R.id.rb_gps)
        settings.saveSettings()
        m_checkControlListener.onCheckedChanged(group, checkedId)
    }
}
