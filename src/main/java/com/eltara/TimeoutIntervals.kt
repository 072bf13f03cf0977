/*
 * Holds one shared, insertion-ordered table that maps localized interval labels to durations in
 * seconds. populateIntervals fills it once from resources, and intervalDictionary later filters it
 * into fresh maps. populateIntervals must run before intervalDictionary, because otherwise the !!
 * on the table throws.
 */
package com.eltara

import android.content.res.Resources

internal object TimeoutIntervals
{
    // Stays null until the first populateIntervals call. Later calls leave it unchanged, so the
    // labels stay in the language of the first Resources passed.
    private var m_intervalsDictionary: MutableMap<String, Int?>? = null

    /**
     * @return dictionary of time intervals
     */
    fun intervalDictionary(isLimited: Boolean): Map<String, Int?>
    {
        val retDic: MutableMap<String, Int?> = LinkedHashMap()

        for (key: String in m_intervalsDictionary!!.keys)
        {
            val timeInt: Int? = m_intervalsDictionary!!.get(key)

            // Limited mode keeps values below 43200, so immediately through 8 hours pass, while 12
            // hours, the days and the week are dropped. Unlimited mode keeps 0 and anything above
            // 10, dropping only 5 and 10 seconds.
            if (isLimited && (timeInt!! < 43200) ||
                    !isLimited && (timeInt == 0 || timeInt!! > 10))
                retDic[key] = timeInt
        }
        return retDic
    }

    /**
     * Populates the intervals dictionary
     * Values are taken from translated resources
     *
     * @param _res Resources object to extract translations from
     */
    fun populateIntervals(_res: Resources)
    {
        if (m_intervalsDictionary == null)
        {
            // Keys are translated strings, so two labels sharing a translation collapse into one
            // entry holding the later value.
            m_intervalsDictionary = LinkedHashMap<String, Int?>()
            m_intervalsDictionary!![_res.getString(R.string.send_immediately)] = 0
            m_intervalsDictionary!![_res.getString(R.string.seconds5)] = 5
            m_intervalsDictionary!![_res.getString(R.string.seconds10)] = 10
            m_intervalsDictionary!![_res.getString(R.string.seconds15)] = 15
            m_intervalsDictionary!![_res.getString(R.string.seconds30)] = 30
            m_intervalsDictionary!![_res.getString(R.string.minutes1)] = 60
            m_intervalsDictionary!![_res.getString(R.string.minutes2)] = 120
            m_intervalsDictionary!![_res.getString(R.string.minutes5)] = 300
            m_intervalsDictionary!![_res.getString(R.string.minutes10)] = 600
            m_intervalsDictionary!![_res.getString(R.string.minutes20)] = 20 * 60
            m_intervalsDictionary!![_res.getString(R.string.minutes30)] = 1800
            m_intervalsDictionary!![_res.getString(R.string.hours1)] = 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.hours2)] = 2 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.hours4)] = 4 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.hours8)] = 8 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.hours12)] = 12 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.days1)] = 1 * 24 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.days2)] = 2 * 24 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.days3)] = 3 * 24 * 60 * 60
            m_intervalsDictionary!![_res.getString(R.string.weeks1)] = 1 * 7 * 24 * 60 * 60
        }
    }
}
