/*
 * Runs the login step of sign-up in the background: it clears the sign-up prompt timers and posts
 * the stored login and password as a JSON-RPC "public-1.0-apikey.get" call. On the UI thread it
 * then checks the reply for an API key. A non-empty "result" string is saved as settings.apiKey,
 * and the chain moves on to GetGroupsTask, which shares the same waiting dialog. Anything else
 * clears the key and goes to onFailure.
 */
package com.eltara

import com.eltara.api.API
import com.eltara.api.CredentialsInfo
import com.eltara.api.HttpTransport
import com.eltara.utils.Utils
import java.net.UnknownHostException
import org.json.JSONArray
import org.json.JSONObject

class LoginTask(_act: EltaRa) : RegistrationTask(_act,
    _act.getString(R.string.signup_logging_in),
    _act.getString(R.string.signup_logging_in)) {
    /**
     * Read once when the task is built, so credentials changed in settings later are not seen by
     * this run.
     */
    private var credentials = settings.credentials

    override fun doInBackground(vararg params: Void): Void? {
        try {
            showWaitingForResponseDialog()
            // Reset and saved before any network work, so the prompt state is cleared even if the
            // request below fails.
            settings.lastSignUpPromptMS = -1L
            settings.signUpPostponeSeconds = -1
            settings.saveSettings()
            val creds = credentials
            // A null value throws here and is logged by the generic catch; invalid credentials
            // send nothing.
            if (creds!!.isValid) {
                val rpcParams = JSONArray()
                rpcParams.put(creds.login)
                rpcParams.put(creds.password)
                jsonRequest = api.getRequestJson("public-1.0-apikey.get", rpcParams)
                response = HttpTransport.HttpRequest(settings.getHttpServerRootUrl(), jsonRequest!!)
            }
        } catch (unknownHost: UnknownHostException) {
            handleUnknownHostException()
        } catch (ex: Exception) {
            logger.logError(ex)
        }

        return null
    }

    override fun onPostExecute(v: Void?) {
        try {
            super.onPostExecute(v)
            if (verifyAcceptAuthentication())
                onSuccess()
            else
                onFailure()

        } catch (ex: Exception) {
            logger.logError(ex)
        }

    }

    private fun verifyAcceptAuthentication(): Boolean {
        var result = false
        try {
            // With no parsed response, result stays false and any stored API key is left as it
            // was.
            if (jsonResponse != null) {
                val apiKey = Utils.getStringSafe(jsonResponse!!, "result")
                if (apiKey.length > 0) {
                    settings.apiKey = apiKey
                    result = true
                } else
                    error = api.parseError(jsonResponse)

                if (!result) {
                    settings.apiKey = null
                }
            }
        } catch (ex: Exception) {
            TrackerLogger.instance().logError(ex)
            innerError = ex.message
        }

        return result
    }

    override fun onSuccess() {
        nextTask = GetGroupsTask(activity, dlgWaitingForResponse)
        super.onSuccess()
    }
}
