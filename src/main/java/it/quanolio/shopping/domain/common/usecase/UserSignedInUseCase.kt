/*
 * Reports whether a user is signed in by asking the auth adapter's isLoggedIn on each call.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.auth.IAuthFacadeAdapter

class UserSignedInUseCase(
    private val authFacadeAdapter: IAuthFacadeAdapter
) : IUserSignedInUseCase {
    override operator fun invoke() =
        authFacadeAdapter.isLoggedIn()
}
