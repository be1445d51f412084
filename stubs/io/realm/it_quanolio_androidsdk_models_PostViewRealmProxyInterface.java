// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// PostView; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

public interface it_quanolio_androidsdk_models_PostViewRealmProxyInterface {
    Integer realmGet$audience_id();
    int realmGet$guest_id();
    int realmGet$id();
    int realmGet$post_id();
    String realmGet$time_in();
    String realmGet$time_out();
    String realmGet$type();
    void realmSet$audience_id(Integer value);
    void realmSet$guest_id(int value);
    void realmSet$id(int value);
    void realmSet$post_id(int value);
    void realmSet$time_in(String value);
    void realmSet$time_out(String value);
    void realmSet$type(String value);
}
