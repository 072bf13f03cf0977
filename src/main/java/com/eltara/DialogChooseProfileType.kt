/*
 * Shows a non-cancelable dialog that asks whether to attach the tracker to an existing profile or
 * create a new one, then routes each button to the next step. show() inflates the layout and binds
 * the lateinit views, and only then calls setListeners, which needs those views set. Submit with
 * the existing-profile option opens DialogSignupExisting; otherwise the sign-up URL opens in a
 * browser. Cancel hands over to DialogPostpone.
 */
package com.eltara

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.RadioButton

class DialogChooseProfileType(_activity: EltaRa) {
    private var CHILD_ACTIVITY_REQUEST_CODE = 2718

    private lateinit var activity : EltaRa
    private lateinit var rbExistingProfile : RadioButton
    private lateinit var btnSubmit : Button
    private lateinit var btnCancel : Button
    private var dialog: AlertDialog? = null

    init {
        activity = _activity
    }

    fun show() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.signup_signup_tracker_in))
        val dialogLayout = activity.layoutInflater.inflate(R.layout.dialog_choose_profile_type, null)
        builder.setView(dialogLayout)
        btnSubmit = dialogLayout.findViewById(R.id.btn_submit)
        btnCancel = dialogLayout.findViewById(R.id.btn_cancel)
        rbExistingProfile = dialogLayout.findViewById(R.id.rb_existing_profile)
        val rbCreateNewProfile: RadioButton = dialogLayout.findViewById(R.id.rb_create_new_profile)

        // The existing-profile option is preselected, so submit always has a choice to act on.
        rbExistingProfile.isChecked = true

        dialog = builder.create()
        dialog?.setCancelable(false)
        setListeners()
        dialog?.show()
    }

    private fun setListeners() {
        btnSubmit.setOnClickListener( View.OnClickListener() { view: View? ->
            try {
                if (rbExistingProfile.isChecked) {
                    val dialog = DialogSignupExisting(activity)
                    // Each branch that leaves this dialog dismisses it explicitly, because
                    // setCancelable(false) blocks back-press and outside-tap dismissal.
                    this@DialogChooseProfileType.dialog?.dismiss()
                    dialog.show()
                } else {
                    val prefIntent = Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.signup_url)))
                    // The chooser stays open here. The browser is started for a result with
                    // request code 2718, and if no activity can handle the intent, the exception
                    // lands in the catch below.
                    activity.startActivityForResult(prefIntent, CHILD_ACTIVITY_REQUEST_CODE)
                }
            }
            catch(exc: Exception ) {
                val alertDialog = AlertDialog.Builder( activity).create()
                alertDialog.setTitle( activity.getString( R.string.warning))
                alertDialog.setMessage(activity.getString( R.string.browser_not_installed_or_disabled))
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") {
                        dialog, which -> dialog.dismiss()
                }

                alertDialog.show()
                TrackerLogger.instance().logError(exc)
            }

        })

        btnCancel.setOnClickListener(View.OnClickListener() { view: View? ->
            val dialog = DialogPostpone( activity)
            this@DialogChooseProfileType.dialog?.dismiss()
            dialog.show()
        })
    }
}
