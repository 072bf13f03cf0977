/*
 * Signs up a vehicle on the server in the background. It sends a vehicle.create request carrying
 * the API key, the object name from the saved credentials, the parent group and this device's id,
 * then turns the reply into a result dialog. A reply with result, or with an error whose message
 * contains "already used", counts as success and marks the app signed up. Anything else shows the
 * sign-up error.
 */
package com.eltara

import android.app.ProgressDialog
import androidx.preference.PreferenceManager
import com.eltara.api.HttpTransport
import org.json.JSONArray
import org.json.JSONObject

class CreateVehicleTask(_activity: EltaRa?, dialog: ProgressDialog?, private val strGroupUUID: String?) : RegistrationTask(_activity, dialog) {
    init {
        // The dialog and activity must be non-null; the same signing-up text serves as both title
        // and message.
        dialog!!.setMessage(_activity!!.getString(R.string.signup_signing_up))
        dialog.setTitle(_activity.getString(R.string.signup_signing_up))
    }


    override fun doInBackground(vararg params: Void): Void? {
        try {
            // Falls back to the device_id_undef string when no deviceId is stored.
            val deviceId = PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("deviceId", activity.resources.getString(R.string.device_id_undef))

            val credentials = settings.credentials

            val strObjectName = credentials!!.objectName

            val params = JSONArray()
            params.put(settings.apiKey)
            val jsonVehicleData = JSONObject()

            jsonVehicleData.put("name", strObjectName)
            jsonVehicleData.put("parent_group_uuid", strGroupUUID)
            jsonVehicleData.put(
                    "tracker_type",
                    if (settings.isEraGlonass) "AO_GLONASS:ERA_CONTROL" else "NAVITEL:ELTARA"
            )

            jsonVehicleData.put("tracker_identifier", deviceId)

            params.put(jsonVehicleData)



            // Params go in order: the API key first, then the vehicle object.
            jsonRequest = api.getRequestJson(
                    "public-1.0-vehicle.create",
                    params
            )

            response = HttpTransport.HttpRequest(settings.getHttpServerRootUrl(), jsonRequest!!)
        } catch (e: Exception) {
            logger.logError(e)
        }

        return null
    }

    protected override fun onPostExecute(aVoid: Void?) {
        try {
            super.onPostExecute(aVoid)

            if (jsonResponse!!.has("result")) {
                resultDialogMessage = activity.resources.getString(R.string.success_signing_up)
                onSuccess()
            } else if (jsonResponse!!.has("error")) {
                val jsonError = jsonResponse!!.getJSONObject("error")
                val error = jsonError.getString("message")
                val alreadyUsedError = "already used"
                // An already registered device is treated as signed up, only with a different
                // message.
                if (error.contains(alreadyUsedError)) {
                    resultDialogMessage = activity.resources.getString(R.string.error_already_registered)
                    onSuccess()
                } else
                    onFailure()
            } else
                onFailure()
        } catch (e: Exception) {
            logger.logError(e)
        }

        super.onPostExecute(aVoid)
    }

    override fun onSuccess() {
        // Saved right away. Once signedUp is set, the sign-up menu entry on EltaRa is hidden.
        settings.signedUp = true
        settings.saveSettings()
        closeWaitingForResponseDialog()
        showResultDialog()
    }

    override fun onFailure() {
        // Closes the waiting dialog before showing the result, as onSuccess does.
        closeWaitingForResponseDialog()
        resultDialogMessage = activity.resources.getString(R.string.error_signing_up)
        showResultDialog()
    }
}
