/*
 * Sends a plain-text email over SMTP through JavaMail, with optional file attachments. The class
 * is its own Authenticator and gives the session the user and password it was built with. Callers
 * set sender, recipients, subject and body with prepare, may add attachments, and then call send.
 * send checks the fields, builds a MimeMessage from a multipart kept in the object and sends it.
 * Attachments stay in that multipart between sends, so one Mail object repeats them on each later
 * send.
 */
package com.eltara

import java.util.Date
import java.util.Properties
import javax.activation.CommandMap
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.activation.MailcapCommandMap
import javax.mail.Authenticator
import javax.mail.Message
import javax.mail.Multipart
import javax.mail.PasswordAuthentication
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart

class Mail : Authenticator {
    constructor() : super(){
        m_host = "mail.example"
        m_port = "2025"
        m_user = ""
        m_pass = ""
        m_from = ""
        m_subject = ""
        body = ""
        m_debuggable = false
        m_auth = true
        m_multipart = MimeMultipart()

        // Data Handlers
        val mailcap = CommandMap.getDefaultCommandMap() as MailcapCommandMap
        // Registers content handlers on the process-wide default command map, so constructing a
        // Mail changes the map used by all mail code in the process.
        mailcap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html")
        mailcap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml")
        mailcap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain")
        mailcap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed")
        mailcap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822")
        CommandMap.setDefaultCommandMap(mailcap)
    }
    /**
     * Runs the no-argument constructor first, so handler registration and defaults happen before
     * the credentials are set.
     */
    constructor(user : String, pass : String) : this(){
        m_user = user
        m_pass = pass
    }

    fun prepare(_from: String, _to: Array<String>?, _subject: String, _body: String) {
        m_from = _from
        m_to = _to
        m_subject = _subject
        body = _body
    }

    @Throws(Exception::class)
    fun send(): Boolean {
        val props = setProperties()

        // Any empty field makes send return false without contacting the server; m_to must have
        // been set through prepare with a non-null array, otherwise the !! throws.
        if ((m_to!!.isEmpty() || m_from == "" || m_subject == "" || body == "")) {
            return false
        }

        val session = Session.getInstance(props, this)
        val msg = MimeMessage(session)

        msg.setFrom(InternetAddress(m_from))

        val toAddresses = Array<InternetAddress?>(m_to!!.size) {
            InternetAddress(m_to!![it])
        }

        msg.setRecipients(Message.RecipientType.TO, toAddresses)
        msg.setSubject(m_subject)
        msg.setSentDate(Date())

        // Create the message body part
        val messageBodyPart = MimeBodyPart()

        // Fill the message
        messageBodyPart.setText(body)
        // The text part goes after any parts added by addAttachment; for example, one attachment
        // gives the order [file, text].
        m_multipart.addBodyPart(messageBodyPart)

        // Put parts in message
        msg.setContent(m_multipart)

        // Send message; the text part is taken out again, so only attachments carry over to a
        // later send().
        try {
            Transport.send(msg)
        } finally {
            m_multipart.removeBodyPart(messageBodyPart)
        }

        return true
    }

    @Throws(Exception::class)
    fun addAttachment(filename: String) {
        val messageBodyPart = MimeBodyPart()
        val source = FileDataSource(filename)
        messageBodyPart.setDataHandler(DataHandler(source))
        // The whole path passed in becomes the attachment's file name.
        messageBodyPart.setFileName(filename)
        m_multipart.addBodyPart(messageBodyPart)
    }

    /**
     * Called by the mail session when the server asks for authentication, returning the
     * credentials current at that time.
     */
    override fun getPasswordAuthentication(): PasswordAuthentication {
        return PasswordAuthentication(m_user, m_pass)
    }

    private fun setProperties(): Properties {
        val props = Properties()

        props["mail.smtp.host"] = m_host
        if (m_debuggable) {
            props["mail.debug"] = "true"
        }

        if (m_auth) {
            props["mail.smtp.auth"] = "true"
        }

        props["mail.smtp.port"] = m_port

        return props
    }

    private var m_host: String
    private var m_port: String
    private var m_user: String
    private var m_pass: String
    private var m_from: String
    private var m_to: Array<String>? = null
    private var m_subject: String

    private var body: String
    private var m_debuggable: Boolean
    private var m_auth: Boolean

    private var m_multipart: Multipart
}
