/*
 * Contract for producing the More tab's option list for a given activity and badge listener.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.app.Activity

import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.more.OptionListItem

interface MoreTabStrategy {
    fun getMoreTabItems(activity: Activity, badgeListener: UpdateReservationBadgeListener): List<OptionListItem>
}
