/*
 * Map screen bound to EltaRaService that hands its views and incoming track points to a
 * ControllerMap. On connection it asks the service for codes 12 and 6, with "num_requests_to_send"
 * set to 10, and replies arrive through a ServiceMessageHandler. The live activity is kept in a
 * static field from onCreate until onDestroy.
 */
package com.eltara

import android.os.Bundle
import android.os.Messenger
import android.widget.ImageView

import org.osmdroid.views.MapView

class ActivityMap : ActivityBindable(), IActivityTrackUpdatesListener, IActivityTasksListener {
	private var m_ivCenterMap: ImageView? = null
    private var m_ivAccomplishTask: ImageView? = null
    private var m_mapView: MapView? = null

    var mapController: ControllerMap? = null
        private set

    public override fun onCreate(savedInstanceState: Bundle?) {
	    super.onCreate(savedInstanceState)
	    
	    m_instance = this

        // These must be set before the bind in onResume, because ActivityBindable reads them only
        // when the connection is made.
        this.onBindMessages = intArrayOf(12, 6)

        val commonHandler = ServiceMessageHandler(this, intArrayOf(14, 7))

        this.replyToMessenger = Messenger(commonHandler)

        onBindMessageBundle = Bundle()
        onBindMessageBundle!!.putInt("num_requests_to_send", 10)
	    
	    this.mapController = ControllerMap()
        this.mapController!!.onCreate()

	    setContentView(R.layout.activity_map)

        m_mapView     = this.findViewById(R.id.mapview)
	    m_ivCenterMap = this.findViewById(R.id.iv_center_map)
        m_ivAccomplishTask = this.findViewById(R.id.iv_accomplish_task)

	    this.mapController!!.onCreateView(m_mapView, m_ivCenterMap, m_ivAccomplishTask)
	}

	override fun setTrackPoints(_points: ModelDisplayedPoints) {
	    this.mapController!!.onSetTrackPoints(_points)
	}

    override fun updateTasks() {

    }

	public override fun onResume() {
		try {
			super.onResume()

			mapController?.onResume()

			title = getString(R.string.map_item_title)

            m_mapView!!.invalidate()
		}
		catch (e: Exception) {
			logger().logError(e)
        }
	}

    public override fun onDestroy() {
    	super.onDestroy()

    	mapController!!.onDestroyView()

        m_mapView!!.invalidate()
        
        m_instance = null
    }

    companion object {
		private var m_instance: ActivityMap? = null

		/**
		 * Returns the live activity, or a freshly constructed object when none is live.
		 */
		fun instance(): ActivityMap {
		    if (m_instance == null){
		    	m_instance = ActivityMap()
		    }
			return m_instance!!
		}
	}
}
