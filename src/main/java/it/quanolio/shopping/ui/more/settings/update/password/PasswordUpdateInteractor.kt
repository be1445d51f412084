/*
 * Validates password input by length and by matching the repeat field, sends a server update that
 * carries only the new password, and logs a save event.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.util.events.model.Events

class PasswordUpdateInteractor : BaseRxInteractor(), PasswordUpdateContract.Interactor, org.koin.core.component.KoinComponent {

    /**
     * Looked up from Koin on first access, under a lock.
     */
    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IQuanolioApi>()
    }

    override fun updatePassword(newPassword: String) : Single<Guest> {
        val data = mapOf("password" to newPassword)
        return api.updateGuest(data)
    }

    override fun isPasswordValid(password: String?): Boolean {
        // Example: null, eight spaces or "abc" fail, and "abcdefgh" passes at exactly 8
        // characters.
        return !password.isNullOrBlank() && password.length >= 8
    }

    override fun isPasswordRepeatValid(password: String?, passwordRepeat: String?): Boolean {
        // Plain equality, so two nulls count as a match.
        return password == passwordRepeat
    }

    override fun logSavedPassword() {
        Events.savedProfile("password")
    }
}
