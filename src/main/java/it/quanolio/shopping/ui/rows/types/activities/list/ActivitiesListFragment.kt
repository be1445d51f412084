/*
 * Renders the activities list as Epoxy rows inside the app-bar layout and connects each row to the
 * shared event streams. For every loadable item it builds one row model. The row's click goes to
 * uiEvents, and its bind and visibility changes go to viewHolderEvents.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import com.airbnb.epoxy.EpoxyController

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.types.activities.list.view.ActivitiesListItem_

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class ActivitiesListFragment : EpoxyListFragment<ActivitiesListContract.View, Event>(), ActivitiesListContract.View {

    override fun getLayoutId(): Int = R.layout.fragment_list_with_appbar

    override val topBarRes: Int = R.id.topBar

    override val epoxyRecyclerViewRes: Int = R.id.epoxyRv

    override fun createPresenter(): ViperPresenter<ActivitiesListContract.View> = ActivitiesListPresenter()

    override fun EpoxyController.createItemView(position: Int, item: Loadable<Event>) {
        val itemModel = ActivitiesListItem_()
        // The id depends only on position, so Epoxy treats the row at a given index as the same
        // model even when its item changes. For example, index 3 is always "activities id 3".
        itemModel.id("activities id $position")
        itemModel.item(item)
        // The click carries the whole Loadable wrapper, not just the Event inside it.
        itemModel.clickAction { uiEvents.onNext(AllListUiEvents.ItemClicked(item)) }
        itemModel.onVisibilityStateChanged { model, view, visibility ->
            viewHolderEvents.onNext(EpoxyViewHolderEvent.VisibilityChanged(view.hashCode(), item, visibility))
        }
        itemModel.onBind { model, view, visibility -> viewHolderEvents.onNext(EpoxyViewHolderEvent.Bound(view.hashCode(), item)) }
        add(itemModel)
    }
}
