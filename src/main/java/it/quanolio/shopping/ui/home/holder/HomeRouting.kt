package it.quanolio.shopping.ui.home.holder

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.a_2

import it.quanolio.shopping.auth.AuthFacade

class HomeRouting : a_2<Activity>(), HomeContract.Routing {

    /**
     * Delegates to AuthFacade, passing the routing's relatedContext as the context.
     */
    override fun attemptFirstLoginAction(listener: AuthFacade.OnOkClickListener) {
        AuthFacade.attemptFirstLoginAction(relatedContext, listener)
    }
}
