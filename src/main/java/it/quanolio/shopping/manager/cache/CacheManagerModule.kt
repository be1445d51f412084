/*
 * Registers one shared CacheManager as the ICacheManager, built with the storage manager that Koin
 * resolves.
 */
package it.quanolio.shopping.manager.cache

import org.koin.dsl.module

val cacheManagerModule = module {
    single<ICacheManager> { CacheManager(get()) }
}
