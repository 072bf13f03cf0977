/*
 * Base AsyncTask for registration steps that talk to the API. A subclass overrides doInBackground
 * and stores the raw reply in response; onPostExecute here only parses that reply into
 * jsonResponse. Nothing in this class calls onSuccess or onFailure. onSuccess starts the chained
 * nextTask, and onFailure shows an error dialog whose OK button reopens profile type selection.
 * All dialog work is posted through runOnUiThread, so these methods may be called from the worker
 * thread.
 */
package com.eltara

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Build

import com.eltara.api.API
import com.eltara.api.APIError

import org.json.JSONException
import org.json.JSONObject

open class RegistrationTask : AsyncTask<Void, Void, Void>
{
    protected val activity: EltaRa
    protected val settings = ServiceSettings.instance()
    protected val logger = TrackerLogger.instance()
    protected val api = API()

    /**
     * Either supplied by a constructor or created on first use in showWaitingForResponseDialog
     * from dialogTitle and dialogMessage.
     */
    protected open var dlgWaitingForResponse: ProgressDialog? = null
    protected open var dialogTitle: String? = null
    protected open var dialogMessage: String? = null
    protected var jsonRequest: JSONObject? = null
    protected var jsonResponse: JSONObject? = null
        /**
         * Only onPostExecute assigns this; subclasses can read it but not set it.
         */
        private set
    protected var response: String? = null
    protected var error: APIError? = null
    protected var innerError: String? = null
    protected var resultDialogMessage: String? = null
    private var resultDialogOKListener: DialogInterface.OnClickListener? = null
    protected var nextTask: RegistrationTask? = null

    private constructor(_activity: EltaRa?)
    {
        // The !! throws when a null activity is passed, so every other member can use activity
        // without a null check.
        activity = _activity!!
    }

    constructor(_activity: EltaRa?, _dlgWaitingForResponse: ProgressDialog?) : this(_activity)
    {
        dlgWaitingForResponse = _dlgWaitingForResponse
    }

    constructor(_activity: EltaRa?, _dialogTitle: String?, _dialogMessage: String?): this(_activity)
    {
        dialogTitle = _dialogTitle
        dialogMessage = _dialogMessage
    }

    override fun onPostExecute(result: Void?)
    {
        try
        {
            // Stays null when there was no reply. Malformed JSON is logged and leaves jsonResponse
            // unchanged.
            jsonResponse = if (response != null) JSONObject(response!!) else null
        }
        catch (ex: JSONException)
        {
            logger.logError(ex)
        }
    }

    fun showWaitingForResponseDialog()
    {
        // The lock only covers posting the Runnable; the Runnable itself runs later on the UI
        // thread.
        synchronized(this)
        {
            activity.runOnUiThread(object : Runnable
            {
                override fun run()
                {
                    try
                    {
                        // A dialog passed to the constructor is reused as it is, and dialogTitle
                        // and dialogMessage are not applied to it.
                        if (dlgWaitingForResponse == null)
                        {
                            dlgWaitingForResponse = ProgressDialog(activity)
                            if (dialogTitle != null)
                                dlgWaitingForResponse!!.setTitle(dialogTitle)
                            if (dialogMessage != null)
                                dlgWaitingForResponse!!.setMessage(dialogMessage)
                        }
                        // The isShowing check means a repeated call does not show the dialog a
                        // second time.
                        if (!dlgWaitingForResponse!!.isShowing)
                            dlgWaitingForResponse!!.show()
                    } catch (ex: Exception)
                    {
                        logger.logError(ex)
                    }
                }
            } )
        }
    }

    fun closeWaitingForResponseDialog()
    {
        synchronized(this)
        {
            activity.runOnUiThread(object : Runnable
            {
                override fun run()
                {
                    // Does nothing if the dialog was never created or is already hidden.
                    if (dlgWaitingForResponse != null && dlgWaitingForResponse!!.isShowing)
                    {
                        try
                        {
                            dlgWaitingForResponse!!.dismiss()
                        } catch (ex: Exception)
                        {
                            logger.logError(ex)
                        }
                    }
                }
            } )
        }
    }

    open fun onSuccess()
    {
        runNextTask()
    }

    /**
     * Message priority: innerError first, then a non-empty server errDescription, and otherwise
     * the generic error_unknown text. For example, if innerError is null and errDescription is "",
     * the result is error_unknown.
     */
    open fun onFailure()
    {
        closeWaitingForResponseDialog()
        resultDialogMessage = activity.getText(R.string.error_unknown).toString()
        if (innerError != null)
            resultDialogMessage = innerError
        else if (error != null && error!!.errDescription != null && error!!.errDescription!!.length > 0)
            resultDialogMessage = error!!.errDescription
        resultDialogOKListener = object : DialogInterface.OnClickListener
        {
            override fun onClick(dialog: DialogInterface?, i: Int)
            {
                DialogChooseProfileType(activity).show()
            }
        }
        showResultDialog()
    }

    protected fun showResultDialog()
    {
        activity.runOnUiThread(object : Runnable
        {
            override fun run()
            {
                 try
                 {
                     var builder = AlertDialog.Builder(activity)
                     // When no reply arrived at all, the communication error text replaces any
                     // message chosen before, including innerError. The same text is used as both
                     // title and message.
                     if (response == null)
                         resultDialogMessage = activity.resources.getText(R.string.error_communication).toString()
                     builder.setTitle(resultDialogMessage)
                     builder.setMessage(resultDialogMessage).setCancelable(true).setPositiveButton(R.string.ok, resultDialogOKListener)
                     builder.create().show()
                 }
                 catch(ex: Exception)
                 {
                     logger.logError(ex)
                 }
            }
        } )
    }

    private fun runNextTask()
    {
        if (nextTask != null)
        {
            // Below HONEYCOMB_MR1 plain execute() is used; on later versions execute() runs tasks
            // one after another, so THREAD_POOL_EXECUTOR is passed to run the next task on the
            // pool.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1)
                nextTask!!.execute()
            else
                nextTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    protected fun handleUnknownHostException()
    {
        // Sets only innerError; onFailure later prefers it over the server's errDescription.
        innerError = app.context.getString(R.string.error_communication)
    }

    override fun doInBackground(vararg params: Void): Void?
    {
        // Subclasses must override this; the base version throws AbstractMethodError.
        throw AbstractMethodError() // this should never happen
    }
}
