/*
 * Koin module that binds IEventsLogger, creating a new EventsLogger on each injection.
 */
package it.quanolio.shopping.util.events

import org.koin.dsl.module

val eventsAdapterModule = module {
    factory<IEventsLogger> { EventsLogger() }
}
