/*
 * Supplies data for the visit-us screen by reading app-wide sources on each access. Opening hours
 * come from OpeningHoursFacade, and address and coordinates come from the organization record in
 * the local database. The find-us note comes from the strategies factory, and the weekday comes
 * from Calendar. Screen start and stop are reported to an event logger that Koin provides on first
 * use. Only that logger is kept, so every getter call repeats its lookup.
 */
package it.quanolio.shopping.ui.home.visitus

import com.google.android.gms.maps.model.LatLng

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import io.reactivex.Single

import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.util.OpeningHoursFacade
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.model.OpeningHoursModel
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

import java.util.Calendar
import org.koin.core.component.KoinComponent

class VisitUsDetailsInteractor : BaseRxInteractor(), VisitUsDetailsContract.Interactor, KoinComponent {

    /**
     * Each access builds a new Single from the facade; nothing is shared between calls.
     */
    override val allOpeningHours: Single<OpeningHoursModel>
        get() = OpeningHoursFacade.getAllOpeningHours(QuanolioApplication.getAppContext())

    override val mallAddress: String?
        get() = org?.address

    /**
     * Null when no organization is stored; otherwise latitude and longitude are converted to
     * Double for the map.
     */
    override val mallCoords: LatLng?
        get() = org?.let {LatLng(it.latitude.toDouble(), it.longitude.toDouble())}

    override fun getString(stringRes: Int): String = QuanolioApplication.getAppContext().getString(stringRes)

    // resolved from the dependency container without qualifier or parameters
    private val eventLogger: IEventsLogger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(IEventsLogger::class, null, null)
    }

    // first organization stored in the local database
    private val org: Organization?
        get() {
            // Queries the database on every access. findFirst gives null when no organization
            // exists, and mallAddress and mallCoords pass that null on.
            val realm = QuanolioRealm.getRealm()
            return realm.where(Organization::class.java).findFirst() as Organization?
        }

    override val extraNote: String?
        get() = AppStrategiesFactory.getInstance().findUsNote

    override val today: Int
        get() {
            val calendar = Calendar.getInstance()
            // Uses the default time zone and locale. Calendar numbers the days SUNDAY = 1 through
            // SATURDAY = 7, so a Wednesday gives 4.
            return calendar.get(Calendar.DAY_OF_WEEK)
        }

    override fun logScreenStart() {
        // Paired with logScreenStop; both report the VISIT_US screen.
        eventLogger.logScreenStarted(AnalyticsEvent.ScreenEnum.VISIT_US)
    }

    override fun logScreenStop() {
        eventLogger.logScreenStopped(AnalyticsEvent.ScreenEnum.VISIT_US)
    }
}
