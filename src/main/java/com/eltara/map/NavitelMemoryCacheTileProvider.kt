/*
 * Serves osmdroid map tiles out of NavitelTileMemoryCache rather than from disk or network. Each
 * runnable from getTileLoader looks up the current tile source's relative filename for the
 * requested tile, decodes the cached bytes into a BitmapDrawable and flags it expired once it is
 * older than mMaximumCachedFileAge milliseconds. The tile source sits in an AtomicReference, so
 * setTileSource can swap it while loader threads read it. A miss, an undecodable entry or any
 * exception yields null instead of a drawable.
 */
package com.eltara.map

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.eltara.TrackerLogger
import java.util.concurrent.atomic.AtomicReference
import microsoft.mappoint.TileSystem
import org.osmdroid.tileprovider.ExpirableBitmapDrawable
import org.osmdroid.tileprovider.IRegisterReceiver
import org.osmdroid.tileprovider.MapTileRequestState
import org.osmdroid.tileprovider.modules.MapTileFileStorageProviderBase
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase
import org.osmdroid.tileprovider.tilesource.ITileSource

/**
 * threadPoolSize and pendingQueueSize go straight to the storage provider base, defaulting to 8
 * threads and 40 queued requests.
 */
class NavitelMemoryCacheTileProvider(receiver: IRegisterReceiver?, pTileSource: ITileSource,
                              private val mMaximumCachedFileAge: Long,
                              threadPoolSize: Int = 8, pendingQueueSize: Int = 40)
: MapTileFileStorageProviderBase(receiver, threadPoolSize, pendingQueueSize) {

    // Cached tiles older than one week are marked as expired
    constructor(receiver: IRegisterReceiver?, aTileSource: ITileSource)
            : this(receiver, aTileSource, 604800000L)

    /**
     * Shared between setTileSource and the loader threads, hence the atomic holder.
     */
    private val mTileSource = AtomicReference<ITileSource>()

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this relies
        // on mTileSource being created above it.
        setTileSource(pTileSource)
    }

    override fun getTileLoader(): Runnable {
        return TileLoader()
    }

    override fun getMinimumZoomLevel(): Int {
        val tileSource = mTileSource.get()
        // With no source set, the minimum zoom falls back to 0.
        return tileSource?.minimumZoomLevel ?: 0
    }

    override fun getMaximumZoomLevel(): Int {
        val tileSource = mTileSource.get()
        // With no source set, the maximum zoom falls back to TileSystem's own limit.
        return tileSource?.maximumZoomLevel ?: TileSystem.getMaximumZoomLevel()
    }

    override fun setTileSource(pTileSource: ITileSource) {
        mTileSource.set(pTileSource)
    }

    override fun getName(): String = "Navitel memory cache"

    override fun getThreadGroupName(): String {
        return "memory"
    }

    override fun getUsesDataConnection(): Boolean {
        // Tiles come only from process memory, so no data connection is needed.
        return false
    }

    /**
     * Inner so that it can read the outer provider's tile source and maximum age.
     */
    protected inner class TileLoader : MapTileModuleProviderBase.TileLoader() {
        @Throws(MapTileModuleProviderBase.CantContinueException::class)
        override fun loadTile(pState: MapTileRequestState): Drawable? {
            return loadTileFromMemoryCache(pState)
        }

        @Throws(MapTileModuleProviderBase.CantContinueException::class)
        fun loadTileFromMemoryCache(pState: MapTileRequestState): Drawable? {
            try {
                // Each early return yields null: no source, no tile in the request, no cache entry
                // or bytes that do not decode.
                val tileSource: ITileSource = mTileSource.get()?:return null
                val tile = pState.mapTile?:return null
                // The memory cache is keyed by this relative filename string of the tile.
                val file = tileSource.getTileRelativeFilenameString(tile)
                val cache = NavitelTileMemoryCache.instance()
                val cacheItem = cache.getItem(file)?:return null
                val bitmap = BitmapFactory.decodeByteArray(cacheItem.tile, 0, cacheItem.tile.size)?:return null
                val drawable = BitmapDrawable(Resources.getSystem(), bitmap)
                // With the one-week default of 604800000 ms, an item stored eight days ago is
                // flagged expired; the drawable is still returned, only marked.
                if (System.currentTimeMillis() - cacheItem.timestamp > mMaximumCachedFileAge)
                    ExpirableBitmapDrawable.setDrawableExpired(drawable)
                return drawable
            } catch (e: Exception) {
                // Errors are logged and then fall through to the null result below.
                TrackerLogger.instance().logError(e)
            }
            return null
        }
    }

}
