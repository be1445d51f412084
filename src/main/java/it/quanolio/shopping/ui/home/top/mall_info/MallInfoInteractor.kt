/*
 * Data side of the mall info screen. Opening hours come from OpeningHoursFacade using the
 * application context, and the weekday comes from the device calendar. The parking button is
 * allowed only when the parking strategy enables it and the user is logged in. The auth adapter
 * and the analytics logger are resolved from Koin on first use, and parking clicks are logged as
 * click events.
 */
package it.quanolio.shopping.ui.home.top.mall_info

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.util.OpeningHoursFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import org.koin.core.component.KoinComponent

import java.util.Calendar

class MallInfoInteractor : BaseRxInteractor(), MallInfoContract.Interactor, KoinComponent {

    // Resolved lazily from the root scope of the dependency container
    private val authFacadeAdapter: IAuthFacadeAdapter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // SYNCHRONIZED lazy resolves once, even under concurrent first access, and later reads
        // reuse the same instance.
        getKoin().get<IAuthFacadeAdapter>(IAuthFacadeAdapter::class, null, null)
    }
    private val eventsFacade: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<IEventsLogger>(IEventsLogger::class, null, null)
    }

    override fun getAllOpeningHours(): Single<OpeningHoursModel> {
        // The facade's Single is returned as it is, with no scheduler applied here.
        return OpeningHoursFacade.getAllOpeningHours(QuanolioApplication.getAppContext())
    }

    override fun getToday(): Int {
        // Uses the default time zone and locale; values run from 1 for Sunday to 7 for Saturday,
        // so a Wednesday gives 4.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    }

    override fun shouldDisplayParkingButton(): Boolean {
        // The && short-circuits: when the strategy says no, the auth adapter is never resolved or
        // asked.
        return AppStrategiesFactory.getInstance().parkingStrategy.shouldDisplayParkingButton()
            && authFacadeAdapter.isLoggedIn()
    }

    override fun logParkingButtonClicked() {
        eventsFacade.logClickEvent(
            AnalyticsEvent.TypeEnum.CLICKED_PARKING_BUTTON
        )
    }
}
