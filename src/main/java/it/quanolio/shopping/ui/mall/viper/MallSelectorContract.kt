/*
 * Declares the contract for the mall selector screen. The view renders state and emits
 * MallSelectorViewEvents. The interactor loads organizations, switches the selected mall, logs
 * views and updates session, key, push and guest data. Routing adds only dismiss to its lifecycle
 * methods. Module returns whatever BaseModule's getInteractor and getRouting hold, and otherwise
 * creates the default MallSelectorInteractor and MallSelectorRouting.
 */
package it.quanolio.shopping.ui.mall.viper

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Nullable

import io.reactivex.Observable
import io.reactivex.Single

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.auth.Session
import it.quanolio.shopping.api.model.mall.MallSwitchResponse
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource

import com.mateuszkoslacz.moviper.iface.view.ContextHolder
import com.mateuszkoslacz.moviper.iface.view.ViperView
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface MallSelectorContract {

    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * The fallback is evaluated on each call, so when getInteractor gives null, every call
             * creates a fresh MallSelectorInteractor rather than returning a shared one.
             */
            override fun interactor(): Interactor = getInteractor() ?: MallSelectorInteractor()
            override fun routing(): Routing = getRouting() ?: MallSelectorRouting()
        }
    }

    interface Interactor : ViperRxInteractor {
        override fun attach()
        override fun detach(retainInstance: Boolean)
        fun getMalls(): Single<List<Organization>>
        /**
         * subMallId may be null; the result arrives as a single MallSwitchResponse or as an error
         * on the Single.
         */
        fun selectMall(mallId: Int, subMallId: Int?): Single<MallSwitchResponse>
        val guestId: Int?
        fun isMallSelected(mallId: Int): Boolean
        fun hasSelectedMall(): Boolean
        fun logStartView()
        fun logStopView()
        fun logMallSelected()
        fun clearCachedData()
        fun updateSession(session: Session?)
        fun updateMallApiKey(apiKey: String)
        fun updatePushBackends()
        fun updateOrganization(organization: Organization, guest: Guest)
        fun updateGuest(guest: Guest)
    }

    interface View : ViperView, ILifeCycleEventsSource {
        /**
         * Exposed as Observable, so consumers can only subscribe, while the activity emits into
         * its own PublishSubject.
         */
        val viewEvents: Observable<MallSelectorViewEvents>
        /**
         * Implementations must never return null here; the activity builds its dialogs from this
         * context.
         */
        @NonNull
        override fun getContext(): Context
        override fun getArgs(): Bundle

        fun showErrorDialog()
        fun showInfoModal(show: Boolean)
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showMallList(malls: List<MallSelectorItem>)
    }

    interface Routing : ViperRxRouting<Activity> {
        override fun attach(presenter: ContextHolder)
        override fun detach(retainInstance: Boolean)
        /**
         * Annotated as nullable, so callers must handle a missing Activity, for example by
         * checking isContextAttached first.
         */
        @Nullable
        override fun getRelatedContext(): Activity?
        fun dismiss()

        override fun isContextAttached(): Boolean
    }
}
