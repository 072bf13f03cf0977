/*
 * Draws itemized map markers and, for the focused item, a focused marker with a bitmap balloon
 * above its pin. When mFocusItemsOnTap is set, a tap on an item stores its index; the next
 * non-shadow draw asks that item for a balloon, draws it and records it as displayed. A later
 * confirmed tap while a balloon is shown sets m_hideBalloon and requests a redraw; draw then
 * either clears the flag, if the tap focused a different item, or drops the balloon and the focus.
 * mFocusedItemIndex uses Integer.MIN_VALUE to mean nothing is focused.
 */
package com.eltara.map

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.eltara.ActivityMap
import org.osmdroid.ResourceProxy
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.ItemizedIconOverlay
import org.osmdroid.views.overlay.OverlayItem

class NavitelOverlay: ItemizedIconOverlay<NavitelOverlayItem> {

    constructor(list: List<NavitelOverlayItem>?,
                marker: Drawable?,
                focusedBase: Drawable?,
                focusedBackgroundColor: Int,
                onItemGestureListener: ItemizedIconOverlay.OnItemGestureListener<NavitelOverlayItem>?,
                pResourceProxy: ResourceProxy?): super(
            list,
            marker,
            onItemGestureListener,
            pResourceProxy) {

        mResourceProxy.getString(ResourceProxy.string.unknown)
        mMarkerFocusedBase = focusedBase
        // Without a supplied focused marker, the proxy's default focused base is loaded and
        // anchored at its bottom centre.
        if (mMarkerFocusedBase == null) {
            mMarkerFocusedBase = mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default_focused_base)
            boundToHotspot(mMarkerFocusedBase!!, OverlayItem.HotspotPlace.BOTTOM_CENTER)
        }
        mDescriptionPaint.isAntiAlias = true
        mTitlePaint.isFakeBoldText = true
        mTitlePaint.isAntiAlias = true
        // Property initializers, including mFocusedItemIndex = 0, run before this body, so this
        // call leaves the overlay starting with no focus.
        unSetFocusedItem()
    }

    constructor(list: List<NavitelOverlayItem>?,
                pOnItemGestureListener: ItemizedIconOverlay.OnItemGestureListener<NavitelOverlayItem>?,
                pResourceProxy: ResourceProxy)
            : this(list, pResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default), null, Integer.MIN_VALUE, pOnItemGestureListener, pResourceProxy) {
    }

    override fun onSingleTapConfirmed(event: MotionEvent, mapView: MapView): Boolean {
        // The base class may refocus a tapped item here, before the balloon check below runs.
        var result: Boolean = super.onSingleTapConfirmed(event, mapView)
        if (m_balloonDisplayed) {
            m_hideBalloon = true
            val map = ActivityMap.instance().mapController
            map?.invalidate()
            // While a balloon is up the tap is consumed and the balloon is marked for hiding on
            // the next draw.
            result = true
        }
        return result
    }
    private var m_balloonDisplayed: Boolean = false
    private var m_hideBalloon: Boolean = false
    /**
     * Index the balloon was last drawn for; -1 until the first balloon appears.
     */
    private var m_prevFocusedItemIdx: Int = -1

    /**
     * Integer.MIN_VALUE is the no-focus sentinel tested in draw.
     */
    fun unSetFocusedItem() {
        mFocusedItemIndex = Integer.MIN_VALUE
    }



    /**
     * Reused on every draw to hold the focused item's screen position.
     */
    private val mFocusedScreenCoords = Point()

    /**
     * See if a [org.osmdroid.views.overlay.OverlayItem] has been hit and handle it appropriately.
     */
    override protected fun onSingleTapUpHelper(index: Int, item: NavitelOverlayItem?, mapView: MapView): Boolean {
        if (mFocusItemsOnTap) {
            mFocusedItemIndex = index
            mapView.postInvalidate() // redraw
        }
        // Focusing never consumes the tap by itself; the listener's answer is returned.
        return mOnItemGestureListener.onItemSingleTapUp(index, item)
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        super.draw(canvas, mapView, shadow)
        // Only the non-shadow pass draws the focused item, and only when an index is set.
        if (!shadow && mFocusedItemIndex != Int.MIN_VALUE) {
            // A candidate is selected for being drawn in a different way
            // Get the item (without drawing it)
            val focusedItem = mItemList[mFocusedItemIndex]

            // Draw the focused item in focused fashion
            var markerDrawable = focusedItem.getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK)
            // Items without a focused-state marker fall back to the overlay's focused base.
            if (markerDrawable == null) {
                markerDrawable = mMarkerFocusedBase
            }
            val projection = mapView.getProjection()
            projection.toPixels(focusedItem.getPoint(), mFocusedScreenCoords);
            markerDrawable!!.copyBounds(mRect)
            mRect.offset(mFocusedScreenCoords.x, mFocusedScreenCoords.y)
            // A hide request is cancelled when the tap moved focus: balloon on item 2, tap item 5,
            // focus becomes 5 while the previous index is 2, so item 5's balloon is drawn instead.
            if (m_hideBalloon && mFocusedItemIndex != m_prevFocusedItemIdx) {
                m_hideBalloon = false
            }

            if (!m_hideBalloon) {
                val balloon = focusedItem.generateBalloon()
                if (balloon != null) {
                    val resources = ActivityMap.instance().resources
                    // offset balloon to keep it over its pin
                    val balloon_y_offset = (20 * resources.displayMetrics.scaledDensity).toInt()

                    // Centred horizontally on the pin, bottom edge lifted by the offset: at
                    // scaledDensity 2 the offset is 40 px, so a 200x100 balloon at pin (500, 800)
                    // gets bounds (400, 660, 600, 760).
                    balloon.setBounds(
                        mFocusedScreenCoords.x - balloon.intrinsicWidth / 2,
                        mFocusedScreenCoords.y - balloon.intrinsicHeight - balloon_y_offset,
                        mFocusedScreenCoords.x + balloon.intrinsicWidth / 2,
                        mFocusedScreenCoords.y - balloon_y_offset
                    )
                    balloon.draw(canvas)
                    m_balloonDisplayed = true
                    // Remembered so a later tap can tell whether focus moved to another item.
                    m_prevFocusedItemIdx = mFocusedItemIndex
                }
            } else {

                // Tapping the same item or empty map ends here: the balloon is skipped, both flags
                // reset and the focus cleared, though the marker below is still drawn this once.
                m_hideBalloon = false
                m_balloonDisplayed = false
                unSetFocusedItem()
            }
            // Drawn after the balloon so that the marker stays on top.
            drawAt(canvas, markerDrawable, mFocusedScreenCoords.x, mFocusedScreenCoords.y, false, mapView.getMapOrientation())
        }
    }

    @Synchronized
    override protected fun boundToHotspot(marker: Drawable, hotspot: OverlayItem.HotspotPlace): Drawable {
        super.boundToHotspot(marker, hotspot)
        return marker
    }

    private var mFocusedItemIndex: Int = 0

    /**
     * Off by default, so item taps only reach the listener unless enabled.
     */
    private var mFocusItemsOnTap: Boolean = false

    /**
     * Set whether or not taps on the map focus the items.
     * Default is false.
     */
    fun setFocusItemsOnTap(focusItemsOnTap: Boolean) {
        mFocusItemsOnTap = focusItemsOnTap
    }

    private val mRect = Rect()
    private var mMarkerFocusedBase: Drawable? = null

    private val mDescriptionPaint = Paint()
    private val mTitlePaint = Paint()

    fun removeMarkers() {

    }

    companion object {
        private val DEFAULTMARKER_BACKGROUNDCOLOR = Color.rgb(101, 185, 74)
    }
}
