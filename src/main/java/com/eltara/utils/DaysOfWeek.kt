/*
 * Reorders the current locale's short weekday names so the week starts on Monday.
 */
package com.eltara.utils

import java.text.DateFormatSymbols
import java.util.Calendar

object DaysOfWeek
{
    /**
     * The seven short day names of the current locale, Monday first.
     */
    @JvmStatic
    fun getDaysOfWeek(): Array<String>
    {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // shortWeekdays is indexed by the Calendar constants, with Sunday as 1 and index 0 unused,
        // so mapping the constants in this order picks each name.
        return arrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                       Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY).map { names[it] }.toTypedArray()
    }
}
