/*
 * Offers email and Facebook sign-in, and returns null for the active-directory login activity.
 */
package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

class DefaultAuthStrategy : AuthStrategy {

    override fun methods() = listOf(AuthMethod.EMAIL, AuthMethod.FACEBOOK)

    override fun getAdLoginClass(): Class<out Activity>? = null
}
