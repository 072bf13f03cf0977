/*
 * Registers this device as a monitoring object on the dispatch backend over a framed binary Thrift
 * connection secured with the configured trust store. doInBackground logs in and searches the
 * first root group's children for an object whose id equals the stored device id. It creates the
 * object if none is found, then logs out, recording the outcome in resultCode. onPostExecute maps
 * that code to a result message and then calls either onSuccess, which marks the settings as
 * signed up, or onFailure. Both close the waiting dialog and show the result.
 */
package com.eltara

import android.app.ProgressDialog
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.eltara.api.CredentialsInfo
import com.eltara.server.thrift.backend.AdditionalFields
import com.eltara.server.thrift.backend.DispatchBackend
import com.eltara.server.thrift.backend.Group
import com.eltara.server.thrift.backend.MonitoringObject
import com.eltara.server.thrift.backend.Session
import com.eltara.server.thrift.backend.StoreFieldValue
import com.eltara.server.thrift.backend.Tracker
import org.apache.thrift.protocol.TBinaryProtocol
import org.apache.thrift.protocol.TProtocol
import org.apache.thrift.transport.TFramedTransport
import org.apache.thrift.transport.TSSLTransportFactory
import org.apache.thrift.transport.TSSLTransportFactory.TSSLTransportParameters
import org.apache.thrift.transport.TSocket
import org.apache.thrift.transport.TTransport

internal class ThriftCreateMonitoringObjectTask(_act: EltaRa) : RegistrationTask(_act, _act.getString(
        R.string.signup_signing_up), _act.getString(R.string.signup_signing_up))
{
    override var dialogTitle: String? = null
    override var dialogMessage: String? = null
    override var dlgWaitingForResponse: ProgressDialog? = null

    /**
     * Outcome read by onPostExecute. 0 means no match was found and creation did not throw. 1
     * means the id exists with the same name, and 2 means it exists under another name. 3 is a
     * setup or connection failure, and 4 a failure after connecting.
     */
    private var resultCode: Int = 0
    private var client: DispatchBackend.Client? = null
    private var credentials: CredentialsInfo?

    init
    {
        // Captured once at construction and used for the login, while trackerName reads
        // settings.credentials again when the task runs.
        credentials = settings.credentials
    }

    override fun doInBackground(vararg params: Void): Void?
    {
        try
        {
            // If the stored device id is absent, the device_id_undef string is used, and both the
            // lookup and the creation proceed with that value.
            val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            val deviceId: String? = preferences.getString("deviceId", activity.resources
                    .getString(R.string.device_id_undef))
            val trackerName: String? = settings.credentials!!.objectName
            val trustStorePath: String = settings.truststorePath
            val truststorePassphrase: String = settings.truststorePassphrase

            val parameters: TSSLTransportParameters = TSSLTransportParameters()
            parameters.setTrustStore(trustStorePath, truststorePassphrase)
            val sock: TSocket = TSSLTransportFactory.getClientSocket(settings.thriftHost, settings.thriftPort, settings.thriftTimeout, parameters)
            val transport: TTransport = TFramedTransport(sock)

            val protocol: TProtocol = TBinaryProtocol(transport, true, true)
            client = DispatchBackend.Client.Factory().getClient(protocol)
            var session: Session? = null

            try
            {
                session = client!!.login(credentials!!.login, credentials!!.password, false)
                // Only the first root group is used. An empty list makes get(0) throw, which the
                // enclosing catch turns into code 4.
                val rootGroup: Group? = client!!.getRootGroups(session).get(0)
                val monitoringObjects: List<MonitoringObject>
                        = client!!.getChildrenMonitoringObjects(session, rootGroup!!.id, false)

                for (p: MonitoringObject in monitoringObjects)
                {
                    // The first object with a matching id ends the scan, and its name decides
                    // between code 1 and code 2.
                    if (p.id == deviceId)
                    {
                        if (p.name == trackerName)
                        {
                            resultCode = 1 // success
                        }
                        else
                        {
                            resultCode = 2
                            resultDialogMessage = activity.getString(
                                    R.string.error_tracker_exits, deviceId, p.name)
                        }
                        break
                    }
                }

                if (resultCode == 0)
                {
                    try
                    {
                        val tracker: Tracker = Tracker()
                        tracker.setVendor("EGTS")
                        tracker.setModel("EGTS")
                        tracker.addToIdentifier("123123123")

                        client!!.createMonitoringObjectWithAdditionalFields(
                                session, rootGroup!!.id, tracker, deviceId,
                                "#00ffff", "1", AdditionalFields(
                                    ArrayList<StoreFieldValue>()))
                    }
                    catch (ex: Exception)
                    {
                        resultCode = 4
                        logger.logError(ex)
                    }
                }
            }
            catch (ex: Exception)
            {
                resultCode = 4
            }

            // Logout runs whenever login produced a session, including after an inner failure. If
            // logout throws, the outer catch overwrites the code with 3.
            if (session != null)
                client!!.logout(session)
        }
        catch (ex: Exception)
        {
            resultCode = 3
            logger.logError(ex)
        }
        return null
    }

    override fun onPostExecute(aVoid: Void?)
    {
        try
        {
            super.onPostExecute(aVoid)
            // A fresh registration leaves code 0 and reports success_signing_up. Code 1 also goes
            // through onSuccess, so signedUp is set for an already registered device too.
            when (resultCode)
            {
                0 ->
                {
                    resultDialogMessage = activity.getResources()
                                    .getString(R.string.success_signing_up)
                    onSuccess()
                }
                1 ->
                {
                    resultDialogMessage = activity.getResources()
                                    .getString(R.string.error_already_registered)
                    onSuccess()
                }
                // Code 2 keeps the message built in doInBackground from the device id and the
                // existing object's name.
                2 -> onFailure()
                3 ->
                {
                    resultDialogMessage = activity.getResources()
                                    .getString(R.string.error_communication)
                    onFailure()
                }
                4 ->
                {
                    resultDialogMessage = activity.getResources()
                                    .getString(R.string.error_logging_in)
                    onFailure()
                }
                else -> onFailure()
            }
        }
        catch (ex: Exception)
        {
            logger.logError(ex)
        }

        super.onPostExecute(aVoid)
    }

    public override fun onSuccess()
    {
        settings.signedUp = true
        settings.saveSettings()
        closeWaitingForResponseDialog()
        showResultDialog()
    }

    public override fun onFailure()
    {
        closeWaitingForResponseDialog()

        // An empty message falls back to the generic signing-up error.
        if (resultDialogMessage!!.length == 0)
            resultDialogMessage = activity.getResources().getString(R.string.error_signing_up)

        showResultDialog()
    }
}
