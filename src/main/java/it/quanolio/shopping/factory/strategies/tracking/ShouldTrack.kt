/*
 * True only when a user is logged in, a current guest exists and that guest allows third-party
 * data.
 */
package it.quanolio.shopping.factory.strategies.tracking

import it.quanolio.shopping.auth.AuthFacade

fun shouldTrack(): Boolean {
    val guest = AuthFacade.getCurrentGuest()
    return AuthFacade.isLoggedIn() && guest != null && guest.allowThirdPartyData
}
