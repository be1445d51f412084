/*
 * Declares the VIPER contract for email sign-up: the View that the fragment implements, an
 * Interactor that posts a Guest and checks the email format, and a Routing that has only lifecycle
 * members. The Module companion supplies the interactor and the routing, reusing the instances
 * BaseModule already holds and creating defaults otherwise.
 */
package it.quanolio.shopping.ui.signup.email.signup

import android.app.Activity
import android.content.Context
import android.os.Bundle

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.ui.base.BaseModule

import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface EmailSignUpFragmentContract {

    interface View : ViperView {
        override fun getArgs(): Bundle
        override fun getContext(): Context
        fun getEmail(): String
        fun getPassword(): String
        fun getRepeatPassword(): String
        fun showEmailBlankError()
        fun showEmailNotValidError()
        /**
         * The taken-email and generic errors appear as dialogs, while the blank, format and match
         * errors are shown on a single field.
         */
        fun showEmailTakenErrorDialog()
        fun showLoading()
        fun showGenericErrorDialog(throwable: Throwable)
        fun showPasswordBlankError()
        fun showPasswordLengthError()
        fun showPasswordsDontMatchError()
        fun showRepeatPasswordBlankError()
        fun hideLoading()
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun guestsPostSingle(guest: Guest): Single<Guest>
        fun verifyEmailPatter(email: String?): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(params: ContextHolder)
        override fun detach(retainInstance: Boolean)
        override fun getRelatedContext(): Activity?
        override fun isContextAttached(): Boolean
    }

    class Module { companion object : BaseModule<Interactor, Routing>() {
        /**
         * If the inherited interactor is null, a new EmailSignUpFragmentInteractor is created;
         * routing follows the same fallback rule.
         */
        override fun interactor(): Interactor = interactor ?: EmailSignUpFragmentInteractor()
        override fun routing(): Routing = routing ?: EmailSignUpFragmentRouting()
    } }

}
