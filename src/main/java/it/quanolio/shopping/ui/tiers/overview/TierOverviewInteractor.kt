/*
 * Reads the current guest's balance and tier from Realm. Each getter runs its own query for the
 * first Guest, so the values match the database at call time. With no Guest, the balance is 0 and
 * the tier is null.
 */
package it.quanolio.shopping.ui.tiers.overview

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.realm.Realm
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Tier
import org.koin.core.component.KoinComponent

class TierOverviewInteractor : BaseRxInteractor(),
  TierOverviewContract.Interactor,
  KoinComponent {

  // Resolved lazily from the Koin root scope
  private val realm: Realm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<Realm>()
  }

  override val currentBalance: Int
    get() = realm.where(Guest::class.java).findFirst()?.balance ?: 0
  override val tier: Tier?
    get() = realm.where(Guest::class.java).findFirst()?.tier
}
