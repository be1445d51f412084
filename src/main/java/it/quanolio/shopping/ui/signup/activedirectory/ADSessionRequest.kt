/*
 * Carries optional auth, ID and refresh tokens, each null when omitted.
 */
package it.quanolio.shopping.ui.signup.activedirectory

data class ADSessionRequest(
    val authToken: String? = null,
    val idToken: String? = null,
    val refreshToken: String? = null
)
