/*
 * Registers the check-in feature's Koin bindings, casting each implementation to its interface so
 * consumers inject the interface type. Every binding except PointsFacade is a singleton built on
 * first request. Constructor arguments are resolved by get() at that moment, so the order of
 * declarations inside the module does not matter.
 */
package it.quanolio.shopping.ui.home.check_in

import it.quanolio.shopping.monitoring.BeaconSearchManager
import it.quanolio.shopping.monitoring.BeaconsLogger
import it.quanolio.shopping.monitoring.BluetoothCheckInManager
import it.quanolio.shopping.monitoring.ForegroundCheckIn
import it.quanolio.shopping.monitoring.IBeaconSearchManager
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager
import it.quanolio.shopping.monitoring.IForegroundCheckIn
import it.quanolio.shopping.ui.home.check_in.actions.ISharedActionCardEventBus
import it.quanolio.shopping.ui.home.check_in.actions.SharedActionCardEventBus
import it.quanolio.shopping.util.checkin.CheckInLimitsChecker
import it.quanolio.shopping.util.checkin.ICheckInLimitsChecker
import it.quanolio.shopping.util.checkin.IPointsFacade
import it.quanolio.shopping.util.checkin.PointsFacade
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Dependency injection configuration for the check-in feature.
 */
val checkInModule = module {

    // A factory, so every injection of IPointsFacade receives a new PointsFacade instead of a
    // shared one.
    factory { PointsFacade() as IPointsFacade }

    // Created lazily on first use; with override false, a second IPermissionManager definition in
    // another loaded module fails instead of replacing this one.
    single(createdAtStart = false, override = false) { PermissionManager(androidContext()) as IPermissionManager }
    single { CheckInManager() as ICheckInManager }
    single { ForegroundCheckIn() as IForegroundCheckIn }
    single { BeaconSearchManager(
            context = androidContext(),
            beaconsLogger = get()
    ) as IBeaconSearchManager }
    single { SharedActionCardEventBus() as ISharedActionCardEventBus }

    single { CheckInLimitsChecker(get(), get()) as ICheckInLimitsChecker }

    // authFacade and cacheManager are not bound in this module, so another loaded module must
    // provide them or resolution throws on first request.
    single { BluetoothCheckInManager(
            beaconSearchManager = get(), pointsFacade = get(), authFacade = get(),
            foregroundCheckIn = get(), cacheManager = get(),
            checkinsLimitsChecker = get()) as IBluetoothCheckInManager }

    // Bound by its concrete class, which is the type that BeaconSearchManager's get() asks for.
    single { BeaconsLogger(get()) }
}
