/*
 * Keeps one process-wide Realm configuration and hands out Realm instances built from it.
 * initialize must run before getRealm, which otherwise throws. setConfiguration can replace the
 * stored configuration at any time, and after it initialize returns early.
 */
package it.quanolio.androidsdk.util;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class QuanolioRealm {
    private static RealmConfiguration configuration;

    public static Realm getRealm() {
        RealmConfiguration config = QuanolioRealm.configuration;
        if(config == null) throw new RuntimeException("Missing call to QuanolioRealm.initialize(Context context)");
        return Realm.getInstance(config);
    }

    public static void initialize(Context context) {
        if(configuration != null) {
            return; // already initialized
        }

        Realm.init(context);
        // 60 is the target version, so Realm runs QuanolioMigration whenever it opens a file
        // stored at a lower version.
        RealmConfiguration quanolioConfig = new RealmConfiguration.Builder()
                .schemaVersion(60L)
                .migration(new QuanolioMigration())
                .modules(new QuanolioModule())
                .build();
        QuanolioRealm.configuration = quanolioConfig;
    }

    public static void setConfiguration(RealmConfiguration config) {
        QuanolioRealm.configuration = config;
    }
}
