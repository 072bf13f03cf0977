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
                val editText = v
                // A selection at the text length puts the cursor after the last character with
                // nothing selected.
                editText.setSelection(editText.text.length)
            }
        }
    }
}
