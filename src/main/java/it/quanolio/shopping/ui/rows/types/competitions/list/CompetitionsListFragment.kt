/*
 * Renders competitions in an Epoxy recycler view inside the app-bar list layout. It turns clicks
 * and view-holder bind and visibility changes into events for the presenter it creates.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import com.airbnb.epoxy.EpoxyController
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.competitions.list.view.CompetitionsListItem_
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CompetitionsListFragment: EpoxyListFragment<CompetitionsListContract.View, RowItem.Competition>(),
        CompetitionsListContract.View {
    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar
    override val epoxyRecyclerViewRes: Int get() = R.id.epoxyRv
    override val topBarRes: Int get() = R.id.topBar

    override fun createPresenter(): ViperPresenter<CompetitionsListContract.View> = CompetitionsListPresenter()

    /**
     * Adds one model for the item at position i. A click emits ItemClicked carrying the wrapped
     * Loadable, not the bare competition.
     */
    override fun EpoxyController.createItemView(i: Int, item: Loadable<RowItem.Competition>) {
        // The id depends only on position, so the item at index 2 is always "competitions id 2" to
        // Epoxy, even after the list contents change.
        add(CompetitionsListItem_()
                .id("competitions id $i")
                .item(item)
                .clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
                .onVisibilityStateChanged { _, itemView, visibilityState ->
                    viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(itemView.hashCode(), item, visibilityState))
                }
                .onBind { _, itemView, _ ->
                    viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(itemView.hashCode(), item))
                })
    }
}
