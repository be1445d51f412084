package it.quanolio.shopping.factory.strategies.auth

import android.app.Activity

/**
 * Which sign-in methods the app offers, and the activity that signs in with Active Directory.
 */
interface AuthStrategy {

    fun methods(): List<AuthMethod>

    /**
     * Null when the app has no Active Directory sign-in.
     */
    fun getAdLoginClass(): Class<out Activity>?
}
