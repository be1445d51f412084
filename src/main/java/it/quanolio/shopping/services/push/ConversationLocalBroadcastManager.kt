package it.quanolio.shopping.services.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Listens, while registered, for the in-app broadcast sent when a conversation push arrives
 * (action "ACTION_CONVERSATION_MSG_UPDATED") and hands each one to onMessageReceive.
 */
abstract class ConversationLocalBroadcastManager {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onMessageReceive(context, intent)
        }
    }

    abstract fun onMessageReceive(context: Context, intent: Intent)

    fun registerLocalBroadcastManager(context: Context) {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(receiver, IntentFilter("ACTION_CONVERSATION_MSG_UPDATED"))
    }

    fun unregisterLocalBroadcastManager(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
