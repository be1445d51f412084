/*
 * Turns Firebase data messages that carry a "message" key into a system notification. When the
 * message also carries a "conversation_id", it sends a local broadcast with that id as well. A
 * refreshed push token is posted to the backend endpoint API together with the current guest's id,
 * and the outcome is only logged. init sets up the default FirebaseApp with the application
 * context.
 */
package it.quanolio.shopping.factory.strategies.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage

import it.quanolio.androidsdk.models.Endpoint
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.util.Keys
import it.quanolio.shopping.util.exceptions.getStatus
import it.quanolio.shopping.util.exceptions.ResponseStatus
import it.quanolio.shopping.util.notifications.NotificationBuilder

import logging.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import org.koin.java.KoinJavaComponent

import java.io.IOException

class QuanolioPush : PushStrategy {
    private fun hasMessage(remoteMessage: RemoteMessage) =
        remoteMessage.data.containsKey("message")

    private fun hasConversationId(remoteMessage: RemoteMessage) =
        remoteMessage.data.containsKey("conversation_id")

    /**
     * Only the "message" key decides handling, while "title" and "conversation_id" stay optional;
     * messageReceived applies the same check again.
     */
    override fun shouldHandleMessage(remoteMessage: RemoteMessage): Boolean {
        return hasMessage(remoteMessage)
    }

    private fun sendNotification(
        title: String,
        message: String,
        conversationId: String?,
        ids: PushMessageIds?
    ) {
        val app = QuanolioApplication.getAppContext()
        // If the NotificationManager is null, posting is skipped without any error.
        val notificationManager =
            app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val notification =
            if (conversationId != null) NotificationBuilder.buildPushNotification(
                app,
                title,
                message,
                conversationId
            ) else NotificationBuilder.buildPushNotification(app, title, message, ids)
        // A fixed id means each new push replaces the previous notification instead of
        // stacking.
        notificationManager?.notify(
            Keys.PUSH_NOTIFICATION_ID,
            notification
        )
    }

    override fun init() {
        FirebaseApp.initializeApp(QuanolioApplication.getAppContext())
    }

    override fun messageReceived(remoteMessage: RemoteMessage) {
        // Any exception here, for example from the Realm query or the string lookup, is only
        // printed, so it does not propagate out of the message callback.
        try {
            val data = remoteMessage.data
            val conversationMsg = hasConversationId(remoteMessage)
            val exist = hasMessage(remoteMessage)
            val message = data["message"]
            // When the payload has no "title", the title falls back to the first stored
            // Organization's name and then to app_name. For example, {"message":"Hi"} with no
            // organization stored yields the app_name string.
            val title = if (data.containsKey("title")) {
                data["title"]!!
            } else {
                val org = QuanolioRealm.getRealm()
                    .where(Organization::class.java)
                    .findFirst()
                if (org != null) org.name else QuanolioApplication.getAppContext().getString(R.string.app_name)
            }
            // With both keys present, the code posts a conversation notification plus a broadcast.
            // With a message but no conversation id, it posts a plain notification carrying the
            // ids. With no message, nothing happens.
            if (conversationMsg && exist) {
                val id = data["conversation_id"]
                sendNotification(title, message!!, id, null)
                val intent = Intent()
                // The action and extra names are the contract with the local receivers, which must
                // use the same strings to pick up the conversation id.
                intent.action = "ACTION_CONVERSATION_MSG_UPDATED"
                intent.putExtra("EXTRA_PUSHED_CONVERSATION_ID", id)
                val localBroadcastManager =
                    LocalBroadcastManager.getInstance(QuanolioApplication.getAppContext())
                localBroadcastManager.sendBroadcast(intent)
            } else if (exist) {
                // Either id is null when its key is absent from the payload.
                val ids = PushMessageIds(
                    data["guest_push_message_id"],
                    data["push_message_id"]
                )
                sendNotification(title, message!!, null, ids)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun newToken(token: String) {
        // Without a current guest the token is dropped, and this method does not keep it for
        // later.
        val currentGuest: Guest = AuthFacade.getCurrentGuest() ?: return
        val guestId = currentGuest.id
        // The API is resolved from Koin, so the Koin container must already be started when a
        // token arrives.
        val api: IQuanolioApi = KoinJavaComponent.get(IQuanolioApi::class.java)
        val endpoint = Endpoint()
        endpoint.guest_id = guestId
        endpoint.token = token
        try {
            // enqueue runs the call asynchronously, and its result only reaches the log through
            // this callback; neither failures nor error responses are retried.
            api.endpointPosts(endpoint).enqueue(object : Callback<Endpoint?> {
                override fun onFailure(call: Call<Endpoint?>, t: Throwable) {
                    Logger.error(t)
                }

                override fun onResponse(call: Call<Endpoint?>, response: Response<Endpoint?>) {
                    val status = response.getStatus()
                    // Any status other than SUCCESS, as computed by getStatus, logs the HTTP code
                    // and the full response.
                    if (status == ResponseStatus.SUCCESS) {
                        Logger.info("Endpoint is successful")
                    } else {
                        Logger.error("Endpoint is NOT successful, code %s", response.code())
                        Logger.error(response.toString())
                    }
                }
            })
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
