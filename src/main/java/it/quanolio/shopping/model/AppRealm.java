package it.quanolio.shopping.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import it.quanolio.androidsdk.util.QuanolioModule;

public class AppRealm {
  public static final String APP_REALM = "app_realm_inject";

  private static RealmConfiguration configuration;

  public static Realm getRealm(Context context) {
    // Realm.init runs only on the first call, before the configuration is built. Later calls reuse
    // the cached configuration.
    if (configuration == null) {
      Realm.init(context);

      configuration = new RealmConfiguration.Builder()
          .name("app.realm")
          .schemaVersion(2)
          .modules(new AppModule(), new QuanolioModule())
          .deleteRealmIfMigrationNeeded()
          .build();
    }

    // The caller owns the returned Realm instance and must close it.
    return Realm.getInstance(configuration);
  }
}
