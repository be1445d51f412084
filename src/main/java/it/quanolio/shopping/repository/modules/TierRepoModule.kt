/*
 * Registers a Koin module binding ITierRepository to TierRepository.
 */
package it.quanolio.shopping.repository.modules

import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.repository.TierRepository
import org.koin.dsl.module

val tierRepoModule = module {
  // single: every injection gets the same instance, created on first request.
  single<ITierRepository> {
    TierRepository(
        get(),
        get()
    )
  }
}
