package it.quanolio.shopping.ui.tiers.overview

import e5.a_2
import io.realm.x_2
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Tier
import ka.KoinComponent

class TierOverviewInteractor : a_2(),
  TierOverviewContract.Interactor,
  KoinComponent {

  // Resolved lazily from the Koin root scope
  private val realm: x_2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().d().i().g(x_2::class, null, null)
  }

  /**
   * Each getter reads the stored Guest anew; with no Guest, balance is 0 and tier is null.
   */
  override val currentBalance: Int
    get() = realm.T0(Guest::class.java).w()?.balance ?: 0
  override val tier: Tier?
    get() = realm.T0(Guest::class.java).w()?.tier
}
