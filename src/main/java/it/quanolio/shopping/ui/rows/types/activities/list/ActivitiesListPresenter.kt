/*
 * Fetches events through the interactor and records their ids. On a click it asks routing to open
 * that event with every loaded id. Each successful load replaces the id list, so a click sends the
 * latest load's ids.
 */
package it.quanolio.shopping.ui.rows.types.activities.list

import io.reactivex.Observable

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class ActivitiesListPresenter : BaseViperListPresenter<Event, ActivitiesListContract.View, ActivitiesListContract.Interactor, ActivitiesListContract.Routing>() {

    /**
     * Stays empty until a load succeeds; a click before that sends an empty id array.
     */
    private val listItemsIds: MutableList<Int> = mutableListOf()

    override fun getData(dataUrl: String, tag: String?): Observable<List<Event>> {
        return interactor.getItems(dataUrl).doOnSuccess { items ->
            // Remember the loaded ids so the details screen can page through them
            listItemsIds.clear()
            listItemsIds.addAll(items.map { it.id })
        }.toObservable()
    }

    override fun createInteractor(): ActivitiesListContract.Interactor = ActivitiesListContract.Module.interactor()

    override fun createRouting(): ActivitiesListContract.Routing = ActivitiesListContract.Module.routing()

    override fun handleItemClick(clickedItem: Event) {
        routing.goToEventSingle(clickedItem.id.toInt(), listItemsIds.toIntArray())
    }
}
