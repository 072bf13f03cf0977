package com.eltara

import android.view.View
import android.widget.EditText

/**
 * TextEditCursorPositioner
 * This listener sets the cursor in a EditText text to the end after it's focused
 */
class TextEditCursorPositioner : View.OnFocusChangeListener
{
    override fun onFocusChange(v: View, hasFocus: Boolean)
    {
        if (hasFocus)
        {
            if (v is EditText)
            {
                // A selection at the text length puts the cursor after the last character with
                // nothing selected.
                v.setSelection(v.text.length)
            }
        }
    }
}
