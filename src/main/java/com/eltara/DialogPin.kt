/*
 * Asks the user for a PIN in a dialog and reports the outcome to an IPinDialogCaller. run() builds
 * and shows the dialog, then wires both buttons to this object. Its onClick compares the input
 * with the PIN held in ServiceSettings. A match marks the PIN as provided, closes the dialog and
 * calls onPinCorrect; cancel closes it and calls onPinDlgCancel.
 */
package com.eltara

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class DialogPin : View.OnClickListener {
    private var m_caller : IPinDialogCaller? = null
    private var m_pinDlg: AlertDialog? = null
    private var m_etPin: EditText? = null
    private var m_applyButton: Button? = null
    private var m_cancelButton: Button? = null
    private var m_tvWrongPin: TextView? = null

    private val settings : ServiceSettings
        get() {
            return ServiceSettings.instance()
        }

    fun run( _caller:IPinDialogCaller ) {
        m_caller = _caller
        val context = m_caller!!.getContext()
        val resources = context.resources

        val builder = AlertDialog.Builder(context).setTitle(resources.getString(R.string.enter_pin))
        val dialogLayout = LinearLayout(context)
        builder.setView(dialogLayout)
         m_pinDlg = builder.create()
        val dlgInflater = if (m_pinDlg != null) m_pinDlg!!.layoutInflater else null
        if (dlgInflater != null) {
            // The PIN layout is inflated, using the dialog's own inflater, into the empty
            // LinearLayout already set as the dialog's view.
            dlgInflater.inflate(R.layout.dialog_pin, dialogLayout)
        }
        if (m_pinDlg != null) {
            m_pinDlg!!.show()
        }
        // Views are looked up after show(), since an AlertDialog installs its content view when it
        // is first shown.
        m_etPin = if (m_pinDlg != null) m_pinDlg!!.findViewById(R.id.pin_input) else null
        m_applyButton = if (m_pinDlg != null) m_pinDlg!!.findViewById(R.id.btn_apply_pin_input) else null
        m_cancelButton = if (m_pinDlg != null) m_pinDlg!!.findViewById(R.id.btn_cancel_pin_input) else null
        m_tvWrongPin = if (m_pinDlg != null) m_pinDlg!!.findViewById(R.id.wrong_pin) else null
        m_tvWrongPin!!.visibility = View.INVISIBLE
        m_tvWrongPin!!.setTextColor(resources.getColor(R.color.red))
        m_applyButton!!.setOnClickListener(this)
        m_cancelButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if ( v === m_applyButton) {
            if (m_etPin!!.text.toString() == settings.pin) {
                settings.pinProvided = true
                m_pinDlg!!.dismiss()
                m_caller!!.onPinCorrect()
            } else {
                // A wrong PIN only reveals the warning text, and the dialog stays open for another
                // try.
                m_tvWrongPin!!.visibility = View.VISIBLE
            }
        } else if (v === m_cancelButton) {
            m_pinDlg!!.dismiss()
            m_caller!!.onPinDlgCancel()
        }
    }
}
