/*
 * Realm module class that QuanolioRealm passes to its configuration's modules().
 */
package it.quanolio.androidsdk.util;

import io.realm.annotations.RealmModule;

@RealmModule
public class QuanolioModule {
}
