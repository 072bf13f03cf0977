/*
 * Snapshots a stream's bytes as a tile together with a timestamp.
 */
package com.eltara.map

import java.io.ByteArrayOutputStream

class CacheItem(val timestamp: Long, _stream: ByteArrayOutputStream) {
    @JvmField
    var tile = _stream.toByteArray()
}
