/*
 * Callback that receives a server message body as a raw InputStream.
 */
package com.eltara

import java.io.InputStream

interface IServerMessageListener
{
    fun onMessageReceived(body: InputStream)
}
