/*
 * Checks the push service under Robolectric by calling a created service instance directly with
 * hand-built RemoteMessages. The shadow NotificationManager, the saved Intent behind each
 * notification's content intent and a registered local broadcast receiver show what each message
 * produced. The test then signs a guest in, hands the service a new token and polls the fake
 * BackendServer until it records the endpoint. Each test starts the server in a signed-out state,
 * then forgets the sign-in, stops the server and stops Koin, so the next test's application can
 * start its own container.
 */
package it.quanolio.shopping.services.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper

import androidx.core.os.bundleOf

import com.google.firebase.messaging.RemoteMessage

import it.quanolio.backend.BackendServer
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.conversations.details.ConversationsDetailsActivity
import it.quanolio.shopping.ui.more.forgetSignIn
import it.quanolio.shopping.ui.more.signInDemoGuest
import it.quanolio.shopping.ui.more.startSignedOut

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = QuanolioApplication::class)
class PushMessagingServiceTest {

    @Before
    fun setUp() {
        BackendServer.start()
        startSignedOut()
    }

    @After
    fun tearDown() {
        forgetSignIn()
        BackendServer.stop()
        // Koin's global context outlives the test, and a second startKoin on a running context
        // fails, so it is stopped here.
        stopKoin()
    }

    /**
     * bundleOf spreads the pairs into a Bundle, which RemoteMessage exposes as its data;
     * push("title" to "Sale") gives a message whose data holds only the title key.
     */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage(bundleOf(*data))

    @Test
    fun aPushShowsANotificationOpeningItsScreenAndANewTokenReachesTheBackend() {
        // create() runs onCreate, so the service is in the state the system would deliver messages
        // to; its callbacks are then called directly.
        val service = Robolectric.buildService(PushMessagingService::class.java).create().get()
        // Firebase hands its messages to the service the manifest registers for them.
        val registered = service.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.packageName), 0)
        // Exactly one service in the package answers the messaging action, and it is this class; a
        // second registered handler would break the list equality.
        assertEquals(listOf(PushMessagingService::class.java.name), registered.map { it.serviceInfo.name })
        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java))
        val updatedConversations = mutableListOf<String?>()
        // The anonymous subclass records the conversation id of every local broadcast it receives;
        // registering it on the service's context lets the service's broadcasts reach it.
        object : ConversationLocalBroadcastManager() {
            override fun onMessageReceive(context: Context, intent: Intent) {
                updatedConversations += intent.getStringExtra("EXTRA_PUSHED_CONVERSATION_ID")
            }
        }.registerLocalBroadcastManager(service)

        // A push without a message is not the app's.
        service.onMessageReceived(push("title" to "Sale"))
        assertEquals(0, notifications.size())

        service.onMessageReceived(push("title" to "Sale", "message" to "Half price today", "guest_push_message_id" to "70", "push_message_id" to "7"))
        // single() also proves that only one notification is showing.
        var shown = notifications.allNotifications.single()
        assertEquals("Sale", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Half price today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the Intent the PendingIntent would launch, so its component and extras
        // show where a tap leads.
        var opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The message text moves under PUSH_NOTIFICATION_CONTENT, while both ids pass through
        // unchanged as strings.
        assertEquals(listOf("Half price today", "70", "7"),
            listOf("PUSH_NOTIFICATION_CONTENT", "guest_push_message_id", "push_message_id").map { opens.getStringExtra(it) })

        // A conversation push replaces it, opens that conversation and tells the open screens; without a title it
        // carries the app's name (no mall is stored).
        service.onMessageReceived(push("message" to "Your table is ready", "conversation_id" to "12"))
        // The broadcast is delivered on the main looper, so the looper is idled before the
        // receiver's list is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Still single: the conversation push replaced the earlier notification rather than adding
        // a second one.
        shown = notifications.allNotifications.single()
        assertEquals(service.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(ConversationsDetailsActivity::class.java.name, opens.component!!.className)
        assertEquals("12", opens.getStringExtra("EXTRA_PUSHED_CONVERSATION_ID"))
        // Exactly one broadcast arrived, and it carried "12".
        assertEquals(listOf("12"), updatedConversations)

        // The guest is signed in before the token arrives, so the recorded endpoint can be matched
        // against its id.
        val guest = signInDemoGuest()
        service.onNewToken("device-token-1")
        // The token upload does not finish on the test thread. The loop idles the main looper and
        // sleeps 20 ms per round until the backend records an endpoint or 5000 ms pass; after
        // that, single() below fails if nothing arrived.
        val deadline = System.currentTimeMillis() + 5000
        while (BackendServer.recorded("endpoints").size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // single() also proves the token was sent once, not once per round of the loop.
        val endpoint = BackendServer.recorded("endpoints").single().asJsonObject
        assertEquals(guest.id, endpoint["guest_id"].asInt)
        assertEquals("device-token-1", endpoint["token"].asString)
    }
}
