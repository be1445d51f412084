/*
 * Supplies the reservation presenter with its data and side effects. These are a Realm lookup of a
 * post's shop, a persisted consent flag, a login check, string resources, an analytics event and
 * the reserve-post API call. The API and the conversation cache are injected through Koin.
 * submitRequest only builds the request and applies a timeout; the caller chooses the threads and
 * subscribes.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.content.Context

import androidx.annotation.StringRes

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.ReservePostRequestBody
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.conversation.Conversation
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.ui.conversations.cache.ConversationCache
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.model.Events

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReservationsInteractor : BaseRxInteractor(), ReservationsContract.Interactor, KoinComponent {

    /**
     * Koin's inject is lazy, so both dependencies are resolved on first use rather than at
     * construction.
     */
    private val api: ConsumerApi by inject()
    private val conversationsListCache: ConversationCache by inject()

    override fun attach() {
        super.attach()
    }

    /**
     * The query follows the beacons-to-posts relation and returns null when no shop holds the
     * post.
     */
    override fun getShop(post: Post): Shop? {
        // Shop whose beacons carry the given post
        return QuanolioRealm.getRealm()
                .where(Shop::class.java)
                .equalTo("beacons.posts.id", post.id)
                .findFirst()
    }

    override fun getString(@StringRes stringRes: Int): String {
        return QuanolioApplication.getAppContext().getString(stringRes)
    }

    /**
     * Only the post goes into the event; the context parameter is not used.
     */
    override fun logConsentRejection(context: Context, postDataObject: Post) {
        Events.rejectReservationConsent(postDataObject)
    }

    override fun markedAsReadMsg(conversationId: Int) {
        // Records the current time as the view time of the new conversation; nothing happens if
        // the cache has no read-status object.
        conversationsListCache.getConversationReadStatus()?.setViewedConversationItem(conversationId, System.currentTimeMillis())
    }

    /**
     * userAgreedToShareContact reads this flag, so once it is true later reservations skip the
     * consent dialog.
     */
    override fun saveUserContantConsent() {
        SharedPrefs.put(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT, true)
    }

    override fun submitRequest(adId: Int, conversationParameters: HashMap<String, String>?, message: String, context: Context): Observable<Conversation> {
        val reserveItemRequestBody = ReservePostRequestBody()
        reserveItemRequestBody.message = message
        reserveItemRequestBody.postId = adId
        // Parameters are set only for a non-null, non-empty map; an empty map leaves the body
        // without parameters.
        conversationParameters?.let {
            if (it.size > 0) {
                reserveItemRequestBody.setParameters(it)
            }
        }

        // If no response arrives within 10 seconds, the Observable errors with a TimeoutException,
        // which the presenter shows as a failed request.
        return api.reserveItemPost(reserveItemRequestBody).timeout(10, TimeUnit.SECONDS)
    }

    override fun userAgreedToShareContact(): Boolean {
        return SharedPrefs.getBoolean(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT, false)
    }

    override fun userLoggedIn(): Boolean {
        return AuthFacade.isLoggedIn()
    }
}
