/*
 * Builds AnalyticsEvent objects for user actions and timed views, each stamped with device and
 * user context. Timed views work in pairs: a start method stores the current Date in a static map
 * keyed by the viewed object, screen, type or field name. The matching stop method reads that Date
 * back, turns the elapsed time into whole seconds and fills in the item's ids and names through
 * the private fillEvent overloads. Most builders finish with setGlobalInformation, which reads
 * whatever UserInfoStrategy and PermissionStrategy were installed beforehand. All state is static,
 * so it is shared by every caller in the process and lasts as long as the process.
 */
package it.quanolio.shopping.util.events.model;

import android.text.TextUtils;

import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.Event;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.ShopCategory;
import it.quanolio.androidsdk.models.Voucher;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.api.model.rows.RowType;
import it.quanolio.shopping.api.search.model.SearchResultType;
import it.quanolio.shopping.ui.base.detailsnav.NavDirection;
import it.quanolio.shopping.ui.home.movies.common.MovieItem;
import it.quanolio.shopping.ui.posts.reservations.models.PostScreenBundle;
import it.quanolio.shopping.util.events.AnalyticsEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members: start methods record times, and builder methods return new events
 * that the caller is left to send. Start and stop calls must pass equal keys, because the HashMap
 * fields find start times through the keys' equals and hashCode.
 */
public class EventFactory {

    /**
     * Start times of whole-screen views, with one slot per screen value; a new start for the same
     * screen replaces the old time.
     */
    private static final Map<AnalyticsEvent.ScreenEnum, Date> screenEnumMap = new EnumMap<>(AnalyticsEvent.ScreenEnum.class);
    /**
     * Start times for Post views begun with startView(Post); stopping reads an entry without
     * removing it, so a second stop with no new start measures from the same earlier time.
     */
    private static final Map<Post, Date> viewPostMap = new HashMap<>();
    /**
     * Beacon sightings in progress; unlike the other maps, an entry is removed on stop, and a
     * start never replaces an existing entry.
     */
    private static final Map<Beacon, Date> viewBeaconMap = new HashMap<>();
    private static final Map<Event, Date> viewEventMap = new HashMap<>();
    private static final Map<MovieItem, Date> viewMovieMap = new HashMap<>();
    /**
     * Keyed by the demographics field name passed to startView(String), so equal strings share one
     * entry.
     */
    private static final Map<String, Date> viewDemographicsMap = new HashMap<>();
    private static final Map<RowItem.Post, Date> viewRowItemPostMap = new HashMap<>();
    private static final Map<RowItem.Reward, Date> viewRowItemPrizeMap = new HashMap<>();
    private static final Map<RowItem.Competition, Date> viewRowItemCompetitionMap = new HashMap<>();
    private static final Map<RowItem.Film, Date> viewRowItemFilmMap = new HashMap<>();
    private static final Map<RowItem.Activity, Date> viewRowItemActivityMap = new HashMap<>();
    /**
     * Start times for flows timed by type alone, through startTypeEvent and stopTypeEvent.
     */
    private static final Map<AnalyticsEvent.TypeEnum, Date> typeEventEnumMap = new EnumMap<>(AnalyticsEvent.TypeEnum.class);
    private static final Map<RowItem.ExtraShops, Date> viewRowItemExtraShopsMap = new HashMap<>();
    /**
     * One start time shared by all post detail views, so only one detail view can be timed at
     * once; while it is null, stopPostDetailView reports 0 seconds.
     */
    private static Date viewPostDetailStartTime;
    /**
     * Source of login, device, version and guest details; while it is null, setGlobalInformation
     * leaves those fields and the timestamp unset on every event.
     */
    private static UserInfoStrategy userInfoStrategy;
    /**
     * Source of location permission and Bluetooth state; while it is null, setGlobalInformation
     * skips those two fields.
     */
    private static PermissionStrategy permissionStrategy;

    /**
     * Installs the user info source that every later setGlobalInformation call reads; events built
     * before this call keep whatever they already hold.
     */
    public static void setUserInfoStrategy(UserInfoStrategy strategy) {
        userInfoStrategy = strategy;
    }

    /**
     * Installs the permission source; passing null stops the location permission and Bluetooth
     * fields from being filled on later events.
     */
    public static void setPermissionStrategy(PermissionStrategy strategy) {
        permissionStrategy = strategy;
    }

    /**
     * Adds the context every event carries, reading the strategies at the moment of the call. The
     * two blocks are independent: with only a permission strategy installed, the event gets
     * location permission and Bluetooth state but no timestamp, since the timestamp is set inside
     * the user info block.
     */
    public static void setGlobalInformation(AnalyticsEvent event) {
        if (userInfoStrategy != null) {
            // Each chained setter returns the same event, so all seven fields and the current time
            // land on the one object passed in.
            event.loggedIn(userInfoStrategy.isLoggedIn())
                    .deviceName(userInfoStrategy.getDeviceName())
                    .appVersion(userInfoStrategy.getAppVersion())
                    .osVersion(userInfoStrategy.getOsVersion())
                    .guestId(userInfoStrategy.getGuestId())
                    .locationEnabled(userInfoStrategy.getLocationEnabled())
                    .notificationsAllowed(userInfoStrategy.getNotificationsAllowed())
                    .timestamp(new Date());
        }

        if (permissionStrategy != null) {
            event.locationAllowed(permissionStrategy.hasLocationPermission());
            event.bluetoothEnabled(permissionStrategy.hasBlueToothEnabled());
        }
    }

    /**
     * Times a shop screen by screen alone: the shop is not stored, so two shops opened on the same
     * screen share one start slot and the later start wins.
     */
    public static void startSingle(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        startView(screen);
    }

    /**
     * Gets type, screen, duration and context from stopView(screen), then adds shop id and name.
     * setGlobalInformation runs again after stopView already ran it, so the context fields and
     * timestamp end up with the values read at this second call.
     */
    public static AnalyticsEvent stopSingle(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        AnalyticsEvent event = stopView(screen);
        fillEvent(shop, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Uses the POST screen slot, the same one startView(ScreenEnum.POST) writes, so either call
     * resets the other's start time.
     */
    public static void startSingle(Post post) {
        startView(AnalyticsEvent.ScreenEnum.POST);
    }

    /**
     * Takes type VIEWED_SCREEN, screen POST, duration and context from stopView(screen), then adds
     * the post's id and name.
     */
    public static AnalyticsEvent stopSingle(Post post) {
        AnalyticsEvent event = stopView(AnalyticsEvent.ScreenEnum.POST);
        fillEvent(post, event);
        return event;
    }

    /**
     * Records when this post came into view; calling again for an equal post restarts its timing.
     */
    public static void startView(Post post) {
        viewPostMap.put(post, new Date());
    }

    /**
     * Builds a VIEWED_POST event whose duration runs from the stored start to now; a post never
     * passed to startView(Post) has no entry and gets 0. Because the entry stays in the map,
     * stopping twice measures both results from one start, for example 5 seconds and then 12.
     */
    public static AnalyticsEvent stopView(Post post) {
        Date startTime = viewPostMap.get(post);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_POST);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(post, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Overwrites any earlier detail start, since a single field holds it.
     */
    public static void startPostDetailView() {
        viewPostDetailStartTime = new Date();
    }

    /**
     * Unlike stopView(Post), this reports a screen view, VIEWED_SCREEN on screen POST, rather than
     * VIEWED_POST, and takes its start from the shared detail field instead of a per-post map.
     */
    public static AnalyticsEvent stopPostDetailView(Post post) {
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_SCREEN);
        event.screen(AnalyticsEvent.ScreenEnum.POST);
        event.setDuration(getDurationInSeconds(viewPostDetailStartTime));
        fillEvent(post, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Start time for a post shown as a row item, kept in its own map because the key type differs
     * from Post.
     */
    public static void startView(RowItem.Post post) {
        viewRowItemPostMap.put(post, new Date());
    }

    /**
     * Row variant: besides the post and the duration, records the id and type of the row that
     * showed the item, so row must be non-null. The event type is VIEWED_POST, as in
     * stopView(Post).
     */
    public static AnalyticsEvent stopView(RowItem.Post post, Row row) {
        Date startTime = viewRowItemPostMap.get(post);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_POST);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(post, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Screen variant: same start map and type as the row variant, but it sets the screen in place
     * of row id and type.
     */
    public static AnalyticsEvent stopView(RowItem.Post post, AnalyticsEvent.ScreenEnum screenEnum) {
        Date startTime = viewRowItemPostMap.get(post);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_POST).screen(screenEnum);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(post, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Start time for a reward row item; its stop methods report VIEWED_PRIZE.
     */
    public static void startView(RowItem.Reward prize) {
        viewRowItemPrizeMap.put(prize, new Date());
    }

    /**
     * Fills prize id and name through fillEvent(RowItem.Reward), plus the row's id and type.
     */
    public static AnalyticsEvent stopView(RowItem.Reward prize, Row row) {
        Date startTime = viewRowItemPrizeMap.get(prize);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_PRIZE);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(prize, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Screen variant of the reward stop: no row data, and the screen is set instead.
     */
    public static AnalyticsEvent stopView(RowItem.Reward prize, AnalyticsEvent.ScreenEnum screenEnum) {
        Date startTime = viewRowItemPrizeMap.get(prize);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_PRIZE).screen(screenEnum);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(prize, event);
        setGlobalInformation(event);
        return event;
    }

    public static void startView(RowItem.Competition competition) {
        viewRowItemCompetitionMap.put(competition, new Date());
    }

    /**
     * Follows the reward stop, reporting VIEWED_COMPETITION with the competition's id and name.
     */
    public static AnalyticsEvent stopView(RowItem.Competition competition, Row row) {
        Date startTime = viewRowItemCompetitionMap.get(competition);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_COMPETITION);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(competition, event);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent stopView(RowItem.Competition competition, AnalyticsEvent.ScreenEnum screenEnum) {
        Date startTime = viewRowItemCompetitionMap.get(competition);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_COMPETITION).screen(screenEnum);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(competition, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Film row items are timed in their own map, separate from viewMovieMap, which MovieItem uses.
     */
    public static void startView(RowItem.Film prize) {
        viewRowItemFilmMap.put(prize, new Date());
    }

    /**
     * Reports VIEWED_CINEMA_FILM, the same type stopView(MovieItem, screen) uses. The two differ
     * in carrying row data versus a screen, and in the film id source: getId here, getFilmId
     * there.
     */
    public static AnalyticsEvent stopView(RowItem.Film film, Row row) {
        Date startTime = viewRowItemFilmMap.get(film);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_CINEMA_FILM);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(film, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Activity row items are reported as events: their stop uses VIEWED_EVENT and fills event id,
     * name and date.
     */
    public static void startView(RowItem.Activity prize) {
        viewRowItemActivityMap.put(prize, new Date());
    }

    public static AnalyticsEvent stopView(RowItem.Activity activity, Row row) {
        Date startTime = viewRowItemActivityMap.get(activity);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_EVENT);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(activity, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Keeps the first start time while a beacon stays in range: repeated calls for an equal beacon
     * do nothing until stopBeaconView removes the entry. Example: starts at second 0 and second
     * 30, then a stop at second 60, give 60 seconds, not 30.
     */
    public static void startBeaconView(Beacon beacon) {
        if (!viewBeaconMap.containsKey(beacon)) {
            viewBeaconMap.put(beacon, new Date());
        }
    }

    /**
     * Removing the entry lets the next startBeaconView open a new timing; with no entry, remove
     * returns null and the duration is 0. The event itself comes from createBeaconViewEvent with
     * the beacon's id.
     */
    public static AnalyticsEvent stopBeaconView(Beacon beacon) {
        Date startTime = viewBeaconMap.remove(beacon);
        return createBeaconViewEvent(beacon.getId(), getDurationInSeconds(startTime));
    }

    /**
     * Start time for an Event shown on a screen, read by stopView(Event, screen).
     */
    public static void startView(Event event) {
        viewEventMap.put(event, new Date());
    }

    public static void startView(MovieItem movieItem) {
        viewMovieMap.put(movieItem, new Date());
    }

    /**
     * Fills the film id from getFilmId and the film name from the title; an item never started
     * gets duration 0, and its entry stays in viewMovieMap.
     */
    public static AnalyticsEvent stopView(MovieItem movieItem, AnalyticsEvent.ScreenEnum screenEnum) {
        Date startTime = viewMovieMap.get(movieItem);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_CINEMA_FILM).screen(screenEnum);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(movieItem, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Reports VIEWED_EVENT with the event's id, name and start date; the entry stays in
     * viewEventMap after this call.
     */
    public static AnalyticsEvent stopView(Event event, AnalyticsEvent.ScreenEnum screenEnum) {
        Date startTime = viewEventMap.get(event);
        AnalyticsEvent analyticsEvent = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_EVENT).screen(screenEnum);
        analyticsEvent.setDuration(getDurationInSeconds(startTime));
        fillEvent(event, analyticsEvent);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Times a flow identified only by its type; a new start for the same type replaces the old
     * time.
     */
    public static void startTypeEvent(AnalyticsEvent.TypeEnum analyticsEventType) {
        typeEventEnumMap.put(analyticsEventType, new Date());
    }

    /**
     * Returns an event of the given type that carries only duration and context, with no item
     * fields; a type that was never started gives 0.
     */
    public static AnalyticsEvent stopTypeEvent(AnalyticsEvent.TypeEnum type) {
        Date startTime = typeEventEnumMap.get(type);
        AnalyticsEvent analyticsEvent = new AnalyticsEvent().type(type);
        analyticsEvent.setDuration(getDurationInSeconds(startTime));
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * This slot is read by stopView(screen), and through it by both stopSingle overloads and
     * stopView(screen, rowType, rowId).
     */
    public static void startView(AnalyticsEvent.ScreenEnum screenItem) {
        screenEnumMap.put(screenItem, new Date());
    }

    /**
     * Core screen stop; stopSingle and the row-typed stopView overload reuse it and add their own
     * fields afterward.
     */
    public static AnalyticsEvent stopView(AnalyticsEvent.ScreenEnum screenEnum) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.VIEWED_SCREEN);
        event.setScreen(screenEnum);
        setDuration(screenEnum, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Start time for an extra-shops row item, read by both ExtraShops stop overloads.
     */
    public static void startView(RowItem.ExtraShops extraShops) {
        viewRowItemExtraShopsMap.put(extraShops, new Date());
    }

    /**
     * Looks up the screen's start time; a screen never started yields null, and so 0 seconds.
     */
    private static void setDuration(AnalyticsEvent.ScreenEnum screenEnum, AnalyticsEvent event) {
        Date date = screenEnumMap.get(screenEnum);
        event.setDuration(getDurationInSeconds(date));
    }

    /**
     * Turns a start time into whole seconds elapsed until now; null means no recorded start and
     * gives 0. Division by 1000 truncates toward zero, so 2,999 ms gives 2 and anything under a
     * second gives 0; a start later than the current time gives a negative count.
     */
    private static int getDurationInSeconds(Date time) {
        int duration = 0;
        if (time != null) {
            Date endTime = new Date();
            // The subtraction is done in long milliseconds, and only the seconds result is
            // narrowed to int.
            duration = (int) ((endTime.getTime() - time.getTime()) / 1000); // seconds
        }
        return duration;
    }

    /**
     * Builds a screen view from a duration the caller measured, without touching screenEnumMap.
     */
    public static AnalyticsEvent viewedScreen(AnalyticsEvent.ScreenEnum screen, int duration) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setScreen(screen);
        event.setDuration(duration);
        event.setType(AnalyticsEvent.TypeEnum.VIEWED_SCREEN);
        setGlobalInformation(event);
        return event;
    }

    /**
     * An untimed event that holds only the type and context.
     */
    public static AnalyticsEvent typeEvent(AnalyticsEvent.TypeEnum type) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(type);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent floorClickedEvent(String floor) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_FLOOR);
        event.setFloor(floor);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Records a shop follow along with the screen it happened on; unsubscribedShop sets the same
     * fields with UNSUBSCRIBED_SHOP.
     */
    public static AnalyticsEvent subscribedShop(Shop shop, AnalyticsEvent.ScreenEnum screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        fillEvent(shop, event);
        event.setScreen(screenName);
        event.setType(AnalyticsEvent.TypeEnum.SUBSCRIBED_SHOP);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent unsubscribedShop(Shop shop, AnalyticsEvent.ScreenEnum screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.UNSUBSCRIBED_SHOP);
        fillEvent(shop, event);
        event.setScreen(screenName);
        setGlobalInformation(event);
        return event;
    }

    /**
     * followedShopsIds arrives as one string and is stored as given; the unfollow variant below
     * builds the same fields with UNFOLLOWED_CATEGORY.
     */
    public static AnalyticsEvent subscribedToShopCategory(ShopCategory category, String followedShopsIds, AnalyticsEvent.ScreenEnum screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.FOLLOWED_CATEGORY);
        fillEvent(category, event);
        event.setScreen(screenName);
        setGlobalInformation(event);
        event.setShops(followedShopsIds);
        return event;
    }

    public static AnalyticsEvent unsubscribedToShopCategory(ShopCategory category, String followedShopsIds, AnalyticsEvent.ScreenEnum screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.UNFOLLOWED_CATEGORY);
        fillEvent(category, event);
        event.setScreen(screenName);
        setGlobalInformation(event);
        event.setShops(followedShopsIds);
        return event;
    }

    /**
     * Used by the shop stop, subscription, clickedShopDetail and navigateEvent(Shop); shop must be
     * non-null.
     */
    private static void fillEvent(Shop shop, AnalyticsEvent event) {
        event.setShopId(shop.getId());
        event.setShopName(shop.getName());
    }

    /**
     * Sets the same post id and name fields as fillEvent(Post), but reads them from the row item
     * type.
     */
    private static void fillEvent(RowItem.Post post, AnalyticsEvent event) {
        event.setPostId(post.getId());
        event.setPostName(post.getName());
    }

    /**
     * Copies id, name and start date of an Event; the Activity overload fills the same three
     * fields from a row item.
     */
    public static void fillEvent(Event shop, AnalyticsEvent event) {
        event.setEventId(shop.getId());
        event.setEventName(shop.getName());
        event.setEventDate(shop.getDateStart());
    }

    /**
     * MovieItem supplies its id through getFilmId and its name through getTitle.
     */
    private static void fillEvent(MovieItem movieItem, AnalyticsEvent event) {
        event.setFilmId(movieItem.getFilmId());
        event.setFilmName(movieItem.getTitle());
    }

    private static void fillEvent(ShopCategory category, AnalyticsEvent event) {
        event.setCategoryId(category.getId());
        event.setCategoryName(category.getName());
    }

    /**
     * Used by the Post stops, the reservation events and navigateEvent(Post).
     */
    private static void fillEvent(Post post, AnalyticsEvent event) {
        event.setPostId(post.getId());
        event.setPostName(post.getName());
    }

    private static void fillEvent(RowItem.Reward prize, AnalyticsEvent event) {
        event.setPrizeId(prize.getId());
        event.setPrizeName(prize.getName());
    }

    private static void fillEvent(RowItem.Competition competition, AnalyticsEvent event) {
        event.setCompetitionId(competition.getId());
        event.setCompetitionName(competition.getName());
    }

    /**
     * Like typeEvent(type), but also tags the screen.
     */
    public static AnalyticsEvent typeEvent(AnalyticsEvent.TypeEnum type, AnalyticsEvent.ScreenEnum screenEnum) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(type);
        event.setScreen(screenEnum);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Trigger type and title are free strings, stored as given alongside the screen.
     */
    public static AnalyticsEvent clickedActionTrigger(String type, String title, AnalyticsEvent.ScreenEnum screenEnum) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_ACTION_TRIGGER);
        event.setActionTriggerType(type);
        event.setActionTriggerTitle(title);
        event.setScreen(screenEnum);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Expanded and collapsed category events carry the same category fields and differ only in
     * type.
     */
    public static AnalyticsEvent expandCategory(ShopCategory category) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.EXPANDED_CATEGORY);
        fillEvent(category, analyticsEvent);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent collapseCategory(ShopCategory category) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.COLLAPSED_CATEGORY);
        fillEvent(category, analyticsEvent);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent expandAll() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.EXPAND_ALL_SHOPS);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent collapseAll() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.COLLAPSE_ALL_SHOPS);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Region events take a plain int region id, while earnedPoints accepts a nullable Integer.
     */
    public static AnalyticsEvent expandedRegionItem(int regionId) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.EXPANDED_REGION_ITEM);
        analyticsEvent.setRegionId(regionId);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent collapsedRegionItem(int regionId) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.COLLAPSED_REGION_ITEM);
        analyticsEvent.setRegionId(regionId);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * A caller with its own measured duration can build a beacon event here; stopBeaconView also
     * comes here with its computed duration.
     */
    public static AnalyticsEvent createBeaconViewEvent(int beaconId, int duration) {
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_BEACON);
        event.setDuration(duration);
        event.setBeaconId(beaconId);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Times how long a demographics field is shown, keyed by the field name string.
     */
    public static void startView(String name) {
        viewDemographicsMap.put(name, new Date());
    }

    /**
     * Reports ONB_DEMOGRAPHICS with the duration and the field name; the entry stays, so a later
     * stop for the same name measures from the same start.
     */
    public static AnalyticsEvent stopView(String name) {
        Date startTime = viewDemographicsMap.get(name);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.ONB_DEMOGRAPHICS);
        event.setDuration(getDurationInSeconds(startTime));
        event.setField(name);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent demographicsDoItLaterEvent() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.ONB_DEMOGRAPHICS_DO_IT_LATER);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent demographicsClosedEvent() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.ONB_DEMOGRAPHICS_CLOSE);
        setGlobalInformation(event);
        return event;
    }

    /**
     * The screen name goes into the field slot, the same slot stopView(String) fills with the
     * field name.
     */
    public static AnalyticsEvent demographicsSkipQuestionEvent(String screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.ONB_DEMOGRAPHICS_SKIP_QUESTION);
        event.setField(screenName);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Adds the tapped shop detail to the shop's id and name.
     */
    public static AnalyticsEvent clickedShopDetail(Shop shop, AnalyticsEvent.DetailEnum detail) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_SHOP_DETAIL);
        fillEvent(shop, event);
        event.setShopDetail(detail);
        setGlobalInformation(event);
        return event;
    }

    /**
     * locationIds arrives as one string and goes into the shops field unchanged.
     */
    public static AnalyticsEvent introShopsSubscribed(String locationIds) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.ONB_FOLLOWED_SHOPS);
        event.setShops(locationIds);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent categoriesSubscribed(String categoryIds) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.ONB_FOLLOWED_BY_CATEGORY);
        event.setCategories(categoryIds);
        setGlobalInformation(event);
        return event;
    }

    /**
     * balanceAfter is the balance after earning; regionId is an Integer, so a missing region can
     * be passed as null.
     */
    public static AnalyticsEvent earnedPoints(int balanceAfter, AnalyticsEvent.EarnedPointsType earnedPointsType, int points, Integer regionId, String regionName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.EARNED_POINTS);
        event.setBalance(balanceAfter);
        event.setEarnedType(earnedPointsType);
        event.setPoints(points);
        event.setRegionId(regionId);
        event.setRegionName(regionName);
        setGlobalInformation(event);
        return event;
    }

    /**
     * balanceAfter is the balance after spending; prizeId is an Integer and may be null.
     */
    public static AnalyticsEvent spentPoints(int balanceAfter, int points, Integer prizeId, String prizeName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.SPENT_POINTS);
        event.setBalance(balanceAfter);
        event.setPoints(points);
        event.setPrizeId(prizeId);
        event.setPrizeName(prizeName);
        setGlobalInformation(event);
        return event;
    }

    /**
     * postId is stored as the push message id, next to the guest message id.
     */
    public static AnalyticsEvent openedFromPushEvent(String guestMessageId, String postId) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.OPENED_FROM_PUSH);
        event.setGuestPushMessageId(guestMessageId);
        event.setPushMessageId(postId);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent searchButtonClicked(AnalyticsEvent.ScreenEnum screenName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_SEARCH_BUTTON);
        event.setScreen(screenName);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent activitySignUpClick(int eventId) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_EVENT_SIGN_UP);
        event.setEventId(eventId);
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent clickedFollowMoreShops() {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_FOLLOW_MORE_SHOPS);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Uses the id from the RowItem type itself, so it serves every row item subtype, plus the
     * row's id and type.
     */
    public static AnalyticsEvent clickedRowItem(RowItem rowItem, Row row) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_ROW_ITEM);
        event.setItemId(rowItem.getId());
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        setGlobalInformation(event);
        return event;
    }

    public static AnalyticsEvent clickedSeeAll(Row row) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_SEE_ALL);
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        setGlobalInformation(event);
        return event;
    }

    /**
     * Sets the category id only when one is given, so a null id leaves that field unset; the name
     * is set either way.
     */
    public static AnalyticsEvent clickedPrizeCategory(Integer categoryId, String categoryName) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setType(AnalyticsEvent.TypeEnum.CLICKED_PRIZE_CATEGORY);
        if (categoryId != null) {
            event.setPrizeCategoryId(categoryId);
        }
        event.setPrizeCategoryName(categoryName);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Called only from navigateEvent(Voucher).
     */
    private static void fillEvent(Voucher voucher, AnalyticsEvent analyticsEvent) {
        analyticsEvent.setVoucherId(voucher.getId());
        analyticsEvent.setVoucherName(voucher.getName());
    }

    /**
     * Base for every navigateEvent overload: sets type, context and the direction value from
     * NavDirection, leaving the caller to add the source and target items.
     */
    public static AnalyticsEvent navEvent(AnalyticsEvent.TypeEnum typeEnum, NavDirection direction) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(typeEnum);
        setGlobalInformation(analyticsEvent);
        analyticsEvent.setDirection(direction.getDirection());
        return analyticsEvent;
    }

    /**
     * Fills the source event's id, name and date through fillEvent, but only id and name for the
     * target.
     */
    public static AnalyticsEvent navigateEvent(Event event, Event toEvent, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_EVENT, direction);
        fillEvent(event, analyticsEvent);
        analyticsEvent.setEventIdTo(toEvent.getId());
        analyticsEvent.setEventNameTo(toEvent.getName());
        return analyticsEvent;
    }

    public static AnalyticsEvent navigateEvent(Voucher voucher, Voucher toVoucher, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_VOUCHER, direction);
        fillEvent(voucher, analyticsEvent);
        analyticsEvent.setVoucherIdTo(toVoucher.getId());
        analyticsEvent.setVoucherNameTo(toVoucher.getName());
        return analyticsEvent;
    }

    public static AnalyticsEvent navigateEvent(Shop shop, Shop toShop, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_SHOP, direction);
        fillEvent(shop, analyticsEvent);
        analyticsEvent.setShopIdTo(toShop.getId());
        analyticsEvent.setShopNameTo(toShop.getName());
        return analyticsEvent;
    }

    public static AnalyticsEvent navigateEvent(Post post, Post toPost, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_POST, direction);
        fillEvent(post, analyticsEvent);
        analyticsEvent.setPostIdTo(toPost.getId());
        analyticsEvent.setPostNameTo(toPost.getName());
        return analyticsEvent;
    }

    /**
     * Writes the prize fields directly rather than through fillEvent(RowItem.Reward), with the
     * same id and name result.
     */
    public static AnalyticsEvent navigateEvent(RowItem.Reward prize, RowItem.Reward toPrize, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_PRIZE, direction);
        analyticsEvent.setPrizeId(prize.getId());
        analyticsEvent.setPrizeName(prize.getName());
        analyticsEvent.setPrizeIdTo(toPrize.getId());
        analyticsEvent.setPrizeNameTo(toPrize.getName());
        return analyticsEvent;
    }

    public static AnalyticsEvent navigateEvent(RowItem.Competition competition, RowItem.Competition toCompetition, NavDirection direction) {
        AnalyticsEvent analyticsEvent = navEvent(AnalyticsEvent.TypeEnum.NAVIGATED_COMPETITION, direction);
        fillEvent(competition, analyticsEvent);
        analyticsEvent.setCompetitionIdTo(toCompetition.getId());
        analyticsEvent.setCompetitionNameTo(toCompetition.getName());
        return analyticsEvent;
    }

    /**
     * Records the reward whose redemption was canceled, with no screen or duration.
     */
    public static AnalyticsEvent canceledRedemption(RowItem.Reward reward) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CANCELED_REDEMPTION);
        analyticsEvent.setPrizeId(reward.getId());
        analyticsEvent.setPrizeName(reward.getName());
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Film row items give their id through getId and their name through getTitle, unlike
     * MovieItem's getFilmId.
     */
    private static void fillEvent(RowItem.Film film, AnalyticsEvent analyticsEvent) {
        analyticsEvent.setFilmId(film.getId());
        analyticsEvent.setFilmName(film.getTitle());
    }

    /**
     * Joins the chosen filters with commas using each filter's toString, so filters A and B become
     * "A,B"; with null or empty filters the field stays unset.
     */
    public static AnalyticsEvent savedInboxSettings(List<AnalyticsEvent.EventLogInboxFilter> filters) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.SAVED_INBOX_SETTINGS);
        setGlobalInformation(analyticsEvent);
        if (filters != null && !filters.isEmpty()) {
            analyticsEvent.setFilters(TextUtils.join(",", filters));
        }
        return analyticsEvent;
    }

    /**
     * Screen stop with row context: duration and context come from stopView(screen), then row type
     * and id are added on top.
     */
    public static AnalyticsEvent stopView(AnalyticsEvent.ScreenEnum screenEnum, RowType rowType, int rowId) {
        AnalyticsEvent analyticsEvent = stopView(screenEnum);
        analyticsEvent.setRowType(rowType);
        analyticsEvent.setRowId(rowId);
        return analyticsEvent;
    }

    /**
     * Lists the ids of every post inside the extra-shops item as one comma-separated string, so
     * posts 4, 9 and 15 give "4,9,15". getPosts must not return null, or the loop throws.
     */
    private static void fillEvent(RowItem.ExtraShops extraShops, AnalyticsEvent analyticsEvent) {
        List<String> ids = new ArrayList<>();
        for (RowItem.Post post : extraShops.getPosts()) {
            ids.add(String.valueOf(post.getId()));
        }
        analyticsEvent.setPostIds(TextUtils.join(",", ids));
    }

    /**
     * Maps an activity row item onto the event fields, taking the date from getDate.
     */
    private static void fillEvent(RowItem.Activity activity, AnalyticsEvent analyticsEvent) {
        analyticsEvent.setEventId(activity.getId());
        analyticsEvent.setEventName(activity.getName());
        analyticsEvent.setEventDate(activity.getDate());
    }

    /**
     * Row variant: VIEWED_FOLLOW_MORE_POSTS with the duration, the row's id and type, and the
     * joined post ids.
     */
    public static AnalyticsEvent stopView(RowItem.ExtraShops extraShops, Row row) {
        Date startTime = viewRowItemExtraShopsMap.get(extraShops);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_FOLLOW_MORE_POSTS);
        event.setDuration(getDurationInSeconds(startTime));
        event.setRowId(row.getId());
        event.setRowType(row.getRowType());
        fillEvent(extraShops, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Same as the row variant but without row data; no screen is set either.
     */
    public static AnalyticsEvent stopView(RowItem.ExtraShops extraShops) {
        Date startTime = viewRowItemExtraShopsMap.get(extraShops);
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.VIEWED_FOLLOW_MORE_POSTS);
        event.setDuration(getDurationInSeconds(startTime));
        fillEvent(extraShops, event);
        setGlobalInformation(event);
        return event;
    }

    /**
     * Records a declined reservation consent for a post; no screen is attached, unlike the reserve
     * button and banner events.
     */
    public static AnalyticsEvent rejectReservationConsent(Post post) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.REJECTED_RESERVATIONS_CONSENT);
        setGlobalInformation(analyticsEvent);
        fillEvent(post, analyticsEvent);
        return analyticsEvent;
    }

    /**
     * The bundle supplies both the screen and the post, and the post must be non-null for
     * fillEvent.
     */
    public static AnalyticsEvent clickReserveItemButton(PostScreenBundle bundle) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.RESERVE_ITEM_BUTTON);
        setGlobalInformation(analyticsEvent);
        analyticsEvent.setScreen(bundle.getScreenEnum());
        fillEvent(bundle.getPost(), analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Same fields as clickReserveItemButton, with type RESERVE_ITEM_BANNER.
     */
    public static AnalyticsEvent clickReserveItemBanner(PostScreenBundle bundle) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.RESERVE_ITEM_BANNER);
        setGlobalInformation(analyticsEvent);
        analyticsEvent.setScreen(bundle.getScreenEnum());
        fillEvent(bundle.getPost(), analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent logClickedDetails(String locationId, String locationName) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_MAP_DETAILS);
        analyticsEvent.setLocationId(locationId);
        analyticsEvent.setLocationName(locationName);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * userLocation is a Boolean object, so it may be null and is stored as passed.
     */
    public static AnalyticsEvent logClickedDirections(String locationId, String locationName, Boolean userLocation) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_MAP_DIRECTIONS);
        analyticsEvent.setLocationId(locationId);
        analyticsEvent.setLocationName(locationName);
        analyticsEvent.setHasUserLocation(userLocation);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * The content type is stored by its enum constant name through name(), so renaming a constant
     * changes the reported value.
     */
    public static AnalyticsEvent searchResultClicked(int contentId, SearchResultType contentType, String query) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_SEARCH_RESULT);
        analyticsEvent.setContentId(contentId);
        analyticsEvent.setContentType(contentType.name());
        analyticsEvent.setQuery(query);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Each call produces a separate event holding the query text at that moment.
     */
    public static AnalyticsEvent mapSearchQueryChange(String query) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.MAP_SEARCH);
        analyticsEvent.setQuery(query);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent mapSearchResultClicked(String locationId, String locationName, String query) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_LOCATION_SEARCH_RESULT);
        analyticsEvent.setQuery(query);
        analyticsEvent.setLocationId(locationId);
        analyticsEvent.setLocationName(locationName);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Uses the same type as mapSearchResultClicked but leaves query and location unset, so only
     * those missing fields tell the two apart.
     */
    public static AnalyticsEvent mapSearchUserLocationClicked() {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_LOCATION_SEARCH_RESULT);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    public static AnalyticsEvent logClickedLocationOnMap(String locationId, String locationName) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_LOCATION_ON_MAP);
        analyticsEvent.setLocationId(locationId);
        analyticsEvent.setLocationName(locationName);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * The category is a free string written into the category name field, with no id.
     */
    public static AnalyticsEvent mapCategoryClicked(String category) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_MAP_CATEGORY);
        analyticsEvent.setCategoryName(category);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Takes only ids from the shop and the post; their names are not recorded.
     */
    public static AnalyticsEvent clickedToShop(Shop shop, Post post) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.TO_SHOP_FROM_CAMPAIGN);
        analyticsEvent.setShopId(shop.getId());
        analyticsEvent.postId(post.getId());
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Records the user's third-party data sharing choice as a boolean.
     */
    public static AnalyticsEvent clickedThirdPartyDataSharing(boolean isAllow) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.CLICKED_THIRD_PARTY_DATA);
        analyticsEvent.setAllowed(isAllow);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }

    /**
     * Records which kind of skip happened through the given SkipType.
     */
    public static AnalyticsEvent skipEvent(AnalyticsEvent.SkipType type) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.setType(AnalyticsEvent.TypeEnum.SKIPPED);
        analyticsEvent.setSkipType(type);
        setGlobalInformation(analyticsEvent);
        return analyticsEvent;
    }
}
