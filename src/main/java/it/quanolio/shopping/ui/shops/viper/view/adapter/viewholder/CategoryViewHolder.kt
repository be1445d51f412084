/*
 * Renders a category header with its name, a following-count line, a follow or unfollow label and
 * an arrow that shows the expansion state. Each bind sets fresh click listeners, and these push
 * ShopEvents into the adapter's subject with the category and count from that bind.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import io.reactivex.subjects.PublishSubject
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder
import it.quanolio.androidsdk.models.ShopCategory
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent

class CategoryViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        ExpandableViewHolder(view, adapter, true) {

    private val categoryName: TextView by lazy {
        itemView.findViewById<TextView>(R.id.category_name)
    }
    private val info: TextView by lazy {
        itemView.findViewById<TextView>(R.id.info)
    }
    private val toggleHolder: FrameLayout by lazy {
        itemView.findViewById<FrameLayout>(R.id.toggle_holder)
    }
    private val toggle: AppCompatImageButton by lazy {
        itemView.findViewById<AppCompatImageButton>(it.quanolio.westend.R.id.toggle)
    }
    private val follow: TextView by lazy {
        itemView.findViewById<TextView>(R.id.follow_button)
    }

    private val followingXofYShops: String by lazy {
        itemView.resources.getString(R.string.following_x_of_y_shops)
    }

    private val followCategory: String by lazy {
        itemView.resources.getString(R.string.follow_category)
    }

    private val unfollowCategory: String by lazy {
        itemView.resources.getString(R.string.unfollow)
    }

    fun bind(shopCategory: ShopCategory,
             numberOfFollowings: Int,
             adapterEvents: PublishSubject<UiEvent>) {

        categoryName.text = shopCategory.name
        updateInfoText(numberOfFollowings, shopCategory)
        updateFollowState(numberOfFollowings, shopCategory)

        updateToggleArrow()
        toggleHolder.setOnClickListener {
            toggleExpansion()
            // This runs after toggleExpansion, so isExpended reports the new state; for example, a
            // collapsed header sends true.
            adapterEvents.onNext(ShopEvent.ExpandCategoryEvent(shopCategory, isExpended()))
        }

        follow.setOnClickListener {
            // Sends the count captured at this bind, not a value read at click time.
            adapterEvents.onNext(ShopEvent.UpdateCategoryFollowStateEvent(shopCategory, numberOfFollowings))
        }
    }

    private fun isExpended(): Boolean {
        // Asks the adapter about the item at the holder's current position in the adapter.
        return mAdapter.isExpanded(flexibleAdapterPosition)
    }

    private fun updateInfoText(numberOfFollowings: Int, shopCategory: ShopCategory) {
        // The resource string gets the following count first and the active-shop count second, for
        // example 3 and 5.
        info.text =
                String.format(
                        followingXofYShops,
                        numberOfFollowings,
                        shopCategory.activeShops.size)
    }

    private fun updateFollowState(numberOfFollowings: Int, shopCategory: ShopCategory) {
        // Only an exact match shows the unfollow label: 5 of 5 followed gives unfollow, and 3 of 5
        // gives follow.
        when (numberOfFollowings) {
            shopCategory.activeShops.size -> follow.text = unfollowCategory
            else -> follow.text = followCategory
        }
    }

    private fun updateToggleArrow() {
        // An expanded header points the arrow at 0 degrees and a collapsed one at 180, animated
        // from its current rotation.
        toggle.animate().rotation(if (isExpended()) 0f else 180f)
    }

    override fun toggleExpansion() {
        // The parent changes the state first, so the arrow is drawn for the new state.
        super.toggleExpansion()
        updateToggleArrow()
    }
}
