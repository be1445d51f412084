/*
 * Turns a list of Row values into Epoxy models for a vertical screen. Row.List entries become a
 * title, a horizontal carousel of cards and an optional footer; Row.Single entries become a title
 * and one card. setRows stores the rows and the loading flag and asks Epoxy to rebuild, and
 * buildModels then walks the rows in order and dispatches on their kind. Taps are pushed to
 * adapterEvents as RowsUiEvent values, while bind and visibility callbacks are pushed to
 * viewHolderEvents.
 */
package it.quanolio.shopping.ui.rows

import android.content.Context
import io.reactivex.subjects.PublishSubject
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.EpoxyRowCarouselBuilder
import it.quanolio.shopping.ui.rows.helper.rowCarouselBuilder
import it.quanolio.shopping.ui.rows.types.activities.ActivitiesRowListItem_
import it.quanolio.shopping.ui.rows.types.activities.ActivityRowSingleItem_
import it.quanolio.shopping.ui.rows.types.competitions.CompetitionRowSingleItem_
import it.quanolio.shopping.ui.rows.types.competitions.CompetitionsRowListItem_
import it.quanolio.shopping.ui.rows.types.films.FilmRowSingleItem_
import it.quanolio.shopping.ui.rows.types.films.FilmsRowListItem_
import it.quanolio.shopping.ui.rows.types.posts.PostRowSingleItem_
import it.quanolio.shopping.ui.rows.types.posts.PostsRowListItem_
import it.quanolio.shopping.ui.rows.types.rewards.RewardRowSingleItem_
import it.quanolio.shopping.ui.rows.types.rewards.RewardsRowListItem_
import it.quanolio.shopping.ui.rows.view_holder.CallToActionListItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowFooterItem_
import it.quanolio.shopping.ui.rows.view_holder.ListRowTitleItem_
import it.quanolio.shopping.ui.rows.view_holder.SingleRowTitleItem_

class RowsListController(
    context: Context
) : EpoxyController(), HomeTabViewHolderEventsSource {

    /**
     * Replaced wholesale by setRows and read only by buildModels, so model order always follows
     * the order of the last list passed in.
     */
    private val rows = arrayListOf<Row>()
    /**
     * PublishSubject is hot: a subscriber gets only the clicks emitted after it subscribes, and
     * nothing is replayed.
     */
    val adapterEvents: PublishSubject<UiEvent> = PublishSubject.create()
    override val viewHolderEvents: PublishSubject<HomeTabViewHolderEvent> = PublishSubject.create()
    /**
     * Passed to every carousel card model; single-row cards never receive it.
     */
    private var enableLoadingStates: Boolean = false

    /**
     * Resource dimensions come back as float pixels; createListRow truncates both with toInt, so
     * 16.8 becomes 16.
     */
    internal val dimension = context.resources.getDimension(R.dimen.md_keylines)
    internal val spacing = context.resources.getDimension(R.dimen.md_keylines_half)

    /**
     * Called from inside the rowCarouselBuilder block so each item model lands in that carousel,
     * in list order; the position index becomes part of each item id.
     */
    internal fun carouselItems(builder: EpoxyRowCarouselBuilder, list: Row.List) {
        val items = list.items
        items.forEachIndexed { index, item ->
            carouselItem(builder, list, item, index)
        }
    }

    // An item id of -1 marks a loading placeholder.
    private fun carouselItem(
        builder: EpoxyRowCarouselBuilder,
        list: Row.List,
        item: RowItem,
        index: Int
    ) {
        // Row types not matched here add nothing, so the carousel is still built but without that
        // item.
        when (list.rowType) {
            // REWARD_CATEGORY list rows are drawn exactly like REWARDS rows.
            RowType.REWARD_CATEGORY,
            RowType.REWARDS ->  {
                // An id of -1 yields a LoadingObject without reading the item further; any other
                // item must be a RowItem.Reward, otherwise the as-cast throws ClassCastException.
                val data = if(item.id == -1){Loadable.LoadingObject<RowItem.Reward>()}else{Loadable.Data(item as RowItem.Reward)}



                // The id is built from row id and position, so row 7 index 2 gets "7 2"; a
                // placeholder and the real item that later takes its slot share that id.
                RewardsRowListItem_()
                    .id(createCarouselItemId(list.id, index))
                    .item(data)
                    .enableLoadingStates(enableLoadingStates)
                    .imageRatio(list.ratio)
                    .apply {
                        // Placeholders get no click action, so tapping a loading card emits
                        // nothing.
                        if (data is Loadable.Data<*>) {
                            clickAction {
                                adapterEvents.onNext(RowsUiEvent.RowItemClicked((data as Loadable.Data<*>).data as RowItem, list))
                            }
                        }
                        // view.hashCode() stands in for the view's identity in the event, and
                        // placeholder data is reported as well as real data.
                        onVisibilityStateChanged { _, view, visibilityState ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, list))
                        }
                        // Fires on every bind, so a view recycled for a new item reports Bound
                        // again with the new data.
                        onBind { _, view, _ ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.Bound(view.hashCode(), data, list))
                        }
                    }
                    .also { builder.add(it) }
            }

            // Same pattern as the reward branch; non-placeholder items must be RowItem.Activity.
            RowType.ACTIVITIES ->  {
                val data = if(item.id == -1){Loadable.LoadingObject<RowItem.Activity>()}else{Loadable.Data(item as RowItem.Activity)}



                ActivitiesRowListItem_()
                    .id(createCarouselItemId(list.id, index))
                    .item(data)
                    .enableLoadingStates(enableLoadingStates)
                    .imageRatio(list.ratio)
                    .apply {
                        if (data is Loadable.Data<*>) {
                            clickAction {
                                adapterEvents.onNext(RowsUiEvent.RowItemClicked((data as Loadable.Data<*>).data as RowItem, list))
                            }
                        }
                        onVisibilityStateChanged { _, view, visibilityState ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, list))
                        }
                        onBind { _, view, _ ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.Bound(view.hashCode(), data, list))
                        }
                    }
                    .also { builder.add(it) }
            }

            // Unlike the other branches this checks the item's class, so an item that is neither
            // Post nor CallToAction is skipped instead of throwing.
            RowType.POSTS ->  {
                if(item is RowItem.Post) {
                    val data = if(item.id == -1){Loadable.LoadingObject<RowItem.Post>()}else{Loadable.Data(item)}

                    PostsRowListItem_()
                        .id(createCarouselItemId(list.id, index))
                        .item(data)
                        .enableLoadingStates(enableLoadingStates)
                        .imageRatio(list.ratio)
                        .apply {
                            if (data is Loadable.Data<*>) {
                                clickAction {
                                    adapterEvents.onNext(RowsUiEvent.RowItemClicked((data as Loadable.Data<*>).data as RowItem, list))
                                }
                            }
                            onVisibilityStateChanged { _, view, visibilityState ->
                                viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, list))
                            }
                            onBind { _, view, _ ->
                                viewHolderEvents.onNext(HomeTabViewHolderEvent.Bound(view.hashCode(), data, list))
                            }
                        }
                        .also { builder.add(it) }
                } else if(item is RowItem.CallToAction) {
                    // The call-to-action model takes its id from item.hashCode() instead of row
                    // and index, always has a click action and sends no bind or visibility events.
                    CallToActionListItem_()
                        .id(item.hashCode())
                        .clickAction {
                            adapterEvents.onNext(RowsUiEvent.RowItemClicked(item as RowItem, list))
                        }.also { builder.add(it) }
                }
            }

            // Same pattern; non-placeholder items must be RowItem.Film.
            RowType.FILMS ->  {
                val data = if(item.id == -1){Loadable.LoadingObject<RowItem.Film>()}else{Loadable.Data(item as RowItem.Film)}



                FilmsRowListItem_()
                    .id(createCarouselItemId(list.id, index))
                    .item(data)
                    .enableLoadingStates(enableLoadingStates)
                    .imageRatio(list.ratio)
                    .apply {
                        if (data is Loadable.Data<*>) {
                            clickAction {
                                adapterEvents.onNext(RowsUiEvent.RowItemClicked((data as Loadable.Data<*>).data as RowItem, list))
                            }
                        }
                        onVisibilityStateChanged { _, view, visibilityState ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, list))
                        }
                        onBind { _, view, _ ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.Bound(view.hashCode(), data, list))
                        }
                    }
                    .also { builder.add(it) }
            }

            // Same pattern; non-placeholder items must be RowItem.Competition.
            RowType.COMPETITIONS ->  {
                val data = if(item.id == -1){Loadable.LoadingObject<RowItem.Competition>()}else{Loadable.Data(item as RowItem.Competition)}



                CompetitionsRowListItem_()
                    .id(createCarouselItemId(list.id, index))
                    .item(data)
                    .enableLoadingStates(enableLoadingStates)
                    .imageRatio(list.ratio)
                    .apply {
                        if (data is Loadable.Data<*>) {
                            clickAction {
                                adapterEvents.onNext(RowsUiEvent.RowItemClicked((data as Loadable.Data<*>).data as RowItem, list))
                            }
                        }
                        onVisibilityStateChanged { _, view, visibilityState ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, list))
                        }
                        onBind { _, view, _ ->
                            viewHolderEvents.onNext(HomeTabViewHolderEvent.Bound(view.hashCode(), data, list))
                        }
                    }
                    .also { builder.add(it) }
            }

            else -> {}
        }

    }

    /**
     * The id has the form "title carousel 7", which keeps it distinct from the "title 7" used for
     * single rows with the same id.
     */
    private fun carouselRowTitle(list: Row.List) {
        ListRowTitleItem_()
            .id("title carousel ${list.id}")
            .title(list.title)
            .apply {
                // isBlank is true for empty or whitespace-only URLs, so those rows show the title
                // without see-all and with no click handler.
                if (!list.seeAllUrl.isBlank()) {
                    seeAll(true)
                    clickAction { adapterEvents.onNext(RowsUiEvent.SeeAllClicked(list)) }
                }
            }
            .addTo(this)
    }

    /**
     * Joins both numbers with a space, so rowId 1 with index 23 gives "1 23" and rowId 12 with
     * index 3 gives "12 3", which stay distinct.
     */
    private fun createCarouselItemId(rowId: Int, index: Int) =
        "$rowId $index"

    /**
     * Epoxy shows models in the order they are added, so the title comes first, then the carousel,
     * then the footer.
     */
    private fun createListRow(list: Row.List) {
        carouselRowTitle(list)

        rowCarouselBuilder {
            // The id keeps its trailing space, so any other code that builds this id has to match
            // it exactly.
            id("row carousel ${list.id} ")
            // The same keyline is used for all four sides, and the half keyline is used as the gap
            // between cards; all are truncated to whole pixels.
            padding(this@RowsListController.run { Carousel.Padding(dimension.toInt(), dimension.toInt(), dimension.toInt(), dimension.toInt(), spacing.toInt()) })
            // Here this is the carousel builder, so item models go into the carousel and not into
            // the controller.
            this@RowsListController.carouselItems(this, list)
        }

        // A blank description adds no footer model.
        if (!list.description.isBlank()) {

            ListRowFooterItem_()
                .id("footer ${list.id}")
                .description(list.description)
                .addTo(this)
        }
    }

    /**
     * Each single row adds its title first and then one card; items are always wrapped as
     * Loadable.Data, so single cards never show a loading state and send no Bound events.
     */
    private fun createSingleRow(single: Row.Single) {
        when (single.rowType) {
            RowType.ACTIVITY -> {
                // single.item must be a RowItem.Activity here, otherwise the cast throws before
                // the title is added.
                val data = Loadable.Data(single.item as RowItem.Activity)

                singleRowTitle(single)
                ActivityRowSingleItem_()
                    .id("single activity ${single.id}")
                    .item(data)
                    .clickAction { adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single)) }
                    .imageRatio(single.ratio)
                    .onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, single))
                    }
                    .addTo(this)
            }
            RowType.FILM -> {
                val data = Loadable.Data(single.item as RowItem.Film)
                singleRowTitle(single)
                FilmRowSingleItem_()
                    .id("single film ${single.id}")
                    .item(data)
                    .clickAction { adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single)) }
                    .imageRatio(single.ratio)
                    .onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, single))
                    }
                    .addTo(this)
            }
            RowType.POST -> {
                val data = Loadable.Data(single.item as RowItem.Post)
                singleRowTitle(single)
                PostRowSingleItem_()
                    .id("single post ${single.id}")
                    .item(data)
                    .clickAction { adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single)) }
                    .imageRatio(single.ratio)
                    .onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, single))
                    }
                    .addTo(this)
            }
            // REWARD_CATEGORY is handled in both paths: a Row.List of this type becomes a
            // carousel, and a Row.Single becomes one reward card.
            RowType.REWARD,RowType.REWARD_CATEGORY -> {
                val data = Loadable.Data(single.item as RowItem.Reward)
                singleRowTitle(single)
                RewardRowSingleItem_()
                    .id("single reward ${single.id}")
                    .item(data)
                    .clickAction { adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single)) }
                    .imageRatio(single.ratio)
                    .onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, single))
                    }
                    .addTo(this)
            }
            RowType.COMPETITION -> {
                val data = Loadable.Data(single.item as RowItem.Competition)
                singleRowTitle(single)
                CompetitionRowSingleItem_()
                    .id("single competition ${single.id}")
                    .item(data)
                    .clickAction { adapterEvents.onNext(RowsUiEvent.RowItemClicked(single.item, single)) }
                    .imageRatio(single.ratio)
                    .onVisibilityStateChanged { _, view, visibilityState ->
                        viewHolderEvents.onNext(HomeTabViewHolderEvent.VisibilityChanged(view.hashCode(), data, visibilityState, single))
                    }
                    .addTo(this)
            }
            else -> {}
        }
    }

    /**
     * Titles for single rows use ids of the form "title 7"; no see-all action is attached.
     */
    private fun singleRowTitle(single: Row.Single) {
        SingleRowTitleItem_()
            .id("title ${single.id}")
            .title(single.title)
            .addTo(this)
    }

    /**
     * Epoxy calls this after requestModelBuild; Row.Unknown entries and unmatched row types add no
     * models.
     */
    override fun buildModels() {
        rows.forEach { row ->
            when (row) {
                is Row.List -> {
                    createListRow(row)
                }
                is Row.Single -> {
                    createSingleRow(row)
                }
                Row.Unknown -> {}
            }
        }
    }

    /**
     * The flag is stored before the rebuild is requested, so the build that follows uses the new
     * value for every carousel card.
     */
    fun setRows(newRows: List<Row>, enableLoadingStates: Boolean) {
        this.enableLoadingStates = enableLoadingStates
        // Clearing first means rows missing from newRows disappear; an empty list produces no
        // models at all.
        rows.clear()
        rows.addAll(newRows)
        requestModelBuild()
    }
}
