/*
 * Builds an Epoxy list made of one title row followed by one row per shop, showing or hiding
 * photos for all rows alike. Clicks on a row or on its follow button are pushed to the shared
 * adapterEvents subject as shop events. setShops replaces the list and triggers a rebuild.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.content.Context
import io.reactivex.subjects.PublishSubject
import com.airbnb.epoxy.EpoxyController
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent

class FollowMoreShopsListController(
    private val showPhotos: Boolean,
    private val adapterEvents: PublishSubject<UiEvent>,
    private val context: Context,
    private val rowTittle: String
) : EpoxyController() {

    private val shops = ArrayList<Shop>()

    /**
     * Replaces rather than appends; an empty list leaves only the title row.
     */
    fun setShops(newShops: List<Shop>) {
        shops.clear()
        shops.addAll(newShops)
        requestModelBuild()
    }

    override fun buildModels() {
        DescriptionListItem_().apply {
            id("title")
            description(context.resources.getString(R.string.follow_more_shops_category_instruction, rowTittle))
        }.also { add(it) }

        for(shop: Shop in shops) {
            FollowShopListItem_().apply {
                id(shop.id)
                showPhoto(showPhotos)
                // Each lambda captures the shop of its own row, so the emitted event always
                // carries the shop that was tapped.
                onClick { adapterEvents.onNext(FollowMoreShopsEvents.ShopClicked(shop)) }
                onFollowClicked { adapterEvents.onNext(FollowMoreShopsEvents.ShopFollowClicked(shop)) }
                shop(shop)
            }.also { add(it) }
        }
    }
}
