/*
 * Drives an osmdroid MapView: it registers a tiled source, draws the device's own position as a
 * rotated car marker with an optional track polyline, and stores the last viewed center and zoom
 * in settings. The host must call onCreate first (tile source, provider, icon overlay, saved
 * position), then onCreateView to bind the map and buttons, then onResume. Every scroll or zoom
 * saves the view and may show the center button when the view has drifted from the last automatic
 * center. A blocking flag is raised while the code moves the map itself, and the listeners check
 * it.
 */
package com.eltara

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import com.eltara.map.NavitelOverlay
import com.eltara.map.NavitelOverlayItem
import com.eltara.map.NavitelResourceProxy
import com.eltara.map.NavitelTileProvider
import com.eltara.map.NavitelTileSource
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ln
import kotlin.math.max
import org.osmdroid.bonuspack.overlays.Polyline
import org.osmdroid.events.DelayedMapListener
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ItemizedIconOverlay

/**
 * Listens for map scroll and zoom, button clicks, overlay item gestures and track taps; all public
 * entry points log exceptions instead of throwing.
 */
class ControllerMap
    : MapListener
    , View.OnClickListener
    , ItemizedIconOverlay.OnItemGestureListener<NavitelOverlayItem>
    , Polyline.OnClickListener
{
    private fun logger() = TrackerLogger.instance()
    private fun settings() = ServiceSettings.instance()
    fun activity() = ActivityMap.instance()

    // True once settings hold any last location; this decides between centring on the own position
    // and restoring the saved view.
    fun hasOwnPosition(): Boolean {
        return settings().lastLocation != null
    }

    // Zoom used when the box to show has no extent, as with a single point.
    private val SINGLE_ICON_ZOOM = 15
    private var m_curZoom = 3
    // Current center, updated by both automatic moves and user scrolls.
    private var m_curMapCenter: GeoPoint? = null
    // Center last set by code rather than by the user; the center button's visibility compares the
    // current center against it.
    private var m_mapCenterFromAutoUpdate: GeoPoint? = null
    private var m_boundBoxFromPosUpdate: BoundingBox? = null
    // True while code moves the map, so scroll or zoom handlers do not treat that move as a manual
    // one.
    private var m_settingManualCenterMapModeBlocked = false
    private lateinit var m_tileSource: ITileSource
    private var m_tileProvider: NavitelTileProvider? = null
    private var m_iconsOverlay: NavitelOverlay? = null
    private var m_resourceProxy: NavitelResourceProxy? = null
    private var m_track: Polyline? = null
    private var m_mapView: MapView? = null
    private var m_ivCenterMap: ImageView? = null
    private var m_ivAccomplishTask: ImageView? = null
    private var m_dm: DisplayMetrics? = null

    private fun lastGeoPoint(): GeoPoint? {
        return settings().lastLocation?.let {
            GeoPoint(it.latitude, it.longitude)
        }
    }

    // Must run before onCreateView, which reads m_tileSource and m_tileProvider; a failure here is
    // only logged, leaving those unset.
    fun onCreate() {
        try {
            m_dm = Resources.getSystem().displayMetrics
            m_tileSource = NavitelTileSource(
                "Navitel", 3, 17, 256, ".png",
                arrayOf(
                    "http://dmapa.tiles.example/tms.fcgi?t=%08d,%08d,%02d&hl=ru&version=11",
                    "http://dmapb.tiles.example/tms.fcgi?t=%08d,%08d,%02d&hl=ru&version=11",
                    "http://dmapc.tiles.example/tms.fcgi?t=%08d,%08d,%02d&hl=ru&version=11",
                    "http://dmapd.tiles.example/tms.fcgi?t=%08d,%08d,%02d&hl=ru&version=11"
                )
            )
            m_track = Polyline(activity())

            // The tile source is registered only once by name, so repeated onCreate calls do not
            // add duplicates.
            if (!TileSourceFactory.containsTileSource(m_tileSource.name()))
                TileSourceFactory.addTileSource(m_tileSource)

            // Without a saved view, a fixed default center at zoom 4 is used.
            if (!LoadLastPosition()) {
                m_curZoom = 4
                setMapCenter(GeoPoint(55.750, 37.610), isAutomatic = true)
            }

            m_resourceProxy = NavitelResourceProxy(activity())
            m_iconsOverlay = NavitelOverlay(ArrayList(), this, m_resourceProxy!!)
            m_iconsOverlay!!.setFocusItemsOnTap(true)
            m_tileProvider = NavitelTileProvider(activity(), m_tileSource)
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Binds the views and applies zoom limits 3 to 17, matching the tile source range given in
    // onCreate.
    fun onCreateView(mapView: MapView?, ivCenterMap: ImageView?, ivAccomplishTask: ImageView?) {
        try {
            m_mapView = mapView
            m_ivCenterMap = ivCenterMap
            m_ivAccomplishTask = ivAccomplishTask

            m_mapView!!.setTileProvider(m_tileProvider)
            m_mapView!!.setTileSource(m_tileSource)
            m_mapView!!.minZoomLevel = 3
            m_mapView!!.maxZoomLevel = 17
            m_mapView!!.setMultiTouchControls(true)
            m_mapView!!.setTilesScaledToDpi(true)
            ivCenterMap!!.setOnClickListener(this)
            ivAccomplishTask!!.setOnClickListener(this)
            // Events reach this listener after a 100 ms delay. The manual check needs an own
            // position, because without one there is no automatic center to drift from.
            m_mapView!!.setMapListener(DelayedMapListener(object: MapListener {
                override fun onScroll(event: ScrollEvent): Boolean {
                    SaveCurPosition()
                    if (!m_settingManualCenterMapModeBlocked)
                        if (lastGeoPoint() != null)
                            setCenterMapAutomatically(false)
                    return false
                }
                override fun onZoom(event: ZoomEvent): Boolean {
                    SaveCurPosition()
                    RebuildOverlays()
                    if (!m_settingManualCenterMapModeBlocked)
                        if (lastGeoPoint() != null)
                            setCenterMapAutomatically(false)
                    return false
                }
            }, 100))
            // Starts with the center button hidden.
            setCenterMapAutomatically(true)
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Restores center and zoom, redraws overlays and hides the center button, in that order.
    fun onResume() {
        try {
            InitCenterAndScale()
            RebuildOverlays()
            setCenterMapAutomatically(true)
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // A new Polyline replaces the old one on every call. A null or empty input gives an empty
    // point list, and RebuildOverlays then skips the track because it needs more than one point.
    fun onSetTrackPoints(displayedPoints: ModelDisplayedPoints?) {
        m_track = Polyline(activity())
        val trackPoints = ArrayList<GeoPoint>()
        displayedPoints?.let {
            for (p in it.points)
                trackPoints.add(GeoPoint(p.latitude, p.longitude))
        }
        m_track!!.setGeodesic(false)
        m_track!!.setColor(activity().resources.getColor(R.color.navitelGreen))
        m_track!!.setTitle("Active track")
        m_track!!.setPoints(trackPoints)
        m_track!!.setOnClickListener(this)
        // Width scales with display density; for example a scaledDensity of 3.0 gives 18 pixels,
        // and a missing metric falls back to 6.
        m_track!!.width = 6f * (m_dm?.scaledDensity ?: 1f)
        m_track!!.isVisible = true
        RebuildOverlays()
        // Without an own position, the saved center and zoom are applied instead of centring.
        if (!hasOwnPosition())
            InitCenterAndScale()
        else
            centerMapAtDisplayedIcons(true)
        invalidate()
    }

    // True when the current center is farther from the last automatic center than the map's
    // longitude span divided by its pixel width. The check is skipped when the automatic center
    // lies within 10 of (0,0), and any exception yields false.
    private fun mapCenterFarFromUpdatedPosition(): Boolean {
        var result = false
        try {
            if (m_boundBoxFromPosUpdate == null) return result
            val zeroGeo = GeoPoint(0, 0)
            val epsDistancePos2Null = m_mapCenterFromAutoUpdate!!.distanceTo(zeroGeo)
            val distancePos2Cur = m_curMapCenter!!.distanceTo(m_mapCenterFromAutoUpdate)
            if (epsDistancePos2Null > 10)
            {
                val longitudeSpan = m_mapView!!.longitudeSpan
                if (distancePos2Cur > longitudeSpan / max(m_mapView!!.width, 1))
                    result = true
            }
        } catch (e: Exception) {
            logger().logError(e)
        }
        return result
    }

    // Raises the blocking flag around the programmatic move so listeners do not show the center
    // button for it.
    private fun InitCenterAndScale() {
        try {
            m_settingManualCenterMapModeBlocked = true
            if (hasOwnPosition())
                centerMapAtDisplayedIcons(true)
            else {
                m_mapView!!.controller.setZoom(m_curZoom)
                m_mapView!!.controller.setCenter(m_curMapCenter)
            }
            m_settingManualCenterMapModeBlocked = false
        } catch (e: Exception) {
            logger().logError(e)
        }
    }

    // Clears the focused item and markers and hides the center button; the map and button
    // references stay held.
    fun onDestroyView() {
        try {
            m_iconsOverlay!!.unSetFocusedItem()
            m_iconsOverlay!!.removeMarkers()
            setCenterMapAutomatically(true)
        } catch (e: Exception) {
            logger().logError(e)
        }
    }

    // Clears every overlay, then re-adds the own marker, the track if it has at least two points,
    // and the icon overlay last. osmdroid draws overlays in list order, so the icons appear above
    // the track.
    fun RebuildOverlays() {
        try {
            m_ivAccomplishTask!!.visibility = View.GONE
            m_mapView!!.overlays.clear()
            // The item list and overlay list are rebuilt under this object's lock.
            synchronized(this) {
                m_iconsOverlay?.let {
                    m_iconsOverlay!!.removeAllItems()
                    _addOwnMarker()
                    m_track?.let {
                        if (it.points.size > 1) {
                            m_mapView!!.overlayManager.add(m_track)
                        }
                    }
                    if (m_mapView!!.overlays.contains(m_iconsOverlay) == false)
                        m_mapView!!.overlays.add(m_iconsOverlay)
                }
            }
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Only automatic moves update the reference center, so a user scroll can be measured against
    // it.
    private fun setMapCenter(center: GeoPoint, isAutomatic: Boolean) {
        m_curMapCenter = center
        if (isAutomatic)
            m_mapCenterFromAutoUpdate = center
    }

    private fun centerMapAtDisplayedIcons(isAutomatic: Boolean) {
        try {
            m_settingManualCenterMapModeBlocked = true
            
            // The box is rebuilt on every automatic call, and on a manual one only when no box
            // exists yet.
            if (isAutomatic || m_boundBoxFromPosUpdate == null)
                _updateBoundingBox()

            // Throws if the box could not be built, for example with no own position; the catch
            // logs it and the flag stays raised.
            val boundBox = m_boundBoxFromPosUpdate!!
            val latCenter = (boundBox.maxLat + boundBox.minLat) / 2
            val lonCenter = (boundBox.maxLon + boundBox.minLon) / 2
            setMapCenter(GeoPoint(latCenter, lonCenter), true)
            m_mapView!!.controller.setCenter(m_curMapCenter)
            val maxSpan = max(boundBox.maxLat - boundBox.minLat, boundBox.maxLon - boundBox.minLon)
            if (maxSpan > 0) {
                // zoom level at which the larger span of the box roughly fits the map
                val deg360 = 180 / maxSpan
                // Halves the view extent per zoom step and rounds. For example a span of 0.7 gives
                // 180/0.7 ≈ 257, log2 ≈ 8.0, and +0.5 truncates to zoom 8.
                val zoom = (0.5 + ln(deg360) / ln(2.0)).toInt()
                m_mapView!!.controller.setZoom(zoom)
            }
            else
                m_mapView!!.controller.setZoom(SINGLE_ICON_ZOOM)

            m_settingManualCenterMapModeBlocked = false
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Adds nothing when there is no last location. The icon is decoded and rotated by the bearing
    // in degrees on each rebuild, with 0 when the fix has no bearing.
    private fun _addOwnMarker() {
        try {
            lastGeoPoint()?.let {
                var lastOwnBearing = settings().lastLocation?.let {
                    if (it.hasBearing()) settings().lastLocation!!.bearing else 0f
                } ?: 0f
                var bitmapSource = BitmapFactory.decodeResource(activity().resources, R.drawable.ic_car_self)
                var matrix = Matrix()
                matrix.postRotate(lastOwnBearing)
                val rotatedBitmap = Bitmap.createBitmap(bitmapSource, 0, 0, bitmapSource.width, bitmapSource.height, matrix, true)
                var label = NavitelOverlayItem(it, m_dm, BitmapDrawable(activity().resources, rotatedBitmap), R.drawable.ic_car_self, activity().getString(R.string.you_are_here))
                m_iconsOverlay!!.addItem(label)
            }
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Builds a fresh box from the last own position alone; a missing position throws inside, is
    // logged, and leaves an empty box.
    private fun _updateBoundingBox() {
        try {
            m_boundBoxFromPosUpdate = BoundingBox()
            m_boundBoxFromPosUpdate!!.addPoint(lastGeoPoint()!!)
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Settings fill curCenter and curScale as out-parameters. Returns false when nothing is loaded
    // or an exception occurs, and the fields then keep their previous values.
    private fun LoadLastPosition(): Boolean {
        var result = false
        try {
            val curScale = AtomicInteger(0)
            val curCenter = GeoPoint(0, 0)
            result = settings().loadLastPositionAndScale(activity(), curCenter, curScale)
            if (result) {
                setMapCenter(curCenter, isAutomatic = true)
                m_curZoom = curScale.get()
            }
        }
        catch (e: Exception) { logger().logError(e) }
        return result
    }

    // Treats the current view as a manual center, so the automatic reference is kept, and persists
    // center and zoom.
    private fun SaveCurPosition() {
        try {
            val curCenter = m_mapView!!.mapCenter
            setMapCenter(GeoPoint(curCenter.latitude, curCenter.longitude), isAutomatic = false)
            m_curZoom = m_mapView!!.zoomLevel
            settings().saveLastPositionAndZoom(activity(), m_curMapCenter!!, m_curZoom)
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Passing true always hides the button; passing false shows it only when the view has drifted
    // from the automatic center.
    fun setCenterMapAutomatically(isAutomatic: Boolean) {
        try {
            if (m_ivCenterMap != null)
                m_ivCenterMap!!.visibility = if (!isAutomatic && mapCenterFarFromUpdatedPosition()) View.VISIBLE else View.INVISIBLE
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Unlike the delayed listener set in onCreateView, this one also rebuilds overlays on scroll
    // and does not require an own position.
    override fun onScroll(event: ScrollEvent): Boolean {
        SaveCurPosition()
        RebuildOverlays()
        if (!m_settingManualCenterMapModeBlocked)
            setCenterMapAutomatically(false)
        return false
    }

    override fun onZoom(event: ZoomEvent): Boolean {
        try {
            SaveCurPosition()
            RebuildOverlays()
            if (!m_settingManualCenterMapModeBlocked)
                setCenterMapAutomatically(false)
        }
        catch (e: Exception) { logger().logError(e) }
        return false
    }

    // Shows the track's info window at the tapped point; returning false reports the tap as not
    // consumed.
    override fun onClick(polyline: Polyline, mapView: MapView, eventPos: GeoPoint): Boolean {
        try {
            polyline.showInfoWindow(eventPos)
        }
        catch (e: Exception) { logger().logError(e) }
        return false
    }

    // The task button clears the focused item and reruns the whole onResume sequence, then centres
    // again on the own position.
    override fun onClick(view: View) {
        try {
            if (view == m_ivCenterMap)
                centerMapAtDisplayedIcons(true)
            else if (view == m_ivAccomplishTask) {
                m_iconsOverlay!!.unSetFocusedItem()
                onResume()
                centerMapAtDisplayedIcons(true)
            }
        }
        catch (e: Exception) { logger().logError(e) }
    }

    fun invalidate() {
        try {
            m_mapView?.invalidate()
        }
        catch (e: Exception) { logger().logError(e) }
    }

    // Both item gestures return false and so report the gesture as not handled here.
    override fun onItemLongPress(index: Int, item: NavitelOverlayItem?) = false

    override fun onItemSingleTapUp(index: Int, item: NavitelOverlayItem?) = false
}
