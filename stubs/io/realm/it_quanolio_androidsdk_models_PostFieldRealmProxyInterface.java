// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// PostField; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;
import it.quanolio.androidsdk.models.Post;

public interface it_quanolio_androidsdk_models_PostFieldRealmProxyInterface {
    String realmGet$content();
    Date realmGet$created_at();
    Integer realmGet$id();
    Integer realmGet$order();
    Post realmGet$post();
    int realmGet$postFieldTypeId();
    Integer realmGet$postId();
    Date realmGet$updated_at();
    void realmSet$content(String value);
    void realmSet$created_at(Date value);
    void realmSet$id(Integer value);
    void realmSet$order(Integer value);
    void realmSet$post(Post value);
    void realmSet$postFieldTypeId(int value);
    void realmSet$postId(Integer value);
    void realmSet$updated_at(Date value);
}
