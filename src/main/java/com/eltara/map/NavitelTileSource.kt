/*
 * A tile source that builds each tile URL by formatting the base URL with x, y and zoom, and that
 * decodes drawables from bytes held in NavitelTileMemoryCache instead of from files.
 */
package com.eltara.map

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Log
import org.osmdroid.tileprovider.BitmapPool
import org.osmdroid.tileprovider.MapTile
import org.osmdroid.tileprovider.ReusableBitmapDrawable
import org.osmdroid.tileprovider.tilesource.XYTileSource

class NavitelTileSource(
    name: String?,
    pZoomMinLevel: Int,
    pZoomMaxLevel: Int,
    pTileSizePixels: Int,
    pImageFilenameEnding: String?,
    aBaseUrl: Array<String>
) : XYTileSource(
    name,
    pZoomMinLevel,
    pZoomMaxLevel,
    pTileSizePixels,
    pImageFilenameEnding,
    aBaseUrl
) {
    override fun getTileURLString(_tile: MapTile): String {
        // baseUrl is used as a format string filled in the order x, y, zoom; for example
        // "%d/%d/%d" with x=3, y=5, zoom 4 gives "3/5/4".
        return String.format(baseUrl, _tile.x, _tile.y, _tile.zoomLevel)
    }

    override fun getDrawable(_fileKey: String): Drawable? {
        try {
            val bitmapOptions = BitmapFactory.Options()
            // Lets the decoder reuse a pooled bitmap where the pool has one.
            BitmapPool.getInstance().applyReusableOptions(bitmapOptions)
            // The file key is used directly as the memory cache key; if there is no entry or
            // decoding fails, the method ends by returning null.
            val item = NavitelTileMemoryCache.instance().getItem(_fileKey)
            val tileArray = item?.tile

            val bitmap = tileArray?.let { BitmapFactory.decodeByteArray(it, 0, it.size, bitmapOptions) }

            if (bitmap != null) {
                return ReusableBitmapDrawable(bitmap)
            }
        } catch (e: OutOfMemoryError) {
            // Running out of memory is logged and a collection is requested, and the method still
            // returns null.
            Log.e("OsmDroid", "OutOfMemoryError loading bitmap: $_fileKey")
            System.gc()
        }

        return null
    }


}
