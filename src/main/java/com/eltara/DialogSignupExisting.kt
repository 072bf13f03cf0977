/*
 * Collects a login, password and tracker name to attach this device to an existing account, then
 * starts a sign-in task. Any text change re-runs afterTextChanged, which enables submit only when
 * all three fields are long enough. Submit stores the entered values as CredentialsInfo in
 * ServiceSettings before closing; cancel moves on to DialogPostpone.
 */
package com.eltara

import android.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.eltara.api.CredentialsInfo

class DialogSignupExisting(_activity: EltaRa) : View.OnClickListener, TextWatcher {
    private lateinit var activity: EltaRa
    private lateinit var etLogin: EditText
    private lateinit var etPassword: EditText
    private lateinit var etObjectName: EditText
    private lateinit var btnSubmit: Button
    private lateinit var btnCancel: Button
    private var dialog: AlertDialog? = null

    init {
        activity = _activity
    }

    fun show() {

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.signup_signup_tracker_in))
        val dialogLayout = activity.layoutInflater.inflate(R.layout.dialog_signup_to_existing_profile, null)
        builder.setView(dialogLayout)

        etLogin = dialogLayout.findViewById(R.id.et_login)
        etPassword = dialogLayout.findViewById(R.id.et_password)
        etObjectName = dialogLayout.findViewById(R.id.et_tracker_name)
        btnSubmit = dialogLayout.findViewById(R.id.btn_signup_submit)
        btnCancel = dialogLayout.findViewById(R.id.btn_signup_cancel)

        etLogin.addTextChangedListener(this)
        etPassword.addTextChangedListener(this)
        // The name is prefilled before its watcher is attached, so this setText does not run
        // afterTextChanged.
        etObjectName.setText(activity.deviceName)
        etObjectName.addTextChangedListener(this)

        btnCancel.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)

        dialog = builder.create()
        dialog?.setCancelable(false)
        dialog?.show()
    }

    override fun onClick(view: View) {
        val settings = ServiceSettings.instance()
        if( view === btnCancel ) {
            val dialog = DialogPostpone( activity)
            this@DialogSignupExisting.dialog?.dismiss()
            dialog.show()
        }
        else {
            val login = etLogin.text.toString()
            val password = etPassword.text.toString()
            val objectname = etObjectName.text.toString()
            // Credentials are stored in settings before either task runs.
            settings.credentials = CredentialsInfo(login, password, objectname)

            // The userThrift setting picks which task runs, and in both cases the dialog is
            // dismissed before the task executes.
            if( ServiceSettings.instance().userThrift )
            {
                dialog?.dismiss()
                ThriftCreateMonitoringObjectTask(activity).execute()
            }
            else {
                dialog?.dismiss()
                LoginTask(activity).execute()
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
        // Requires at least 3 login characters, 4 password characters and 3 name characters. For
        // example, "ab" as the login keeps submit disabled whatever the other fields hold.
        btnSubmit.isEnabled = etLogin.text.length > 2 && etPassword.text.length > 3 && etObjectName.text.length > 2
    }
}
