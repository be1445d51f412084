/*
 * Implements the sign-up interactor by passing a Guest post straight to IQuanolioApi and testing
 * an email string against Android's Patterns.EMAIL_ADDRESS.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.util.Patterns

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.IQuanolioApi

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

class EmailSignUpFragmentInteractor : BaseRxInteractor(),
        EmailSignUpFragmentContract.Interactor,
        KoinComponent {

    /**
     * Koin resolves this on first access, not when the interactor is constructed.
     */
    private val api: IQuanolioApi by inject()
    override fun guestsPostSingle(guest: Guest): Single<Guest> = api.guestsPostSingle(guest)
    override fun verifyEmailPatter(email: String?) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

}
