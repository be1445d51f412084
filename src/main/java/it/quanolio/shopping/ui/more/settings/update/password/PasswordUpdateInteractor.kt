package it.quanolio.shopping.ui.more.settings.update.password

import e5.a_2

import io.reactivex.y_2

import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.util.events.model.Events

class PasswordUpdateInteractor : a_2(), PasswordUpdateContract.Interactor, ka.a_2 {

    private val api: IQuanolioApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().d().i().g(IQuanolioApi::class, null, null)
    }

    override fun updatePassword(newPassword: String) : y_2<Guest> {
        val data = mapOf("password" to newPassword)
        return api.updateGuest(data)
    }

    override fun isPasswordValid(password: String?): Boolean {
        // Null or blank fails; otherwise at least 8 characters, spaces included. For example, "
        // abcdefg" has 9 characters and passes.
        return !password.isNullOrBlank() && password.length >= 8
    }

    override fun isPasswordRepeatValid(password: String?, passwordRepeat: String?): Boolean {
        // Plain equality, so two nulls or two empty strings also match.
        return password == passwordRepeat
    }

    override fun logSavedPassword() {
        Events.savedProfile("password")
    }
}
