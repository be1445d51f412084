/*
 * Connects each of 27 model classes to its matching RealmProxy class, so the Realm runtime can
 * copy, detach, instantiate, name and describe objects through one class-keyed entry point. Each
 * dispatching method takes a Class, or works one out from an object. It tests that class with
 * equals against the model classes in one fixed order and calls the static method or constructor
 * of the first matching proxy. A class that matches nothing ends in the exception from
 * getMissingProxyClassException. The static model set, the schema map and each if-else chain all
 * name the same classes, so adding or removing a model means editing all of them together.
 * newInstance alone fills and clears the context from BaseRealm.objectContext around building a
 * proxy.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import it.quanolio.androidsdk.models.Action;
import it.quanolio.androidsdk.models.Audience;
import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.BeaconCategory;
import it.quanolio.androidsdk.models.BeaconView;
import it.quanolio.androidsdk.models.Content;
import it.quanolio.androidsdk.models.Event;
import it.quanolio.androidsdk.models.Geofence;
import it.quanolio.androidsdk.models.Guest;
import it.quanolio.androidsdk.models.Media;
import it.quanolio.androidsdk.models.Organization;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.PostField;
import it.quanolio.androidsdk.models.PostLike;
import it.quanolio.androidsdk.models.PostPeriod;
import it.quanolio.androidsdk.models.PostView;
import it.quanolio.androidsdk.models.Redemption;
import it.quanolio.androidsdk.models.Region;
import it.quanolio.androidsdk.models.Rules;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.ShopCategory;
import it.quanolio.androidsdk.models.Tier;
import it.quanolio.androidsdk.models.Token;
import it.quanolio.androidsdk.models.Urls;
import it.quanolio.androidsdk.models.User;
import it.quanolio.androidsdk.models.VisitPeriod;
import it.quanolio.androidsdk.models.Voucher;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Marked as a Realm module and extending RealmProxyMediator, whose abstract callbacks below are
 * how the Realm runtime reaches the per-model proxy classes through a Class value.
 */
@RealmModule
class QuanolioModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Fixed registry of the 27 model classes this mediator serves. It is built once in the static
     * block and shared by every getModelClasses call, so its contents define which classes the
     * dispatch methods below are expected to handle.
     */
    private static final Set<Class<? extends RealmModel>> modelClasses;
    static {
        // The capacity of 27 equals the number of add calls below. It is only a starting size for
        // the HashSet, so a further add still works, but that class then also needs an entry in
        // the schema map and a branch in every dispatch chain.
        Set<Class<? extends RealmModel>> set = new HashSet<Class<? extends RealmModel>>(27);
        // Insertion order has no effect on lookups, since a HashSet is unordered; the order simply
        // mirrors the order of the if-else chains further down.
        set.add(PostPeriod.class);
        set.add(BeaconView.class);
        set.add(PostField.class);
        set.add(Rules.class);
        set.add(Guest.class);
        set.add(Content.class);
        set.add(Organization.class);
        set.add(Region.class);
        set.add(Geofence.class);
        set.add(BeaconCategory.class);
        set.add(Audience.class);
        set.add(Post.class);
        set.add(PostLike.class);
        set.add(Media.class);
        set.add(User.class);
        set.add(ShopCategory.class);
        set.add(Beacon.class);
        set.add(Shop.class);
        set.add(Token.class);
        set.add(VisitPeriod.class);
        set.add(Urls.class);
        set.add(PostView.class);
        set.add(Action.class);
        set.add(Redemption.class);
        set.add(Voucher.class);
        set.add(Tier.class);
        set.add(Event.class);
        // Wrapping makes the published set read-only: getModelClasses hands out this same object,
        // and a caller's add or remove throws UnsupportedOperationException instead of changing
        // what the mediator reports.
        modelClasses = Collections.unmodifiableSet(set);
    }

    /**
     * Routes a managed or unmanaged object to its proxy's static copyOrUpdate. It passes along the
     * realm, the per-class column info looked up from the realm's schema, and the update flag,
     * cache and import flags unchanged, then casts the proxy's result back to the caller's type E.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> importFlags) {
        // obj is either a proxy, whose superclass is the model class,
        // or an instance of the model class itself
        Class<E> clazz = (Class<E>) ((obj instanceof io.realm.internal.RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Classes are compared with equals, so only an exact match counts. A Post proxy reaches
        // the Post branch because the step above replaced the proxy class with its superclass
        // Post. An unmanaged subclass of a model keeps its own class and matches no branch.
        if (clazz.equals(PostPeriod.class)) {
            // The column info from realm.getSchema() is cast to the proxy's own ColumnInfo
            // subtype. The class literal given to getColumnInfo must be the same model this branch
            // tests, otherwise the cast fails with ClassCastException.
            return clazz.cast(it_quanolio_androidsdk_models_PostPeriodRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_PostPeriodRealmProxy.PostPeriodColumnInfo) realm.getSchema().getColumnInfo(PostPeriod.class), (PostPeriod) obj, update, cache, importFlags));
        } else if (clazz.equals(BeaconView.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconViewRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_BeaconViewRealmProxy.BeaconViewColumnInfo) realm.getSchema().getColumnInfo(BeaconView.class), (BeaconView) obj, update, cache, importFlags));
        } else if (clazz.equals(PostField.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostFieldRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_PostFieldRealmProxy.PostFieldColumnInfo) realm.getSchema().getColumnInfo(PostField.class), (PostField) obj, update, cache, importFlags));
        } else if (clazz.equals(Rules.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RulesRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_RulesRealmProxy.RulesColumnInfo) realm.getSchema().getColumnInfo(Rules.class), (Rules) obj, update, cache, importFlags));
        } else if (clazz.equals(Guest.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_GuestRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_GuestRealmProxy.GuestColumnInfo) realm.getSchema().getColumnInfo(Guest.class), (Guest) obj, update, cache, importFlags));
        } else if (clazz.equals(Content.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ContentRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_ContentRealmProxy.ContentColumnInfo) realm.getSchema().getColumnInfo(Content.class), (Content) obj, update, cache, importFlags));
        } else if (clazz.equals(Organization.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_OrganizationRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_OrganizationRealmProxy.OrganizationColumnInfo) realm.getSchema().getColumnInfo(Organization.class), (Organization) obj, update, cache, importFlags));
        } else if (clazz.equals(Region.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RegionRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_RegionRealmProxy.RegionColumnInfo) realm.getSchema().getColumnInfo(Region.class), (Region) obj, update, cache, importFlags));
        } else if (clazz.equals(Geofence.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_GeofenceRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_GeofenceRealmProxy.GeofenceColumnInfo) realm.getSchema().getColumnInfo(Geofence.class), (Geofence) obj, update, cache, importFlags));
        } else if (clazz.equals(BeaconCategory.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconCategoryRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_BeaconCategoryRealmProxy.BeaconCategoryColumnInfo) realm.getSchema().getColumnInfo(BeaconCategory.class), (BeaconCategory) obj, update, cache, importFlags));
        } else if (clazz.equals(Audience.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_AudienceRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_AudienceRealmProxy.AudienceColumnInfo) realm.getSchema().getColumnInfo(Audience.class), (Audience) obj, update, cache, importFlags));
        } else if (clazz.equals(Post.class)) {
            // Example: copying an unmanaged Post gives clazz = Post.class. The chain passes the
            // eleven earlier tests, and this line calls the Post proxy with Post's column info;
            // clazz.cast returns the result typed as Post.
            return clazz.cast(it_quanolio_androidsdk_models_PostRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_PostRealmProxy.PostColumnInfo) realm.getSchema().getColumnInfo(Post.class), (Post) obj, update, cache, importFlags));
        } else if (clazz.equals(PostLike.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostLikeRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_PostLikeRealmProxy.PostLikeColumnInfo) realm.getSchema().getColumnInfo(PostLike.class), (PostLike) obj, update, cache, importFlags));
        } else if (clazz.equals(Media.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_MediaRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_MediaRealmProxy.MediaColumnInfo) realm.getSchema().getColumnInfo(Media.class), (Media) obj, update, cache, importFlags));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_UserRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, importFlags));
        } else if (clazz.equals(ShopCategory.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ShopCategoryRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_ShopCategoryRealmProxy.ShopCategoryColumnInfo) realm.getSchema().getColumnInfo(ShopCategory.class), (ShopCategory) obj, update, cache, importFlags));
        } else if (clazz.equals(Beacon.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_BeaconRealmProxy.BeaconColumnInfo) realm.getSchema().getColumnInfo(Beacon.class), (Beacon) obj, update, cache, importFlags));
        } else if (clazz.equals(Shop.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ShopRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_ShopRealmProxy.ShopColumnInfo) realm.getSchema().getColumnInfo(Shop.class), (Shop) obj, update, cache, importFlags));
        } else if (clazz.equals(Token.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_TokenRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_TokenRealmProxy.TokenColumnInfo) realm.getSchema().getColumnInfo(Token.class), (Token) obj, update, cache, importFlags));
        } else if (clazz.equals(VisitPeriod.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_VisitPeriodRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_VisitPeriodRealmProxy.VisitPeriodColumnInfo) realm.getSchema().getColumnInfo(VisitPeriod.class), (VisitPeriod) obj, update, cache, importFlags));
        } else if (clazz.equals(Urls.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_UrlsRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_UrlsRealmProxy.UrlsColumnInfo) realm.getSchema().getColumnInfo(Urls.class), (Urls) obj, update, cache, importFlags));
        } else if (clazz.equals(PostView.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostViewRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_PostViewRealmProxy.PostViewColumnInfo) realm.getSchema().getColumnInfo(PostView.class), (PostView) obj, update, cache, importFlags));
        } else if (clazz.equals(Action.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ActionRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_ActionRealmProxy.ActionColumnInfo) realm.getSchema().getColumnInfo(Action.class), (Action) obj, update, cache, importFlags));
        } else if (clazz.equals(Redemption.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RedemptionRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_RedemptionRealmProxy.RedemptionColumnInfo) realm.getSchema().getColumnInfo(Redemption.class), (Redemption) obj, update, cache, importFlags));
        } else if (clazz.equals(Voucher.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_VoucherRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_VoucherRealmProxy.VoucherColumnInfo) realm.getSchema().getColumnInfo(Voucher.class), (Voucher) obj, update, cache, importFlags));
        } else if (clazz.equals(Tier.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_TierRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_TierRealmProxy.TierColumnInfo) realm.getSchema().getColumnInfo(Tier.class), (Tier) obj, update, cache, importFlags));
        } else if (clazz.equals(Event.class)) {
            // Event is the last listed model, so an Event argument is compared against all 27
            // classes before it matches. A class that is not listed also goes through the same 27
            // comparisons and then reaches the else.
            return clazz.cast(it_quanolio_androidsdk_models_EventRealmProxy.copyOrUpdate(realm, (it_quanolio_androidsdk_models_EventRealmProxy.EventColumnInfo) realm.getSchema().getColumnInfo(Event.class), (Event) obj, update, cache, importFlags));
        } else {
            // Reached for any class outside the 27 models. The exception is built by the base
            // class and thrown here, so this method never returns null for an unknown class.
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the column-info object for one model class from the schema info the runtime passes
     * in, by handing schemaInfo to that model's proxy.
     */
    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base-class checkClass guard runs before any comparison, so it applies to every
        // argument, including ones that would otherwise fall through to the missing-proxy
        // exception.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        // Same class order as copyOrUpdate. The order does not change results, because each test
        // is an exact equals, but keeping the chains aligned makes a missing branch easy to spot
        // when a model is added.
        if (clazz.equals(PostPeriod.class)) {
            // Each proxy reads its own table's layout from schemaInfo; this mediator adds nothing
            // to the returned ColumnInfo.
            return it_quanolio_androidsdk_models_PostPeriodRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BeaconView.class)) {
            return it_quanolio_androidsdk_models_BeaconViewRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PostField.class)) {
            return it_quanolio_androidsdk_models_PostFieldRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Rules.class)) {
            return it_quanolio_androidsdk_models_RulesRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Guest.class)) {
            return it_quanolio_androidsdk_models_GuestRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Content.class)) {
            return it_quanolio_androidsdk_models_ContentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Organization.class)) {
            return it_quanolio_androidsdk_models_OrganizationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Region.class)) {
            return it_quanolio_androidsdk_models_RegionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Geofence.class)) {
            return it_quanolio_androidsdk_models_GeofenceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BeaconCategory.class)) {
            return it_quanolio_androidsdk_models_BeaconCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Audience.class)) {
            return it_quanolio_androidsdk_models_AudienceRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Post.class)) {
            return it_quanolio_androidsdk_models_PostRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PostLike.class)) {
            return it_quanolio_androidsdk_models_PostLikeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Media.class)) {
            return it_quanolio_androidsdk_models_MediaRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(User.class)) {
            return it_quanolio_androidsdk_models_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ShopCategory.class)) {
            return it_quanolio_androidsdk_models_ShopCategoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Beacon.class)) {
            return it_quanolio_androidsdk_models_BeaconRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Shop.class)) {
            return it_quanolio_androidsdk_models_ShopRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Token.class)) {
            return it_quanolio_androidsdk_models_TokenRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VisitPeriod.class)) {
            return it_quanolio_androidsdk_models_VisitPeriodRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Urls.class)) {
            return it_quanolio_androidsdk_models_UrlsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PostView.class)) {
            return it_quanolio_androidsdk_models_PostViewRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Action.class)) {
            return it_quanolio_androidsdk_models_ActionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Redemption.class)) {
            return it_quanolio_androidsdk_models_RedemptionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Voucher.class)) {
            return it_quanolio_androidsdk_models_VoucherRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Tier.class)) {
            return it_quanolio_androidsdk_models_TierRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Event.class)) {
            return it_quanolio_androidsdk_models_EventRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // An unknown class gets the same exception as in the other dispatch methods, never a
            // null ColumnInfo.
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of a managed object by calling the proxy's static createDetachedCopy
     * with a starting depth of 0, the caller's maxDepth and the cache, which is passed through
     * unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a proxy, whose superclass is the model class
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate, there is no instanceof check: the class is always taken as the
        // superclass. A plain unmanaged Post would therefore yield the class Post extends rather
        // than Post, the Post branch would not be taken, and the call would end in the
        // missing-proxy exception.
        if (clazz.equals(PostPeriod.class)) {
            // Passes 0 as the root object's own depth alongside maxDepth; any counting of depth
            // against that limit happens inside the proxy.
            return clazz.cast(it_quanolio_androidsdk_models_PostPeriodRealmProxy.createDetachedCopy((PostPeriod) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BeaconView.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconViewRealmProxy.createDetachedCopy((BeaconView) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PostField.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostFieldRealmProxy.createDetachedCopy((PostField) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Rules.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RulesRealmProxy.createDetachedCopy((Rules) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Guest.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_GuestRealmProxy.createDetachedCopy((Guest) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Content.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ContentRealmProxy.createDetachedCopy((Content) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Organization.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_OrganizationRealmProxy.createDetachedCopy((Organization) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Region.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RegionRealmProxy.createDetachedCopy((Region) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Geofence.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_GeofenceRealmProxy.createDetachedCopy((Geofence) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BeaconCategory.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconCategoryRealmProxy.createDetachedCopy((BeaconCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Audience.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_AudienceRealmProxy.createDetachedCopy((Audience) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Post.class)) {
            // For a managed Post, clazz is Post.class from the superclass step, and the cast of
            // realmObject to Post succeeds because the proxy extends Post.
            return clazz.cast(it_quanolio_androidsdk_models_PostRealmProxy.createDetachedCopy((Post) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PostLike.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostLikeRealmProxy.createDetachedCopy((PostLike) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Media.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_MediaRealmProxy.createDetachedCopy((Media) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(User.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ShopCategory.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ShopCategoryRealmProxy.createDetachedCopy((ShopCategory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Beacon.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_BeaconRealmProxy.createDetachedCopy((Beacon) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Shop.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ShopRealmProxy.createDetachedCopy((Shop) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Token.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_TokenRealmProxy.createDetachedCopy((Token) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(VisitPeriod.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_VisitPeriodRealmProxy.createDetachedCopy((VisitPeriod) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Urls.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_UrlsRealmProxy.createDetachedCopy((Urls) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PostView.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_PostViewRealmProxy.createDetachedCopy((PostView) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Action.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_ActionRealmProxy.createDetachedCopy((Action) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Redemption.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_RedemptionRealmProxy.createDetachedCopy((Redemption) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Voucher.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_VoucherRealmProxy.createDetachedCopy((Voucher) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Tier.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_TierRealmProxy.createDetachedCopy((Tier) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Event.class)) {
            return clazz.cast(it_quanolio_androidsdk_models_EventRealmProxy.createDetachedCopy((Event) realmObject, 0, maxDepth, cache));
        } else {
            // Also the exit for a non-proxy argument, as described above for the superclass
            // lookup.
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a new map on every call from each proxy's getExpectedObjectSchemaInfo, so changes a
     * caller makes to one result do not show up in later calls. Its keys are the same 27 classes
     * as modelClasses.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // 27 is the starting capacity and matches the put calls below. A class present in
        // modelClasses but missing here would have no expected schema info in the result.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(27);
        // Each value comes from the proxy of the same model as its key; pairing a key with another
        // model's proxy would describe the wrong table.
        map.put(PostPeriod.class, it_quanolio_androidsdk_models_PostPeriodRealmProxy.getExpectedObjectSchemaInfo());
        map.put(BeaconView.class, it_quanolio_androidsdk_models_BeaconViewRealmProxy.getExpectedObjectSchemaInfo());
        map.put(PostField.class, it_quanolio_androidsdk_models_PostFieldRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Rules.class, it_quanolio_androidsdk_models_RulesRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Guest.class, it_quanolio_androidsdk_models_GuestRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Content.class, it_quanolio_androidsdk_models_ContentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Organization.class, it_quanolio_androidsdk_models_OrganizationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Region.class, it_quanolio_androidsdk_models_RegionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Geofence.class, it_quanolio_androidsdk_models_GeofenceRealmProxy.getExpectedObjectSchemaInfo());
        map.put(BeaconCategory.class, it_quanolio_androidsdk_models_BeaconCategoryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Audience.class, it_quanolio_androidsdk_models_AudienceRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Post.class, it_quanolio_androidsdk_models_PostRealmProxy.getExpectedObjectSchemaInfo());
        map.put(PostLike.class, it_quanolio_androidsdk_models_PostLikeRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Media.class, it_quanolio_androidsdk_models_MediaRealmProxy.getExpectedObjectSchemaInfo());
        map.put(User.class, it_quanolio_androidsdk_models_UserRealmProxy.getExpectedObjectSchemaInfo());
        map.put(ShopCategory.class, it_quanolio_androidsdk_models_ShopCategoryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Beacon.class, it_quanolio_androidsdk_models_BeaconRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Shop.class, it_quanolio_androidsdk_models_ShopRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Token.class, it_quanolio_androidsdk_models_TokenRealmProxy.getExpectedObjectSchemaInfo());
        map.put(VisitPeriod.class, it_quanolio_androidsdk_models_VisitPeriodRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Urls.class, it_quanolio_androidsdk_models_UrlsRealmProxy.getExpectedObjectSchemaInfo());
        map.put(PostView.class, it_quanolio_androidsdk_models_PostViewRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Action.class, it_quanolio_androidsdk_models_ActionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Redemption.class, it_quanolio_androidsdk_models_RedemptionRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Voucher.class, it_quanolio_androidsdk_models_VoucherRealmProxy.getExpectedObjectSchemaInfo());
        map.put(Tier.class, it_quanolio_androidsdk_models_TierRealmProxy.getExpectedObjectSchemaInfo());
        // After this put the map holds 27 pairs, since the 27 class literals are all distinct.
        map.put(Event.class, it_quanolio_androidsdk_models_EventRealmProxy.getExpectedObjectSchemaInfo());
        // Returned as a plain mutable HashMap, unlike the unmodifiable set from getModelClasses.
        return map;
    }

    /**
     * Returns the one shared read-only set from the static block, not a copy, so repeated calls
     * give back the identical object.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return modelClasses;
    }

    // Returns the simple name of the model class
    @Override
    public String i(Class<? extends RealmModel> clazz) {
        // The names are string literals, so each result comes from the branch that matches, not
        // from reflection on clazz. checkClass runs first, as in createColumnInfo.
        io.realm.internal.RealmProxyMediator.checkClass(clazz);
        // Example: passing Region.class fails the first seven tests, PostPeriod through
        // Organization, and returns "Region" from the eighth branch.
        if (clazz.equals(PostPeriod.class)) {
            return "PostPeriod";
        } else if (clazz.equals(BeaconView.class)) {
            return "BeaconView";
        } else if (clazz.equals(PostField.class)) {
            return "PostField";
        } else if (clazz.equals(Rules.class)) {
            return "Rules";
        } else if (clazz.equals(Guest.class)) {
            return "Guest";
        } else if (clazz.equals(Content.class)) {
            return "Content";
        } else if (clazz.equals(Organization.class)) {
            return "Organization";
        } else if (clazz.equals(Region.class)) {
            return "Region";
        } else if (clazz.equals(Geofence.class)) {
            return "Geofence";
        } else if (clazz.equals(BeaconCategory.class)) {
            return "BeaconCategory";
        } else if (clazz.equals(Audience.class)) {
            return "Audience";
        } else if (clazz.equals(Post.class)) {
            return "Post";
        } else if (clazz.equals(PostLike.class)) {
            return "PostLike";
        } else if (clazz.equals(Media.class)) {
            return "Media";
        } else if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(ShopCategory.class)) {
            return "ShopCategory";
        } else if (clazz.equals(Beacon.class)) {
            return "Beacon";
        } else if (clazz.equals(Shop.class)) {
            return "Shop";
        } else if (clazz.equals(Token.class)) {
            return "Token";
        } else if (clazz.equals(VisitPeriod.class)) {
            return "VisitPeriod";
        } else if (clazz.equals(Urls.class)) {
            return "Urls";
        } else if (clazz.equals(PostView.class)) {
            return "PostView";
        } else if (clazz.equals(Action.class)) {
            return "Action";
        } else if (clazz.equals(Redemption.class)) {
            return "Redemption";
        } else if (clazz.equals(Voucher.class)) {
            return "Voucher";
        } else if (clazz.equals(Tier.class)) {
            return "Tier";
        } else if (clazz.equals(Event.class)) {
            return "Event";
        } else {
            // This is the only branch that returns no string; an unlisted class ends in the
            // exception.
            throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy object for clazz together with the given realm, row, column info,
     * default-value flag and excluded field list. Those values are not passed to the constructor
     * but placed in the object context first.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched before the try block, so the same object is set inside the try
        // and cleared in the finally clause.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filled before checkClass and before any constructor runs. The proxy constructors
            // below take no arguments, so this context is the only place in this method where
            // those values are handed over. baseRealm is typed Object and cast here, so an
            // argument of another type fails with ClassCastException.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check happens after the context is set; if it throws, the finally clause
            // still clears the context.
            io.realm.internal.RealmProxyMediator.checkClass(clazz);
            if (clazz.equals(PostPeriod.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_PostPeriodRealmProxy());
            } else if (clazz.equals(BeaconView.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_BeaconViewRealmProxy());
            } else if (clazz.equals(PostField.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_PostFieldRealmProxy());
            } else if (clazz.equals(Rules.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_RulesRealmProxy());
            } else if (clazz.equals(Guest.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_GuestRealmProxy());
            } else if (clazz.equals(Content.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_ContentRealmProxy());
            } else if (clazz.equals(Organization.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_OrganizationRealmProxy());
            } else if (clazz.equals(Region.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_RegionRealmProxy());
            } else if (clazz.equals(Geofence.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_GeofenceRealmProxy());
            } else if (clazz.equals(BeaconCategory.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_BeaconCategoryRealmProxy());
            } else if (clazz.equals(Audience.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_AudienceRealmProxy());
            } else if (clazz.equals(Post.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_PostRealmProxy());
            } else if (clazz.equals(PostLike.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_PostLikeRealmProxy());
            } else if (clazz.equals(Media.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_MediaRealmProxy());
            } else if (clazz.equals(User.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_UserRealmProxy());
            } else if (clazz.equals(ShopCategory.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_ShopCategoryRealmProxy());
            } else if (clazz.equals(Beacon.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_BeaconRealmProxy());
            } else if (clazz.equals(Shop.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_ShopRealmProxy());
            } else if (clazz.equals(Token.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_TokenRealmProxy());
            } else if (clazz.equals(VisitPeriod.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_VisitPeriodRealmProxy());
            } else if (clazz.equals(Urls.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_UrlsRealmProxy());
            } else if (clazz.equals(PostView.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_PostViewRealmProxy());
            } else if (clazz.equals(Action.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_ActionRealmProxy());
            } else if (clazz.equals(Redemption.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_RedemptionRealmProxy());
            } else if (clazz.equals(Voucher.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_VoucherRealmProxy());
            } else if (clazz.equals(Tier.class)) {
                return clazz.cast(new it_quanolio_androidsdk_models_TierRealmProxy());
            } else if (clazz.equals(Event.class)) {
                // Example: newInstance(Event.class, ...) fails all 26 earlier tests and builds an
                // Event proxy here. clazz.cast then returns it typed as Event, which works because
                // each proxy's superclass is its model.
                return clazz.cast(new it_quanolio_androidsdk_models_EventRealmProxy());
            } else {
                // An unknown class still leaves through the finally clause below, so the context
                // is cleared on this exception as well.
                throw io.realm.internal.RealmProxyMediator.getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs after every outcome, return or throw, so this call's realm, row and column info
            // do not stay in the context after the method ends.
            objectContext.clear();
        }
    }

    /**
     * Always answers true. The method takes no class argument, so the answer is the same for all
     * 27 models.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
