/*
 * Defines the view, interactor and routing interfaces for competition details, and a Module that
 * supplies the interactor and routing instances the presenter uses.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.app.Activity
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

interface CompetitionDetailsContract {

    interface View: ViperDetailsView<RowItem.Competition>

    interface Interactor: IViperDetailsInteractor<RowItem.Competition> {

        /**
         * Must be called before setupDataObjects, because the implementation keeps the JSON in a
         * lateinit field.
         */
        fun setData(serializedItems: String)
    }
    interface Routing: IViperDetailsRouting<Activity>


    class Module {
        companion object: BaseModule<Interactor, Routing>() {

            override fun interactor(): Interactor {
                // Returns an interactor already set on BaseModule if there is one, and otherwise
                // creates a new CompetitionDetailsInteractor on every call.
                return interactor ?: CompetitionDetailsInteractor()
            }

            override fun routing(): Routing {
                return routing ?: CompetitionDetailsRouting()
            }
        }
    }
}
