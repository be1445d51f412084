/*
 * Koin module providing two Rx schedulers as single instances, kept private behind a getter.
 */
package it.quanolio.shopping.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

fun getSchedulersModule(): Module = schedulersModule

/**
 * The IO and main-thread schedulers, named by [RxSchedulerType].
 */
private val schedulersModule = module {
    // Both bindings share the Scheduler type, so injecting one needs named(RxSchedulerType.IO) or
    // named(RxSchedulerType.MAIN) as qualifier.
    single<Scheduler>(named(RxSchedulerType.IO)) { Schedulers.io() }
    single<Scheduler>(named(RxSchedulerType.MAIN)) { AndroidSchedulers.mainThread() }
}
