/*
 * Implements the post row's interactor on top of Realm queries obtained through
 * QuanolioRealm.getRealm(). Text lookups go to Plural and the application context, JSON decoding
 * goes to PostFieldJsonUtil, and click logging goes to Events. For logging, the caller's context
 * picks the analytics screen: a ShopPostsActivity means shop posts, and anything else means home
 * inbox. The same rule decides whether getIdsForPostDetails lists a shop's active posts or the
 * inbox.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.content.Context
import androidx.annotation.StringRes
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.realm.Sort
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.PostField
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.model.hasDetails
import it.quanolio.shopping.ui.home.posts.CommonQueries
import it.quanolio.shopping.ui.posts.reservations.models.PostScreenBundle
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.SharedPrefs.Key
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.postfield.JsonContent
import it.quanolio.shopping.util.postfield.PostFieldJsonUtil
import org.json.JSONException

class PostInteractor : BaseRxInteractor(), PostContract.Interactor {

    /**
     * Returns the first stored Organization, or null when none is stored.
     */
    override fun getOrganization(): Organization? =
            QuanolioRealm.getRealm()
                    .where(Organization::class.java)
                    .findFirst() as Organization?

    override fun getPluralDays(pluralType: PluralType) = Plural.days(pluralType)

    override fun getPluralHours(pluralType: PluralType) = Plural.hours(pluralType)

    override fun getPluralMinutes(pluralType: PluralType) = Plural.minutes(pluralType)

    override fun shopHasDetails(shop: Shop) = shop.hasDetails()

    /**
     * A JSONException from convertContent reaches the caller unchanged.
     */
    @Throws(JSONException::class)
    override fun decodePostFieldContent(postField: PostField): JsonContent =
            PostFieldJsonUtil.convertContent(postField)

    /**
     * Gets the ids of the shop's active posts if [ShopPostsActivity] or of the inbox posts otherwise,
     * newest first
     *
     * @param context the current context
     * @param shop Shop
     * @return the post Ids Array
     */
    override fun getIdsForPostDetails(context: Context?, shop: Shop?): IntArray {
        // Posts with added_at 3, 1, 2 and ids 10, 11, 12 give [10, 12, 11]. In the shop branch, a
        // null shop or activePosts makes ids null. The inbox branch needs a stored Guest, or the
        // cast to Guest fails.
        val ids: List<Int>? = if (context is ShopPostsActivity) {
            // Shop Posts
            shop?.activePosts?.sortedWith(compareByDescending { it.added_at })
        } else {
            // Inbox
            CommonQueries.getInboxPosts(QuanolioRealm.getRealm()
                    .where(Guest::class.java)
                    .findFirst() as Guest)
                    .sort("added_at", Sort.DESCENDING)
        }?.map { it.id }

        // When ids is null, an empty array comes back instead of null.
        return ids?.toIntArray() ?: emptyList<Int>().toIntArray()
    }

    /**
     * Resolved through the application context, so no caller context is needed.
     */
    override fun getStringValue(@StringRes resId: Int): String =
            QuanolioApplication.getAppContext().getString(resId)

    override fun logReserveButtonClicked(context: Context, post: Post) {
        Events.clickReserveItemButton(PostScreenBundle(post, getScreen(context)))
    }

    override fun logReserveBannerClicked(context: Context, post: Post) {
        Events.clickReserveItemBanner(PostScreenBundle(post, getScreen(context)))
    }

    /**
     * Any context other than ShopPostsActivity, including a plain Activity, is logged as
     * HOME_INBOX.
     */
    private fun getScreen(context: Context): ScreenEnum =
            if (context is ShopPostsActivity) ScreenEnum.SHOP_POSTS else ScreenEnum.HOME_INBOX

    override fun saveViewHolderPosition(position: Int) {
        // Overwrites any position saved earlier under the same key.
        SharedPrefs.put(Key.PostPosition, position)
    }

    override fun logShopNameClicked(shop: Shop) {
        Events.clickedShopName(shop)
    }

    /**
     * A link query through beacons.posts matches a shop when any of its beacons holds this post
     * id. It returns the first match, or null when there is none.
     */
    override fun getShop(post: Post): Shop? {
        return QuanolioRealm.getRealm()
                .where(Shop::class.java)
                .equalTo("beacons.posts.id", post.id)
                .findFirst() as Shop?
    }
}
