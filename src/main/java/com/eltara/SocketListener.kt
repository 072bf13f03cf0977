/*
 * Runs a background thread that polls an input stream and, whenever bytes are available, passes
 * the stream to a weakly referenced listener while holding a lock on that reference. When reading
 * fails or the listener has been collected, it logs the IOException and notifies the wake object,
 * so a thread waiting on that object can react.
 */
package com.eltara

import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference

class SocketListener(_wakeObject: Any, _listener: IServerMessageListener, _inStream: InputStream) :
        Thread()
{
    private val logger: TrackerLogger
        get() = TrackerLogger.instance()

    private var inStream: InputStream = _inStream
    private var listener: WeakReference<IServerMessageListener>
    private var wakeUponFailObject: Any

    init
    {
        listener = WeakReference(_listener)
        wakeUponFailObject = _wakeObject
    }

    override fun run()
    {
        try
        {
            while (true)
            {
                if (inStream.available() > 0)
                {
                    synchronized(listener) {
                        listener.get()?.onMessageReceived(inStream) ?: throw IOException("listener is gone")
                    }
                }
            }
        }
        catch (ioEx: IOException)
        {
            logger.logError(ioEx)

            synchronized(wakeUponFailObject) {
                (wakeUponFailObject as java.lang.Object).notify()
            }
        }
    }
}
