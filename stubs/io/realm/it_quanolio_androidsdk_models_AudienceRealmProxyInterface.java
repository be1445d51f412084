// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Audience; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_AudienceRealmProxyInterface {
    RealmList realmGet$beacons();
    Date realmGet$created_at();
    int realmGet$id();
    String realmGet$name();
    String realmGet$type();
    Date realmGet$updated_at();
    void realmSet$beacons(RealmList beacons);
    void realmSet$created_at(Date created_at);
    void realmSet$id(int id);
    void realmSet$name(String name);
    void realmSet$type(String type);
    void realmSet$updated_at(Date updated_at);
}
