package com.eltara.api

import org.json.JSONObject

class APIError {
    /**
     * Both fields stay null unless parseError sets them.
     */
    @JvmField
    var errDescription: String? = null
    var errDataJson: JSONObject? = null

    fun setErrCode(stringSafe: String?) {
        // Error codes are not stored.
    }
}
