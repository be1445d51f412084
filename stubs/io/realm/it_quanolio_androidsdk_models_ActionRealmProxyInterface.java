// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// Action; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;

public interface it_quanolio_androidsdk_models_ActionRealmProxyInterface {
    Integer realmGet$action_type();
    Date realmGet$created_at();
    Integer realmGet$id();
    String realmGet$key();
    String realmGet$pretty_name();
    Integer realmGet$region_id();
    String realmGet$subjectText();
    Integer realmGet$subject_id();
    String realmGet$subject_name();
    String realmGet$subject_type();
    String realmGet$type();
    Date realmGet$updated_at();
    Integer realmGet$value();
    void realmSet$action_type(Integer action_type);
    void realmSet$created_at(Date created_at);
    void realmSet$id(Integer id);
    void realmSet$key(String key);
    void realmSet$pretty_name(String pretty_name);
    void realmSet$region_id(Integer region_id);
    void realmSet$subjectText(String subjectText);
    void realmSet$subject_id(Integer subject_id);
    void realmSet$subject_name(String subject_name);
    void realmSet$subject_type(String subject_type);
    void realmSet$type(String type);
    void realmSet$updated_at(Date updated_at);
    void realmSet$value(Integer value);
}
