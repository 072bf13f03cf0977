/*
 * Stores one row of battery statistics as a string map, whose six fixed keys match the constructor
 * parameter names, so the values are read back by key.
 */
package com.eltara

class ItemBatteryStats
(
    itemDate: String,
    numPoints: String,
    secondsBetweenPoint: String,
    startCharge: String,
    endCharge: String,
    dischargeSpeed: String) : HashMap<String, String>()
{
    init
    {
        this["itemDate"] = itemDate
        this["numPoints"] = numPoints
        this["secondsBetweenPoint"] = secondsBetweenPoint
        this["startCharge"] = startCharge
        this["endCharge"] = endCharge
        this["dischargeSpeed"] = dischargeSpeed
    }
}
