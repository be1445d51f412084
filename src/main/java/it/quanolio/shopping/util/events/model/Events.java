/*
 * Records user actions as analytics events, stores them in a local Realm and uploads them in
 * batches. Most public methods get an AnalyticsEvent from EventFactory, sometimes add fields to
 * it, and pass it to the single-event saveEvent. That method writes the event to the application's
 * event Realm through the list overload and, when shouldTrack allows, also forwards it to the
 * app's tracking strategy. start* methods only call EventFactory and store nothing; the event is
 * built and saved by the matching stop* call, so a start must come before its stop. sendAllEvents
 * later reads every stored event, posts them in one request and deletes them only after a
 * successful response.
 */
package it.quanolio.shopping.util.events.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;

import it.quanolio.androidsdk.models.Beacon;
import it.quanolio.androidsdk.models.BeaconView;
import it.quanolio.androidsdk.models.Event;
import it.quanolio.androidsdk.models.Post;
import it.quanolio.androidsdk.models.Shop;
import it.quanolio.androidsdk.models.ShopCategory;
import it.quanolio.androidsdk.models.Voucher;
import it.quanolio.androidsdk.models.util.SubscriptionManager;
import it.quanolio.androidsdk.util.QuanolioRealm;
import it.quanolio.androidsdk.util.QuanolioTime;
import it.quanolio.shopping.QuanolioApplication;
import it.quanolio.shopping.api.model.rows.Row;
import it.quanolio.shopping.api.model.rows.RowItem;
import it.quanolio.shopping.api.model.rows.RowType;
import it.quanolio.shopping.api.search.model.SearchResultType;
import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.tracking.ShouldTrackKt;
import it.quanolio.shopping.ui.base.detailsnav.NavDirection;
import it.quanolio.shopping.ui.home.movies.common.DateButtonModel;
import it.quanolio.shopping.ui.home.movies.common.MovieItem;
import it.quanolio.shopping.ui.posts.reservations.models.PostScreenBundle;
import it.quanolio.shopping.ui.shops.shopposts.ShopPostsActivity;
import it.quanolio.shopping.util.Constants;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.TimeHelper;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.api.EventQueuedResponse;
import it.quanolio.shopping.util.events.api.IEventsApi;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Response;

import org.koin.java.KoinJavaComponent;

public class Events {

    public static final String TAG = "Events";

    // Beacon views shorter than 30 seconds are not stored
    private static void saveBeaconViewEvent(AnalyticsEvent event) {
        // The duration is compared as a whole number, so a view of exactly 30 is kept and 29 is
        // dropped. A kept event goes through the single-event saveEvent, so it is also offered to
        // the tracking strategy.
        if (event.getDuration().intValue() >= 30) {
            saveEvent(event);
        }
    }

    /**
     * Stores nothing; the beacon view is saved only when stopBeaconView runs, and only if it
     * passes the 30-second filter.
     */
    public static void startBeaconView(Beacon beacon) {
        EventFactory.startBeaconView(beacon);
    }

    public static void stopBeaconView(Beacon beacon) {
        // The event built by EventFactory is not saved directly; it goes through
        // saveBeaconViewEvent so short views are discarded.
        saveBeaconViewEvent(EventFactory.stopBeaconView(beacon));
    }

    public static void saveOldBeaconView(BeaconView beaconView) {
        // Rebuilds a beacon view from its stored enter and exit timestamps. If either timestamp
        // fails to parse, the ParseException is swallowed and nothing is saved or logged.
        try {
            Calendar enterCalendar = QuanolioTime.calendarFromPrettyTimestring(beaconView.getEnter());
            Calendar exitCalendar = QuanolioTime.calendarFromPrettyTimestring(beaconView.getExit());

            long enterTime = enterCalendar.getTimeInMillis();
            long exitTime = exitCalendar.getTimeInMillis();

            // The two millisecond timestamps are handed to TimeHelper to get the duration, which
            // the 30-second filter then checks. The beacon view's id identifies the event.
            AnalyticsEvent event = EventFactory.createBeaconViewEvent(beaconView.getId(),
                    TimeHelper.Companion.getMillisecondsDifferenceInSeconds(enterTime, exitTime));

            saveBeaconViewEvent(event);
        } catch (ParseException e) {
            // do nothing
        }
    }

    public static void startPostDetailView() {
        EventFactory.startPostDetailView();
    }

    public static void stopPostDetailView(Post post) {
        AnalyticsEvent event = EventFactory.stopPostDetailView(post);
        // Reads post.getName() before saving, so a null post fails here and no event is stored.
        Logger.d("Logging event for post %s and duration %s", post.getName(), event.getDuration());
        saveEvent(event);
    }

    public static void navigateEvent(Object from,
                                     Object to,
                                     NavDirection direction) {

        // Requires exact runtime class equality, so a subclass paired with its superclass is
        // rejected. A Shop paired with a Post throws before any event is built. A null from throws
        // on getClass().
        if (!from.getClass().equals(to.getClass())) {
            throw new RuntimeException("From and to needs to be of same type");
        }

        AnalyticsEvent event;

        // Dispatch goes by the type of from alone. Casting to is safe because both objects were
        // checked above to be of the same class.
        if (from instanceof Shop) {
            event = EventFactory.navigateEvent((Shop)from, (Shop)to, direction);
        } else if (from instanceof Post){
            event = EventFactory.navigateEvent((Post)from, (Post)to, direction);
        } else if (from instanceof Event) {
            event = EventFactory.navigateEvent((Event)from, (Event)to, direction);
        } else if (from instanceof RowItem.Reward) {
            event = EventFactory.navigateEvent((RowItem.Reward)from, (RowItem.Reward) to, direction);
        } else if (from instanceof RowItem.Competition) {
            event = EventFactory.navigateEvent((RowItem.Competition)from, (RowItem.Competition)to, direction);
        } else if (from instanceof Voucher) {
            event = EventFactory.navigateEvent((Voucher)from, (Voucher) to, direction);
        } else {
            // Any other type, including one that passed the class check, throws, and nothing is
            // saved.
            throw new RuntimeException("Only supports Shop|Post|Event|Prize");
        }

        saveEvent(event);
    }

    public static void spentPoints(int points,
                                   int balance,
                                   Integer pointCardId,
                                   String pointCardName) {
        saveEvent(EventFactory.spentPoints(points,
                balance,
                pointCardId,
                pointCardName));
    }

    public static void earnedPoints(int points,
                                    AnalyticsEvent.EarnedPointsType type,
                                    int balance,
                                    Integer pointCardId,
                                    String pointCardName) {

        saveEvent(EventFactory.earnedPoints(points,
                type,
                balance,
                pointCardId,
                pointCardName));
    }

    public static void simpleEvent(AnalyticsEvent.TypeEnum type,
                                   AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.typeEvent(type, screen));
    }

    public static void simpleEvent(AnalyticsEvent.TypeEnum type) {
        saveEvent(EventFactory.typeEvent(type));
    }

    public static void rejectReservationConsent(Post post) {
        saveEvent(EventFactory.rejectReservationConsent(post));
    }

    public static void clickReserveItemButton(PostScreenBundle screenBundle) {
        saveEvent(EventFactory.clickReserveItemButton(screenBundle));
    }

    public static void clickReserveItemBanner(PostScreenBundle screenBundle) {
        saveEvent(EventFactory.clickReserveItemBanner(screenBundle));
    }

    public static void activitySignUpClick(int postId) {
        saveEvent(EventFactory.activitySignUpClick(postId));
    }

    public static void unsubscribedToShop(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.unsubscribedShop(shop, screen));
    }

    public static void subscribedToShop(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.subscribedShop(shop, screen));
    }

    public static void savedProfile(String updatedFields) {
        // A plain SAVED_PROFILE type event with the caller's updatedFields string added before it
        // is stored.
        AnalyticsEvent event = EventFactory.typeEvent(AnalyticsEvent.TypeEnum.SAVED_PROFILE);
        event.setUpdatedFields(updatedFields);
        saveEvent(event);
    }

    public static void loggedOut() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.LOGGED_OUT));
    }

    public static void dismissedPrivacyAgreement() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.DISMISSED_PRIVACY_AGREEMENT));
    }

    public static void startSingle(Post post) {
        EventFactory.startSingle(post);
    }

    public static void stopView(Activity activity, final Post post) {
        AnalyticsEvent event = EventFactory.stopView(post);
        // The screen is chosen from the activity's type. A ShopPostsActivity gives SHOP_POSTS. Any
        // other activity, including null (instanceof is false for null), gives HOME_INBOX.
        if (activity instanceof ShopPostsActivity) {
            event.setScreen(AnalyticsEvent.ScreenEnum.SHOP_POSTS);
        } else {
            event.setScreen(AnalyticsEvent.ScreenEnum.HOME_INBOX);
        }

        saveEvent(event);
    }

    public static void startSingle(Shop shop) {
        // The one-argument shop overloads default the screen to SHOP and delegate to the
        // two-argument versions, so start and stop use the same screen.
        startSingle(shop, AnalyticsEvent.ScreenEnum.SHOP);
    }

    public static void stopSingle(Shop shop) {
        stopSingle(shop, AnalyticsEvent.ScreenEnum.SHOP);
    }

    public static void stopView(RowItem.Post post, final Row row, AnalyticsEvent.ScreenEnum screen) {
        final AnalyticsEvent event = EventFactory.stopView(post, row);
        // The caller's screen is set after EventFactory has built the event, so it is the screen
        // that gets stored. The same pattern repeats for the reward, competition, activity and
        // film overloads below.
        event.setScreen(screen);
        saveEvent(event);
    }

    public static void stopView(RowItem.Reward prize, final Row row, AnalyticsEvent.ScreenEnum screen) {
        final AnalyticsEvent event = EventFactory.stopView(prize, row);
        event.setScreen(screen);
        saveEvent(event);
    }

    public static void stopView(RowItem.Competition competition, final Row row, AnalyticsEvent.ScreenEnum screen) {
        final AnalyticsEvent event = EventFactory.stopView(competition, row);
        event.setScreen(screen);
        saveEvent(event);
    }

    public static void stopView(RowItem.Activity activity, final Row row, AnalyticsEvent.ScreenEnum screen) {
        final AnalyticsEvent event = EventFactory.stopView(activity, row);
        event.setScreen(screen);
        saveEvent(event);
    }

    public static void stopView(RowItem.Film film, final Row row, AnalyticsEvent.ScreenEnum screen) {
        final AnalyticsEvent event = EventFactory.stopView(film, row);
        event.setScreen(screen);
        saveEvent(event);
    }

    public static void stopView(RowItem.ExtraShops extraShops, final Row row) {
        // Unlike the other row overloads, no screen is set here; the event is saved as
        // EventFactory returns it.
        saveEvent(EventFactory.stopView(extraShops, row));
    }

    public static void startView(Post post) {
        EventFactory.startView(post);
    }

    public static void startView(RowItem.Post post) {
        EventFactory.startView(post);
    }

    public static void stopView(RowItem.Post post, AnalyticsEvent.ScreenEnum origin) {
        // Here the screen is passed to EventFactory as an origin instead of being set afterwards.
        saveEvent(EventFactory.stopView(post, origin));
    }

    public static void startView(Event event) {
        EventFactory.startView(event);
    }

    public static void stopView(Event event, AnalyticsEvent.ScreenEnum origin) {
        saveEvent(EventFactory.stopView(event, origin));
    }

    public static void startView(RowItem.Reward reward) {
        EventFactory.startView(reward);
    }

    public static void startView(RowItem.Competition competition) {
        EventFactory.startView(competition);
    }

    public static void startView(RowItem.Activity activity) {
        EventFactory.startView(activity);
    }

    public static void stopView(RowItem.Competition competition, AnalyticsEvent.ScreenEnum origin) {
        saveEvent(EventFactory.stopView(competition, origin));
    }

    public static void startView(RowItem.Film film) {
        EventFactory.startView(film);
    }

    public static void startView(RowItem.ExtraShops extraShops) {
        EventFactory.startView(extraShops);
    }

    public static void stopView(RowItem.ExtraShops extraShops) {
        saveEvent(EventFactory.stopView(extraShops));
    }

    public static void stopView(RowItem.Reward reward, AnalyticsEvent.ScreenEnum origin) {
        saveEvent(EventFactory.stopView(reward, origin));
    }

    public static void stopSingle(Post post) {
        saveEvent(EventFactory.stopSingle(post));
    }

    public static void stopSingle(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.stopSingle(shop, screen));
    }

    public static void startSingle(final Event event) {
        // Timing is tied to the EVENT screen. The event's own details are added only in stopSingle
        // through fillEvent.
        EventFactory.startView(AnalyticsEvent.ScreenEnum.EVENT);
    }

    public static void stopSingle(final Event event) {
        // The view event for the EVENT screen is built first; fillEvent then copies the event's
        // details onto it before saving.
        AnalyticsEvent eventLog = EventFactory.stopView(AnalyticsEvent.ScreenEnum.EVENT);
        EventFactory.fillEvent(event, eventLog);

        saveEvent(eventLog);
    }

    public static void startSingle(final RowItem.Reward prize) {
        // Only the PRIZE screen is started. The prize id and name are attached later, in
        // stopSingle.
        AnalyticsEvent.ScreenEnum screen = AnalyticsEvent.ScreenEnum.PRIZE;
        EventFactory.startView(screen);
    }

    public static void stopSingle(final RowItem.Reward prize) {
        final AnalyticsEvent eventLog = EventFactory.stopView(AnalyticsEvent.ScreenEnum.PRIZE);

        // Identity fields are set on the finished view event, so a null prize fails here and
        // nothing is saved.
        eventLog.setPrizeId(prize.getId());
        eventLog.setPrizeName(prize.getName());

        saveEvent(eventLog);
    }

    public static void startSingle(final RowItem.Competition competition) {
        AnalyticsEvent.ScreenEnum screen = AnalyticsEvent.ScreenEnum.COMPETITION;
        EventFactory.startView(screen);
    }

    public static void stopSingle(final RowItem.Competition competition) {
        final AnalyticsEvent eventLog = EventFactory.stopView(AnalyticsEvent.ScreenEnum.COMPETITION);

        // Same pattern as the prize case, keyed to the COMPETITION screen.
        eventLog.setCompetitionId(competition.getId());
        eventLog.setCompetitionName(competition.getName());

        saveEvent(eventLog);
    }

    public static void startSingle(final Voucher voucher) {
        final AnalyticsEvent.ScreenEnum screenEnum = AnalyticsEvent.ScreenEnum.VOUCHER;
        EventFactory.startView(screenEnum);
    }

    public static void stopSingle(final Voucher voucher) {
        final AnalyticsEvent eventLog = EventFactory.stopView(AnalyticsEvent.ScreenEnum.VOUCHER);

        // Same pattern again, keyed to the VOUCHER screen.
        eventLog.setVoucherId(voucher.getId());
        eventLog.setVoucherName(voucher.getName());

        saveEvent(eventLog);
    }

    public static void startSingle(Shop shop, AnalyticsEvent.ScreenEnum screen) {
        EventFactory.startSingle(shop, screen);
    }

    public static void startViewedRouteDetails() {
        // Route-details timing is keyed by event type rather than by screen.
        // stopViewedRouteDetails must use the same type to get the timed event back.
        EventFactory.startTypeEvent(AnalyticsEvent.TypeEnum.VIEWED_ROUTE_DETAILS);
    }

    public static void stopViewedRouteDetails() {
        saveEvent(EventFactory.stopTypeEvent(AnalyticsEvent.TypeEnum.VIEWED_ROUTE_DETAILS));
    }


    public static void startViewedAdjustRoute() {
        // A separate type from route details, so both views can be timed independently.
        EventFactory.startTypeEvent(AnalyticsEvent.TypeEnum.VIEWED_ADJUST_ROUTE);
    }

    public static void stopViewedAdjustRoute() {
        saveEvent(EventFactory.stopTypeEvent(AnalyticsEvent.TypeEnum.VIEWED_ADJUST_ROUTE));
    }

    public static void clickedAdjustRoute() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CLICKED_ADJUST_ROUTE));
    }

    public static void startDemographics(String id) {
        // Demographics views are keyed by the caller's id string, and stopDemographicsView must
        // pass the same id.
        EventFactory.startView(id);
    }

    public static void stopDemographicsView(String id) {
        saveEvent(EventFactory.stopView(id));
    }

    public static void demographicsDoItLaterEvent() {
        saveEvent(EventFactory.demographicsDoItLaterEvent());
    }

    public static void demographicsClosedEvent() {
        saveEvent(EventFactory.demographicsClosedEvent());
    }

    public static void demographicsSkipQuestionEvent(String questionId) {
        saveEvent(EventFactory.demographicsSkipQuestionEvent(questionId));
    }


    public static void clickedRowItem(RowItem item, Row row) {
        saveEvent(EventFactory.clickedRowItem(item, row));
    }

    public static void pointCardClosed() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.POINT_CARD_CLOSED));
    }

    public static void canceledRedemption(RowItem.Reward prize) {
        saveEvent(EventFactory.canceledRedemption(prize));
    }

    public static void clickedFollowMoreShops() {
        saveEvent(EventFactory.clickedFollowMoreShops());
    }

    public static void clickedSearchButton(AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.searchButtonClicked(screen));
    }

    public static void clickedRewardCategory(Integer categoryId, String categoryName) {
        saveEvent(EventFactory.clickedPrizeCategory(categoryId, categoryName));
    }

    public static void clickedActionTrigger(String triggerId, String triggerText, AnalyticsEvent.ScreenEnum screenEnum) {
        saveEvent(EventFactory.clickedActionTrigger(triggerId, triggerText, screenEnum));
    }

    public static void savedInboxSettings(List<AnalyticsEvent.EventLogInboxFilter> inboxData ) {
        saveEvent(EventFactory.savedInboxSettings(inboxData));
    }

    public static void appStart() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.APP_START));
    }

    public static void clickedSearchResult(int position,
                                           SearchResultType resultType,
                                           String searchValue) {
        saveEvent(EventFactory.searchResultClicked(position, resultType, searchValue));
    }

    public static void categoriesSubscribed(String categoryIds) {
        saveEvent(EventFactory.categoriesSubscribed(categoryIds));
    }

    public static void invalidSessionSignOut() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.INVALID_SESSION_SIGNED_OUT));
    }

    public static void startView(AnalyticsEvent.ScreenEnum screen) {
        EventFactory.startView(screen);
    }

    public static void stopView(AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.stopView(screen));
    }

    public static void clickedSeeAll(Row row) {
        saveEvent(EventFactory.clickedSeeAll(row));
    }

    public static void clickedMovie(MovieItem movieItem) {
        AnalyticsEvent event = EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CLICKED_CINEMA_FILM);
        // The film id and title come from the MovieItem and are added to a plain
        // CLICKED_CINEMA_FILM event.
        event.setFilmId(movieItem.getFilmId());
        event.setFilmName(movieItem.getTitle());
        saveEvent(event);
    }

    public static void startView(MovieItem movieItem) {
        EventFactory.startView(movieItem);
    }

    public static void stopView(MovieItem movieItem, AnalyticsEvent.ScreenEnum screen) {
        saveEvent(EventFactory.stopView(movieItem, screen));
    }

    public static void clickedDayDate(DateButtonModel dateButtonModel) {
        AnalyticsEvent event = EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CLICKED_CINEMA_DAY);
        // Stores the button's date string as-is; it is not parsed.
        event.setDayDate(dateButtonModel.getDateString());
        saveEvent(event);
    }

    public static void clickedShopDetail(Shop shop, AnalyticsEvent.DetailEnum detail) {
        saveEvent(EventFactory.clickedShopDetail(shop, detail));
    }

    public static void clickedToShop(Shop shop, Post post) {
        saveEvent(EventFactory.clickedToShop(shop, post));
    }

    public static void subscribeToShopCategory(ShopCategory category, AnalyticsEvent.ScreenEnum screen) {
        // Shop ids are joined with commas by getShopIds. For shops with ids 4, 7 and 9 the result
        // is "4,7,9".
        String shopIds = getShopIds(category.getShops());

        saveEvent(EventFactory.subscribedToShopCategory(category, shopIds, screen));
    }

    public static void unsubscribeToShopCategory(ShopCategory category, AnalyticsEvent.ScreenEnum screen) {
        String shopIds = getShopIds(category.getShops());

        AnalyticsEvent event = EventFactory.unsubscribedToShopCategory(category, shopIds, screen);
        // Calls toString() on the event type, so the factory must have set a type or this debug
        // line throws before saving.
        Logger.d("Tracking event of type %s with shops %s", event.getType().toString(), event.getShops());

        saveEvent(event);
    }

    /**
     * One event per shop, saved together through the list overload. That overload only writes to
     * the Realm, so these events are not forwarded to the tracking strategy, unlike single saves.
     */
    public static void subscribeToShops(List<Shop> shops, AnalyticsEvent.ScreenEnum screen) {
        List<AnalyticsEvent> events = new ArrayList<>();
        for (Shop shop : shops) {
            events.add(EventFactory.subscribedShop(shop, screen));
        }

        saveEvent(events);
    }

    public static void unsubscribeFromShops(List<Shop> shops, AnalyticsEvent.ScreenEnum screen) {
        List<AnalyticsEvent> events = new ArrayList<>();
        for (Shop shop : shops) {
            events.add(EventFactory.unsubscribedShop(shop, screen));
        }

        // An empty list still runs an empty insert transaction when data collection is enabled.
        saveEvent(events);
    }

    public static void logClickedDetails(String source, String itemId) {
        saveEvent(EventFactory.logClickedDetails(source, itemId));
    }

    public static void logClickedLocationOnMap(String source, String itemId) {
        saveEvent(EventFactory.logClickedLocationOnMap(source, itemId));
    }

    public static void logClickedDirections(String source,
                                            String itemId,
                                            Boolean isWalking) {
        saveEvent(EventFactory.logClickedDirections(source, itemId, isWalking));
    }

    public static void filteredShops() {
        // Built directly rather than through an EventFactory builder, so setGlobalInformation is
        // called to add the common fields EventFactory applies.
        AnalyticsEvent event = new AnalyticsEvent().type(AnalyticsEvent.TypeEnum.FILTERED_SHOPS);
        EventFactory.setGlobalInformation(event);

        // The saved filter categories are joined with commas, in the set's iteration order, which
        // a Set does not fix. When no filters are stored the default empty set gives an empty
        // string.
        final String categories = TextUtils.join(",", SharedPrefs.getStringSet(SharedPrefs.Key.Filters, new HashSet<>()));
        event.setCategories(categories);

        saveEvent(event);
    }

    /**
     * Joins shop ids with commas and skips null entries. A comma is added after each non-null
     * entry whose index is not the last, so shops with ids 1, 2 and 3 give "1,2,3". An empty list
     * gives "".
     */
    private static String getShopIds(List<Shop> shops) {
        StringBuilder shopIds = new StringBuilder();
        for (int i = 0; i < shops.size(); i++) {
            Shop s = shops.get(i);
            if (s != null) {
                shopIds.append(s.getId());
                if (i < shops.size() - 1) {
                    shopIds.append(",");
                }
            }
        }

        return shopIds.toString();
    }

    public static void showReservationIntroList() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.SHOW_RESERVATIONS_INTRO_LIST));
    }

    public static void showReservationIntroOnBoarding() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.SHOW_RESERVATIONS_INTRO_ONBOARDING));
    }

    public static void checkinButtonTimedOut() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_TIMED_OUT));
    }

    public static void checkinButtonSucceeded() {
        saveEvent(EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CHECKIN_BUTTON_SUCCEEDED));
    }

    public static void stopView(AnalyticsEvent.ScreenEnum screenEnum, RowType rowType) {
        AnalyticsEvent event = EventFactory.stopView(screenEnum);
        // The row type records where the screen was opened from. It is set after EventFactory
        // builds the event.
        event.setOpenedFrom(rowType);
        saveEvent(event);
    }

    public static void stopView(AnalyticsEvent.ScreenEnum screenEnum, RowType rowType, int position) {
        saveEvent(EventFactory.stopView(screenEnum, rowType, position));
    }

    public static void simpleEvent(AnalyticsEvent.SkipType skipType) {
        saveEvent(EventFactory.skipEvent(skipType));
    }

    public static void mapCategoryClicked(String categoryId) {
        saveEvent(EventFactory.mapCategoryClicked(categoryId));
    }

    public static void mapSearchQueryChange(String query) {
        saveEvent(EventFactory.mapSearchQueryChange(query));
    }

    public static void mapSearchUserLocationClicked() {
        saveEvent(EventFactory.mapSearchUserLocationClicked());
    }

    public static void mapSearchResultClicked(String id,
                                              String name,
                                              String type) {
        saveEvent(EventFactory.mapSearchResultClicked(id, name, type));
    }

    public static void expandAll() {
        saveEvent(EventFactory.expandAll());
    }

    public static void collapseAll() {
        saveEvent(EventFactory.collapseAll());
    }

    public static void expandedRegionItem(int id) {
        saveEvent(EventFactory.expandedRegionItem(id));
    }

    public static void collapsedRegionItem(int id) {
        saveEvent(EventFactory.collapsedRegionItem(id));
    }

    public static void collapseCategory(ShopCategory category) {
        // Reads the category name for the debug log, so a null category fails before any event is
        // built.
        Logger.d("collapsing category %s", category.getName());
        saveEvent(EventFactory.collapseCategory(category));
    }

    public static void expandCategory(ShopCategory category) {
        Logger.d("expanding category %s", category.getName());
        saveEvent(EventFactory.expandCategory(category));
    }

    public static void openedFromPushEvent(String threadId, String messageId) {
        saveEvent(EventFactory.openedFromPushEvent(threadId, messageId));
    }

    public static void clickedShopName(final Shop shop) {
        AnalyticsEvent eventLog = EventFactory.typeEvent(AnalyticsEvent.TypeEnum.CLICKED_SHOP_NAME);
        eventLog.setShopId(shop.getId());
        eventLog.setShopName(shop.getName());

        saveEvent(eventLog);
    }

    public static void clickedFloorEvent(String floorName) {
        AnalyticsEvent eventLog = EventFactory.floorClickedEvent(floorName);
        saveEvent(eventLog);
    }

    public static void clickedThirdPartyData(boolean oldState) {
        saveEvent(EventFactory.clickedThirdPartyDataSharing(oldState));
    }

    public static void introShopsSubscribed() {
        // Subscribed shops are read from the shared Quanolio Realm, not from the event Realm that
        // saveEvent writes to.
        Realm realm = QuanolioRealm.getRealm();
        List<Shop> subscribedShops = SubscriptionManager.getSubscribedShops(realm);

        final String shopIds = getShopIds(subscribedShops);

        saveEvent(EventFactory.introShopsSubscribed(shopIds));
    }

    private static void saveEvent(final AnalyticsEvent event) {
        // The event is wrapped so storage goes through the list overload. Tracking runs afterwards
        // and is independent of that overload's data-collection check, so an event can be tracked
        // even when it is not stored.
        List<AnalyticsEvent> events = Collections.singletonList(event);
        saveEvent(events);

        if (ShouldTrackKt.shouldTrack()) {
            AppStrategiesFactory.Companion.getInstance()
                    .getTrackingStrategy()
                    .trackEvent(event);
        }
    }

    /**
     * Nothing is stored when data collection is disabled or the app context is not an
     * QuanolioApplication. Otherwise the context is used as the QuanolioApplication that
     * owns the event Realm.
     */
    private static void saveEvent(final List<AnalyticsEvent> events) {
        // The same two checks guard sendAllEvents, so events are neither stored nor sent while
        // data collection is off.
        Context context = QuanolioApplication.getAppContext();
        if (!Constants.isDataCollectionEnabled(context) || !(context instanceof QuanolioApplication)) {
            return;
        }

        QuanolioApplication app = (QuanolioApplication) context;

        Realm realm = app.getEventRealm();
        // The insert runs synchronously inside one Realm transaction, so a batch is committed all
        // together or not at all if the insert throws.
        realm.executeTransaction(realmTransaction -> realmTransaction.insert(events));
    }

    /**
     * Runs only when data collection is enabled and the app context is the QuanolioApplication. It
     * sends everything stored in one request.
     */
    public static void sendAllEvents() {
        Context context = QuanolioApplication.getAppContext();
        if (!Constants.isDataCollectionEnabled(context) || !(context instanceof QuanolioApplication)) {
            return;
        }

        QuanolioApplication app = (QuanolioApplication) context;
        Realm realm = app.getEventRealm();

        // Counting first avoids building a snapshot and making a network call when the store is
        // empty.
        long eventCount = realm.where(AnalyticsEvent.class).count();
        if (eventCount == 0) {
            return;
        }

        // A snapshot fixes the set of rows read now. Events inserted while the request is in
        // flight are not in it, so the later delete leaves them for the next send.
        final OrderedRealmCollectionSnapshot<AnalyticsEvent> storedEvents = realm
                .where(AnalyticsEvent.class).findAll().createSnapshot();
        // Detached copies are what the API receives, so the request works on plain objects and not
        // on live Realm rows.
        final List<AnalyticsEvent> events = realm.copyFromRealm(storedEvents);

        // The events API is looked up from Koin on every call, so it must be registered before
        // this runs.
        IEventsApi api = KoinJavaComponent.get(IEventsApi.class);

        final Call<EventQueuedResponse> eventRequest = api.postEvents(events);

        try {
            // execute() blocks the calling thread until the response arrives, so this method must
            // not run on Android's main thread.
            final Response<EventQueuedResponse> response = eventRequest.execute();
            Logger.d("response code: %s", response.code());

            // Only a successful response clears the store, and it deletes the AnalyticsEvents that
            // were sent. On an error response or an IOException the events stay and are posted
            // again on the next call.
            if (response.isSuccessful()) {
                // Deletes exactly the snapshot's rows, inside a write transaction on the same
                // event Realm.
                realm.executeTransaction(realmTransaction -> storedEvents
                        .deleteAllFromRealm());
            } else {
                Logger.e("Error: %s", response.errorBody().string());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
