/*
 * Wraps the Messenger exchange with EltaRaService for subclasses. Once connected, it sends code 1
 * with the subclass's reply messenger, then every code in onBindMessages. Before unbinding, it
 * sends the onUnbindMessages codes and then code 2. Subclasses must set onBindMessages,
 * onBindMessageBundle and replyToMessenger before the connection arrives, since they are read at
 * that moment.
 */
package com.eltara

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

/**
 * Talks to EltaRaService through a Messenger while resumed. It binds in onResume and unbinds in
 * onPause.
 */
open class ActivityBindable : ActivityEltaraBase() {
	protected var m_service: Messenger? = null
	/**
	 * Set as soon as bindService is called, before the connection arrives, so it can be true while
	 * m_service is still null.
	 */
	@JvmField protected var serviceIsBound: Boolean = false
    protected var onBindMessages: IntArray? = null
    /**
     * The same bundle is attached to every message in onBindMessages.
     */
    protected var onBindMessageBundle: Bundle? = null
	private var onUnbindMessages: IntArray? = null
	@JvmField protected var replyToMessenger: Messenger? = null

	protected var serviceConnection: ServiceConnection = object : ServiceConnection {
		override fun onServiceConnected(className: ComponentName, iservice: IBinder) {
			m_service = Messenger(iservice)
            try {
                val msg = Message.obtain(null, 1)
                msg.replyTo = replyToMessenger
                m_service!!.send(msg)
            } catch (e: RemoteException) {
                logger().logError(e)
            } catch (e: Error) {
                logger().logError(e)
            }
            sendOnBindMessagesToService()
		}

		override fun onServiceDisconnected(className: ComponentName) {
			m_service = null
		}
	}

	override fun onResume() {
		super.onResume()

		// Binds only when the service is already running. Otherwise no messages reach it until the
		// next resume.
		if (EltaRaService.isRunning) {
			doBindService()
		}
	}

	override fun onPause() {
		super.onPause()
		doUnbindService()
	}

	fun doBindService() {
		bindService(Intent(this, EltaRaService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
		serviceIsBound = true
	}

	fun doUnbindService() {
		// The closing messages go out only if a connection was made, but unbindService runs
		// whenever a bind was requested.
		if (serviceIsBound) {
			if (m_service != null) {
				try {
                    sendOnUnbindMessagesToService()
					val msg = Message.obtain(null, 2)
					msg.replyTo = replyToMessenger
					m_service!!.send(msg)
				} catch (e: RemoteException) {
					logger().logError(e)
				} catch(e: Error) {
                    logger().logError(e)
                }
			}

			unbindService(serviceConnection)
			serviceIsBound = false
		}
	}

	private fun sendMessageToService(what: Int, bundle: Bundle?) {
		// Messages are dropped without notice when not bound or not yet connected. Send failures
		// are logged, not thrown.
		if (serviceIsBound && (m_service != null)) {
			try {
				val msg = Message.obtain(null, what)
				if(bundle != null) {
					msg.data = bundle
				}
				msg.replyTo = replyToMessenger
				m_service!!.send(msg)
			} catch (e: RemoteException) {
                logger().logError(e)
			} catch (e: Exception) {
                logger().logError(e)
            } catch (e: Error) {
                logger().logError(e)
            }
		}
	}

	protected fun sendOnBindMessagesToService() {
		if (onBindMessages != null) {
			for (msg in onBindMessages!!) {
				sendMessageToService(msg, onBindMessageBundle)
			}
		}
	}

	private fun sendOnUnbindMessagesToService() {
        if (onUnbindMessages != null) {
            for (msg in onUnbindMessages!!) {
                sendMessageToService(msg,null)
            }
        }
	}

    fun restartLocationController() {
        try {
            val msgLocationController = Message.obtain(null, 24)
            msgLocationController.replyTo = null
            // With no connection, the safe call sends nothing. No reply messenger is set, so the
            // service has no address to answer to.
            m_service?.send(msgLocationController)
        } catch(re: RemoteException) {
            re.printStackTrace()
        } catch (e: Error) {
            logger().logError(e)
        }
    }

    fun restartDataSender() {
    	try {
            val msgDataSender = Message.obtain(null, 25)
		    msgDataSender.replyTo = null
            m_service?.send(msgDataSender)
    	} catch(re: RemoteException) {
    		re.printStackTrace()
		} catch (e: Error) {
            logger().logError(e)
        }
    }

    companion object {
		@JvmStatic
		fun settings(): ServiceSettings {
			return ServiceSettings.instance()
		}

		@JvmStatic
		protected fun logger(): TrackerLogger {
			return TrackerLogger.instance()
		}
	}
}
