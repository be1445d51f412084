/*
 * Declares the view, interactor and routing roles of the competitions list screen, plus a module
 * that supplies the interactor and routing. The presenter gets both through the module, fetches
 * competitions via the interactor and asks the routing to open details.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListInteractor
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface CompetitionsListContract {
    interface View: ViperEpoxyListView<RowItem.Competition>
    interface Interactor: ViperEpoxyListInteractor<RowItem.Competition> {
        fun getItems(dataUrl: String): Single<List<RowItem.Competition>>
    }
    interface Routing: ViperRxRouting<Activity> {
        fun goToCompetitionSingle(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Competition>)
    }

    class Module {
        companion object: BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor already held by the module when one is set, otherwise a new
             * CompetitionsListInteractor on every call.
             */
            override fun interactor(): Interactor = interactor ?: CompetitionsListInteractor()
            override fun routing(): Routing = routing ?: CompetitionsListRouting()
        }
    }
}
