/*
 * Acts on responses, not requests. It lets each call complete, then signs the user out if the
 * server rejected an authenticated request.
 */
package it.quanolio.shopping.api.interceptors

import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.IEventsLogger
import java.io.IOException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import okhttp3.Interceptor
import okhttp3.Response

class SignOutInterceptor : Interceptor, KoinComponent {
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val eventLogger: IEventsLogger by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        val session = AuthFacade.getSession()
        // A 401 with no session, such as a failed login, is ignored.
        if (!session.isNullOrEmpty() && response.code == 401) {
            Timber.d("Signout after requesting: %s", response.request.url)
            // The callback logs the invalid-session event and clears the Facebook profile image.
            // The response is still returned to the caller.
            authFacadeAdapter.logOutAndRestart {
                eventLogger.logInvalidSessionSignOut()
                FBUtills.resetFacebookProfileImage()
            }
        }

        return response
    }

}
