/*
 * Keeps one process-wide TCP connection to the configured server. It opens the socket when mobile
 * or Wi-Fi is available and starts a SocketListener thread that reads the input stream and passes
 * data to the registered IServerMessageListener. Outgoing bytes are written straight to the output
 * stream. State changes go to IConnectionStatusListener, so init must run before
 * checkEstablishConnection, closeSocket or stopOperations, whose !! on that listener would
 * otherwise throw. closeSocket tears down the socket, the streams and the listener thread
 * together, so the next checkEstablishConnection reconnects from scratch; a failed send does this
 * and then blocks on the caller's waitObject.
 */
package com.eltara

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.eltara.utils.Utils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.Socket
import java.net.UnknownHostException
import java.util.Date

class NetworkProcessor: Thread.UncaughtExceptionHandler {
    companion object {
        private var m_instance: NetworkProcessor? = null

        @Synchronized
        fun instance(): NetworkProcessor {
            if (m_instance == null) {
                m_instance = NetworkProcessor()
            }

            return m_instance!!
        }
    }

    private val settings: ServiceSettings
        get() = ServiceSettings.instance()

    private val logger: TrackerLogger
        get() = TrackerLogger.instance()

    private var clientSocket: Socket? = null
    private var dataReceiver: IServerMessageListener? = null
    private var connectionStatusListener: IConnectionStatusListener? = null
    private var inStream: InputStream? = null
    private var outStream: OutputStream? = null
    private var socketListener: SocketListener? = null

    fun getLastSendAttemptMS(): Long {
        return lastSendAttemptMS
    }

    /**
     * Stays -1 until the first sendData call; it is set before the write, so failed attempts count
     * too.
     */
    private var lastSendAttemptMS: Long = -1

    fun init(connectionStatusListener: IConnectionStatusListener?,
             dataReceiver: IServerMessageListener?) {
        this.dataReceiver = dataReceiver
        this.connectionStatusListener = connectionStatusListener
        connectionStatusListener!!.onConnectionStatusChanged(false)
    }

    private fun startSocketListener(waitObject: Any) {
        try {
            // Only one listener thread runs at a time; a second start is logged and ignored until
            // stopSocketListener clears the reference.
            if (socketListener == null) {
                val sl = SocketListener(
                    waitObject,
                    dataReceiver!!,
                    inStream!!
                )
                socketListener = sl
                sl.setUncaughtExceptionHandler(this)
                sl.start()
            } else {
                logger.logLine("m_socketListener != null")
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        }

    }

    private fun stopSocketListener() {
        try {
            if (socketListener != null) {
                if (socketListener!!.isAlive()) {
                    // The thread is only interrupted, not joined, so it may still be running
                    // briefly after the reference is cleared.
                    socketListener!!.interrupt()
                }
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        } finally {
            socketListener = null
        }
    }

    fun closeSocket() {
        logger.logLine("CLOSING SOCKET")
        // Status goes to disconnected before cleanup, even when there is no socket to close.
        connectionStatusListener!!.onConnectionStatusChanged(false)

        try {
            stopSocketListener()
            if (outStream != null) {
                outStream!!.close()
            }
            if (inStream != null) {
                inStream!!.close()
            }
        } catch (e: IOException) {
            logger.logError(e)
        } catch (er: Error) {
            logger.logError(er)
        } finally {
            // Fields are nulled even when close throws, so later calls see no connection.
            outStream = null
            inStream = null
        }

        try {
            if (clientSocket != null) {
                logger.logLine("m_clientSocket != null. Closing socket.")
                clientSocket!!.close()
            }
        } catch (e: IOException) {
            logger.logError(e)
        } catch (er: Error) {
            logger.logError(er)
        } finally {
            clientSocket = null
        }
    }

    /**
     * True when an ack has been seen and more than the keep-alive time has passed since it. For
     * example, an ack at 1000 with now at 70000 and a limit of 60000 gives 69000 > 60000, so the
     * socket is outdated. A timestamp of 0 or less never counts as outdated.
     */
    fun socketOutdated(lastAckTimestampMS: Long): Boolean {
        val nowMS = Date().time
        return ((lastAckTimestampMS > 0) && (nowMS - lastAckTimestampMS > settings.getKeepSocketAliveAfterAckMS()))
    }

    @SuppressLint("NewApi")
    fun checkEstablishConnection(_ctx: Context, waitObject: Any, lastAckTimestampMS: Long): Boolean {
        var result = false

        // An existing socket is dropped if it lost its connection or went stale, so the block
        // below opens a fresh one.
        if (clientSocket != null) {
            if (!clientSocket!!.isConnected || (socketOutdated(lastAckTimestampMS))) {
                closeSocket()
            }
        }

        if (clientSocket == null) {
            try {
                val cm = _ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

                // Mobile counts while still connecting, Wi-Fi only when fully connected.
                val networkAvailable = mobile?.isConnectedOrConnecting() == true || wifi?.isConnected == true

                if (networkAvailable) {
                    // The constructor connects right away and blocks the calling thread until it
                    // succeeds or throws.
                    clientSocket = Socket(
                        settings.serverAddress, settings.serverPort
                    )
                    clientSocket!!.setKeepAlive(true)
                    if (clientSocket!!.isConnected) {
                        logger.logLine("Client socket connected successfully! \n")
                        result = true

                        // Streams must be set before startSocketListener, which passes inStream to
                        // the listener with !!.
                        outStream = clientSocket!!.getOutputStream()
                        inStream = clientSocket!!.getInputStream()
                        startSocketListener(waitObject)
                        connectionStatusListener!!.onConnectionStatusChanged(true)
                    } else {
                        logger.logError(Exception("Failed to connect to server\n"))
                    }
                } else {
                    // With no network, on Android 7.0 and later, a metered active network with
                    // Data Saver restriction enabled is reported through
                    // onInternetAccessRestricted.
                    if (Utils.isNougatOrHigher() && cm.isActiveNetworkMetered()) {
                        val status = cm.restrictBackgroundStatus
                        if (status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                            connectionStatusListener!!.onInternetAccessRestricted();
                        }
                    }
                }
            } catch (uhe: UnknownHostException) {
                // Socket creation threw before assignment, so clientSocket is still null and
                // nothing needs closing.
                logger.logLine("Unknown host exception")
                result = false
            } catch (ex: Exception) {
                closeSocket()
                logger.logError(ex)
                result = false
            }
        } else {
            result = true
        }

        return result
    }

    private fun waitOnFailedSocket(waitObject: Any) {
        // wait needs the monitor of waitObject; the thread sleeps up to 10 seconds or until
        // another thread notifies that object.
        synchronized(waitObject) {
            try {
                (waitObject as java.lang.Object).wait(10000)
            } catch (ex: InterruptedException) {
                logger.logError("InterruptedException exception: ", ex)
            }
        };
    }

    fun sendData(bytesToSend: ByteArray?, waitObject: Any): Boolean {
        var bSendingOK = true
        // Nothing to send counts as success and leaves the connection alone.
        if (bytesToSend == null) {
            return true
        }

        try {
            lastSendAttemptMS = Utils.nowMS()
            outStream!!.write(bytesToSend)
            outStream!!.flush()
        } catch (e: ConnectException) {
            logger.logError("ConnectException | UnknownHostException", e)
            bSendingOK = false
        } catch (e: UnknownHostException) {
            logger.logError("ConnectException | UnknownHostException", e)
            bSendingOK = false
        } catch (io: IOException) {
            logger.logError("I/O exception: ", io)
            bSendingOK = false
        } catch (ex: Exception) {
            // Includes the NullPointerException thrown when no connection is open and outStream is
            // null.
            logger.logError("General exception: ", ex)
            bSendingOK = false
        } catch (er: Error) {
            logger.logError(er)
            bSendingOK = false
        }

        // A failed write drops the connection and then pauses, so a caller retrying in a loop does
        // not reconnect at once.
        if (!bSendingOK) {
            logger.logLine("bSendingOK = false")
            //worker interrupted. Cleanup
            closeSocket()
            waitOnFailedSocket(waitObject)
        }

        return bSendingOK
    }

    fun stopOperations() {
        logger.logLine("Disconnected successfully! \n")
        try {
            connectionStatusListener!!.onConnectionStatusChanged(false)
            if ((clientSocket != null) && !clientSocket!!.isClosed()) {
                closeSocket()
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        } catch (er: Error) {
            logger.logError(er)
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // Only failures of the current listener thread are logged; other threads are ignored.
        if (thread == socketListener) {
            logger.logError("Ваще кашмар", ex)
        }
    }
}
