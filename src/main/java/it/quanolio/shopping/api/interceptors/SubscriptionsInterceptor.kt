/*
 * Tells the server which shops the user is subscribed to by adding their ids to every request in
 * an X-Subscriptions header.
 */
package it.quanolio.shopping.api.interceptors

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.models.util.SubscriptionManager
import it.quanolio.androidsdk.util.QuanolioRealm
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SubscriptionsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
                .url(request.url)
                .method(request.method, request.body)

        var subscribedShops: Iterable<Shop> = emptyList()
        // executeTransaction runs the block synchronously, so subscribedShops is filled before the
        // ids are mapped.
        QuanolioRealm.getRealm().executeTransaction {realm ->
            subscribedShops = SubscriptionManager.getSubscribedShops(realm)
        }

        val shopIds = subscribedShops.map { it.id }
        // Ids are joined without spaces, so shops 3 and 7 give 3,7.
        val requestWithSubscriptions = requestBuilder.header("X-Subscriptions", shopIds.joinToString(",")).build()

        return chain.proceed(requestWithSubscriptions)
    }
}
