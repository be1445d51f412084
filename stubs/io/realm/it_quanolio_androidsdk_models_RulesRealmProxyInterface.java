// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Rules; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

public interface it_quanolio_androidsdk_models_RulesRealmProxyInterface {
    String realmGet$key();
    Integer realmGet$max();
    void realmSet$key(String value);
    void realmSet$max(Integer value);
}
