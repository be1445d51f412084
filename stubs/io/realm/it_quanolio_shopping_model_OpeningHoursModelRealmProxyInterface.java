// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// OpeningHoursModel; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import it.quanolio.shopping.model.OpeningHourModelObject;

public interface it_quanolio_shopping_model_OpeningHoursModelRealmProxyInterface {
    OpeningHourModelObject realmGet$friday();
    OpeningHourModelObject realmGet$monday();
    OpeningHourModelObject realmGet$saturday();
    OpeningHourModelObject realmGet$sunday();
    OpeningHourModelObject realmGet$thursday();
    long realmGet$timestamp();
    OpeningHourModelObject realmGet$tuesday();
    OpeningHourModelObject realmGet$wednesday();
    void realmSet$friday(OpeningHourModelObject friday);
    void realmSet$monday(OpeningHourModelObject monday);
    void realmSet$saturday(OpeningHourModelObject saturday);
    void realmSet$sunday(OpeningHourModelObject sunday);
    void realmSet$thursday(OpeningHourModelObject thursday);
    void realmSet$timestamp(long timestamp);
    void realmSet$tuesday(OpeningHourModelObject tuesday);
    void realmSet$wednesday(OpeningHourModelObject wednesday);
}
