/*
 * Builds JSON-RPC 2.0 request objects with an id that keeps increasing across the process, and
 * turns an error response into an APIError. m_lastId is shared by all API instances and guarded by
 * a lock on the API class.
 */
package com.eltara.api

import com.eltara.TrackerLogger
import com.eltara.utils.Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class API {
    companion object {
        private var m_lastId = 0
    }

    fun getRequestJson(method: String?, params: JSONArray?): JSONObject {
        val o = JSONObject()
        try {
            o.put("jsonrpc", "2.0")
            o.put("method", method)
            o.put("params", params)
            // The pre-increment under the class lock gives each request a distinct id, starting at
            // 1.
            synchronized(API::class.java) { o.put("id", ++m_lastId) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return o
    }

    fun parseError(resp: JSONObject?): APIError {
        val e = APIError()
        if (resp != null) {
            try {
                // getJSONObject throws if "error" is absent. The catch then sets the exception
                // message as the description.
                val err = resp.getJSONObject("error")
                e.setErrCode(Utils.getStringSafe(err, "code"))
                e.errDataJson = Utils.getJSONObjectSafe(err, "data")
                if (e.errDataJson != null) e.errDescription = Utils.getStringSafe(e.errDataJson!!, "format")
            } catch (ex: JSONException) {
                TrackerLogger.instance().logError(ex)
                e.errDescription = ex.message
            }
        }
        return e
    }
}
