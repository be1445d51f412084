/*
 * Wraps the static AuthFacade in an instance that implements IAuthFacadeAdapter, so that callers
 * can have it injected. Every method except logOutAndRestart forwards its call straight to the
 * facade. logOutAndRestart asks the facade to log out. Only when that request completes does it
 * relaunch MainActivity in a fresh task and then run the caller's callback.
 */
package it.quanolio.shopping.auth

import android.content.Context
import android.content.Intent
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.services.content.NetworkCallbackListener

class AuthFacadeAdapter : IAuthFacadeAdapter {
    override fun attemptFirstLoginAction(context: Context) {
        AuthFacade.attemptFirstLoginAction(context)
    }

    override fun getCurrentGuest(): Guest {
        // The !! throws a NullPointerException when the facade has no current guest, so this
        // method never returns null.
        return AuthFacade.getCurrentGuest()!!
    }

    override fun replaceCurrentGuest(realm: Realm, guest: Guest) {
        AuthFacade.replaceCurrentGuest(realm, guest)
    }

    override fun isLoggedIn(): Boolean {
        return AuthFacade.isLoggedIn()
    }

    override fun replaceCurrentGuestInTransaction(guest: Guest) {
        // Forwards to the facade's one-argument overload, which takes no Realm from the caller.
        AuthFacade.replaceCurrentGuest(guest)
    }

    override fun logOutAndRestart(doAfterLogOut: () -> Unit) {
        AuthFacade.logOut(object : NetworkCallbackListener {
            // On failure nothing happens: the app is not restarted and doAfterLogOut is not
            // called.
            override fun requestFailed(errorCode: Int) = Unit

            override fun requestComplete() {
                performUISignOut()
                doAfterLogOut.invoke()
            }

            private fun performUISignOut() {
                with(QuanolioApplication.getAppContext()) {
                    val intent = Intent(this, MainActivity::class.java).apply {
                        putExtra("got_signed_out", true)
                        // CLEAR_TASK with NEW_TASK replaces the existing task, so Back cannot
                        // return to signed-in screens. NEW_TASK is also required because the
                        // application context starts the activity.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)
                }
            }
        })
    }
}
