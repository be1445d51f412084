/*
 * Builds the QR region list from the points facade's regions for today. Only regions with hasQR
 * are kept, and each is mapped with a capitalized name and a checked-in flag. Logging of expand
 * and collapse actions is passed on to Events.
 */
package it.quanolio.shopping.ui.qr.list.viper

import it.quanolio.androidsdk.models.Region
import it.quanolio.shopping.ui.qr.list.QRRegionsListItem
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QRListInteractor : com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor(), QRListContract.Interactor, KoinComponent {

    private val pointsFacade by inject<IPointsFacade>()

    override fun getQRRegionsForToday(): List<QRRegionsListItem> =
        mutableListOf<QRRegionsListItem>().apply {
            // Regions keep the facade's order; if the facade returns none, or none has a QR, the
            // result is an empty list.
            pointsFacade.getRegionsForToday()
                .filter { it.hasQR }
                .forEach {
                    add(
                        QRRegionsListItem(
                            it.id,
                            it.name.capitalize(),
                            it.description,
                            isCheckedIn(it)
                        )
                    )
                }
        }

    /**
     * Calls getActionsForToday once for every region. An action with subject_type "Region" and
     * subject_id 7 marks region 7 as checked in.
     */
    private fun isCheckedIn(region: Region) =
        pointsFacade.getActionsForToday()
            .any { it.subject_type == "Region" && it.subject_id == region.id }

    override fun logItemCollapsed(position: Int) = Events.collapsedRegionItem(position)

    override fun logItemExpanded(position: Int) = Events.expandedRegionItem(position)
}
