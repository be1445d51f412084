/*
 * Registers a Koin module binding IGuestRepository to GuestRepository.
 */
package it.quanolio.shopping.repository.modules

import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.IGuestRepository
import org.koin.dsl.module

val guestRepoModule = module {
  // factory builds a new, unshared instance on every injection.
  factory<IGuestRepository> {
    GuestRepository(get())
  }
}
