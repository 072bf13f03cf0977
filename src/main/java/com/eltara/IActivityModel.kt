/*
 * Defines the position-indexed list data an adapter reads: item count, ids and reverse lookup by
 * id, text, description, colours, images and enabled state. It also has switches for alternative
 * content and icons, and a way to add items.
 */
package com.eltara

interface IActivityModel
{
    fun itemsCount() : Int
    fun getItemId(position: Int) : String
    fun getPositionById(id: String) : Int
    fun getText(position: Int) : String

    fun isTextColorOutliningEnabled() : Boolean
    fun getTextColor(position: Int) : Int

    fun getDescription(position: Int) : String
    fun setDescription(position: Int, value: String)

    fun getImageResourceId(position: Int) : Int
    fun isItemImageEnabled() : Boolean
    fun setItemIconEnabled(value: Boolean)

    fun isEnabled(position: Int) : Boolean

    fun setUseAlternative(value: Boolean)

    fun addItem(itemData: ItemData)
}
