/*
 * Presenter for competition details that gets its interactor and routing from the contract Module
 * and hands them the serialized competition list.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class CompetitionDetailsPresenter(serializedItems: String?) :
    ViperDetailsPresenter<RowItem.Competition,
            CompetitionDetailsContract.View,
            CompetitionDetailsContract.Interactor,
            CompetitionDetailsContract.Routing>() {

    /**
     * The list is passed on only when the intent carried it. Otherwise setData is never called,
     * and loading data would fail on the uninitialized field.
     */
    init {
        if (serializedItems != null) {
            interactor.setData(serializedItems)
        }
    }

    override fun createInteractor(): CompetitionDetailsContract.Interactor {
        return CompetitionDetailsContract.Module.interactor()
    }

    override fun createRouting(): CompetitionDetailsContract.Routing {
        return CompetitionDetailsContract.Module.routing()
    }
}
