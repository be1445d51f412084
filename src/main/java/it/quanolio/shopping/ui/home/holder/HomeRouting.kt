/*
 * Forwards the home screen's first-login action to AuthFacade, passing the routing's related
 * context and the presenter's confirmation listener.
 */
package it.quanolio.shopping.ui.home.holder

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.auth.AuthFacade

class HomeRouting : BaseRxRouting<Activity>(), HomeContract.Routing {

    override fun attemptFirstLoginAction(listener: AuthFacade.OnOkClickListener) {
        AuthFacade.attemptFirstLoginAction(relatedContext, listener)
    }
}
