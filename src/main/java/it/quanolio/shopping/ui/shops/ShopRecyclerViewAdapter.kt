/*
 * Shows active shops from a Realm collection in a RecyclerView and lets each row follow, unfollow
 * or open its shop. Name and category filters are kept as fields, and setting either one rebuilds
 * a Realm query from both and replaces the adapter's data. A data observer registered at
 * construction sends the item count to datasetUpdatedObservable whenever the whole dataset is
 * reported changed, until unregisterAdapterDataObserver() is called. Each bind fills the row
 * through ShopListItemManager, then attaches follow and row click handlers for the shop at that
 * position.
 */
package it.quanolio.shopping.ui.shops

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.PublishSubject

import io.realm.Case
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmRecyclerViewAdapter

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.model.NavResult
import it.quanolio.shopping.model.ShopNavigator
import it.quanolio.shopping.model.ShopsSubscriptionsFacade
import it.quanolio.shopping.ui.shops.details.ShopDetailsContract
import it.quanolio.shopping.ui.shops.shopposts.startShopPosts
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.shop.ShopListItemManager
import it.quanolio.shopping.util.shop.ShopViewManager

class ShopRecyclerViewAdapter(private val activity: Activity,
                              private val screen: AnalyticsEvent.ScreenEnum,
                              shops: OrderedRealmCollection<Shop>,
                              private val onFollowUpdated: () -> Unit) :
        RealmRecyclerViewAdapter<Shop, ShopRecyclerViewAdapter.ShopHolder>(shops, true, true), ShopViewManager {

    inner class ShopHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        private var tvShopName: TextView = mView.findViewById(it.quanolio.westend.R.id.tv_shop_title)
        var tvFollowing: TextView = mView.findViewById(R.id.tv_shop_follow)
        var ivShopFollow: ImageView = mView.findViewById(R.id.iv_shop_check_mark)
        var ivShopLogo: ImageView = mView.findViewById(R.id.iv_shop_logo)
        var vFollowClickOverlay: View = mView.findViewById(R.id.follow_button_click_overlay)

        /**
         * The view is filled first, and both listeners then look the shop up again by
         * adapterPosition instead of receiving it.
         */
        fun bind(shop: Shop) {
            setupShopView(mView, shop)
            followListener(this)
            shopClickListener(this)
        }
    }

    private var categoriesIdsFilter: Array<Int>? = null
    private var nameFilter: String? = null
    private val shopListItemManager = ShopListItemManager()
    private val realm: Realm = QuanolioRealm.getRealm()
    val datasetUpdatedObservable: PublishSubject<Int> = PublishSubject.create<Int>()

    /**
     * Only full-dataset notifications, such as the one updateData sends, emit the count;
     * item-range notifications never reach the subject.
     */
    private val changesObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            datasetUpdatedObservable.onNext(itemCount)
        }
    }

    init {
        registerAdapterDataObserver(changesObserver)
    }

    /**
     * Returns 0 when reading the collection size throws IllegalStateException, so the list shows
     * empty instead of crashing.
     */
    override fun getItemCount(): Int {
        return try {
            data!!.size
        } catch (e: IllegalStateException) {
            0
        }
    }

    // Applies the name filter, the category filter, or both, depending on which are set
    private fun filterResults(s: String?, integers: Array<Int>?) {
        // Lowercases the text and trims characters up to space, so "  Café " becomes "café" and "
        // " becomes "", which counts as no text filter.
        var query: String? = s?.lowercase()?.trim { it <= ' ' }

        var hasTextFilter = query != null && "" != query
        val hasCategoryFilter = integers != null && integers.isNotEmpty()
        // At most one of these three flags is true; with no filter the query returns every active
        // shop sorted by name.
        val shouldApplyTextFilter = hasTextFilter && !hasCategoryFilter
        val shouldApplyBothFilters = hasTextFilter && hasCategoryFilter
        val shouldApplyCategoryFilter = !hasTextFilter && hasCategoryFilter

        var realmQuery: RealmQuery<Shop> = realm.where(Shop::class.java)
                .equalTo("active", true)

        realmQuery = realmQuery.sort("name")
        // The combined case is handled here, so the if/else below covers only single-filter cases
        // and never adds a condition twice.
        if (shouldApplyBothFilters) {
            realmQuery = realmQuery.contains("name", query!!, Case.INSENSITIVE)
                    .`in`("shopcategories.id", integers)
        }
        if (shouldApplyTextFilter) {
            realmQuery = realmQuery.contains("name", query!!, Case.INSENSITIVE)
        } else if (shouldApplyCategoryFilter) {
            realmQuery = realmQuery.`in`("shopcategories.id", integers)
        }

        // Replacing the data triggers onChanged, which emits the new count.
        updateData(realmQuery.findAll())
    }

    /**
     * Reapplies the stored name filter, so any text search stays active; an empty array drops the
     * category condition.
     */
    fun setCategoriesIdsFilter(categoriesIdsFilter: Array<Int>) {
        this.categoriesIdsFilter = categoriesIdsFilter
        filterResults(nameFilter, categoriesIdsFilter)
    }

    /**
     * Keeps the current category filter; a blank name drops the text condition.
     */
    fun setNameFilter(nameFilter: String) {
        this.nameFilter = nameFilter
        filterResults(nameFilter, categoriesIdsFilter)
    }

    /**
     * Pairs with the registration in init; after this call the subject receives no more counts.
     */
    fun unregisterAdapterDataObserver() {
        super.unregisterAdapterDataObserver(changesObserver)
    }

    override fun onBindViewHolder(holder: ShopHolder, i: Int) {
        val shop = data!![i]
        holder.bind(shop)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ShopHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.shops_list_item, parent, false)

        return ShopHolder(view)
    }

    private fun followListener(holder: ShopHolder) {
        // The shop is captured at bind time, so a click acts on that object.
        val shop = data!![holder.adapterPosition]
        holder.vFollowClickOverlay.setOnClickListener { handleFollowClick(shop) }
    }

    private fun handleFollowClick(shop: Shop) {
        // Only a new subscription calls onFollowUpdated; unsubscribing does not.
        if (!shop.getSubscribed()) {
            ShopsSubscriptionsFacade.subscribeShop(realm, shop, screen)
            onFollowUpdated.invoke()
        } else {
            ShopsSubscriptionsFacade.unsubscribeShop(realm, shop, screen)
        }
    }

    /**
     * Ids are positions, so they change whenever the filtered list changes.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    private fun shopClickListener(holder: ShopHolder) {
        val shop = data!![holder.adapterPosition]!!
        val result = ShopNavigator(shop).navResult()
        when (result) {
            // Holders are recycled and may still hold a previous shop's listener, so it is cleared
            // here.
            NavResult.NONE -> {
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
            }
            NavResult.DETAILS -> {
                holder.itemView.isClickable = true
                holder.itemView.setOnClickListener {
                    // The id list is read at click time and follows the current filtered,
                    // name-sorted order.
                    ShopDetailsContract.Module.startModule(activity, shop, data?.map { it.id }?.toIntArray())
                }
            }
            NavResult.POSTS -> {
                holder.itemView.isClickable = true
                holder.itemView.setOnClickListener {
                    startShopPosts(activity, shop)
                }
            }
        }
    }

    override fun setupShopView(view: View, shop: Shop) {
        shopListItemManager.setupShopView(view, shop)
    }

    override fun updateFollowButton(view: View, shop: Shop) {
        shopListItemManager.updateFollowButton(view, shop)
    }
}
