/*
 * Holds one analytics record as a Realm object whose fields carry Gson JSON keys, so the same
 * instance can be kept in Realm and also turned into JSON. Callers build an event either with
 * fluent methods that return this for chaining or with void setters. Both kinds write through the
 * realmSet$ accessors and never touch fields directly, and getters read through realmGet$, so a
 * subclass that overrides those accessors sees every read and write. The nested enums supply the
 * allowed strings for type, screen, shop detail, list, earned points and skip type: enum-based
 * setters store the constant's value string, and the getters for type, screen, earned type and
 * shop detail turn the stored string back with valueOf. The constructor gives each new event the
 * platform "ANDROID"; every other field starts null, except the primitive locationEnabled, which
 * starts false.
 */
package it.quanolio.shopping.util.events;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.it_quanolio_shopping_util_events_AnalyticsEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import it.quanolio.androidsdk.util.QuanolioTime;
import it.quanolio.shopping.api.model.rows.RowType;

import java.util.Calendar;
import java.util.Date;

public class AnalyticsEvent extends RealmObject implements it_quanolio_shopping_util_events_AnalyticsEventRealmProxyInterface {

    /**
     * Holds a TypeEnum value string when written by type() or setType(TypeEnum), but
     * setType(String) accepts any text, and getType() can map the text back only when it exactly
     * matches a TypeEnum constant name.
     */
    @SerializedName("type")
    private String type;

    /**
     * Same contract as type, with ScreenEnum: the enum setters store ScreenEnum.value,
     * setScreen(String) stores raw text, and getScreen() fails unless the text equals a constant
     * name.
     */
    @SerializedName("screen")
    private String screen;

    /**
     * The only non-accessor writers, shopDetail() and setShopDetail(), take a DetailEnum, so in
     * normal use the stored text is one of that enum's values. It stays null until one of them
     * runs, and then getShopDetail() cannot convert it.
     */
    @SerializedName("shop_detail")
    private String shopDetail;

    /**
     * The JSON keys mix upper-case names such as "FROM_LIST" with snake_case names such as
     * "guest_id". Gson uses each key exactly as written, so changing one changes the JSON field
     * name. This deprecated flag can still be written through fromList() and setFromList().
     */
    @Deprecated
    @SerializedName("FROM_LIST")
    private Boolean fromList;

    /**
     * "LOGGED_IN" here is a JSON key for a Boolean flag; the same text also appears as a TypeEnum
     * value that goes into the type field, and the two are unrelated in this class.
     */
    @SerializedName("LOGGED_IN")
    private Boolean loggedIn;

    /**
     * One of only two fields that toString() prints, next to type.
     */
    @SerializedName("guest_id")
    private Integer guestId;

    @SerializedName("BEACON_ID")
    private Integer beaconId;

    @SerializedName("shop_id")
    private Integer shopId;

    @SerializedName("event_id")
    private Integer eventId;

    @SerializedName("post_id")
    private Integer postId;

    @SerializedName("prize_id")
    private Integer prizeId;

    @SerializedName("prize_category_id")
    private Integer prizeCategoryId;

    @SerializedName("prize_category_name")
    private String prizeCategoryName;

    /**
     * Written from a PostListEnum by list() and by the deprecated setList(); only a direct
     * realmSet$list call can store text outside that enum.
     */
    @Deprecated
    @SerializedName("list")
    private String list; // "ALL" or "FAVORITES"

    /**
     * Free text that setFilters() stores unchanged; the class applies no format.
     */
    @SerializedName("filters")
    private String filters;

    /**
     * Holds whatever RowType.getSerializedName() returns for the row type given to
     * setOpenedFrom(), and getOpenedFrom() hands that string back without turning it into a
     * RowType.
     */
    @SerializedName("opened_from")
    private String openedFrom;

    @SerializedName("push_message_id")
    private String pushMessageId;

    @SerializedName("guest_push_message_id")
    private String guestPushMessageId;

    /**
     * Stores EarnedPointsType.value from setEarnedType(); getEarnedType() converts it back with
     * valueOf, which needs the field to be non-null.
     */
    @SerializedName("earned_type")
    private String earnedType;

    @SerializedName("points")
    private Integer points;

    /**
     * Set to "ANDROID" by the constructor on every new instance; setPlatform() is the only other
     * public writer apart from realmSet$platform.
     */
    @SerializedName("platform")
    private String platform;

    @SerializedName("APP_VERSION")
    private String appVersion;

    @SerializedName("competition_id")
    private Integer competitionId;

    @SerializedName("notifications_allowed")
    private Boolean notificationsAllowed;

    @SerializedName("LOCATION_ALLOWED")
    private Boolean locationAllowed;

    /**
     * The only primitive among the flags, so it cannot be null and defaults to false: an event
     * built without locationEnabled() or setLocationEnabled() reads as disabled, not unknown. Its
     * setters take boolean, so passing a null Boolean throws NullPointerException when Java
     * unboxes it.
     */
    @SerializedName("LOCATION_ENABLED")
    private boolean locationEnabled;

    @SerializedName("OS_VERSION")
    private String osVersion;

    @SerializedName("DEVICE_SUPPORTED")
    private Boolean deviceSupported;

    /**
     * Written by both duration() and setDuration(); whichever runs last decides the value.
     */
    @SerializedName("DURATION")
    private Integer duration;

    @SerializedName("BLUETOOTH_ENABLED")
    private Boolean bluetoothEnabled;

    @SerializedName("allowed")
    private Boolean allowed;

    @SerializedName("day_date")
    private String dayDate;

    @SerializedName("film_name")
    private String filmName;

    @SerializedName("film_id")
    private Integer filmId;

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("prize_name")
    private String prizeName;

    @SerializedName("competition_name")
    private String competitionName;

    @SerializedName("shop_name")
    private String shopName;

    @SerializedName("post_name")
    private String postName;

    @SerializedName("query")
    private String query;

    @SerializedName("balance")
    private Integer balance;

    /**
     * Plain text from eventDate() or setEventDate(), stored without parsing, unlike timestamp,
     * which is built from a Date.
     */
    @SerializedName("event_date")
    private String eventDate;

    @SerializedName("category_id")
    private Integer categoryId;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * Stored as a single string, like categories, postIds and updatedFields below; the class
     * imposes no separator or format, so whoever calls the setter decides how several items are
     * joined.
     */
    @SerializedName("shops")
    private String shops;

    @SerializedName("categories")
    private String categories;

    @SerializedName("region_id")
    private Integer regionId;

    @SerializedName("skipped")
    private String skipped;

    @SerializedName("post_ids")
    private String postIds;

    @SerializedName("updated_fields")
    private String updatedFields;

    /**
     * The fields ending in "To" each have their own setters and getters, and no method links them
     * to the matching plain field; setting shopId, for example, leaves shopIdTo as it was.
     */
    @SerializedName("shop_id_to")
    private Integer shopIdTo;

    @SerializedName("shop_name_to")
    private String shopNameTo;

    @SerializedName("prize_id_to")
    private Integer prizeIdTo;

    @SerializedName("prize_name_to")
    private String prizeNameTo;

    @SerializedName("event_id_to")
    private Integer eventIdTo;

    @SerializedName("event_name_to")
    private String eventNameTo;

    @SerializedName("post_id_to")
    private Integer postIdTo;

    @SerializedName("post_name_to")
    private String postNameTo;

    @SerializedName("competition_id_to")
    private Integer competitionIdTo;

    @SerializedName("competition_name_to")
    private String competitionNameTo;

    @SerializedName("voucher_id")
    private Integer voucherId;

    @SerializedName("voucher_name")
    private String voucherName;

    @SerializedName("voucher_id_to")
    private Integer voucherIdTo;

    @SerializedName("voucher_name_to")
    private String voucherNameTo;

    /**
     * Filled only through timestamp(Date), which formats the date via setTimestamp(); there is no
     * public String setter apart from realmSet$timestamp, so it stays null until that method is
     * called.
     */
    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("direction")
    private String direction;

    @SerializedName("location_id")
    private String locationId;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("region_name")
    private String regionName;

    @SerializedName("item_id")
    private Integer itemId;

    @SerializedName("content_id")
    private Integer contentId;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("field")
    private String field;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("has_user_location")
    private Boolean hasUserLocation;

    @SerializedName("skip_type")
    private String skipType;

    @SerializedName("row_id")
    private Integer rowId;

    @SerializedName("row_type")
    private String rowType;

    /**
     * Free text, set only through setActionTriggerTitle() and read through
     * getActionTriggerTitle().
     */
    @SerializedName("action_trigger_title")
    private String actionTriggerTitle;
    /**
     * Free text, set only through setActionTriggerType() and read through getActionTriggerType().
     */
    @SerializedName("action_trigger_type")
    private String actionTriggerType;

    /**
     * Set by setFloor() and read by getFloor(), the last method in the class.
     */
    @SerializedName("floor")
    private String floor;

    /**
     * Java runs this constructor for plain instances and also for any subclass of this class, so
     * the instanceof check separates the two cases.
     */
    public AnalyticsEvent() {
        // Managed Realm proxies need their object context injected first
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // This runs after the context injection, so a subclass that overrides realmSet$platform
        // already has its context when the default is written. For a plain instance it just
        // assigns the field.
        realmSet$platform("ANDROID");
    }

    /**
     * Fluent setters like this one return the same instance so calls chain. For example, new
     * AnalyticsEvent().type(TypeEnum.VIEWED_SCREEN).screen(ScreenEnum.SHOP).shopId(12) leaves type
     * "VIEWED_SCREEN", screen "SHOP", shopId 12 and platform "ANDROID". A null enum argument
     * throws NullPointerException at screen.value before anything is stored.
     */
    public AnalyticsEvent screen(ScreenEnum screen) {
        realmSet$screen(screen.value);
        return this;
    }

    /**
     * Stores the constant's value, which matches its name, so getShopDetail() can map it back; a
     * null argument throws NullPointerException.
     */
    public AnalyticsEvent shopDetail(DetailEnum shopDetail) {
        realmSet$shopDetail(shopDetail.value);
        return this;
    }

    /**
     * Delegates to the private setTimestamp(), which does the Date-to-string conversion; a null
     * date throws NullPointerException there, and nothing is stored.
     */
    public AnalyticsEvent timestamp(Date timestamp) {
        setTimestamp(timestamp);
        return this;
    }

    /**
     * Stores TypeEnum.value, so getType() can map it back with valueOf; a null argument throws
     * NullPointerException.
     */
    public AnalyticsEvent type(TypeEnum type) {
        realmSet$type(type.value);
        return this;
    }

    /**
     * Takes a boxed Integer, so passing null clears a previously set shop id instead of failing.
     */
    public AnalyticsEvent shopId(Integer shopId) {
        realmSet$shopId(shopId);
        return this;
    }

    public AnalyticsEvent postId(Integer postId) {
        realmSet$postId(postId);
        return this;
    }

    /**
     * Stores the name as given, including null or empty text.
     */
    public AnalyticsEvent postName(String postName) {
        realmSet$postName(postName);
        return this;
    }

    public AnalyticsEvent prizeId(Integer prizeId) {
        realmSet$prizeId(prizeId);
        return this;
    }

    /**
     * Writes the deprecated list field but is not marked deprecated itself; a null argument throws
     * NullPointerException at list.value.
     */
    public AnalyticsEvent list(PostListEnum list) {
        realmSet$list(list.value);
        return this;
    }

    /**
     * The void setShopName() further down writes the same field; this version only adds chaining.
     */
    public AnalyticsEvent shopName(String shopName) {
        realmSet$shopName(shopName);
        return this;
    }

    public enum ScreenEnum {
        @SerializedName("HOME_INBOX")
        HOME_INBOX("HOME_INBOX"),
        @SerializedName("PARKING")
        PARKING("PARKING"),
        @SerializedName("EVENT")
        EVENT("EVENT"),
        @SerializedName("HOME_EVENTS")
        HOME_EVENTS("HOME_EVENTS"),
        @SerializedName("HOME_CINEMA")
        HOME_CINEMA("HOME_CINEMA"),
        @SerializedName("SHOPS")
        SHOPS("SHOPS"),
        @SerializedName("SHOP")
        SHOP("SHOP"),
        @SerializedName("SHOP_POSTS")
        SHOP_POSTS("SHOP_POSTS"),
        @SerializedName("PRIZES")
        PRIZES("PRIZES"),
        @SerializedName("PROFILE_SETTINGS")
        PROFILE_SETTINGS("PROFILE_SETTINGS"),
        @SerializedName("TRANSACTIONS")
        TRANSACTIONS("TRANSACTIONS"),
        @SerializedName("PRIZE")
        PRIZE("PRIZE"),
        @SerializedName("COMPETITION")
        COMPETITION("COMPETITION"),
        @SerializedName("TIER_DETAILS")
        TIER_DETAILS("TIER_DETAILS"),
        @SerializedName("POST")
        POST("POST"),
        @SerializedName("POSTS")
        POSTS("POSTS"),
        @SerializedName("MORE")
        MORE("MORE"),
        @SerializedName("INTRO_SLIDES")
        INTRO_SLIDES("INTRO_SLIDES"),
        @SerializedName("FOLLOW_SHOP_CATEGORIES")
        FOLLOW_SHOP_CATEGORIES("FOLLOW_SHOP_CATEGORIES"),
        @SerializedName("CNC_SLIDES")
        CNC_SLIDES("CNC_SLIDES"),
        @SerializedName("SEARCH")
        SEARCH("SEARCH"),
        @SerializedName("ALLOW_THIRD_PARTY_DATA")
        ALLOW_THIRD_PARTY_DATA("ALLOW_THIRD_PARTY_DATA"),
        @SerializedName("HOME")
        HOME("HOME"),
        @SerializedName("EVENTS")
        EVENTS("EVENTS"),
        @SerializedName("FILMS")
        FILMS("FILMS"),
        @SerializedName("FOLLOW_MORE_SHOPS")
        FOLLOW_MORE_SHOPS("FOLLOW_MORE_SHOPS"),
        @SerializedName("MAP")
        MAP("MAP"),
        @SerializedName("SCANNER")
        SCANNER("SCANNER"),
        @SerializedName("LOCATIONS")
        LOCATIONS("LOCATIONS"),
        @SerializedName("MALL_SELECTOR")
        MALL_SELECTOR("MALL_SELECTOR"),
        @SerializedName("VISIT_US")
        VISIT_US("VISIT_US"),
        @SerializedName("COMPETITIONS")
        COMPETITIONS("COMPETITIONS"),
        @SerializedName("FOLLOW_X_SHOPS")
        FOLLOW_X_SHOPS("FOLLOW_X_SHOPS"),
        @SerializedName("VOUCHERS")
        VOUCHERS("VOUCHERS"),
        @SerializedName("VOUCHER")
        VOUCHER("VOUCHER");

        /**
         * Private, but the enclosing AnalyticsEvent reads it directly as screen.value, which Java
         * allows for nested types.
         */
        private final String value;

        ScreenEnum(String value) {
            this.value = value;
        }

        /**
         * Returns value, which equals the constant's name for every constant here; String.valueOf
         * would give "null" only for a null value, and no constant passes one.
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Same rule as ScreenEnum: getType() calls valueOf on the stored value, so each constant's
     * value must stay equal to its name. Renaming a constant while keeping its value would make
     * stored events with that value unreadable through getType().
     */
    public enum TypeEnum {
        @SerializedName("APP_START")
        APP_START("APP_START"),
        @SerializedName("VIEWED_SCREEN")
        VIEWED_SCREEN("VIEWED_SCREEN"),
        @SerializedName("ACCEPTED_PARKING_CONSENT")
        ACCEPTED_PARKING_CONSENT("ACCEPTED_PARKING_CONSENT"),
        @SerializedName("DECLINED_PARKING_CONSENT")
        DECLINED_PARKING_CONSENT("DECLINED_PARKING_CONSENT"),
        @SerializedName("VIEWED_CINEMA_FILM")
        VIEWED_CINEMA_FILM("VIEWED_CINEMA_FILM"),
        @SerializedName("VIEWED_POST")
        VIEWED_POST("VIEWED_POST"),
        @SerializedName("CLICKED_SEARCH_RESULT")
        CLICKED_SEARCH_RESULT("CLICKED_SEARCH_RESULT"),
        @SerializedName("CLICKED_EVENT_SIGN_UP")
        CLICKED_EVENT_SIGN_UP("CLICKED_EVENT_SIGN_UP"),
        @SerializedName("CLICKED_MALL_SELECTOR")
        CLICKED_MALL_SELECTOR("CLICKED_MALL_SELECTOR"),
        @SerializedName("SELECTED_MALL")
        SELECTED_MALL("SELECTED_MALL"),
        @SerializedName("CLICKED_LOCATION_SEARCH_RESULT")
        CLICKED_LOCATION_SEARCH_RESULT("CLICKED_LOCATION_SEARCH_RESULT"),
        @SerializedName("CLICKED_USER_LOCATION_SEARCH_RESULT")
        CLICKED_USER_LOCATION_SEARCH_RESULT("CLICKED_USER_LOCATION_SEARCH_RESULT"),
        @SerializedName("CLICKED_MAP_CATEGORY")
        CLICKED_MAP_CATEGORY("CLICKED_MAP_CATEGORY"),
        @SerializedName("CLICKED_MAP_DIRECTIONS")
        CLICKED_MAP_DIRECTIONS("CLICKED_MAP_DIRECTIONS"),
        @SerializedName("CLICKED_MAP_DETAILS")
        CLICKED_MAP_DETAILS("CLICKED_MAP_DETAILS"),
        @SerializedName("CLICKED_LOCATION_ON_MAP")
        CLICKED_LOCATION_ON_MAP("CLICKED_LOCATION_ON_MAP"),
        @SerializedName("CLICKED_OPEN_TIER_INFO_CARD")
        CLICKED_OPEN_TIER_INFO_CARD("CLICKED_OPEN_TIER_INFO_CARD"),
        @SerializedName("MAP_SEARCH")
        MAP_SEARCH("MAP_SEARCH"),
        @SerializedName("CLICKED_PRIZE_CATEGORY")
        CLICKED_PRIZE_CATEGORY("CLICKED_PRIZE_CATEGORY"),
        @SerializedName("CLICKED_SEARCH_BUTTON")
        CLICKED_SEARCH_BUTTON("CLICKED_SEARCH_BUTTON"),
        @SerializedName("CLICKED_MORE_POINTS_AND_PRIZES")
        CLICKED_MORE_POINTS_AND_PRIZES("CLICKED_MORE_POINTS_AND_PRIZES"),
        @SerializedName("CLICKED_POINT_CARD_CLOSE")
        CLICKED_POINT_CARD_CLOSE("CLICKED_POINT_CARD_CLOSE"),
        @SerializedName("CLICKED_PARKING_BUTTON")
        CLICKED_PARKING_BUTTON("CLICKED_PARKING_BUTTON"),
        @SerializedName("CLICKED_POINT_CARD_TODAY_STATUS")
        CLICKED_POINT_CARD_TODAY_STATUS("CLICKED_POINT_CARD_TODAY_STATUS"),
        @SerializedName("CLICKED_POINT_CARD_WEEKLY_STATUS")
        CLICKED_POINT_CARD_WEEKLY_STATUS("CLICKED_POINT_CARD_WEEKLY_STATUS"),
        @SerializedName("VIEWED_EVENT")
        VIEWED_EVENT("VIEWED_EVENT"),
        @SerializedName("VIEWED_PRIZE")
        VIEWED_PRIZE("VIEWED_PRIZE"),
        @SerializedName("VIEWED_COMPETITION")
        VIEWED_COMPETITION("VIEWED_COMPETITION"),
        @SerializedName("CLICKED_FIND_MALL")
        CLICKED_FIND_MALL("CLICKED_FIND_MALL"),
        @SerializedName("CLICKED_PARKING")
        CLICKED_PARKING("CLICKED_PARKING"),
        @SerializedName("CLICKED_CONTACT")
        CLICKED_CONTACT("CLICKED_CONTACT"),
        @SerializedName("CLICKED_OTHER")
        CLICKED_OTHER("CLICKED_OTHER"),
        @SerializedName("CLICKED_GIFT_CARD")
        CLICKED_GIFT_CARD("CLICKED_GIFT_CARD"),
        @SerializedName("ADDED_EVENT_REMINDER")
        ADDED_EVENT_REMINDER("ADDED_EVENT_REMINDER"),
        @SerializedName("REMOVED_EVENT_REMINDER")
        REMOVED_EVENT_REMINDER("REMOVED_EVENT_REMINDER"),
        @SerializedName("CLICKED_POINT_CARD_INFO")
        CLICKED_POINT_CARD_INFO("CLICKED_POINT_CARD_INFO"),
        @SerializedName("CLICKED_HOW_TO_EARN_POINTS")
        CLICKED_HOW_TO_EARN_POINTS("CLICKED_HOW_TO_EARN_POINTS"),
        @SerializedName("CLICKED_HOW_TO_REDEEM_PRIZES")
        CLICKED_HOW_TO_REDEEM_PRIZES("CLICKED_HOW_TO_REDEEM_PRIZES"),
        @SerializedName("REMOVED_POST")
        REMOVED_POST("REMOVED_POST"),
        @SerializedName("REMOVED_ALL_POSTS")
        REMOVED_ALL_POSTS("REMOVED_ALL_POSTS"),
        @SerializedName("SUBSCRIBED_SHOP")
        SUBSCRIBED_SHOP("SUBSCRIBED_SHOP"),
        @SerializedName("UNSUBSCRIBED_SHOP")
        UNSUBSCRIBED_SHOP("UNSUBSCRIBED_SHOP"),
        @SerializedName("FOLLOWED_CATEGORY")
        FOLLOWED_CATEGORY("FOLLOWED_CATEGORY"),
        @SerializedName("UNFOLLOWED_CATEGORY")
        UNFOLLOWED_CATEGORY("UNFOLLOWED_CATEGORY"),
        @SerializedName("COLLAPSED_CATEGORY")
        COLLAPSED_CATEGORY("COLLAPSED_CATEGORY"),
        @SerializedName("EXPANDED_CATEGORY")
        EXPANDED_CATEGORY("EXPANDED_CATEGORY"),
        @SerializedName("EXPANDED_REGION_ITEM")
        EXPANDED_REGION_ITEM("EXPANDED_REGION_ITEM"),
        @SerializedName("COLLAPSED_REGION_ITEM")
        COLLAPSED_REGION_ITEM("COLLAPSED_REGION_ITEM"),
        @SerializedName("COLLAPSE_ALL_SHOPS")
        COLLAPSE_ALL_SHOPS("COLLAPSE_ALL_SHOPS"),
        @SerializedName("EXPAND_ALL_SHOPS")
        EXPAND_ALL_SHOPS("EXPAND_ALL_SHOPS"),
        @SerializedName("CLICKED_SHOP_DETAIL")
        CLICKED_SHOP_DETAIL("CLICKED_SHOP_DETAIL"),
        @SerializedName("CLICKED_CINEMA_FILM")
        CLICKED_CINEMA_FILM("CLICKED_CINEMA_FILM"),
        @SerializedName("CLICKED_CINEMA_DAY")
        CLICKED_CINEMA_DAY("CLICKED_CINEMA_DAY"),
        @SerializedName("CLICKED_PRIVACY")
        CLICKED_PRIVACY("CLICKED_PRIVACY"),
        @SerializedName("CLICKED_READ_PRIVACY_LEGAL")
        CLICKED_READ_PRIVACY_LEGAL("CLICKED_READ_PRIVACY_LEGAL"),
        @SerializedName("CLICKED_POINT_HISTORY")
        CLICKED_POINT_HISTORY("CLICKED_POINT_HISTORY"),
        @SerializedName("CLICKED_REQUEST_ARCHIVE")
        CLICKED_REQUEST_ARCHIVE("CLICKED_REQUEST_ARCHIVE"),
        @SerializedName("CLICKED_REQUEST_ARCHIVE_SEND")
        CLICKED_REQUEST_ARCHIVE_SEND("CLICKED_REQUEST_ARCHIVE_SEND"),
        @SerializedName("CLICKED_DELETE_PROFILE")
        CLICKED_DELETE_PROFILE("CLICKED_DELETE_PROFILE"),
        @SerializedName("CLICKED_SCAN_CODE")
        CLICKED_SCAN_CODE("CLICKED_SCAN_CODE"),
        @SerializedName("CLICKED_CHECKIN_BUTTON")
        CLICKED_CHECKIN_BUTTON("CLICKED_CHECKIN_BUTTON"),
        @SerializedName("CLICKED_SHOP_NAME")
        CLICKED_SHOP_NAME("CLICKED_SHOP_NAME"),
        @SerializedName("CLICKED_PROFILE_SETTINGS")
        CLICKED_PROFILE_SETTINGS("CLICKED_PROFILE_SETTINGS"),
        @SerializedName("CHECKIN_BUTTON_SUCCEEDED")
        CHECKIN_BUTTON_SUCCEEDED("CHECKIN_BUTTON_SUCCEEDED"),
        @SerializedName("CHECKIN_BUTTON_TIMED_OUT")
        CHECKIN_BUTTON_TIMED_OUT("CHECKIN_BUTTON_TIMED_OUT"),
        @SerializedName("CLICKED_TOS")
        CLICKED_TOS("CLICKED_TOS"),
        @SerializedName("CLICKED_SUPPORT_DIALOG")
        CLICKED_SUPPORT_DIALOG("CLICKED_SUPPORT_DIALOG"),
        @SerializedName("TO_SHOP_FROM_CAMPAIGN")
        TO_SHOP_FROM_CAMPAIGN("TO_SHOP_FROM_CAMPAIGN"),
        @SerializedName("CLICKED_SEND_MAIL")
        CLICKED_SEND_MAIL("CLICKED_SEND_MAIL"),
        @SerializedName("LOGGED_IN")
        LOGGED_IN("LOGGED_IN"),
        @SerializedName("CLICKED_SEE_ALL")
        CLICKED_SEE_ALL("CLICKED_SEE_ALL"),
        @SerializedName("CLICKED_ROW_ITEM")
        CLICKED_ROW_ITEM("CLICKED_ROW_ITEM"),
        @SerializedName("LOGGED_OUT")
        LOGGED_OUT("LOGGED_OUT"),
        @SerializedName("INVALID_SESSION_SIGNED_OUT")
        INVALID_SESSION_SIGNED_OUT("INVALID_SESSION_SIGNED_OUT"),
        @SerializedName("DISMISSED_PRIVACY_AGREEMENT")
        DISMISSED_PRIVACY_AGREEMENT("DISMISSED_PRIVACY_AGREEMENT"),
        @SerializedName("POINT_CARD_CLOSED")
        POINT_CARD_CLOSED("POINT_CARD_CLOSED"),
        @SerializedName("RATING_SHOWN")
        RATING_SHOWN("RATING_SHOWN"),
        @SerializedName("CANCELED_REDEMPTION")
        CANCELED_REDEMPTION("CANCELED_REDEMPTION"),
        @SerializedName("ONB_FOLLOWED_BY_CATEGORY")
        ONB_FOLLOWED_BY_CATEGORY("ONB_FOLLOWED_BY_CATEGORY"),
        @SerializedName("ONB_FOLLOWED_SHOPS")
        ONB_FOLLOWED_SHOPS("ONB_FOLLOWED_SHOPS"),
        @SerializedName("VIEWED_BEACON")
        VIEWED_BEACON("VIEWED_BEACON"),
        @SerializedName("SHOW_RESERVATIONS_INTRO_ONBOARDING")
        SHOW_RESERVATIONS_INTRO_ONBOARDING("SHOW_RESERVATIONS_INTRO_ONBOARDING"),
        @SerializedName("SHOW_RESERVATIONS_INTRO_LIST")
        SHOW_RESERVATIONS_INTRO_LIST("SHOW_RESERVATIONS_INTRO_LIST"),
        @SerializedName("RESERVE_ITEM_BANNER")
        RESERVE_ITEM_BANNER("RESERVE_ITEM_BANNER"),
        @SerializedName("RESERVE_ITEM_BUTTON")
        RESERVE_ITEM_BUTTON("RESERVE_ITEM_BUTTON"),
        @SerializedName("REJECTED_RESERVATIONS_CONSENT")
        REJECTED_RESERVATIONS_CONSENT("REJECTED_RESERVATIONS_CONSENT"),
        @SerializedName("SAVED_INBOX_SETTINGS")
        SAVED_INBOX_SETTINGS("SAVED_INBOX_SETTINGS"),
        @SerializedName("NAVIGATED_EVENT")
        NAVIGATED_EVENT("NAVIGATED_EVENT"),
        @SerializedName("NAVIGATED_POST")
        NAVIGATED_POST("NAVIGATED_POST"),
        @SerializedName("NAVIGATED_PRIZE")
        NAVIGATED_PRIZE("NAVIGATED_PRIZE"),
        @SerializedName("NAVIGATED_SHOP")
        NAVIGATED_SHOP ("NAVIGATED_SHOP"),
        @SerializedName("NAVIGATED_COMPETITION")
        NAVIGATED_COMPETITION ("NAVIGATED_COMPETITION"),
        @SerializedName("NAVIGATED_VOUCHER")
        NAVIGATED_VOUCHER ("NAVIGATED_VOUCHER"),
        @SerializedName("FILTERED_SHOPS")
        FILTERED_SHOPS ("FILTERED_SHOPS"),
        @SerializedName("SAVED_PROFILE")
        SAVED_PROFILE ("SAVED_PROFILE"),
        /**
         * Still a full constant, so getType() still converts a stored "FIND_SHOP_FROM_CAMPAIGN"
         * back without error.
         */
        @Deprecated
        @SerializedName("FIND_SHOP_FROM_CAMPAIGN")
        FIND_SHOP_FROM_CAMPAIGN ("FIND_SHOP_FROM_CAMPAIGN"),
        @SerializedName("ONB_DEMOGRAPHICS")
        ONB_DEMOGRAPHICS ("ONB_DEMOGRAPHICS"),
        @SerializedName("ONB_DEMOGRAPHICS_CLOSE")
        ONB_DEMOGRAPHICS_CLOSE ("ONB_DEMOGRAPHICS_CLOSE"),
        @SerializedName("ONB_DEMOGRAPHICS_DO_IT_LATER")
        ONB_DEMOGRAPHICS_DO_IT_LATER("ONB_DEMOGRAPHICS_DO_IT_LATER"),
        @SerializedName("ONB_DEMOGRAPHICS_SKIP_QUESTION")
        ONB_DEMOGRAPHICS_SKIP_QUESTION("ONB_DEMOGRAPHICS_SKIP_QUESTION"),
        @SerializedName("CLICKED_THIRD_PARTY_DATA")
        CLICKED_THIRD_PARTY_DATA("CLICKED_THIRD_PARTY_DATA"),
        @SerializedName("SKIPPED")
        SKIPPED("SKIPPED"),
        @SerializedName("CLICKED_FOLLOW_MORE_SHOPS")
        CLICKED_FOLLOW_MORE_SHOPS("CLICKED_FOLLOW_MORE_SHOPS"),
        @SerializedName("CLICKED_FLOOR")
        CLICKED_FLOOR("CLICKED_FLOOR"),
        @SerializedName("CLICKED_MY_LOCATION")
        CLICKED_MY_LOCATION("CLICKED_MY_LOCATION"),
        @SerializedName("CLICKED_RETRY_QR_SCAN")
        CLICKED_RETRY_QR_SCAN("CLICKED_RETRY_QR_SCAN"),
        @SerializedName("CLICKED_WHERE_TO_FIND_CODE")
        CLICKED_WHERE_TO_FIND_CODE("CLICKED_WHERE_TO_FIND_CODE"),
        @SerializedName("CLICKED_ADJUST_ROUTE")
        CLICKED_ADJUST_ROUTE("CLICKED_ADJUST_ROUTE"),
        @SerializedName("VIEWED_ADJUST_ROUTE")
        VIEWED_ADJUST_ROUTE("VIEWED_ADJUST_ROUTE"),
        @SerializedName("VIEWED_ROUTE_DETAILS")
        VIEWED_ROUTE_DETAILS("VIEWED_ROUTE_DETAILS"),
        @SerializedName("VIEWED_FOLLOW_MORE_POSTS")
        VIEWED_FOLLOW_MORE_POSTS("VIEWED_FOLLOW_MORE_POSTS"),
        @SerializedName("CLICKED_ACTION_TRIGGER")
        CLICKED_ACTION_TRIGGER("CLICKED_ACTION_TRIGGER"),
        @SerializedName("OPENED_FROM_PUSH")
        OPENED_FROM_PUSH("OPENED_FROM_PUSH"),
        @SerializedName("EARNED_POINTS")
        EARNED_POINTS("EARNED_POINTS"),
        @SerializedName("SUBSCRIBED_TO_NEWSLETTER")
        SUBSCRIBED_TO_NEWSLETTER("SUBSCRIBED_TO_NEWSLETTER"),
        @SerializedName("SPENT_POINTS")
        SPENT_POINTS("SPENT_POINTS"),
        @SerializedName("CLICKED_WALLET")
        CLICKED_WALLET("CLICKED_WALLET");

        /**
         * Read directly by type() and setType(TypeEnum), which store it in the type field.
         */
        private final String value;

        TypeEnum(String value) {
            this.value = value;
        }

        /**
         * Gives the same text the outer setters store, so printing a constant and reading the
         * stored type field show the same string.
         */
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Values for the shop_detail field. MAP also exists in ScreenEnum, but each enum writes to its
     * own field, so the two never mix.
     */
    public enum DetailEnum {
        @SerializedName("EMAIL")
        EMAIL("EMAIL"),
        @SerializedName("FACEBOOK")
        FACEBOOK("FACEBOOK"),
        @SerializedName("HOURS")
        HOURS("HOURS"),
        @SerializedName("WEB")
        WEB("WEB"),
        @SerializedName("PHONE")
        PHONE("PHONE"),
        @SerializedName("MAP")
        MAP("MAP"),
        @SerializedName("POSTS")
        POSTS("POSTS"),
        @SerializedName("DIRECTIONS")
        DIRECTIONS("DIRECTIONS");

        private final String value;

        DetailEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * The two constants feed the deprecated list field through list() and setList().
     */
    public enum PostListEnum {
        @SerializedName("ALL")
        ALL("ALL"),
        @SerializedName("FAVORITES")
        FAVORITES("FAVORITES");

        private final String value;

        PostListEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Unlike the other enums, no method in this class takes or returns it; its toString yields the
     * same text as its single constant's name.
     */
    public enum EventLogInboxFilter {
        @SerializedName("SHOW_CNC_ONLY")
        SHOW_CNC_ONLY("SHOW_CNC_ONLY");

        private final String value;

        EventLogInboxFilter(String value) {
            this.value = value;
        }
        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * setEarnedType() stores value and getEarnedType() maps it back by name. FOLLOW_X_SHOPS shares
     * its text with a ScreenEnum constant but goes into earned_type, not screen.
     */
    public enum EarnedPointsType {
        @SerializedName("REGION_VISIT")
        REGION_VISIT("REGION_VISIT"),
        @SerializedName("SCAN_CODE")
        SCAN_CODE("SCAN_CODE"),
        @SerializedName("SIGNUP")
        SIGNUP("SIGNUP"),
        @SerializedName("PROFILE_COMPLETE")
        PROFILE_COMPLETE("PROFILE_COMPLETE"),
        @SerializedName("FOLLOW_X_SHOPS")
        FOLLOW_X_SHOPS("FOLLOW_X_SHOPS");

        private final String value;

        EarnedPointsType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * setSkipType(SkipType) stores value, while the String overload stores any text. getSkipType()
     * returns the raw string rather than a SkipType, so unlike getType() it never fails on unknown
     * text.
     */
    public enum SkipType {
        @SerializedName("SHOP_FOLLOW")
        SHOP_FOLLOW("SHOP_FOLLOW"),
        @SerializedName("LOCATION_ON_PRIZES")
        LOCATION_ON_PRIZES("LOCATION_ON_PRIZES"),
        @SerializedName("LOCATION_ON_INBOX")
        LOCATION_ON_INBOX("LOCATION_ON_INBOX"),
        @SerializedName("CNC")
        CNC("CNC"),
        @SerializedName("OFFERS_AND_NEWS")
        OFFERS_AND_NEWS("OFFERS_AND_NEWS"),
        @SerializedName("AUTHENTICATION")
        AUTHENTICATION("AUTHENTICATION");

        private final String value;

        SkipType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(this.value);
        }
    }

    /**
     * Calendar.getInstance() takes the default time zone and locale, and setTime() moves the
     * Date's instant into it; QuanolioTime.prettyTime then produces the stored string, so its
     * format is decided there. A null date makes setTime throw NullPointerException.
     */
    private void setTimestamp(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        realmSet$timestamp(QuanolioTime.prettyTime(cal));
    }

    /**
     * From here to deviceName(), the fluent methods each have a void set-prefixed twin further
     * down that writes the same field, for example appVersion() and setAppVersion(); the two kinds
     * differ only in whether they return this.
     */
    public AnalyticsEvent appVersion(String appVersion) {
        realmSet$appVersion(appVersion);
        return this;
    }

    public AnalyticsEvent guestId(Integer guestId) {
        realmSet$guestId(guestId);
        return this;
    }

    /**
     * Takes a boxed Boolean, so null is a third state next to true and false.
     */
    public AnalyticsEvent loggedIn(Boolean loggedIn) {
        realmSet$loggedIn(loggedIn);
        return this;
    }

    public AnalyticsEvent eventName(String eventName) { realmSet$eventName(eventName); return this; }

    public AnalyticsEvent prizeName(String prizeName) { realmSet$prizeName(prizeName); return this; }

    /**
     * Void and not chainable, unlike its neighbours; it is the only writer of allowed apart from
     * realmSet$allowed, so getAllowed() returns null until it is called.
     */
    public void setAllowed(Boolean flag) { realmSet$allowed(flag); }

    public AnalyticsEvent locationAllowed(Boolean flag) {
        realmSet$locationAllowed(flag);
        return this;
    }

    public AnalyticsEvent osVersion(String osVersion) {
        realmSet$osVersion(osVersion);
        return this;
    }

    public AnalyticsEvent deviceSupported(Boolean supported) {
        realmSet$deviceSupported(supported);
        return this;
    }

    /**
     * Shares the duration field with setDuration(); the argument is stored unchanged, with no
     * range check, so zero or negative values go through.
     */
    public AnalyticsEvent duration(Integer seconds) {
        realmSet$duration(seconds);
        return this;
    }

    public AnalyticsEvent notificationsAllowed(Boolean allowed) {
        realmSet$notificationsAllowed(allowed);
        return this;
    }

    public AnalyticsEvent beaconId(Integer beaconId) {
        realmSet$beaconId(beaconId);
        return this;
    }

    /**
     * Takes a primitive boolean to match the field, so a Boolean that is null when passed throws
     * NullPointerException on unboxing.
     */
    public AnalyticsEvent locationEnabled(boolean value) {
        realmSet$locationEnabled(value);
        return this;
    }

    public AnalyticsEvent bluetoothEnabled(Boolean enabled) {
        realmSet$bluetoothEnabled(enabled);
        return this;
    }

    public AnalyticsEvent deviceName(String name) {
        realmSet$deviceName(name);
        return this;
    }

    /**
     * Stores the row type's serialized name rather than the enum itself; a null rowType throws
     * NullPointerException before the field changes.
     */
    public void setOpenedFrom(RowType openedFrom) {
        realmSet$openedFrom(openedFrom.getSerializedName());
    }

    public void setPushMessageId(String pushMessageId) {
        realmSet$pushMessageId(pushMessageId);
    }

    public void setGuestPushMessageId(String guestPushMessageId) {
        realmSet$guestPushMessageId(guestPushMessageId);
    }

    /**
     * A null argument throws NullPointerException at earnedType.value.
     */
    public void setEarnedType(EarnedPointsType earnedType) { realmSet$earnedType(earnedType.value); }

    public void setPoints(Integer points) {
        realmSet$points(points);
    }

    public String getRegionName() {
        return realmGet$regionName();
    }

    /**
     * Despite the set prefix this returns this, as eventDate() does, so it can sit in a chain
     * where the other set-prefixed methods cannot.
     */
    public AnalyticsEvent setRegionId(Integer regionId) { realmSet$regionId(regionId); return this; }

    public AnalyticsEvent eventDate(String date) { realmSet$eventDate(date); return this; }

    /**
     * Both this method and setFromList() write the same deprecated field; the last call wins.
     */
    public AnalyticsEvent fromList(Boolean fromList) {
        realmSet$fromList(fromList);
        return this;
    }

    public void setFromList(Boolean fromList) {
        realmSet$fromList(fromList);
    }

    public void setDuration(Integer duration) { realmSet$duration(duration); }

    public void setEventDate(String eventDate) { realmSet$eventDate(eventDate); }

    public void setShops(String shops) { realmSet$shops(shops); }

    public void setCategories(String categories) { realmSet$categories(categories); }

    public void setFilters(String filters) { realmSet$filters(filters); }

    public void setRegionName(String regionName) { realmSet$regionName(regionName); }

    /**
     * setSkipType(null) does not compile, because both overloads accept null and neither is more
     * specific; a cast such as setSkipType((String) null) picks the String overload and clears the
     * field.
     */
    public void setSkipType(SkipType skipType) { realmSet$skipType(skipType.value); }

    /**
     * Stores the text unchecked, so values outside SkipType, including empty text, are kept.
     */
    public void setSkipType(String skipType) { realmSet$skipType(skipType); }

    public void setQuery(String query) { realmSet$query(query); }

    public void setLocationId(String locationId) { realmSet$locationId(locationId); }

    public void setLocationName(String locationName) { realmSet$locationName(locationName); }

    public void setField(String value) { realmSet$field(value); }

    public void setCategoryId(Integer categoryId) { realmSet$categoryId(categoryId); }

    public void setCategoryName(String name) { realmSet$categoryName(name); }

    /**
     * As with setSkipType, a bare null argument is ambiguous between the two overloads, and
     * passing a null ScreenEnum throws NullPointerException at screen.value.
     */
    public void setScreen(ScreenEnum screen) { realmSet$screen(screen.value); }

    /**
     * Raw text stored here must equal a ScreenEnum name if getScreen() is to read it back;
     * setScreen("SHOP") works, setScreen("shop") makes getScreen() throw IllegalArgumentException.
     */
    public void setScreen(String screen) { realmSet$screen(screen); }

    public void setBeaconId(Integer beaconId) { realmSet$beaconId(beaconId); }

    public void setEventId(Integer id) { realmSet$eventId(id); }

    public void setEventName(String name) { realmSet$eventName(name); }

    public void setGuestId(Integer guestId) { realmSet$guestId(guestId); }

    public void setItemId(Integer itemId) { realmSet$itemId(itemId); }

    /**
     * Deprecated writer of the deprecated list field; it behaves like list() but returns nothing.
     */
    @Deprecated
    public void setList(PostListEnum list) { realmSet$list(list.value); }

    /**
     * Replaces the "ANDROID" default that the constructor writes.
     */
    public void setPlatform(String platform) { realmSet$platform(platform); }

    public void setPrizeCategoryId(Integer prizeCategoryId) { realmSet$prizeCategoryId(prizeCategoryId); }

    public void setPrizeCategoryName(String prizeCategoryName) { realmSet$prizeCategoryName(prizeCategoryName); }

    public void setShopId(Integer shopId) {
        realmSet$shopId(shopId);
    }

    public void setShopName(String shopName) {
        realmSet$shopName(shopName);
    }

    /**
     * Independent of setShopId(); each of the pair must be set on its own.
     */
    public void setShopIdTo(Integer shopIdTo) { realmSet$shopIdTo(shopIdTo); }

    public void setShopNameTo(String shopNameTo) { realmSet$shopNameTo(shopNameTo); }

    /**
     * The getters below return the stored boxed values as they are, so any field never set comes
     * back as null.
     */
    public Integer getShopId() {
        return realmGet$shopId();
    }

    public Integer getShopIdTo() {
        return realmGet$shopIdTo();
    }

    public String getShopName() {
        return realmGet$shopName();
    }

    public String getShopNameTo() {
        return realmGet$shopNameTo();
    }

    public String getField() {
        return realmGet$field();
    }

    public Integer getPostIdTo() {
        return realmGet$postIdTo();
    }

    public String getPostNameTo() {
        return realmGet$postNameTo();
    }

    public Integer getEventIdTo() {
        return realmGet$eventIdTo();
    }

    public String getEventNameTo() {
        return realmGet$eventNameTo();
    }

    public Integer getPrizeIdTo() {
        return realmGet$prizeIdTo();
    }

    public String getPrizeNameTo() {
        return realmGet$prizeNameTo();
    }

    public Integer getCompetitionIdTo() {
        return realmGet$competitionIdTo();
    }

    public String getCompetitionNameTo() {
        return realmGet$competitionNameTo();
    }

    public Integer getVoucherId() {
        return realmGet$voucherId();
    }

    public String getVoucherName() {
        return realmGet$voucherName();
    }

    public void setVoucherId(Integer voucherId) {
        realmSet$voucherId(voucherId);
    }

    public void setVoucherName(String voucherName) {
        realmSet$voucherName(voucherName);
    }

    public Integer getVoucherIdTo() {
        return realmGet$voucherIdTo();
    }

    public String getVoucherNameTo() {
        return realmGet$voucherNameTo();
    }

    public void setPostId(Integer postId) {
        realmSet$postId(postId);
    }

    public void setPostName(String postName) {
        realmSet$postName(postName);
    }

    public void setPostIdTo(Integer postIdTo) {
        realmSet$postIdTo(postIdTo);
    }

    public void setPostNameTo(String postNameTo) {
        realmSet$postNameTo(postNameTo);
    }

    public void setEventIdTo(Integer eventIdTo) {
        realmSet$eventIdTo(eventIdTo);
    }

    public void setEventNameTo(String eventNameTo) {
        realmSet$eventNameTo(eventNameTo);
    }

    public void setPrizeIdTo(Integer prizeIdTo) {
        realmSet$prizeIdTo(prizeIdTo);
    }

    public void setPrizeNameTo(String prizeNameTo) {
        realmSet$prizeNameTo(prizeNameTo);
    }

    public void setPrizeId(Integer prizeId) { realmSet$prizeId(prizeId); }

    public void setPrizeName(String prizeName) { realmSet$prizeName(prizeName); }

    public void setCompetitionIdTo(Integer competitionIdTo) {
        realmSet$competitionIdTo(competitionIdTo);
    }

    public void setCompetitionNameTo(String competitionNameTo) {
        realmSet$competitionNameTo(competitionNameTo);
    }

    public void setVoucherIdTo(Integer voucherIdTo) {
        realmSet$voucherIdTo(voucherIdTo);
    }

    public void setVoucherNameTo(String voucherNameTo) {
        realmSet$voucherNameTo(voucherNameTo);
    }

    public void setCompetitionId(Integer competitionId) {
        realmSet$competitionId(competitionId);
    }

    public void setCompetitionName(String competitionName) {
        realmSet$competitionName(competitionName);
    }

    public void setNotificationsAllowed(Boolean notificationsAllowed) {
        realmSet$notificationsAllowed(notificationsAllowed);
    }

    public void setLoggedIn(Boolean loggedIn) {
        realmSet$loggedIn(loggedIn);
    }

    public void setAppVersion(String appVersion) { realmSet$appVersion(appVersion); }

    public void setLocationAllowed(Boolean locationAllowed) {
        realmSet$locationAllowed(locationAllowed);
    }

    public void setLocationEnabled(boolean locationEnabled) {
        realmSet$locationEnabled(locationEnabled);
    }

    public void setOsVersion(String osVersion) {
        realmSet$osVersion(osVersion);
    }

    public void setDeviceSupported(Boolean deviceSupported) {
        realmSet$deviceSupported(deviceSupported);
    }

    public void setBluetoothEnabled(Boolean bluetoothEnabled) {
        realmSet$bluetoothEnabled(bluetoothEnabled);
    }

    public void setDeviceName(String deviceName) { realmSet$deviceName(deviceName); }

    public void setHasUserLocation(Boolean hasUserLocation) {
        realmSet$hasUserLocation(hasUserLocation);
    }

    public void setPostIds(String postIds) {
        realmSet$postIds(postIds);
    }

    public void setContentId(Integer contentId) {
        realmSet$contentId(contentId);
    }

    public void setContentType(String contentType) {
        realmSet$contentType(contentType);
    }

    public void setUpdatedFields(String fields) {
        realmSet$updatedFields(fields);
    }

    public void setRowId(Integer rowId) { realmSet$rowId(rowId); }

    /**
     * Stores RowType.getSerializedName(), and getRowType() returns that string, not a RowType; a
     * null rowType throws NullPointerException.
     */
    public void setRowType(RowType rowType) { realmSet$rowType(rowType.getSerializedName()); }

    public void setFilmId(Integer filmId) { realmSet$filmId(filmId); }

    public void setFilmName(String filmName) { realmSet$filmName(filmName); }

    public void setBalance(Integer balance) { realmSet$balance(balance); }

    public void setDayDate(String dayDate) { realmSet$dayDate(dayDate); }

    public void setDirection(String direction) { realmSet$direction(direction); }

    public void setActionTriggerType(String actionTriggerType) {
        realmSet$actionTriggerType(actionTriggerType);
    }

    public void setActionTriggerTitle(String actionTriggerTitle) {
        realmSet$actionTriggerTitle(actionTriggerTitle);
    }

    /**
     * Like setScreen, passing a bare null is ambiguous between this and the String overload.
     */
    public void setType(TypeEnum type) { realmSet$type(type.value); }

    /**
     * Text stored here is read back by getType() only if it exactly matches a constant name; case
     * matters.
     */
    public void setType(String type) { realmSet$type(type); }

    /**
     * Enum.valueOf is case-sensitive and requires an exact name. After type(TypeEnum.APP_START)
     * the field holds "APP_START" and this returns APP_START. After setType("app_start") it throws
     * IllegalArgumentException, and on an event whose type was never set it throws
     * NullPointerException.
     */
    public TypeEnum getType() {
        return TypeEnum.valueOf(realmGet$type());
    }

    /**
     * Same conversion as getType(): an unset screen gives NullPointerException, and text outside
     * ScreenEnum, for example setScreen("UNKNOWN"), gives IllegalArgumentException.
     */
    public ScreenEnum getScreen() {
        return ScreenEnum.valueOf(realmGet$screen());
    }

    public String getPostName() {
        return realmGet$postName();
    }

    public Integer getEventId() {
        return realmGet$eventId();
    }

    public Integer getPostId() { return realmGet$postId(); }

    public Integer getGuestId() {
        return realmGet$guestId();
    }

    public String getAppVersion() {
        return realmGet$appVersion();
    }

    public Boolean getLocationAllowed() {
        return realmGet$locationAllowed();
    }

    /**
     * Primitive result, so an event that never had locationEnabled set returns false rather than
     * null.
     */
    public boolean getLocationEnabled() { return realmGet$locationEnabled(); }

    public Boolean getBluetoothEnabled() { return realmGet$bluetoothEnabled(); }

    public Boolean getDeviceSupported() {
        return realmGet$deviceSupported();
    }

    public String getOsVersion() {
        return realmGet$osVersion();
    }

    public String getDeviceName() {
        return realmGet$deviceName();
    }

    public String getEventDate() {
        return realmGet$eventDate();
    }

    public String getFilmName() {
        return realmGet$filmName();
    }

    public Integer getFilmId() {
        return realmGet$filmId();
    }

    public String getDayDate() {
        return realmGet$dayDate();
    }

    public String getPrizeName() { return realmGet$prizeName(); }

    public Integer getPrizeId() { return realmGet$prizeId(); }

    public String getCompetitionName() {
        return realmGet$competitionName();
    }

    public Integer getCompetitionId() {
        return realmGet$competitionId();
    }

    public String getQuery() {
        return realmGet$query();
    }

    public Integer getItemId() { return realmGet$itemId(); }

    public Integer getBeaconId() { return realmGet$beaconId(); }

    public String getCategoryName() {
        return realmGet$categoryName();
    }

    public String getEventName() {
        return realmGet$eventName();
    }

    public String getActionTriggerTitle() { return realmGet$actionTriggerTitle(); }

    public String getActionTriggerType() { return realmGet$actionTriggerType(); }

    public Boolean getAllowed() { return realmGet$allowed(); }

    public Integer getBalance() { return realmGet$balance(); }

    public String getCategories() { return realmGet$categories(); }

    public Integer getContentId() { return realmGet$contentId(); }

    public String getContentType() { return realmGet$contentType(); }

    public String getDirection() { return realmGet$direction(); }

    public Integer getDuration() { return realmGet$duration(); }

    public String getFilters() { return realmGet$filters(); }

    public String getGuestPushMessageId() { return realmGet$guestPushMessageId(); }

    public Boolean getHasUserLocation() { return realmGet$hasUserLocation(); }

    /**
     * Returns the deprecated list field as raw text rather than as a PostListEnum.
     */
    @Deprecated
    public String getList() { return realmGet$list(); }

    public String getLocationId() { return realmGet$locationId(); }

    public String getLocationName() { return realmGet$locationName(); }

    public String getOpenedFrom() { return realmGet$openedFrom(); }

    /**
     * Returns "ANDROID" unless setPlatform() or realmSet$platform replaced it after construction.
     */
    public String getPlatform() { return realmGet$platform(); }

    public Integer getPrizeCategoryId() { return realmGet$prizeCategoryId(); }

    public String getPrizeCategoryName() { return realmGet$prizeCategoryName(); }

    public String getPushMessageId() { return realmGet$pushMessageId(); }

    public Integer getRegionId() { return realmGet$regionId(); }

    public String getShops() { return realmGet$shops(); }

    /**
     * Returns the string made by setTimestamp(), not a Date, and null if timestamp(Date) was never
     * called.
     */
    public String getTimestamp() { return realmGet$timestamp(); }

    /**
     * Raw string, so either setSkipType overload's result comes back unchanged.
     */
    public String getSkipType() { return realmGet$skipType(); }

    public String getSkipped() { return realmGet$skipped(); }

    public String getPostIds() { return realmGet$postIds(); }

    public String getUpdatedFields() { return realmGet$updatedFields(); }

    public Boolean getNotificationsAllowed() { return realmGet$notificationsAllowed(); }

    public Boolean getLoggedIn() { return realmGet$loggedIn(); }

    public Boolean getFromList() { return realmGet$fromList(); }

    /**
     * Throws NullPointerException when earnedType was never set and IllegalArgumentException for
     * text outside EarnedPointsType, because it uses valueOf.
     */
    public EarnedPointsType getEarnedType() { return EarnedPointsType.valueOf(realmGet$earnedType()); }

    public Integer getPoints() {
        return realmGet$points();
    }

    public String getRowType() {
        return realmGet$rowType();
    }

    public Integer getRowId() {
        return realmGet$rowId();
    }

    /**
     * Throws NullPointerException when shopDetail is unset, because Enum.valueOf rejects a null
     * name.
     */
    public DetailEnum getShopDetail() { return DetailEnum.valueOf(realmGet$shopDetail()); }

    public void setShopDetail(DetailEnum detail) { realmSet$shopDetail(detail.value); }

    public void setFloor(String floor) { realmSet$floor(floor); }

    /**
     * Prints only type and guestId, reading both through the accessors. For example, type
     * "APP_START" and guestId 7 give AnalyticsEvent{type='APP_START', guestId=7}, and an unset
     * guestId prints as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AnalyticsEvent{");
        // The type is wrapped in single quotes while guestId is not, so a null type shows as
        // 'null' and an unset guestId as plain null.
        sb.append("type='").append(realmGet$type()).append('\'');
        sb.append(", guestId=").append(realmGet$guestId());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each realmGet$ in this block returns its backing field directly. The public getters above
     * all call these, so overriding one accessor changes what the matching getter returns.
     */
    @Override
    public String realmGet$actionTriggerTitle() {
        return actionTriggerTitle;
    }

    @Override
    public String realmGet$actionTriggerType() {
        return actionTriggerType;
    }

    @Override
    public Boolean realmGet$allowed() {
        return allowed;
    }

    @Override
    public String realmGet$appVersion() {
        return appVersion;
    }

    @Override
    public Integer realmGet$balance() {
        return balance;
    }

    @Override
    public Integer realmGet$beaconId() {
        return beaconId;
    }

    @Override
    public Boolean realmGet$bluetoothEnabled() {
        return bluetoothEnabled;
    }

    @Override
    public String realmGet$categories() {
        return categories;
    }

    @Override
    public Integer realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }

    @Override
    public Integer realmGet$competitionId() {
        return competitionId;
    }

    @Override
    public Integer realmGet$competitionIdTo() {
        return competitionIdTo;
    }

    @Override
    public String realmGet$competitionName() {
        return competitionName;
    }

    @Override
    public String realmGet$competitionNameTo() {
        return competitionNameTo;
    }

    @Override
    public Integer realmGet$contentId() {
        return contentId;
    }

    @Override
    public String realmGet$contentType() {
        return contentType;
    }

    @Override
    public String realmGet$dayDate() {
        return dayDate;
    }

    @Override
    public String realmGet$deviceName() {
        return deviceName;
    }

    @Override
    public Boolean realmGet$deviceSupported() {
        return deviceSupported;
    }

    @Override
    public String realmGet$direction() {
        return direction;
    }

    @Override
    public Integer realmGet$duration() {
        return duration;
    }

    /**
     * Returns the raw string, unlike getEarnedType(), so it never throws on unset or unknown text.
     */
    @Override
    public String realmGet$earnedType() {
        return earnedType;
    }

    @Override
    public String realmGet$eventDate() {
        return eventDate;
    }

    @Override
    public Integer realmGet$eventId() {
        return eventId;
    }

    @Override
    public Integer realmGet$eventIdTo() {
        return eventIdTo;
    }

    @Override
    public String realmGet$eventName() {
        return eventName;
    }

    @Override
    public String realmGet$eventNameTo() {
        return eventNameTo;
    }

    @Override
    public String realmGet$field() {
        return field;
    }

    @Override
    public Integer realmGet$filmId() {
        return filmId;
    }

    @Override
    public String realmGet$filmName() {
        return filmName;
    }

    @Override
    public String realmGet$filters() {
        return filters;
    }

    @Override
    public String realmGet$floor() {
        return floor;
    }

    @Override
    public Boolean realmGet$fromList() {
        return fromList;
    }

    @Override
    public Integer realmGet$guestId() {
        return guestId;
    }

    @Override
    public String realmGet$guestPushMessageId() {
        return guestPushMessageId;
    }

    @Override
    public Boolean realmGet$hasUserLocation() {
        return hasUserLocation;
    }

    @Override
    public Integer realmGet$itemId() {
        return itemId;
    }

    @Override
    public String realmGet$list() {
        return list;
    }

    @Override
    public Boolean realmGet$locationAllowed() {
        return locationAllowed;
    }

    /**
     * The only realmGet$ with a primitive return type, which matches the primitive field.
     */
    @Override
    public boolean realmGet$locationEnabled() {
        return locationEnabled;
    }

    @Override
    public String realmGet$locationId() {
        return locationId;
    }

    @Override
    public String realmGet$locationName() {
        return locationName;
    }

    @Override
    public Boolean realmGet$loggedIn() {
        return loggedIn;
    }

    @Override
    public Boolean realmGet$notificationsAllowed() {
        return notificationsAllowed;
    }

    @Override
    public String realmGet$openedFrom() {
        return openedFrom;
    }

    @Override
    public String realmGet$osVersion() {
        return osVersion;
    }

    /**
     * Holds the constructor's "ANDROID" until something writes a different value.
     */
    @Override
    public String realmGet$platform() {
        return platform;
    }

    @Override
    public Integer realmGet$points() {
        return points;
    }

    @Override
    public Integer realmGet$postId() {
        return postId;
    }

    @Override
    public Integer realmGet$postIdTo() {
        return postIdTo;
    }

    @Override
    public String realmGet$postIds() {
        return postIds;
    }

    @Override
    public String realmGet$postName() {
        return postName;
    }

    @Override
    public String realmGet$postNameTo() {
        return postNameTo;
    }

    @Override
    public Integer realmGet$prizeCategoryId() {
        return prizeCategoryId;
    }

    @Override
    public String realmGet$prizeCategoryName() {
        return prizeCategoryName;
    }

    @Override
    public Integer realmGet$prizeId() {
        return prizeId;
    }

    @Override
    public Integer realmGet$prizeIdTo() {
        return prizeIdTo;
    }

    @Override
    public String realmGet$prizeName() {
        return prizeName;
    }

    @Override
    public String realmGet$prizeNameTo() {
        return prizeNameTo;
    }

    @Override
    public String realmGet$pushMessageId() {
        return pushMessageId;
    }

    @Override
    public String realmGet$query() {
        return query;
    }

    @Override
    public Integer realmGet$regionId() {
        return regionId;
    }

    @Override
    public String realmGet$regionName() {
        return regionName;
    }

    @Override
    public Integer realmGet$rowId() {
        return rowId;
    }

    @Override
    public String realmGet$rowType() {
        return rowType;
    }

    /**
     * Raw text as stored, which may not be a ScreenEnum name if setScreen(String) was used.
     */
    @Override
    public String realmGet$screen() {
        return screen;
    }

    @Override
    public String realmGet$shopDetail() {
        return shopDetail;
    }

    @Override
    public Integer realmGet$shopId() {
        return shopId;
    }

    @Override
    public Integer realmGet$shopIdTo() {
        return shopIdTo;
    }

    @Override
    public String realmGet$shopName() {
        return shopName;
    }

    @Override
    public String realmGet$shopNameTo() {
        return shopNameTo;
    }

    @Override
    public String realmGet$shops() {
        return shops;
    }

    @Override
    public String realmGet$skipType() {
        return skipType;
    }

    @Override
    public String realmGet$skipped() {
        return skipped;
    }

    @Override
    public String realmGet$timestamp() {
        return timestamp;
    }

    /**
     * Raw stored text; getType() is the caller that converts it and can throw.
     */
    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$updatedFields() {
        return updatedFields;
    }

    @Override
    public Integer realmGet$voucherId() {
        return voucherId;
    }

    @Override
    public Integer realmGet$voucherIdTo() {
        return voucherIdTo;
    }

    @Override
    public String realmGet$voucherName() {
        return voucherName;
    }

    @Override
    public String realmGet$voucherNameTo() {
        return voucherNameTo;
    }

    /**
     * Each realmSet$ in this block assigns its field with no checks, so null, empty or any other
     * text is accepted. The only checks come from the enum-typed setters above, which can write
     * nothing but enum values.
     */
    @Override
    public void realmSet$actionTriggerTitle(String value) {
        this.actionTriggerTitle = value;
    }

    @Override
    public void realmSet$actionTriggerType(String value) {
        this.actionTriggerType = value;
    }

    @Override
    public void realmSet$allowed(Boolean value) {
        this.allowed = value;
    }

    @Override
    public void realmSet$appVersion(String value) {
        this.appVersion = value;
    }

    @Override
    public void realmSet$balance(Integer value) {
        this.balance = value;
    }

    @Override
    public void realmSet$beaconId(Integer value) {
        this.beaconId = value;
    }

    @Override
    public void realmSet$bluetoothEnabled(Boolean value) {
        this.bluetoothEnabled = value;
    }

    @Override
    public void realmSet$categories(String value) {
        this.categories = value;
    }

    @Override
    public void realmSet$categoryId(Integer value) {
        this.categoryId = value;
    }

    @Override
    public void realmSet$categoryName(String value) {
        this.categoryName = value;
    }

    @Override
    public void realmSet$competitionId(Integer value) {
        this.competitionId = value;
    }

    @Override
    public void realmSet$competitionIdTo(Integer value) {
        this.competitionIdTo = value;
    }

    @Override
    public void realmSet$competitionName(String value) {
        this.competitionName = value;
    }

    @Override
    public void realmSet$competitionNameTo(String value) {
        this.competitionNameTo = value;
    }

    @Override
    public void realmSet$contentId(Integer value) {
        this.contentId = value;
    }

    @Override
    public void realmSet$contentType(String value) {
        this.contentType = value;
    }

    @Override
    public void realmSet$dayDate(String value) {
        this.dayDate = value;
    }

    @Override
    public void realmSet$deviceName(String value) {
        this.deviceName = value;
    }

    @Override
    public void realmSet$deviceSupported(Boolean value) {
        this.deviceSupported = value;
    }

    @Override
    public void realmSet$direction(String value) {
        this.direction = value;
    }

    @Override
    public void realmSet$duration(Integer value) {
        this.duration = value;
    }

    @Override
    public void realmSet$earnedType(String value) {
        this.earnedType = value;
    }

    @Override
    public void realmSet$eventDate(String value) {
        this.eventDate = value;
    }

    @Override
    public void realmSet$eventId(Integer value) {
        this.eventId = value;
    }

    @Override
    public void realmSet$eventIdTo(Integer value) {
        this.eventIdTo = value;
    }

    @Override
    public void realmSet$eventName(String value) {
        this.eventName = value;
    }

    @Override
    public void realmSet$eventNameTo(String value) {
        this.eventNameTo = value;
    }

    @Override
    public void realmSet$field(String value) {
        this.field = value;
    }

    @Override
    public void realmSet$filmId(Integer value) {
        this.filmId = value;
    }

    @Override
    public void realmSet$filmName(String value) {
        this.filmName = value;
    }

    @Override
    public void realmSet$filters(String value) {
        this.filters = value;
    }

    @Override
    public void realmSet$fromList(Boolean value) {
        this.fromList = value;
    }

    @Override
    public void realmSet$guestId(Integer value) {
        this.guestId = value;
    }

    @Override
    public void realmSet$guestPushMessageId(String value) {
        this.guestPushMessageId = value;
    }

    @Override
    public void realmSet$hasUserLocation(Boolean value) {
        this.hasUserLocation = value;
    }

    @Override
    public void realmSet$itemId(Integer value) {
        this.itemId = value;
    }

    @Override
    public void realmSet$list(String value) {
        this.list = value;
    }

    @Override
    public void realmSet$locationAllowed(Boolean value) {
        this.locationAllowed = value;
    }

    /**
     * Primitive parameter to match the field, so null can never reach it.
     */
    @Override
    public void realmSet$locationEnabled(boolean value) {
        this.locationEnabled = value;
    }

    @Override
    public void realmSet$locationId(String value) {
        this.locationId = value;
    }

    @Override
    public void realmSet$locationName(String value) {
        this.locationName = value;
    }

    @Override
    public void realmSet$loggedIn(Boolean value) {
        this.loggedIn = value;
    }

    @Override
    public void realmSet$notificationsAllowed(Boolean value) {
        this.notificationsAllowed = value;
    }

    @Override
    public void realmSet$openedFrom(String value) {
        this.openedFrom = value;
    }

    @Override
    public void realmSet$osVersion(String value) {
        this.osVersion = value;
    }

    /**
     * The constructor calls this to set the "ANDROID" default, and setPlatform() calls it to
     * replace that default.
     */
    @Override
    public void realmSet$platform(String value) {
        this.platform = value;
    }

    @Override
    public void realmSet$points(Integer value) {
        this.points = value;
    }

    @Override
    public void realmSet$postId(Integer value) {
        this.postId = value;
    }

    @Override
    public void realmSet$postIdTo(Integer value) {
        this.postIdTo = value;
    }

    @Override
    public void realmSet$postIds(String value) {
        this.postIds = value;
    }

    @Override
    public void realmSet$postName(String value) {
        this.postName = value;
    }

    @Override
    public void realmSet$postNameTo(String value) {
        this.postNameTo = value;
    }

    @Override
    public void realmSet$prizeCategoryId(Integer value) {
        this.prizeCategoryId = value;
    }

    @Override
    public void realmSet$prizeCategoryName(String value) {
        this.prizeCategoryName = value;
    }

    @Override
    public void realmSet$prizeId(Integer value) {
        this.prizeId = value;
    }

    @Override
    public void realmSet$prizeIdTo(Integer value) {
        this.prizeIdTo = value;
    }

    @Override
    public void realmSet$prizeName(String value) {
        this.prizeName = value;
    }

    @Override
    public void realmSet$prizeNameTo(String value) {
        this.prizeNameTo = value;
    }

    @Override
    public void realmSet$pushMessageId(String value) {
        this.pushMessageId = value;
    }

    @Override
    public void realmSet$query(String value) {
        this.query = value;
    }

    @Override
    public void realmSet$regionId(Integer value) {
        this.regionId = value;
    }

    @Override
    public void realmSet$regionName(String value) {
        this.regionName = value;
    }

    @Override
    public void realmSet$rowId(Integer value) {
        this.rowId = value;
    }

    @Override
    public void realmSet$rowType(String value) {
        this.rowType = value;
    }

    @Override
    public void realmSet$screen(String value) {
        this.screen = value;
    }

    @Override
    public void realmSet$shopDetail(String value) {
        this.shopDetail = value;
    }

    @Override
    public void realmSet$shopId(Integer value) {
        this.shopId = value;
    }

    @Override
    public void realmSet$shopIdTo(Integer value) {
        this.shopIdTo = value;
    }

    @Override
    public void realmSet$shopName(String value) {
        this.shopName = value;
    }

    @Override
    public void realmSet$shopNameTo(String value) {
        this.shopNameTo = value;
    }

    @Override
    public void realmSet$shops(String value) {
        this.shops = value;
    }

    /**
     * Both setSkipType overloads end here, so the field can hold SkipType values or any other
     * text.
     */
    @Override
    public void realmSet$skipType(String value) {
        this.skipType = value;
    }

    @Override
    public void realmSet$skipped(String value) {
        this.skipped = value;
    }

    /**
     * Public through the interface, so calling it stores text directly and skips the Date
     * formatting that timestamp(Date) applies.
     */
    @Override
    public void realmSet$timestamp(String value) {
        this.timestamp = value;
    }

    /**
     * Both setType overloads and type() end here; only the enum-based paths ensure getType() can
     * read the value back.
     */
    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public void realmSet$updatedFields(String value) {
        this.updatedFields = value;
    }

    @Override
    public void realmSet$voucherId(Integer value) {
        this.voucherId = value;
    }

    @Override
    public void realmSet$voucherIdTo(Integer value) {
        this.voucherIdTo = value;
    }

    @Override
    public void realmSet$voucherName(String value) {
        this.voucherName = value;
    }

    @Override
    public void realmSet$voucherNameTo(String value) {
        this.voucherNameTo = value;
    }

    /**
     * The setter for floor, called by setFloor(); it sits after the alphabetical run of realmSet$
     * methods, which has no effect on behaviour.
     */
    @Override
    public void realmSet$floor(String value) {
        this.floor = value;
    }

    /**
     * Reads floor through its accessor like every other getter, and returns null until setFloor()
     * runs.
     */
    public String getFloor() {
        return realmGet$floor();
    }
}
