// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// PostPeriod; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_PostPeriodRealmProxyInterface {
    Date realmGet$created_at();
    int realmGet$id();
    Date realmGet$start();
    Date realmGet$stop();
    String realmGet$type();
    Date realmGet$updated_at();
    void realmSet$created_at(Date value);
    void realmSet$id(int value);
    void realmSet$start(Date value);
    void realmSet$stop(Date value);
    void realmSet$type(String value);
    void realmSet$updated_at(Date value);
}
