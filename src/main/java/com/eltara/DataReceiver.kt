/*
 * Decodes one framed server message per onMessageReceived call and dispatches its parts. An ack is
 * handed to the service on the calling thread, while settings are posted to the main thread,
 * applied there, and answered with an ack that reports whether every setting applied. A length
 * outside the allowed range throws; a bad CRC, an unparsable payload or a failure while
 * dispatching is only logged, and the call returns normally.
 */
package com.eltara

import android.os.Handler
import android.os.Looper

import com.eltara.utils.ChecksumGenerator
import com.google.protobuf.InvalidProtocolBufferException

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Reads one server message per call, framed like Packer's packages: version (short), payload
 * length (int), CRC16 of the payload (short), then the payload. Read errors reach SocketListener;
 * a frame with a wrong CRC or an unreadable payload is only logged, so the server sends it again.
 */
class DataReceiver(_service: EltaRaService) : IServerMessageListener {

    private val service: EltaRaService = _service
    private val mainHandler = Handler(Looper.getMainLooper())

    private val logger: TrackerLogger get() = TrackerLogger.instance()

    override fun onMessageReceived(body: InputStream) {
        val input = DataInputStream(body)
        val version = input.readShort()
        val length = input.readInt()
        val crc = input.readShort()
        // Checked before allocating, so a corrupt or negative length cannot ask for a huge array;
        // throwing here ends the read, unlike the drops below.
        if (length < 0 || length > MAX_PAYLOAD_LENGTH) {
            throw IOException("Bad server message length: $length")
        }
        val payload = ByteArray(length)
        // Blocks until all length bytes have arrived; a stream that ends early throws
        // EOFException.
        input.readFully(payload)

        // A new generator is made per frame, and both CRC values are compared as 16-bit shorts.
        if (crc != ChecksumGenerator().getCrc16(payload)) {
            logger.logLine("Server message (version $version, $length bytes) DROPPED: CRC mismatch")
            return
        }

        val message: TrackerProtocol.EltaraServerMessage
        try {
            message = TrackerProtocol.EltaraServerMessage.parseFrom(payload)
        } catch (ex: InvalidProtocolBufferException) {
            logger.logError("Server message DROPPED: ", ex)
            return
        }

        try {
            if (message.hasAck()) {
                logger.logLine("ACK received for message " + message.ack.messageId)
                service.onDataDelivered(message.ack.messageId)
            }
            if (message.hasSettings()) {
                // Applied on the main thread: the location updates are restarted there.
                val messageId = message.messageId
                val settings = message.settings
                mainHandler.post {
                    onSettingsReceived(messageId, settings)
                }
            }
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    private fun onSettingsReceived(messageId: Long, settings: TrackerProtocol.Settings) {
        try {
            logger.logLine("SETTINGS received in message $messageId")
            val errors = service.applyNewSettings(settings)
            if (errors.isNotEmpty()) {
                logger.logLine("SETTINGS of message $messageId not fully applied: $errors")
            }
            // The ack is sent even when some settings failed; its flag is true only when the error
            // list is empty.
            service.sendAck(messageId, errors.isEmpty())
        } catch (ex: Exception) {
            logger.logError(ex)
        }
    }

    companion object {
        /**
         * Payloads above 1 MiB are refused.
         */
        private const val MAX_PAYLOAD_LENGTH = 1024 * 1024
    }
}
