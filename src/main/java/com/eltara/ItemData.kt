/*
 * Holds one list entry: an id, main text, and an optional description, image resource, text colour
 * and alternative set of text, description and image. Each secondary constructor delegates down to
 * the two-argument one, so any field a constructor does not take keeps its default. Only
 * description, alternativeDescription and enabled can change after construction.
 */
package com.eltara

import android.graphics.Color

class ItemData
{
    constructor(id: String,
                mainText: String)
    {
        m_id = id
        this.mainText = mainText
    }

    constructor(id: String,
                mainText: String,
                description: String,
                imageResourceId: Int)
    : this(
            id,
            mainText)
    {
        this.description = description
        this.imageResourceId = imageResourceId
    }

    // Only this constructor makes canUseAlternative() return true, and alwaysUseAlternative can be
    // set only here.
    constructor(id: String,
                mainText: String,
                alternativeMainText: String,
                description: String,
                alternativeDescription: String,
                imageResourceId: Int,
                alternativeImageResourceId: Int,
                alwaysUseAlternative: Boolean)
    : this(
            id,
            mainText,
            description,
            imageResourceId)
    {
        this.alternativeMainText = alternativeMainText
        this.alternativeDescription = alternativeDescription
        this.alternativeImageResourceId = alternativeImageResourceId
        m_canUseAlternative = true
        this.alwaysUseAlternative = alwaysUseAlternative
    }

    // This constructor sets textColor but no alternative content, so no single item ever has both
    // a custom text colour and alternative content.
    constructor(id: String,
                mainText: String,
                description: String,
                imageResourceId: Int,
                textColor: Int)
    : this(
            id,
            mainText,
            description,
            imageResourceId)
    {
        this.textColor = textColor
    }

    private var m_id = ""
    fun id() = m_id

    var mainText: String = ""
        private set

    var alternativeMainText: String = ""
        private set

    var description: String = ""

    var alternativeDescription: String = ""

    // The white default applies to every item not built with the textColor constructor.
    var textColor: Int = Color.WHITE
        private set

    var imageResourceId: Int = 0
        private set

    var alternativeImageResourceId: Int = 0
        private set

    private var m_canUseAlternative = false
    var alwaysUseAlternative: Boolean = false
        private set

    fun canUseAlternative() = m_canUseAlternative

    var enabled: Boolean = true
}
