/*
 * Appends timestamped lines to three files: a main log, a stats file derived from its name, and a
 * crash file in a crash_info folder beside it. Several writers are gated by ServiceSettings flags.
 * Every write goes through writeToLogFile, which ignores any failure. Rename helpers rotate the
 * stats and main files, and one shared logger is created lazily.
 */
package com.eltara

import com.eltara.utils.Utils
import java.io.File
import java.io.FileOutputStream

class TrackerLogger
{

    /**
     * Get a logger for specified file name
     *
     * @param m_logFileName Log file's name
     */
    constructor(m_logFileName: String)
    {
        this.m_logFileName = m_logFileName

        // Create logError folders
        val fileLog = File(m_logFileName)

        // For logs/tracker.log, errors go to logs/crash_info/tracker.log. A name without a parent
        // directory makes parent!! throw.
        val logErrorFolder = fileLog.parent!! + "/crash_info"

        val fileCrash = File(logErrorFolder)
        fileCrash.mkdirs()

        logErrorFileName = fileCrash.path + "/" + fileLog.name
    }

    private val logErrorFileName: String
    // Matches only a dot with no later dot or slash, so a name without an extension is left
    // unchanged.
    private val extensionDot = Regex("\\.(?=[^./]*$)")
    private val m_logFileName: String

    private val settings: ServiceSettings
        get() = ServiceSettings.instance()

    /**
     * Log statistics preceded by date
     *
     * @param message
     */
    fun logStats(message: String)
    {
        if (settings.logBatteryState)
        {
            // Only the file name's last dot is replaced, so "tracker.log" becomes "trackerStats.log".
            writeToLogFile(message, true, m_logFileName.replace(extensionDot, "Stats."))
        }
    }

    fun moveStatsFile()
    {
        try
        {
            val strCurFileName: String = m_logFileName.replace(extensionDot, "Stats.")
            val fileToMove = File(strCurFileName)

            if (fileToMove.exists())
            {
                // The date goes before the extension. The rename is skipped if that name already
                // exists, so a second rotation with the same date string leaves the stats file in
                // place.
                val strNewLogName: String = m_logFileName
                        .replace(extensionDot, "Stats" + Utils.dateString(Utils.nowMS()) + ".")
                val fileNewName = File(strNewLogName)

                if (fileNewName.exists() == false)
                    fileToMove.renameTo(fileNewName)
            }
        }
        catch (ex: Exception)
        {
            logError(ex)
        }
        catch (ex: Error)
        {

            logError(ex)
        }
    }

    private fun writeToLog(_strLine: String, enterLog: Boolean, isErrorLog: Boolean)
    {
        writeToLogFile(_strLine, enterLog, if (isErrorLog) logErrorFileName else m_logFileName)
    }

    private fun writeToLogFile(_strLine: String, enterLog: Boolean, fileName: String)
    {
        try
        {
            // enterLog selects append instead of truncation. Any failure, including an Error, is
            // dropped, so callers never receive one from here.
            val fosText = FileOutputStream(File(fileName), enterLog)
            val strMsg: String = Utils.dateString(Utils.nowMS(), true, false, true, true, false) + ": " + _strLine

            fosText.use { it.write(strMsg.toByteArray()) }
        }
        catch (ex: Exception)
        {
        }
        catch (ex: Error)
        {
        }
    }

    @Synchronized
    fun logLine(message: String)
    {
        if (settings.inCreateLogMode)
            logMessage(message)
    }

    private fun logMessage(_strLine: String)
    {
        // trimIndent strips the blank lines and the indentation, leaving the message plus one
        // newline.
        writeToLog("""
            $_strLine
            
            """.trimIndent(), true, false)
    }

        fun logStack(_message: String, _cntLevels: Int)
        {
            val t: Thread = Thread.currentThread()
            val stack = t.stackTrace
            val bldMsg = StringBuilder()
            // Takes frames from index 1 up to _cntLevels, bounded by the stack's size. They are
            // written only in create-log mode.
            var i = 1

            while (i <= _cntLevels && i < stack.size)
            {
                bldMsg.append(stack[i])
                bldMsg.append("\n")
                i++
            }

            logLine("$_message CALLER TRACE: \n$bldMsg")
        }

    /**
     * Adds a log line
     *
     * @param msg Message
     * @param e
     */
    @Synchronized
    fun logError(msg: String, e: Throwable)
    {
        logLine(msg)
        logError(e)
    }

    /**
     * Log exception
     *
     * @param e
     */
    fun logError(e: Throwable)
    {
        // Only a class exactly equal to Error reaches the crash file and bypasses the mode check.
        // Subclasses of Error are treated like exceptions.
        val isErrorLog = e.javaClass == Error::class.java

        if (settings.inCreateLogMode || isErrorLog)
        {
            val stack: Array<StackTraceElement> = e.stackTrace
            // The header naming stack[1] needs at least two frames.
            if (stack.size > 1)
                writeToLog("""
    ${e.javaClass.name}EXCEPTION in ${stack[1]}(): ${e.message}
    
    """.trimIndent(), true, isErrorLog)

            for (curItem: StackTraceElement in stack)
            {
                writeToLog("   $curItem\n", true, isErrorLog)
            }
        }

        e.printStackTrace()
    }

    fun logStackTrace()
    {
        val t: Thread = Thread.currentThread()

        for (curItem: StackTraceElement in t.stackTrace)
        {
            writeToLog("   $curItem\n", true, false)
        }
    }

    /**
     * Renames current log file
     *
     * @param strTmpFileName
     * @return true if the log files was renamed
     */
    fun moveLogFile(strTmpFileName: String): Boolean
    {
        val curFile = File(m_logFileName)

        if (curFile.exists())
        {
            val newFile = File(strTmpFileName)
            if (newFile.exists() == false)
            {
                // Returns false if the log is missing or the target exists. Otherwise it returns
                // the result of renameTo.
                return curFile.renameTo(newFile)
            }
        }
        return false
    }

    companion object
    {
        private var m_instance: TrackerLogger? = null

        /**
         * Get an instance to service logger
         *
         * @return Instance to service's standard logger
         */
        fun instance(): TrackerLogger
        {
            if (m_instance == null)
            {
                // Built on first use, so a later change of logFileName does not affect the
                // existing instance.
                m_instance = TrackerLogger(ServiceSettings.instance().logFileName)
            }

            return m_instance!!
        }
    }
}
