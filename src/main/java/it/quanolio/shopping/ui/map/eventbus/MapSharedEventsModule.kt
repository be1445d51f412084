/*
 * Koin module registering one SharedMapEventsBus instance as ISharedMapEventsBus.
 */
package it.quanolio.shopping.ui.map.eventbus

import org.koin.dsl.module

val mapSharedEventsModule = module {
    single<ISharedMapEventsBus> { SharedMapEventsBus() }
}
