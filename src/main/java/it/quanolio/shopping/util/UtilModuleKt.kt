/*
 * Builds the Koin module of utility bindings that getUtilModule hands out. Factory entries create
 * a new object on every lookup, while single entries keep one shared instance for the container's
 * lifetime. OpenHoursFormatter pulls Gson and IResourceProvider from the container, so Gson has to
 * be defined in another loaded module.
 */
@file:JvmName("UtilModuleKt")

package it.quanolio.shopping.util

import com.google.gson.Gson
import helper.Helper
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.model.AppRealm
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.di.SuccessPointsMessageDecoder
import it.quanolio.shopping.util.bluetooth.BluetoothManager
import it.quanolio.shopping.util.bluetooth.IBluetoothManager
import it.quanolio.shopping.util.login_helper.UserCreationHelper
import it.quanolio.shopping.util.open_hours.IOpenHoursFormatter
import it.quanolio.shopping.util.open_hours.OpenHoursFormatter
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.resource.ResourceProvider
import it.quanolio.shopping.util.reward.IRewardLimitParser
import it.quanolio.shopping.util.reward.RewardLimitParser
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Dependency injection.
 */
fun getUtilModule(): Module = utilModule

/**
 * Helper to load the dependencies.
 */
private val utilModule = module {

    factory<IOpenHoursFormatter> {
        OpenHoursFormatter(get<Gson>(), get<IResourceProvider>())
    }

    // androidContext() only works if Koin was started with an Android context.
    factory<IResourceProvider> { ResourceProvider(androidContext()) }

    factory<IRewardLimitParser> { RewardLimitParser() }

    factory<ISuccessPointsMessageDecoder> { SuccessPointsMessageDecoder() }

    factory {
        Helper()
    }

    single<IBluetoothManager> { BluetoothManager() }

    single<AppStrategiesFactory> {
        // Koin caches whatever getInstance returns instead of building its own object.
        AppStrategiesFactory.getInstance()
    }

    /** Realm instance, bound under a named qualifier. */
    single(named("app_realm_inject")) {
        // Consumers must ask with the same qualifier string, or resolution fails.
        AppRealm.getRealm(androidContext())
    }

    // get() resolves whatever type the constructor's parameter declares.
    single { UserCreationHelper(get()) }
}
