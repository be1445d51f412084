package it.quanolio.shopping.model;

import io.realm.annotations.RealmModule;

/**
 * AppRealm passes this together with QuanolioModule when building its configuration.
 */
@RealmModule
public class AppModule {
}
