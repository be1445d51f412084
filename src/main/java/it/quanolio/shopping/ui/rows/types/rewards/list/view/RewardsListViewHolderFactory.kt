/*
 * Builds the Epoxy models for a rewards list and adds them to an EpoxyController: a horizontal
 * carousel of categories or its loading placeholder, an exclusive separator, and reward rows. Taps
 * are pushed as events into uiEvents, while reward rows also report bind and visibility changes
 * into viewHolderEvents, keyed by holder hashCode. Carousel padding comes from dimension resources
 * read once on first use. IDs are built from fixed strings and indexes, which lets Epoxy match a
 * loading row to the real row that replaces it.
 */
package it.quanolio.shopping.ui.rows.types.rewards.list.view

import io.reactivex.subjects.PublishSubject

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.RewardsListUiEvents
import it.quanolio.shopping.ui.rows.helper.EpoxyRowCarouselBuilder
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardCategoryModel
import it.quanolio.shopping.ui.rows.types.rewards.list.model.RewardsListItemType
import it.quanolio.shopping.util.resource.IResourceProvider

class RewardsListViewHolderFactory(
    val resourceProvider: IResourceProvider,
    val uiEvents: PublishSubject<AllListUiEvents>,
    val viewHolderEvents: PublishSubject<EpoxyViewHolderEvent<Loadable<RewardsListItemType>>>
) {

    /**
     * Resolved lazily so the resource provider is only queried when a carousel is first built;
     * later calls reuse the cached value.
     */
    private val horizontalPadding: Float by lazy {
        resourceProvider.getDimension(R.dimen.md_keylines)
    }

    private val verticalPadding: Float by lazy {
        resourceProvider.getDimension(R.dimen.md_keylines_half)
    }

    private val horizontalSpacing: Float by lazy {
        resourceProvider.getDimension(R.dimen.md_keylines_half)
    }

    /**
     * Each category gets an id from its index, so the first real categories replace the
     * placeholders with the same ids, cat 0, cat 1 and so on.
     */
    private fun categoryItems(builder: EpoxyRowCarouselBuilder, items: List<RewardCategoryModel>) {
        items.forEachIndexed { index, item ->
            builder.add(
                RewardCategoryItem_()
                    .id(getCategoryId(index))
                    .name(item.name)
                    .selected(item.isSelected)
                    .clickAction {
                        uiEvents.onNext(RewardsListUiEvents.CategoryClicked(item))
                    }
            )
        }
    }

    // Placeholder category items shown while loading
    private fun categoryLoadingItems(builder: EpoxyRowCarouselBuilder) {
        // Five placeholders with ids cat 0 to cat 4, each with no name, selection or click action
        // set.
        repeat(5) { index ->
            builder.add(
                RewardCategoryItem_()
                    .id(getCategoryId(index))
            )
        }
    }

    /**
     * Passes left, top, right, bottom and item spacing; toInt truncates, so a dimension of 16.5
     * becomes 16.
     */
    private fun getCarouselPadding(): Carousel.Padding {

        return Carousel.Padding(
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalPadding.toInt(),
            verticalPadding.toInt(),
            horizontalSpacing.toInt()
        )
    }

    private fun getCategoryId(index: Int): String {
        return "cat $index"
    }

    /**
     * Reward ids depend only on list position, so the reward at position 3 is always rewards id 3
     * and a placeholder there is replaced in place by the loaded reward.
     */
    private fun getRewardId(index: Int): String {
        return "rewards id $index"
    }

    fun addCategoriesRow(controller: EpoxyController, data: RewardsListItemType.Categories) {
        controller.rowCarouselBuilder {
            id("categories row")
            padding(getCarouselPadding())
            categoryItems(this, data.items)
        }
    }

    fun addCategoryLoadingRow(controller: EpoxyController) {
        // Shares the id categories row with addCategoriesRow so Epoxy treats the loading and
        // loaded carousels as the same row.
        controller.rowCarouselBuilder {
            id("categories row")
            padding(getCarouselPadding())
            categoryLoadingItems(this)
        }
    }

    fun addExclusiveSeparator(controller: EpoxyController, data: RewardsListItemType.ExclusiveSeparator) {
        controller.add(
            RewardsListExclusiveSeparator_()
                .id("rewards exclusive separator")
                .message(data.message)
        )
    }

    /**
     * Requires a Data item to hold a RewardsListItemType.Reward; any other variant fails the cast.
     * The click event carries the original Loadable item rather than the unwrapped reward, and the
     * bind and visibility events identify the holder by its hashCode.
     */
    fun addRewardItem(controller: EpoxyController, position: Int, item: Loadable<RewardsListItemType>) {
        controller.add(
            RewardsListItem_()
                .id(getRewardId(position))
                .item(
                    when (item) {
                        is Loadable.LoadingObject -> Loadable.LoadingObject()
                        is Loadable.Data -> Loadable.Data((item.data as RewardsListItemType.Reward).item)
                    }
                )
                .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
                .onVisibilityStateChanged { _, holder, visibilityState ->
                    viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(holder.hashCode(), item, visibilityState))
                }
                .onBind { _, holder, _ ->
                    viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(holder.hashCode(), item))
                }
        )
    }
}
