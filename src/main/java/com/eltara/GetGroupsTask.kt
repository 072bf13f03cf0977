/*
 * Asks the server for the account's groups over JSON-RPC in the background. Then, on the UI
 * thread, it picks the first returned group without a parent_group_uuid and chains a
 * CreateVehicleTask for that group's uuid. It relies on state inherited from RegistrationTask:
 * settings, api, logger, the request and response fields, and nextTask.
 */
package com.eltara

import android.app.ProgressDialog

import com.eltara.api.HttpTransport
import com.eltara.utils.Utils

import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GetGroupsTask(_activity: EltaRa?, dialog: ProgressDialog?) : RegistrationTask(_activity, dialog)
{
    private var groupUUID: String? = null

    init
    {
        // Throws if _activity or dialog is null, despite the nullable parameter types.
        dialog!!.setMessage(_activity!!.getString(R.string.signup_acquiring_data))
        dialog.setTitle(_activity.getString(R.string.signup_acquiring_data))
    }

    override fun doInBackground(vararg params: Void): Void?
    {
        try
        {
            // The RPC params are positional: the API key comes first, then an options object that
            // asks for groups recursively.
            val rpcParams = JSONArray()
            rpcParams.put(settings.apiKey)

            val getGroupsParams = JSONObject()
            getGroupsParams.put("recursive", true)
            rpcParams.put(getGroupsParams)

            jsonRequest = api.getRequestJson("public-1.0-group.get", rpcParams)
            response = HttpTransport.HttpRequest(settings.getHttpServerRootUrl(), jsonRequest!!)
        }
        catch (e: UnknownHostException)
        {
            handleUnknownHostException()
        }
        catch (e: JSONException)
        {
            logger.logError(e)
        }

        return null
    }

    override fun onPostExecute(v: Void?)
    {
        super.onPostExecute(v)
        try
        {
            var userGroup: JSONObject? = null
            val result = jsonResponse!!.getJSONArray("result")
            var i = 0
            // The loop stops at the first group with no parent_group_uuid, so when there are
            // several root groups only the earliest in the array is used.
            while (i < result.length() && userGroup == null)
            {
                val group = result.getJSONObject(i)
                if (!group.has("parent_group_uuid"))
                {
                    userGroup = group
                }
                i++
            }
            // When every group has a parent, onSuccess is skipped and no next task is created.
            if (userGroup != null)
            {
                groupUUID = Utils.getStringSafe(userGroup, "uuid")
                onSuccess()
            }
        }
        catch (e: JSONException)
        {
            logger.logError(e)
        }

    }

    override fun onSuccess()
    {
        // nextTask is set before super.onSuccess() runs, and the same waiting dialog is passed on
        // to the next task.
        nextTask = CreateVehicleTask(activity, dlgWaitingForResponse, groupUUID)
        super.onSuccess()
    }
}
