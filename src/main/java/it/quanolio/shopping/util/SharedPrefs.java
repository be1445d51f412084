/*
 * Wraps one process-wide SharedPreferences instance behind static typed getters and setters, all
 * addressed by the Key enum so callers pass no raw strings. init must run before any other method,
 * because every accessor dereferences mSharedPrefs; setPrefsMock replaces that instance for tests.
 * Writes use apply(), so each put or removeKey shows up at once in later reads through the same
 * instance, while the disk write happens in the background.
 */
package it.quanolio.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Set;

public class SharedPrefs {

  private SharedPrefs() {
  }

  /**
   * Shared by all static methods; it stays null until init or setPrefsMock sets it.
   */
  private static SharedPreferences mSharedPrefs;

  public static boolean contains(Key key) {
    return mSharedPrefs.contains(key.getValue());
  }

  public static boolean getBoolean(Key key) {
    // A missing key reads as false.
    return getBoolean(key, false);
  }

  public static boolean getBoolean(Key key, boolean defaultValue) {
    return mSharedPrefs.getBoolean(key.getValue(), defaultValue);
  }

  private static SharedPreferences.Editor getEditor() {
    return mSharedPrefs.edit();
  }

  public static int getInt(Key key, int defaultValue) {
    return mSharedPrefs.getInt(key.getValue(), defaultValue);
  }

  public static long getLong(Key key, long defaultValue) {
    return mSharedPrefs.getLong(key.getValue(), defaultValue);
  }

  @Nullable
  public static String getString(Key key) {
    // Returns null, not an empty string, when the key was never stored or was removed.
    return mSharedPrefs.getString(key.getValue(), null);
  }

  public static Set<String> getStringSet(Key key, Set<String> defaultValue) {
    return mSharedPrefs.getStringSet(key.getValue(), defaultValue);
  }

  public static long getLong(Key key) {
    // Uses -1 to mean missing, so a stored -1 reads the same as an absent key; call contains to
    // tell them apart.
    return mSharedPrefs.getLong(key.getValue(), -1);
  }

  public static void init(Context context) {
    // Only the first call binds the instance; later calls with another Context are ignored, and a
    // mock set earlier is kept.
    if (mSharedPrefs == null) {
      mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
  }

  public static void put(Key key, Set<String> o) {
    // Each put opens its own editor, so two puts are two separate apply calls rather than one
    // batch.
    getEditor().putStringSet(key.getValue(), o).apply();
  }

  public static void put(Key key, String o) {
    getEditor().putString(key.getValue(), o).apply();
  }

  public static void put(Key key, int o) {
    getEditor().putInt(key.getValue(), o).apply();
  }

  public static void put(Key key, long o) {
    getEditor().putLong(key.getValue(), o).apply();
  }

  public static void put(Key key, boolean o) {
    getEditor().putBoolean(key.getValue(), o).apply();
  }

  public static void removeKey(Key key) {
    getEditor().remove(key.getValue()).apply();
  }

  @VisibleForTesting
  public static void setPrefsMock(SharedPreferences mock) {
    mSharedPrefs = mock;
  }

  /**
   * Each constant maps to the stored preference name. Renaming a constant is harmless, but
   * changing its string loses access to values saved under the old one.
   */
  public enum Key {
    PostsAll("all"),
    PostPosition("position"),
    HomeTabAppBarCollapsed("home_appbar_collapsed"),
    CAMPAIGN_FILTER("CAMPAIGN_FILTER"),
    SavedPosts("SAVED_POSTS_STRING_SET"),
    NewSubscriptions("NEW_SUBSCRIPTIONS"),
    LastTimeContentRetrieved("LAST_TIME_CONTENT_RETRIEVED"),
    ViewedReservation("VIEWED_RESERVATION"),
    Filters("filters"),

    FacebookUserId_TAG("fbUserIdTag"),
    // Last selected tab in home screen
    LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP("LAST_SELECTED_TAB_BEFORE_SIGN_IN_UP"),

    HAS_CRASHED("HAS_CRASHED"),
    HAS_SHOWN_RATINGS("HAS_SHOWN_RATINGS"),
    FIRST_LAUNCH("FIRST_LAUNCH"),
    GUEST_APPROVED_TO_SHARE_CONTACT("GUEST_APPROVED_TO_SHARE_CONTACT"),
    TestKey("my_testkey"),
    HAS_USER_POSTS_FROM_SHOP("HAS_USER_POSTS_FROM_SHOP"),
    CURRENT_APP_VERSION_CODE("CURRENT_APP_VERSION_CODE"),
    /**
     * The stored name is CURRENT_TOKEN, not TOKEN.
     */
    TOKEN("CURRENT_TOKEN"),
    SESSION("CURRENT_SESSION"),

    // Movies
    MOVIES_LIST("MOVIES_LIST"),
    MOVIES_LIST_OBTAIN_DATE("MOVIES_LIST_OBTAIN_DATE"),

    // parking
    PARKING_CONSENT_GRANTED("PARKING_TOKEN_GRANTED"),

    // Quick guides: Follow Shops
    QG_FOLLOW_SHOPS_SHOWN("QG_FOLLOW_SHOPS_SHOWN"),

    QG_ADJUST_SHOPS_SHOWN("QG_ADJUST_SHOPS_SHOWN"),

    // Quick Guide Home Screen
    QG_HOME_SHOWN("QG_HOME_SHOWN"),

    // onboarding
    NEVER_OPENED_MAIN_ACTIVITY("neverOpenedMainActivity"),
    ONBOARDING_LOCATION_DONE("OnboardingLocationDone"),
    ONBOARDING_RESERVATION_DONE("OnboardingReservationGuideDone"),
    // Other onboardings
    NEW_HOME_TAB_TOUR("new_home_tab_tour"),
    MALL_API_KEY("MALL_API_KEY"),

    // DEPRECATED
    @Deprecated
    FirstTimeRun("FIRST_TIME_RUN"),
    // DEPRECATED
    @Deprecated
    AppIntroRun("IntroFirstTime"),
    @Deprecated
    RedirectFromOnboardingActivity("RedirectFromOnboardingActivity");

    private final String value;

    Key(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
