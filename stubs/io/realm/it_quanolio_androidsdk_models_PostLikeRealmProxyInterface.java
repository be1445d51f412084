// Stand-in for Realm (io.realm), which cannot run on a JVM: its storage engine is a native core
// built for Android only. Realm's build plugin generates this interface for the model
// PostLike; the stand-in reads and writes model fields itself and never calls these accessors.
package io.realm;

import java.util.Date;
import it.quanolio.androidsdk.models.Post;

public interface it_quanolio_androidsdk_models_PostLikeRealmProxyInterface {
    Date realmGet$created_at();
    Integer realmGet$guest_id();
    Integer realmGet$id();
    Post realmGet$post();
    Integer realmGet$post_id();
    Date realmGet$updated_at();
    void realmSet$created_at(Date value);
    void realmSet$guest_id(Integer value);
    void realmSet$id(Integer value);
    void realmSet$post(Post value);
    void realmSet$post_id(Integer value);
    void realmSet$updated_at(Date value);
}
