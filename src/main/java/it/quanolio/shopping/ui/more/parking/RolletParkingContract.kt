/*
 * Declares the three VIPER roles of the parking screen. The interactor covers consent storage,
 * token requests, web view URL building and analytics logging. The routing closes the screen and
 * reloads the web view, and the view shows dialogs and loading and emits user and lifecycle
 * events. Module's companion supplies the interactor and routing.
 */
package it.quanolio.shopping.ui.more.parking

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import io.reactivex.Observable
import io.reactivex.Single
import it.quanolio.shopping.api.parking.model.ParkingToken
import it.quanolio.shopping.ui.base.BaseModule
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView

interface RolletParkingContract {

    interface Interactor : com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor {
        fun clearParkingConsent()
        /**
         * Fetches a token directly, while sendConsent posts the consent and also yields a token,
         * so either path can lead to getWebViewUrl.
         */
        fun getParkingToken(): Single<ParkingToken>
        fun getWebViewUrl(parkingToken: ParkingToken): String
        fun hasParkingConsent(): Boolean
        fun logConsentAccepted()
        fun logConsentDeclined()
        fun logViewStarted()
        fun logViewStopped()
        fun saveParkingConsent()
        fun sendConsent(): Single<ParkingToken>
        /**
         * The inverse of hasParkingConsent in the shown implementation.
         */
        fun shouldShowConsentDialog(): Boolean
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun getRelatedContext(): Activity?
        override fun attach(attachParams: ContextHolder)
        fun closeActivity()
        override fun detach(force: Boolean)
        override fun isContextAttached(): Boolean
        /**
         * Takes a nullable URL, so callers may pass no address.
         */
        fun reloadWebViewFragment(url: String?)
    }

    interface View : ViperView {
        fun closeConsentDialog()
        fun closeErrorDialog()
        override fun getArgs(): Bundle
        /**
         * Typed as Observable so that consumers can only subscribe, even though the activity backs
         * each one with a relay it can push into.
         */
        val consentAgreementClicked: Observable<Int>
        val consentRefusalClicked: Observable<Int>
        override fun getContext(): Context
        //dialog stuff
        val errorDialogCloseButtonClicked: Observable<Int>
        val errorDialogRetryButtonClicked: Observable<Int>
        val onCreate: Observable<Int>
        val onStart: Observable<Int>
        val onStop: Observable<Int>
        fun hideLoading()
        fun showConsentDialog()
        fun showErrorDialog(@StringRes messageRes: Int)
        fun showLoading()
    }

    /**
     * Supplies the interactor and routing, falling back to the default implementations
     * when the base module holds none.
     */
    class Module {

        /**
         * Being a companion object, its members are reached as
         * RolletParkingContract.Module.interactor() and routing().
         */
        companion object : BaseModule<Interactor, Routing>() {
            override fun interactor() = getInteractor() ?: RolletParkingInteractor()
            override fun routing() = getRouting() ?: RolletParkingRouting()
        }

    }

}
