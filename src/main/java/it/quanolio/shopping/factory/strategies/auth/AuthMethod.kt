package it.quanolio.shopping.factory.strategies.auth

/**
 * List of sign in methods
 */
enum class AuthMethod {
    EMAIL,
    FACEBOOK,
    /**
     * Not offered by DefaultAuthStrategy.
     */
    ACTIVE_DIRECTORY
}
