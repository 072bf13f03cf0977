/*
 * Screen that turns PIN protection on or off. With no PIN in use it shows two entry fields, and it
 * enables the apply button only once the first entry has at least four characters and the second
 * matches it. With a PIN in use the fields are hidden, and the button is enabled from the start
 * and clears the PIN. Clicking applies the toggle, saves settings and closes the screen. The base
 * class also saves on Up because m_saveSettingsOnFinish is set.
 */
package com.eltara

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class ActivityPin : ActivityEltaraBase(), View.OnClickListener, TextWatcher {
    private var llPinSetInputs: LinearLayout? = null
    private var tvPinWarning: TextView? = null
    private var etPin1: EditText? = null
    private var etPin2: EditText? = null
    private var btnApplyPinValue: Button? = null
    private var tvPinsMatch: TextView? = null
    private fun settings(): ServiceSettings {
        return ServiceSettings.instance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        m_saveSettingsOnFinish = true
        setContentView(R.layout.activity_pin)
        // Settings are reloaded before usePin is read, so the screen's mode follows the stored
        // values.
        settings().restoreSettingsFromRegistry()
        val usePin = settings().usePin
        llPinSetInputs = findViewById(R.id.ll_pin_set_inputs)
        tvPinWarning = findViewById(R.id.pin_warning)
        etPin1 = findViewById(R.id.pin_text1)
        etPin2 = findViewById(R.id.pin_text2)
        etPin1!!.setRawInputType(InputType.TYPE_CLASS_TEXT)
        etPin2!!.setRawInputType(InputType.TYPE_CLASS_TEXT)
        btnApplyPinValue = findViewById(R.id.btn_apply_pin_value)
        tvPinsMatch = findViewById(R.id.pins_match)
        llPinSetInputs!!.setVisibility(if (usePin) View.INVISIBLE else View.VISIBLE)
        tvPinWarning!!.setText(if (usePin) getText(R.string.unset_pin_btn_text) else getText(R.string.pin_warning))
        btnApplyPinValue!!.setText(if (!usePin) getText(R.string.set_pin_btn_text) else getText(R.string.unset_pin_btn_text))
        btnApplyPinValue!!.setOnClickListener(this)
        etPin1!!.addTextChangedListener(this)
        etPin2!!.addTextChangedListener(this)
        // The confirmation field stays disabled until the first entry reaches four characters in
        // afterTextChanged.
        etPin2!!.setEnabled(false)
        if (!usePin) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // In unset mode nothing needs typing, so the button starts enabled; in set mode it waits
        // for valid input.
        enableApplyButton(usePin)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard that onCreate may have asked to show when the screen leaves the
        // foreground.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    private fun enableApplyButton(btnEnabled: Boolean) {
        btnApplyPinValue!!.setEnabled(btnEnabled)
        val res = resources
        // Resources.getColor(int, Theme) exists only from API 23, so older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (btnEnabled) {
                btnApplyPinValue!!.setBackgroundColor(res.getColor(R.color.navitelGreen))
                btnApplyPinValue!!.setTextColor(res.getColor(R.color.white))
            } else {
                btnApplyPinValue!!.setBackgroundColor(res.getColor(R.color.gray))
                btnApplyPinValue!!.setTextColor(res.getColor(R.color.lightGray))
            }
        } else {
            if (btnEnabled) {
                btnApplyPinValue!!.setBackgroundColor(res.getColor(R.color.navitelGreen, null))
                btnApplyPinValue!!.setTextColor(res.getColor(R.color.white, null))
            } else {
                btnApplyPinValue!!.setBackgroundColor(res.getColor(R.color.gray, null))
                btnApplyPinValue!!.setTextColor(res.getColor(R.color.lightGray, null))
            }
        }
    }

    override fun onClick(v: View) {
        if (v === btnApplyPinValue) {
            // Order matters here. The pin is chosen from the old usePin before it is flipped, so
            // unsetting stores an empty string and setting stores the first entry.
            settings().pin = if (settings().usePin) "" else etPin1!!.getText().toString()
            settings().usePin = !settings().usePin
            if (settings().usePin) {
                settings().pinProvided = false
            }
            saveSettings()
            finish()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) {
        if (etPin1!!.isFocused()) {
            // Example: typing "123" shows the too-short text. A fourth character clears that text
            // and enables the confirmation field, which is never disabled again even if the entry
            // shrinks.
            if (etPin1!!.getText().length < 4) {
                tvPinsMatch!!.setText(getText(R.string.too_short_pin))
            } else {
                tvPinsMatch!!.setText("")
                etPin2!!.setEnabled(true)
            }
            // A changed first entry keeps Set only while it is long enough and still matches the
            // confirmation.
            enableApplyButton(etPin1!!.getText().length >= 4 && etPin1!!.getText().toString() == etPin2!!.getText().toString())
        } else if (etPin2!!.isFocused()) {
            val pin1Value = etPin1!!.getText().toString()
            val pin2Value = etPin2!!.getText().toString()
            // Example: first "1234" and confirmation "1234" enables Set. "123" in both also
            // matches, but the length check keeps the button disabled.
            if (pin1Value == pin2Value) {
                tvPinsMatch!!.setText("")
                enableApplyButton(pin1Value.length >= 4)
            } else {
                tvPinsMatch!!.setText(getText(R.string.pins_mismatch))
                enableApplyButton(false)
            }
        }
    }
}
