/*
 * Tracks the latitude and longitude extent of a series of osmdroid GeoPoints, starting as the
 * whole globe until the first point is added.
 */
package com.eltara

import org.osmdroid.util.GeoPoint

class BoundingBox {
    var minLat : Double;
    var maxLat : Double
    var minLon : Double;
    var maxLon : Double

    constructor() {
        minLat = -90.0;
        minLon = -180.0;
        maxLat  = 90.0;
        maxLon = 180.0;
    }
    public fun addPoint(_gp : org.osmdroid.util.GeoPoint) {
        val dLat = _gp.latitude;
        val dLon = _gp.longitude;
        // The first point replaces the world-wide defaults. Later points only widen the box:
        // adding (10,20) then (5,30) gives latitude 5..10 and longitude 20..30.
        if (m_numPoints > 0) {
            if (dLon > maxLon)
                maxLon = dLon
            else
                if (dLon < minLon) minLon = dLon;
            if (dLat > maxLat) maxLat = dLat;
            else if (dLat < minLat) minLat = dLat;
        }
        else {
            maxLat = dLat;
            minLat = dLat;
            maxLon = dLon;
            minLon = dLon;
        }
        m_numPoints ++;
    }
    private  var m_numPoints : Int = 0;
}
