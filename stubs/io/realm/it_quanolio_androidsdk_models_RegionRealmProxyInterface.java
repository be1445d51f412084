// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Region; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_RegionRealmProxyInterface {
    String realmGet$description();
    boolean realmGet$hasQR();
    int realmGet$id();
    Integer realmGet$major();
    Integer realmGet$minor();
    String realmGet$name();
    String realmGet$notificationMessage();
    RealmList realmGet$organizations();
    Date realmGet$start();
    Date realmGet$stop();
    String realmGet$uuid();
    Integer realmGet$value();
    Integer realmGet$weeklyLimit();
    void realmSet$description(String value);
    void realmSet$hasQR(boolean value);
    void realmSet$id(int value);
    void realmSet$major(Integer value);
    void realmSet$minor(Integer value);
    void realmSet$name(String value);
    void realmSet$notificationMessage(String value);
    void realmSet$organizations(RealmList value);
    void realmSet$start(Date value);
    void realmSet$stop(Date value);
    void realmSet$uuid(String value);
    void realmSet$value(Integer value);
    void realmSet$weeklyLimit(Integer value);
}
