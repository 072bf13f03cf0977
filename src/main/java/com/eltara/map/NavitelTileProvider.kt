/*
 * Assembles an osmdroid provider chain for one tile source: assets, the in-memory cache, the
 * filesystem, archives and finally the network downloader, added to mTileProviderList in that
 * order. The downloader's writer is a NavitelTileWriter, which puts downloaded tiles into
 * NavitelTileMemoryCache instead of onto disk. The secondary constructor creates the receiver and
 * the network check from a Context.
 */
package com.eltara.map

import android.content.Context
import org.osmdroid.tileprovider.IMapTileProviderCallback
import org.osmdroid.tileprovider.IRegisterReceiver
import org.osmdroid.tileprovider.MapTileProviderArray
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants
import org.osmdroid.tileprovider.modules.INetworkAvailablityCheck
import org.osmdroid.tileprovider.modules.MapTileAssetsProvider
import org.osmdroid.tileprovider.modules.MapTileDownloader
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider
import org.osmdroid.tileprovider.modules.MapTileFilesystemProvider
import org.osmdroid.tileprovider.modules.NetworkAvailabliltyCheck
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver

class NavitelTileProvider(
    receiver: IRegisterReceiver?,
    check: INetworkAvailablityCheck?,
    source: ITileSource?,
    pContext: Context
) : MapTileProviderArray(
    source, receiver
), IMapTileProviderCallback {
    init {
        // Creating the writer starts its background cache scan, so each provider instance starts
        // one scan.
        val writer =
            NavitelTileWriter()

        val assetProvider: MapTileAssetsProvider =
            MapTileAssetsProvider(
                receiver,
                pContext.assets, source
            )
        mTileProviderList.add(assetProvider)

        val memoryCacheTileProvider: NavitelMemoryCacheTileProvider =
            NavitelMemoryCacheTileProvider(
                receiver, source!!
            )
        mTileProviderList.add(memoryCacheTileProvider)

        val fileSystemProvider: MapTileFilesystemProvider =
            MapTileFilesystemProvider(
                receiver, source
            )
        mTileProviderList.add(fileSystemProvider)

        val fileArchiveProvider: MapTileFileArchiveProvider =
            MapTileFileArchiveProvider(
                receiver, source
            )
        mTileProviderList.add(fileArchiveProvider)

        val tileDownloader: MapTileDownloader =
            MapTileDownloader(source, writer, check)
        mTileProviderList.add(tileDownloader)

        // This is a global osmdroid flag, so it affects all tile code in the process and not only
        // this provider.
        OpenStreetMapTileProviderConstants.DEBUGMODE = true
    }

    constructor(pContext: Context, source: ITileSource?) : this(
        SimpleRegisterReceiver(
            pContext
        ), NetworkAvailabliltyCheck(pContext), source, pContext
    ) {
    }
}
