/*
 * Registers a Koin module that binds IDemographicsRepository to DemographicsRepository.
 */
package it.quanolio.shopping.repository.modules

import it.quanolio.shopping.repository.DemographicsRepository
import it.quanolio.shopping.repository.IDemographicsRepository
import org.koin.dsl.module

val demographicsRepoModule = module {
  // single keeps one shared instance, created on first request; both arguments are resolved by
  // type.
  single<IDemographicsRepository> {
    DemographicsRepository(
        get(),
        get()
    )
  }
}
