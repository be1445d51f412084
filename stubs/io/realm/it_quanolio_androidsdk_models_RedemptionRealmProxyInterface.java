// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Redemption; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_RedemptionRealmProxyInterface {
    String realmGet$code();
    Integer realmGet$cost();
    Date realmGet$created_at();
    Integer realmGet$id();
    Integer realmGet$reward_id();
    String realmGet$title();
    String realmGet$type();
    Date realmGet$updated_at();
    void realmSet$code(String value);
    void realmSet$cost(Integer value);
    void realmSet$created_at(Date value);
    void realmSet$id(Integer value);
    void realmSet$reward_id(Integer value);
    void realmSet$title(String value);
    void realmSet$type(String value);
    void realmSet$updated_at(Date value);
}
