/*
 * Declares the VIPER contract for a single post row in a list, built on Moviper's Rx interfaces.
 * The View exposes click streams and show/hide setters for the post's name, prices, expiry,
 * discount, thumbnail and click-and-collect buttons. The Interactor serves Realm lookups, string
 * and plural text, JSON decoding and analytics logging. The Routing opens reservation, post
 * detail, shop posts and shop detail screens. Module hands out the interactor and routing that
 * BaseModule holds, creating a new PostInteractor or PostRouting when it holds none.
 */
package it.quanolio.shopping.ui.posts.listitem

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor as BaseContractInteractor
import io.reactivex.Observable
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.PostField
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.RxViewHolder
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.postfield.JsonContent
import org.json.JSONException
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface PostContract {

    /**
     * Each click stream emits an Int, and the presenter side subscribes to these rather than
     * setting listeners itself.
     */
    interface View : RxViewHolder<Post> {

        /**
         * Re-declared only to delegate to the inherited default getArgs.
         */
        override fun getArgs(): Bundle = super.getArgs()
        override fun getContext(): Context
        val reserveBannerClicked: Observable<Int>
        val reserveButtonClicked: Observable<Int>
        val imageClicked: Observable<Int>
        val readMoreClicked: Observable<Int>
        val shopTitleClicked: Observable<Int>
        /**
         * Nullable, so a view may not offer a YouTube button or image scaling, and subscribers
         * must handle a null stream.
         */
        val youtubeButtonClicked: Observable<Int>?
        val imageScaleChanged: Observable<Float>?

        fun setAndShowPostNameText(text: String)
        fun hidePostNameText()

        fun showPriceDetails()
        fun hidePriceDetails()
        fun hidePriceText()
        fun hidePriceBeforeText()

        fun hideExpireText()
        fun hideDiscountText()
        fun setAndShowPriceText(postCurrentPrice: String)
        fun setAndShowPriceBeforeText(postPriceBefore: String)
        fun setAndShowExpireText(relativeEndDate: String)
        fun setAndShowDiscountText(discount: String)
        fun setAndShowReadMoreText(moreDetailsText: String)
        fun setAndShowShopTitleText(shopTitle: String)
        fun setupReserveClickListeners()
        fun setupReadMoreClickListener()
        fun setupImageClickListener()
        fun setupShopTitleClickListener()
        fun showRegularThumbnail(media: Media?)
        fun showYouTubeThumbnail(id: String)
        fun hideClickAndCollectButtons()
        fun showClickAndCollectButtons()
        /**
         * isZoomed tells the view which way the zoom animation should go for the item at this
         * position.
         */
        fun startZoomAnimation(id: Long, position: Int, isZoomed: Boolean)
    }

    /**
     * Every method here is synchronous and returns plain values rather than Rx streams.
     */
    interface Interactor : BaseContractInteractor {
        override fun attach()
        override fun detach(clearState: Boolean)
        fun getOrganization(): Organization?
        @Throws(JSONException::class)
        fun decodePostFieldContent(postField: PostField): JsonContent
        fun getStringValue(@StringRes resId: Int): String
        fun logReserveButtonClicked(context: Context, post: Post)
        fun logReserveBannerClicked(context: Context, post: Post)
        /**
         * Which ids come back depends on the context's type, as PostInteractor shows.
         */
        fun getIdsForPostDetails(context: Context?, shop: Shop?): IntArray
        fun saveViewHolderPosition(position: Int)
        fun logShopNameClicked(shop: Shop)
        fun getShop(post: Post): Shop?

        fun getPluralDays(pluralType: PluralType): String
        fun getPluralHours(pluralType: PluralType): String
        fun getPluralMinutes(pluralType: PluralType): String
        fun shopHasDetails(shop: Shop): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(bundle: ContextHolder)
        override fun detach(clearState: Boolean)
        fun startReservation(post: Post)
        /**
         * Takes the clicked position together with the id array from getIdsForPostDetails, so the
         * detail screen can page through the same ordered list.
         */
        fun goToPostDetails(clickedPostPosition: Int, postsListIds: IntArray)
        fun goToShopPosts(shop: Shop)
        fun goToShopDetails(shop: Shop)
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
    }

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Falls back to a new PostInteractor when getInteractor() returns null.
             */
            override fun interactor(): Interactor {
                return getInteractor() ?: PostInteractor()
            }

            /**
             * Same fallback as interactor(), here creating a PostRouting.
             */
            override fun routing(): Routing {
                return getRouting() ?: PostRouting()
            }
        }
    }
}
