/*
 * A map overlay item carrying a marker, a balloon icon resource and balloon text, which renders
 * its balloon as a drawable on demand. generateSimpleBalloon inflates R.layout.simple_balloon
 * through the ActivityMap singleton, fills in the icon and text and colours the background green.
 * getBitmapDrawable then sizes the view and viewToBitmap snapshots it through the view drawing
 * cache into a standalone bitmap. The title and snippet handed to OverlayItem are fixed strings;
 * the visible text comes only from m_simpleBalloonText.
 */
package com.eltara.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.eltara.ActivityMap
import com.eltara.R
import com.eltara.TrackerLogger
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.OverlayItem

class NavitelOverlayItem(point: GeoPoint?,
                         private val m_dm: DisplayMetrics?,
                         marker: Drawable?,
                         private val m_simpleBalloonIconRes: Int,
                         _text: String)
    : OverlayItem("bebebe", "dedede", point) {

    companion object {
        private fun logger(): TrackerLogger {
            return TrackerLogger.instance()
        }

        fun activity(): ActivityMap {
            return ActivityMap.instance()
        }
        /**
         * Renders a view off screen by temporarily forcing drawing-cache settings, copying the
         * cached bitmap and restoring the settings afterwards.
         */
        private fun viewToBitmap(aView: View): Bitmap? {
            aView.clearFocus()
            aView.isPressed = false
            aView.isDrawingCacheEnabled = true
            val willNotCache = aView.willNotCacheDrawing()
            aView.setWillNotCacheDrawing(false)

            // Clear this if your theme sets a different color.
            // For ex, the stock theme has a white background for
            // windows, so the default drawing cache
            // background color is white. This breaks cases where
            // you are drawing white text on white bg. Not
            // clearing this will cause the cached image to have
            // an opaque white background
            val color = aView.getDrawingCacheBackgroundColor()
            // A zero background colour keeps the snapshot transparent; any stale cache built with
            // the old colour is discarded.
            aView.setDrawingCacheBackgroundColor(0)
            if (color != 0) {
                aView.destroyDrawingCache()
            }
            // Unspecified specs let the view take its natural content size.
            aView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            aView.layout(0, 0, aView.measuredWidth,
                aView.measuredHeight)
            // The argument asks for a cache scaled to the screen's compatibility scale.
            aView.buildDrawingCache(true)
            val cacheBitmap = aView.getDrawingCache()
            // On failure the error is logged and the view's cache settings are left changed.
            if (cacheBitmap == null) {
                logger().logError(RuntimeException(
                    "failed getViewBitmap($aView)"))
                return null
            }
            // A copy is needed because the cache bitmap is destroyed just below.
            val bitmap = Bitmap.createBitmap(cacheBitmap)

            // Restore the view
            aView.destroyDrawingCache()
            aView.setWillNotCacheDrawing(willNotCache)
            aView.setDrawingCacheBackgroundColor(color)
            return bitmap
        }

        private fun getBitmapDrawable(view: View, context: Context): Drawable {
            val specWidth = 0
            val specHeight = 0
            // A spec value of 0 is unspecified mode with size 0, so this also measures to natural
            // size.
            view.measure(specWidth, specHeight)
            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight
            // Layout params matching the measured size give the view fixed dimensions before the
            // snapshot.
            view.layoutParams = LinearLayout.LayoutParams(measuredWidth,
                measuredHeight)
            try {
                val bitmap = viewToBitmap(view)
                val drawable = BitmapDrawable(context.resources, bitmap)
                // Bounds equal the measured size so the overlay can centre the balloon from its
                // intrinsic size.
                drawable.setBounds(0, 0, measuredWidth, measuredHeight)
                return drawable
            } finally {
                // Runs even if rendering throws, so the cache is never left enabled.
                view.isDrawingCacheEnabled = false
            }
        }

    }

    init {
        // The marker is anchored at its centre over the geo point.
        setMarkerHotspot(HotspotPlace.CENTER);
        setMarker(marker)
    }
    private var m_simpleBalloonText :String = _text

    /**
     * NavitelOverlay.draw calls this on each redraw while a balloon is visible, so every call
     * inflates and renders a fresh view.
     */
    fun generateBalloon() :Drawable? {
        return generateSimpleBalloon()
    }

    private fun generateSimpleBalloon() :Drawable? {

        val inflater = activity().layoutInflater
        // Inflated with no parent, so it is laid out only by getBitmapDrawable.
        val balloon = inflater.inflate(R.layout.simple_balloon, null)
        // Captured before any recolouring so the type check below sees the layout's own
        // background.
        val drawable = balloon.background
        val iconView = balloon.findViewById<ImageView>(R.id.balloon_simple_icon)
        iconView.setImageDrawable(AppCompatResources.getDrawable(activity().applicationContext,
            m_simpleBalloonIconRes))

        val textView = balloon.findViewById<TextView>(R.id.balloon_simple_text)
        textView.text = m_simpleBalloonText

        val resources = activity().resources
        val bg: Int = resources.getColor(R.color.green)

        // A gradient background gets a 2 dp green outline, for example 6 px at density 3. This
        // needs m_dm to be non-null. Any other background becomes plain green.
        if (drawable is GradientDrawable) {
            drawable.setStroke((2 * m_dm!!.density).toInt(), bg)
        } else {
            // Replaces the whole background with solid green.
            balloon.setBackgroundColor(bg)
        }

        return getBitmapDrawable(balloon, activity())
    }

}
