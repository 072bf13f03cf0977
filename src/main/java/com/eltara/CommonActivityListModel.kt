/*
 * Keeps an ordered list of ItemData for a list view and answers per-index queries for text,
 * description, image, color and enabled state. A map from item id to index serves reverse lookup.
 * A model-wide alternative flag, combined with each item's own settings, picks main or alternative
 * content.
 */
package com.eltara

import java.util.HashMap
import java.util.Vector

class CommonActivityListModel constructor(_enableItemImage: Boolean, _enableTextColorOutlining: Boolean) : IActivityModel {
    override fun addItem(itemData: ItemData) = addItem(itemData, m_data.size)
    /**
     * Stores the index given at insertion, and a repeated id overwrites its earlier entry. An
     * index outside 0..size makes Vector.add throw.
     */
    fun addItem(_itemData: ItemData, index: Int) {
        m_data.add(index, _itemData)
        m_positions.put(_itemData.id(), index)
    }

    fun clear() {
        m_data.clear()
        m_positions.clear()
    }

    /**
     * Items that cannot use alternatives always show main text; otherwise the model flag or
     * alwaysUseAlternative switches, e.g. flag false with alwaysUseAlternative true yields
     * alternativeMainText.
     */
    override fun getText(index: Int): String {
        val data = m_data.elementAt(index)
        return if (!data.canUseAlternative())
            data.mainText
        else
            if (m_useAlternative || data.alwaysUseAlternative)
                data.alternativeMainText
            else
                data.mainText
    }

    override fun getDescription(index: Int): String {
        val data = m_data.elementAt(index)
        return if (!data.canUseAlternative())
            data.description
        else
            if (m_useAlternative || (data.alwaysUseAlternative))
                data.alternativeDescription
            else
                data.description
    }

    override fun isEnabled(index: Int): Boolean = m_data.elementAt(index).enabled

    override fun getItemId(index: Int): String = m_data.elementAt(index).id()

    /**
     * Returns -1 for an unknown id rather than throwing.
     */
    override fun getPositionById(id: String): Int = if (!m_positions.containsKey(id)) -1 else m_positions.get(id)!!

    override fun getImageResourceId(index: Int): Int {
        val data = m_data.elementAt(index)
        var resourceId = data.imageResourceId
        // Same selection rule as getText, applied to the image resource.
        if (data.canUseAlternative())
            if (m_useAlternative || data.alwaysUseAlternative)
                resourceId = data.alternativeImageResourceId
        return resourceId
    }

    override fun getTextColor(index: Int): Int = m_data.elementAt(index).textColor

    override fun itemsCount(): Int = m_data.size

    /**
     * Read on every call of getText, getDescription and getImageResourceId, so a change applies
     * without rebuilding items.
     */
    override fun setUseAlternative(_useAlternative: Boolean) {
        m_useAlternative = _useAlternative
    }

    fun setAlternativeDescription(index: Int, alternative: String) {
        m_data.elementAt(index).alternativeDescription = alternative
    }

    fun setEnabled(index: Int, newValue: Boolean) {
        m_data.elementAt(index).enabled = newValue
    }

    override fun setDescription(index: Int, newValue: String) {
        m_data.elementAt(index).description = newValue
    }

    override fun setItemIconEnabled(enabled: Boolean) {
        m_isItemImageEnabled = enabled
    }

    override fun isItemImageEnabled(): Boolean = m_isItemImageEnabled

    override fun isTextColorOutliningEnabled(): Boolean = m_isColorOutliningEnabled

    private var m_isItemImageEnabled: Boolean = _enableItemImage
    private var m_isColorOutliningEnabled: Boolean = _enableTextColorOutlining
    private var m_useAlternative: Boolean = false
    /**
     * Index-based accessors throw for out-of-range indices via elementAt.
     */
    private val m_data: Vector<ItemData> = Vector<ItemData>()
    private val m_positions: HashMap<String, Int> = HashMap<String, Int>()
}
