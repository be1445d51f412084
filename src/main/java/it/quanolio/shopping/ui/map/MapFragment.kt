package it.quanolio.shopping.ui.map

import it.quanolio.shopping.ui.map.eventbus.mapSharedEventsModule

import la.b

/**
 * lazy is synchronized by default, so concurrent first reads still run b.a once.
 */
private val loadMapSharedEventModule: Unit by lazy {
    b.a(mapSharedEventsModule)
}

// Reading the lazy property loads the shared map events module only once.
internal fun loadMapSharedEventModule() {
    loadMapSharedEventModule
}
