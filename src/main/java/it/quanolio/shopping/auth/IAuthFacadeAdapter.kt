/*
 * Declares the auth operations that callers use instead of touching AuthFacade directly.
 */
package it.quanolio.shopping.auth

import android.content.Context
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest

interface IAuthFacadeAdapter {
    fun attemptFirstLoginAction(context: Context)

    fun getCurrentGuest(): Guest

    fun replaceCurrentGuest(realm: Realm, guest: Guest)

    fun isLoggedIn(): Boolean

    fun replaceCurrentGuestInTransaction(guest: Guest)

    /**
     * The default no-op lambda lets callers omit the after-logout action.
     */
    fun logOutAndRestart(doAfterLogOut: () -> Unit = { })
}
