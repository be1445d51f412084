/*
 * Describes one expandable category header row whose sub-items are ShopItem rows. It names the
 * layout and creates a CategoryViewHolder. On bind, it hands the holder the category, a following
 * count and the adapter's event subject.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.IFlexible
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.shops.viper.mapper.calculateNumberOfFollowing
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter
import it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder.CategoryViewHolder

data class CategoryItem(val shopCategory: ShopCategory, val numberOfFollowings: Int) :
        AbstractExpandableHeaderItem<CategoryViewHolder, ShopItem>() {

    override fun getLayoutRes(): Int = R.layout.category_header_view_holder

    override fun createViewHolder(view: View?,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?):
            CategoryViewHolder =
            CategoryViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?,
                                holder: CategoryViewHolder?,
                                position: Int,
                                payloads: MutableList<Any>?) {
        // A null holder is skipped. The count given to the holder is computed from shopCategory at
        // each bind, not read from numberOfFollowings.
        holder?.apply {
            val categoryItem = shopCategory
            val numberOfFollowing = categoryItem.calculateNumberOfFollowing()
            // The cast requires this item to be shown by a CategoryAdapter; any other adapter
            // makes it throw here.
            bind(categoryItem, numberOfFollowing, (adapter as CategoryAdapter).adapterEvents)
        }
    }
}
