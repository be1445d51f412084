/*
 * Loads competitions through the interactor and remembers the last fetched list. A click then
 * hands the whole list and its ids to the routing for the details screen.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import io.reactivex.Observable
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.helper.BaseViperListPresenter

class CompetitionsListPresenter: BaseViperListPresenter<
        RowItem.Competition,
        CompetitionsListContract.View,
        CompetitionsListContract.Interactor,
        CompetitionsListContract.Routing>() {
    /**
     * Declares OnResume as the UI event type that triggers data loading.
     */
    override val loadDataEventType: Class<AllListUiEvents.OnResume> = AllListUiEvents.OnResume::class.java

    /**
     * Holds the latest successful result and stays empty until the first load succeeds.
     */
    private val listItems = mutableListOf<RowItem.Competition>()

    override fun getData(dataUrl: String, offset: String?): Observable<List<RowItem.Competition>> =
            interactor.getItems(dataUrl)
                    .doOnSuccess {
                        // Replaces the list rather than appending to it, so a reload of 3 items
                        // after 5 leaves exactly 3.
                        listItems.run {
                            clear()
                            addAll(it)
                        }
                    }.toObservable()

    override fun createInteractor(): CompetitionsListContract.Interactor = CompetitionsListContract.Module.interactor()
    override fun createRouting(): CompetitionsListContract.Routing = CompetitionsListContract.Module.routing()

    /**
     * Ids keep list order, so items with ids 7, 4 and 9 give [7, 4, 9]. Before any load, both
     * collections are empty.
     */
    override fun handleItemClick(clickedItem: RowItem.Competition) = routing.goToCompetitionSingle(
            clickedItem.id,
            listItems.map { it.id }.toIntArray(),
            listItems)
}
