/*
 * Contract for push handling: filter a message, initialize, handle received messages, and register
 * new tokens.
 */
package it.quanolio.shopping.factory.strategies.push

import com.google.firebase.messaging.RemoteMessage

interface PushStrategy {
    fun shouldHandleMessage(remoteMessage: RemoteMessage): Boolean
    fun init()
    fun messageReceived(remoteMessage: RemoteMessage)
    fun newToken(token: String)
}
