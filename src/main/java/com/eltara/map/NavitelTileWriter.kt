/*
 * Implements osmdroid's filesystem cache interface, but saveFile stores tiles in
 * NavitelTileMemoryCache, so no tile file is written. On construction, a low-priority thread adds
 * up the file sizes under the osmdroid tile base directory, recursing into subdirectories but not
 * into symbolic links. If that disk total is over the osmdroid size limit, it trims the memory
 * cache, but only when the memory cache is also over its own maximum. The static mUsedCacheSpace
 * holds the disk total and is shared by every writer.
 */
package com.eltara.map

import com.eltara.ServiceSettings
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.NoSuchElementException
import org.osmdroid.tileprovider.MapTile
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants
import org.osmdroid.tileprovider.modules.IFilesystemCache
import org.osmdroid.tileprovider.tilesource.ITileSource

class  NavitelTileWriter : IFilesystemCache {
    private val settings: ServiceSettings get() = ServiceSettings.instance()

    companion object {
        private var mUsedCacheSpace: Long = 0

        // Current size of the in-memory tile cache in bytes.
        val usedCacheSpace: Long
            get() = NavitelTileMemoryCache.instance().cacheSize
    }

    init {
        val t: Thread = object : Thread() {
            override fun run() {
                // Reset before each scan so totals from earlier writers are not added again.
                mUsedCacheSpace = 0

                calculateDirectorySize(OpenStreetMapTileProviderConstants.TILE_PATH_BASE)

                // The disk total only gates the step; cutCurrentMemoryCache then checks the memory
                // size separately.
                if (mUsedCacheSpace > OpenStreetMapTileProviderConstants.TILE_MAX_CACHE_SIZE_BYTES) {
                    cutCurrentCache()
                }

                if (OpenStreetMapTileProviderConstants.DEBUGMODE) {
                }
            }
        }

        t.priority = Thread.MIN_PRIORITY

        t.start()
    }

    /**
     * Saves a file to the cache
     */
    override fun saveFile(
        pTileSource: ITileSource,
        pTile: MapTile,
        pStream: InputStream
    ): Boolean {
        return saveTileToMemoryCache(pTileSource, pTile, pStream);
    }

    private fun saveTileToMemoryCache(
        source: ITileSource,
        tile: MapTile,
        stream: InputStream
    ): Boolean {
        return NavitelTileMemoryCache.instance().saveTile(source, tile, stream)
    }

    /**
     * Checks the directory size recursively
     */
    private fun calculateDirectorySize(directory: File) {
        // listFiles gives null for a path that is not a directory or cannot be read, and such a
        // path adds nothing.
        val files: Array<File>? = directory.listFiles()
        if (files != null) {
            for (file: File in files) {
                if (file.isFile) {
                    mUsedCacheSpace += file.length()
                }
                if (file.isDirectory && !isSymbolicDirectoryLink(directory, file)) {
                    calculateDirectorySize(file)
                }
            }
        }
    }

    /**
     * Check whether directory is symbolic link.
     * @param parentDir parent directory
     * @param currentDir current directory
     * @return true if it is symbolic link
     */
    private fun isSymbolicDirectoryLink(parentDir: File, currentDir: File): Boolean {
        try {
            // A link resolves somewhere else, so its canonical parent differs from the parent's
            // canonical path, for example /tiles/a pointing to /data/x has parent /data, not
            // /tiles. I/O errors also count as links, so recursion skips them.
            val cd: File = currentDir.getCanonicalFile()

            return parentDir.getCanonicalPath() != cd.getParent()
        } catch (ioe: IOException) {
            return true
        } catch (e: NoSuchElementException) {
            return true
        }
    }

    private fun cutCurrentCache() {
        // Locks on the shared TILE_PATH_BASE object, the same object for every writer.
        synchronized(OpenStreetMapTileProviderConstants.TILE_PATH_BASE) {
            cutCurrentMemoryCache()
        }
    }

    private fun cutCurrentMemoryCache() {
        // Trims down to the trim size only when memory use is above the configured maximum.
        if (usedCacheSpace > settings.memoryCacheMaxSize) {
            NavitelTileMemoryCache.instance().trim(ServiceSettings.memoryCacheTrimSize)
        }
    }
}
