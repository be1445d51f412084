/*
 * Answers the presenter's questions by reading Organization and Region records from the Realm
 * database, and passes the scan-QR click on to the analytics events helper as a simple event.
 */
package it.quanolio.shopping.ui.home.check_in.modal.check_in_state

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

import it.quanolio.androidsdk.models.Action
import it.quanolio.androidsdk.models.Organization
import it.quanolio.androidsdk.models.Region
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events

class CheckInStateInteractor : BaseRxInteractor(), CheckInStateContract.Interactor {

    private fun getOrg(): Organization? = QuanolioRealm.getRealm().where(Organization::class.java).findFirst()

    /**
     * True when any region of the first stored organization has hasQR set. It is false when there
     * is no organization, when its regions list is null, or when that list is empty.
     */
    override fun isQREnabled(): Boolean = getOrg()?.regions?.any { it.hasQR } ?: false

    override fun logScanQRClicked(screen: AnalyticsEvent.ScreenEnum) {
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE, screen)
    }

    // Only actions of type 4 pointing at a "Region" subject resolve to a region
    override fun regionForAction(action: Action): Region? =
            if (action.action_type != null
                    && action.action_type == 4
                    && action.subject_type == "Region"
            ) {
                // Looks up the Region whose id equals subject_id, and yields null when no such row
                // exists.
                QuanolioRealm.getRealm()
                        .where(Region::class.java)
                        .equalTo("id", action.subject_id).findFirst()
            } else null


}
