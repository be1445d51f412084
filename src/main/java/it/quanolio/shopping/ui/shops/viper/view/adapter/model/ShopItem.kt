/*
 * Describes one shop row placed in the section of its CategoryItem header, which is passed to the
 * superclass; binding forwards the shop and the logo flag to a ShopViewHolder.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder.ShopViewHolder
import timber.log.Timber

/**
 * As a data class, equality covers shop, categoryItem and showLogo, so the same shop under two
 * different categories gives two unequal items.
 */
data class ShopItem(val shop: Shop, val categoryItem: CategoryItem, val showLogo: Boolean) :
        AbstractSectionableItem<ShopViewHolder, CategoryItem>(categoryItem) {

    override fun getLayoutRes(): Int = R.layout.shops_list_item

    override fun createViewHolder(view: View?,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?): ShopViewHolder =
            ShopViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: ShopViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        Timber.d("Null or empty")
        // Nothing is bound when the holder is null.
        holder?.bind(shop, showLogo)
    }
}
