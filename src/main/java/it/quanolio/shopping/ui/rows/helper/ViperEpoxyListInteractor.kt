package it.quanolio.shopping.ui.rows.helper

import k5.Interactor

/**
 * Joins Interactor's attach and detach with list event logging for DataType.
 */
interface ViperEpoxyListInteractor<DataType> : Interactor, IViperListEventsLogger<DataType> {
    override fun attach()
    override fun detach(byRouter: Boolean)
}
