package it.quanolio.shopping.ui.rows.helper

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor

/**
 * Joins ViperRxInteractor's attach and detach with list event logging for DataType.
 */
interface ViperEpoxyListInteractor<DataType> : ViperRxInteractor, IViperListEventsLogger<DataType> {
    override fun attach()
    override fun detach(byRouter: Boolean)
}
