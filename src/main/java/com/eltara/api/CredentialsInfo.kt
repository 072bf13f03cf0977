/*
 * Bundles a login, password and object name. isValid is true only when all three are non-null and
 * non-empty.
 */
package com.eltara.api

class CredentialsInfo(login: String?, password: String?, name: String?) {
    val login = login
    val password = password
    val objectName = name

    val isValid: Boolean
        get() = (
                login != null && password != null && objectName != null && login!!.length > 0 && password!!.length > 0 && objectName!!.length > 0
                )
}
