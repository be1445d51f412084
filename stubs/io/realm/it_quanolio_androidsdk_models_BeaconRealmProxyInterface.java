// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Beacon; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_BeaconRealmProxyInterface {
    Date realmGet$created_at();
    String realmGet$description();
    int realmGet$id();
    double realmGet$latitude();
    double realmGet$longitude();
    int realmGet$major();
    String realmGet$message();
    int realmGet$minor();
    RealmList realmGet$posts();
    String realmGet$serial();
    RealmResults realmGet$shops();
    String realmGet$type();
    Date realmGet$updated_at();
    String realmGet$uuid();
    void realmSet$created_at(Date created_at);
    void realmSet$description(String description);
    void realmSet$id(int id);
    void realmSet$latitude(double latitude);
    void realmSet$longitude(double longitude);
    void realmSet$major(int major);
    void realmSet$message(String message);
    void realmSet$minor(int minor);
    void realmSet$posts(RealmList posts);
    void realmSet$serial(String serial);
    void realmSet$shops(RealmResults shops);
    void realmSet$type(String type);
    void realmSet$updated_at(Date updated_at);
    void realmSet$uuid(String uuid);
}
