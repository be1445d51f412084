// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// OpeningHourModelObject; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

public interface it_quanolio_shopping_model_OpeningHourModelObjectRealmProxyInterface {
    String realmGet$closeTime();
    Boolean realmGet$isClosed();
    String realmGet$openTime();
    void realmSet$closeTime(String closeTime);
    void realmSet$isClosed(Boolean isClosed);
    void realmSet$openTime(String openTime);
}
