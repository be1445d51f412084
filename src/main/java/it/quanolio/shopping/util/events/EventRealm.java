/*
 * Hands out Realm instances for a separate "events.realm" database, building the configuration
 * once on the first call and reusing it afterwards; a schema change deletes the stored data
 * instead of migrating it.
 */
package it.quanolio.shopping.util.events;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import it.quanolio.shopping.model.AppModule;

public class EventRealm {

    private static RealmConfiguration configuration;

    public static Realm getRealm(Context c) {
        Realm.init(c);
        if (configuration == null) {
            Realm.init(c);
            configuration = new RealmConfiguration.Builder()
                    .name("events.realm")
                    .schemaVersion(1)
                    .modules(new AppModule())
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }
        return Realm.getInstance(configuration);
    }

}
