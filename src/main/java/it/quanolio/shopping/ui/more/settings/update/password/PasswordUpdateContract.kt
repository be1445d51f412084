/*
 * Defines the parts of the password-change screen. The view pushes field events through its
 * subject and shows or clears per-field errors. The interactor validates input, sends the new
 * password and logs the save. The module supplies the interactor and the routing.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.content.Context
import android.os.Bundle

import io.reactivex.subjects.PublishSubject

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.more.settings.update.BackHandlingRouting
import it.quanolio.shopping.ui.more.settings.update.UpdateView

interface PasswordUpdateContract {

    interface View : UpdateView {
        val uiEvents: PublishSubject<PasswordUiEvent>
        fun showInputError(fieldKey: PasswordFieldKey)
        fun hideInputError(fieldKey: PasswordFieldKey)
        fun clearInputFields()
    }

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun updatePassword(newPassword: String) : Single<Guest>
        fun isPasswordValid(password: String?): Boolean
        fun isPasswordRepeatValid(password: String?, passwordRepeat: String?): Boolean

        fun logSavedPassword()
    }

    interface Routing : BackHandlingRouting<Context>

    class Module {
        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Returns the interactor already held when one is set, otherwise a new
             * PasswordUpdateInteractor; routing follows the same rule.
             */
            override fun interactor() = interactor ?: PasswordUpdateInteractor()
            override fun routing() = routing ?: PasswordUpdateRouting()
        }
    }
}
