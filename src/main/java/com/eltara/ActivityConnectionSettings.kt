/*
 * Edits the server address and port and copies them into ServiceSettings. It saves whenever the
 * user leaves by the home button or the screen pauses, then asks the service to restart its data
 * sender. Fields start from the stored settings. Each value is copied only if it passes its check,
 * and settings are persisted only when at least one did.
 */
package com.eltara

import android.os.Bundle
import android.os.StrictMode
import android.view.MenuItem
import android.widget.EditText

import java.util.regex.Pattern

class ActivityConnectionSettings : ActivityBindable() {
    private val serviceSettings = ServiceSettings.instance()

    private var serverAddress: EditText? = null
    private var serverPort: EditText? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_connection_settings)

        m_saveSettingsOnFinish = true

        serviceSettings.restoreSettingsFromRegistry()
        
        serverAddress = this.findViewById(R.id.addressEdit)
        serverAddress!!.setText(serviceSettings.serverAddress)

        serverPort = this.findViewById(R.id.portEdit)
        serverPort!!.setText(serviceSettings.serverPort.toString())

        // When EltaRaService.isFroyo is false, the main thread is allowed any operation, network
        // access included.
        if(!EltaRaService.isFroyo) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                saveSettings()
                restartDataSender()
                this.finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
    	super.onPause()
    	saveSettings()
        restartDataSender()
    }
    
    private fun validateDomainName(domainName: String): Boolean {
        // Regex to check valid domain name.
        val regex = ("^((?!-)[A-Za-z0-9-]" + "{1,63}(?<!-)\\.)" + "+[A-Za-z]{2,6}$")

        // Accepts one or more dot-terminated labels of 1 to 63 letters, digits or hyphens that do
        // not start or end with a hyphen, followed by a 2 to 6 letter ending. For example,
        // "gps.example.com" matches and "localhost" does not.
        val pattern = Pattern.compile(regex)
        
        val domainMatcher = pattern.matcher(domainName)

        return domainMatcher.matches()
    }
    
    private fun validateIP(ipAddress: String): Boolean {
	    // Four dot-separated groups of one to three digits.
	    val regex = "^([0-9]{1,3}\\.)([0-9]{1,3}\\.)([0-9]{1,3}\\.)([0-9]{1,3})$"
	    val pattern = Pattern.compile(regex)
	    val ipMatcher = pattern.matcher(ipAddress)
	    return ipMatcher.matches()
	}

    override fun saveSettings() {
        try {
            var needSaveSettings = false

            // An address that is neither a domain name nor a dotted quad leaves the previous
            // stored value in place.
            if(validateDomainName(serverAddress!!.getText().toString()) || validateIP(serverAddress!!.getText().toString())) {
                serviceSettings.serverAddress = serverAddress!!.text.toString()
                needSaveSettings = true
            }

            var port: String = serverPort!!.getText().toString()
            if(!EltaRaService.isStringEmpty(port) && (port.length > 0)) {
                port = serverPort!!.getText().toString()
                // A non-numeric port throws here. The catch below logs it and persistence is
                // skipped, though an accepted address is already in ServiceSettings. Port 0 and
                // ports above 65535 are ignored.
                val intPort: Int = port.toInt()
                if((intPort > 0) && (intPort < 65536)) {
                    serviceSettings.serverPort =
                        serverPort!!.text.toString().toInt()
                    needSaveSettings = true
                }
            }

            if(needSaveSettings) {
                serviceSettings.saveSettings()
            } else {
                logger().logLine("Settings not updated in ConnectionSettingsAvctivity::saveSettings()")
            }
        } catch (e: Exception) {
            logger().logError(e)
        } catch(e: Error) {
            logger().logError(e)
        }
    }
}
