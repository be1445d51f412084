/*
 * Presenter for the Event details screen that takes its interactor and routing from
 * ActivityDetailsContract.Module, so an instance set there replaces the default.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class ActivityDetailsPresenter : ViperDetailsPresenter<Event,ActivityDetailsContract.View, ActivityDetailsContract.Interactor, ActivityDetailsContract.Routing>() {

    override fun createInteractor(): ActivityDetailsContract.Interactor = ActivityDetailsContract.Module.interactor()

    override fun createRouting(): ActivityDetailsContract.Routing = ActivityDetailsContract.Module.routing()

}
