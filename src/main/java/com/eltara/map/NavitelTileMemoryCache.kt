/*
 * Keeps downloaded map tiles in memory as byte arrays in one process-wide map, keyed by the tile
 * source's relative filename, and removes the oldest entries when a size limit is passed. saveTile
 * drains the stream without holding the lock, then under the instance monitor inserts the item,
 * adds its byte count to cacheSize and calls trim once the configured maximum is exceeded. getItem
 * and trim lock the same instance, so a lookup never runs while eviction is part done. Callers
 * reach the single cache through instance().
 */
package com.eltara.map

import com.eltara.ServiceSettings
import com.eltara.TrackerLogger
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Arrays
import java.util.Date
import org.osmdroid.tileprovider.MapTile
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.util.StreamUtils

class NavitelTileMemoryCache private constructor() {
    /**
     * Running byte total of stored tiles: saveTile adds to it and trim subtracts from it, both
     * while holding the instance lock.
     */
    var cacheSize: Long = 0
        private set

    private val data = HashMap<String, CacheItem>()

    private fun settings(): ServiceSettings = ServiceSettings.instance()

    private fun logger(): TrackerLogger = TrackerLogger.instance()

    fun saveTile(pTileSource: ITileSource, tile: MapTile?, stream: InputStream?): Boolean {
        var bis: BufferedInputStream? = null
        var baos: ByteArrayOutputStream? = null
        try {
            val key = pTileSource.getTileRelativeFilenameString(tile)
            // A key that is already cached counts as success, and the stream is left unread.
            if (synchronized(this) { data.containsKey(key) }) return true
            baos = ByteArrayOutputStream()
            bis = BufferedInputStream(stream)
            val backingArray = ByteArray(BACKING_ARRAY_WIDTH)
            var len: Int
            // Copies only len bytes per pass, so the last short chunk is not padded out to 8 KiB;
            // read returning -1 ends the loop.
            while (bis.read(backingArray, 0, BACKING_ARRAY_WIDTH).also {
                    len = it
                } != -1) {
                baos.write(backingArray, 0, len)
            }

            bis.close()
            // Nulling it stops the finally block from closing the stream a second time.
            bis = null
            val item = CacheItem(
                Date().time,
                baos
            )
            synchronized(this) {
                // A tile another thread stored while this one read the stream keeps its bytes too.
                if (data.containsKey(key)) return true
                cacheSize += baos.size().toLong()
                data[key] = item

                // Eviction goes down to the trim size, not just below the maximum, so the next few
                // saves do not trigger another trim at once.
                if (cacheSize > settings().memoryCacheMaxSize) trim(ServiceSettings.memoryCacheTrimSize)
            }
        } catch (e: Exception) {
            logger().logError(e)
            return false
        } finally {
            bis?.let { StreamUtils.closeStream(it) }
            baos?.let { StreamUtils.closeStream(it) }
        }
        return true
    }

    @Synchronized
    fun getItem(_key: String): CacheItem? {
        return data[_key]
    }

    @Synchronized
    fun trim(maxSize: Long): Long {
        // Sorts a snapshot of the keys by timestamp, oldest first, and removes entries until the
        // total is at or below maxSize or no keys remain. For example, with maxSize 100 and items
        // A(t=1, 40 B), B(t=2, 30 B), C(t=3, 80 B) totalling 150, it removes A (110 left), then B
        // (80 left), and stops.
        val keys = data.keys.toTypedArray<String>()
        val sorter = Comparator<String> { a, b ->
            val sa = data[a]!!.timestamp
            val sb = data[b]!!.timestamp
            if (sa < sb) -1 else if (sa == sb) 0 else 1
        }

        Arrays.sort(keys, sorter)
        var i = 0
        while (cacheSize > maxSize && i < keys.size) {
            cacheSize -= data[keys[i]]!!.tile.size.toLong()
            data.remove(keys[i])
            i++
        }
        return cacheSize
    }

    companion object {
        private var m_instance: NavitelTileMemoryCache? = null
        private const val BACKING_ARRAY_WIDTH = 8 * 1024

        @Synchronized
        fun instance(): NavitelTileMemoryCache {
            // Lazy creation under the companion lock, so concurrent first calls share one
            // instance.
            if (m_instance == null) m_instance = NavitelTileMemoryCache()
            return m_instance!!
        }
    }
}
