package it.quanolio.shopping.services.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import it.quanolio.shopping.factory.AppStrategiesFactory

/**
 * Firebase's entry point for pushes: each message goes to the push strategies that handle it, and
 * a new token goes to every push backend.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppStrategiesFactory.instance.pushStrategy
            .filter { it.shouldHandleMessage(remoteMessage) }
            .forEach { it.messageReceived(remoteMessage) }
    }

    override fun onNewToken(token: String) = updatePushBackends(token)
}
