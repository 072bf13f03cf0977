/*
 * Copies a protobuf Schedule into plain fields. validate checks their ranges and save writes them
 * into the shared ServiceSettings. save does no checking of its own, so out-of-range values are
 * only caught if validate is called first.
 */
package com.eltara

class Schedule(_sc: TrackerProtocol.Schedule)
{
    private var useSchedule = false
    private var dayFlag = 0
    private var fromH = 0
    private var fromMin = 0
    private var toH = 0
    private var toMin = 0

    init
    {
        useSchedule = _sc.useSchedule
        dayFlag = _sc.daysFlag
        fromH = _sc.fromH
        fromMin = _sc.fromMin
        toH = _sc.toH
        toMin = _sc.toMin
    }

    fun save()
    {
        settings.useSchedule = useSchedule
        settings.scheduleDaysFlag = dayFlag
        settings.fromHour = fromH
        settings.fromMinute = fromMin
        settings.toHour = toH
        settings.toMinute = toMin
    }

    fun validate(): Boolean
    {
        var result = true
        if (this.useSchedule)
            // Ranges are checked only when the schedule is enabled, so a disabled schedule passes
            // whatever its fields hold. dayFlag 0..127 allows any combination of the low seven
            // bits.
            result = (dayFlag >= 0 && dayFlag <= 127) &&
                    (fromH in 0..23 && fromH in 0..23) &&
                    (toH in 0..23 ) &&
                    (fromMin in 0..59 && toMin in 0..59)

        return result
    }

    companion object
    {
        private val settings = ServiceSettings.instance()
    }
}
