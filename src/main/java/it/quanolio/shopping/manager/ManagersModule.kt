package it.quanolio.shopping.manager

import it.quanolio.shopping.manager.cache.cacheManagerModule
import it.quanolio.shopping.manager.storage.storageManagerModule
import it.quanolio.shopping.repository.modules.demographicsRepoModule

/**
 * Joins the demographics repository, storage manager and cache manager Koin modules into one list
 * for registration.
 */
val managerModule = demographicsRepoModule + storageManagerModule + cacheManagerModule
