/*
 * Registers a Koin module binding IOrganizationRepository to OrganizationRepository.
 */
package it.quanolio.shopping.repository.modules

import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.OrganizationRepository
import org.koin.dsl.module

val orgRepoModule = module {
  factory<IOrganizationRepository> {
    // A fresh instance per injection; its argument is resolved by type.
    OrganizationRepository(get())
  }
}
