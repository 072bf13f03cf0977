/*
 * Lets the user postpone or refuse the sign-up prompt and stores the choice in ServiceSettings.
 * The submit button starts disabled, and onCheckedChanged enables it once any option is picked.
 * Cancel returns to DialogChooseProfileType. Submit turns the picked option into a delay and saves
 * the settings.
 */
package com.eltara

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.RadioGroup

import java.util.Date

class DialogPostpone(_activity: EltaRa) : View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private lateinit var activity: EltaRa
    private lateinit var btnSubmit: Button
    private lateinit var btnCancel: Button
    private lateinit var radioGroup : RadioGroup
    private var dialog: AlertDialog? = null

    init {
        activity = _activity
    }

    fun show() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.signup_refuse_title)
        val dialogLayout = activity.layoutInflater.inflate(R.layout.dialog_postpone_subscription, null)
        builder.setView(dialogLayout)

        btnSubmit = dialogLayout.findViewById(R.id.btn_signup_postpone_submit)
        btnCancel = dialogLayout.findViewById(R.id.btn_signup_postpone_cancel)
        radioGroup = dialogLayout.findViewById(R.id.rg_postpone_signup_time)

        radioGroup.setOnCheckedChangeListener( this@DialogPostpone)
        btnCancel.setOnClickListener(this@DialogPostpone)
        btnSubmit.setOnClickListener(this@DialogPostpone)
        btnSubmit.isEnabled = false

        dialog = builder.create()
        dialog?.setCancelable(false)
        dialog?.show()
    }

    override fun onClick(view: View) {
        if( view === btnCancel ) {
            dialog?.dismiss()
            val dialog = DialogChooseProfileType(activity)
            dialog.show()
        }
        else {
            val radioButtonId = radioGroup.checkedRadioButtonId
            val radioButton = radioGroup.findViewById<View>(radioButtonId)
            // The choice is the position of the checked child in the group, so the option order in
            // the layout must match postpone_times_seconds.
            val idx = radioGroup.indexOfChild(radioButton)
            val settings = ServiceSettings.instance()
            val postpone_times_seconds = intArrayOf(-1,0,24*3600, 3*24*3600, 7*24*3600)

            if( idx == 0 ) {    // never show the sign-up prompt again
                settings.lastSignUpPromptMS = -1
                settings.signUpPostponeSeconds = -1
                settings.signedUp = true
            }
            else {
                // Index 1 stores 0 seconds, 2 stores 86400 (one day), 3 stores 259200 and 4 stores
                // 604800. Each delay counts from the current epoch time in milliseconds, saved on
                // the next line.
                settings.signUpPostponeSeconds = postpone_times_seconds[idx]
                settings.lastSignUpPromptMS = Date().time
            }
            // Settings are saved in both branches before the dialog closes.
            settings.saveSettings()
            dialog?.dismiss()

        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        btnSubmit.isEnabled = true
    }
}
