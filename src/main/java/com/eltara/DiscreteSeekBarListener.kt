/*
 * Shows a SeekBar's progress as one of a list of label strings, labels the min and max ends once
 * when built, and passes user moves and touch starts to the owner.
 */
package com.eltara

import android.widget.SeekBar
import android.widget.TextView

import java.util.ArrayList

class DiscreteSeekBarListener
(
    owner : IDiscreteSeekBarOwner,
    private val m_values: ArrayList<String>,
    m_tvMin: TextView,
    m_tvValue: TextView,
    m_tvMax: TextView
) : SeekBar.OnSeekBarChangeListener
{
    private var owner : IDiscreteSeekBarOwner = owner
    private var m_tvValue : TextView = m_tvValue

    init
    {
        m_tvMin.text = m_values[0]
        m_tvMax.text = m_values[m_values.size - 1]
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)
    {
        // Progress indexes m_values directly, so the bar's maximum must not exceed m_values.size -
        // 1.
        m_tvValue.text = m_values[progress]
        if (fromUser)
        {
            owner.onSeekBarProgressChanged()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar)
    {
        owner.onSeekBarStartTrackingTouch()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar)
    {
    }
}
