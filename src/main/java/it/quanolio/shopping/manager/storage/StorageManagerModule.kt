package it.quanolio.shopping.manager.storage

import android.preference.PreferenceManager

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * One shared StorageManager over the app's default preferences (the file SharedPrefs uses) and
 * the app's Gson.
 */
val storageManagerModule = module {
    single<IStorageManager> { StorageManager(PreferenceManager.getDefaultSharedPreferences(androidContext()), get()) }
}
