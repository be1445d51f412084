/*
 * Holds application configuration as Gson deserializes it: venue images, translations, string app
 * settings, per-venue menu lists and a logging config. The APP_SETTING_* constants are keys into
 * the appSettings map. getAppSetting converts one of those string values to a typed object, while
 * the other getters hand back the maps unchanged.
 */
package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;



public class AppConfig implements MPModelBase
{

    public static final String APP_SETTING_COUNTRY_CODE = "countryCode";
    public static final String APP_SETTING_FEED_BACK_URL = "feedbackUrl";
    public static final String APP_SETTING_HIDE_TRAVEL_MODE_SELECTOR = "hideTravelModeSelector";
    public static final String APP_SETTING_DEFAULT_VENUE = "defaultVenue";
    public static final String APP_SETTING_HIDE_FAB_BUTTON = "hideFabMenu";
    public static final String APP_SETTING_POI_GROUPING = "poiGrouping";
    public static final String APP_SETTING_TITLE = "title";
    public static final String APP_SETTING_POSITIONING_DISABLED = "positioningDisabled";
    public static final String APP_SETTING_POI_HIDE_ON_OVERLAP = "poiHideOnOverlap";

    @com.google.gson.annotations.SerializedName("venueImages")
    private HashMap<String, String> venueImages;

    @com.google.gson.annotations.SerializedName("translations")
    private HashMap<String, String> translations;

    @com.google.gson.annotations.SerializedName("appSettings")
    private HashMap<String, String> appSettings;

    @com.google.gson.annotations.SerializedName("menuInfo")
    private HashMap<String, ArrayList<MenuInfo>> menuInfo;

    /**
     * Has no getter, so code in this package reads it directly.
     */
    @com.google.gson.annotations.SerializedName("logConfig")
    LoggingConfig mLoggingConfig;

    /**
     * Requires appSettings to have been deserialized. Returns null for an empty name or an absent
     * or empty value. Otherwise a number such as "1" gives a Float, "TRUE" gives Boolean.TRUE and
     * any other text, such as "yes", gives Boolean.FALSE.
     */
    @Deprecated
    public @Nullable Object getAppSetting(@Nullable String settingName)
    {
        if (TextUtils.isEmpty(settingName))
            return null;

        Object appSetting = appSettings.get(settingName);
        // The cast relies on the appSettings values being Strings, as the map's declared type says
        // after Gson deserialization.
        if (TextUtils.isEmpty((String)appSetting))
            return null;

        try
        {
            // Float parsing runs first, so "0" and "1" come back as Float rather than Boolean.
            // parseBoolean ignores case, so "true" also gives Boolean.TRUE.
            appSetting = Float.parseFloat((String)appSetting);
        }
        catch (Exception e)
        {
            try
            {
                appSetting = Boolean.parseBoolean((String)appSetting);
            }
            catch (Exception exception) {}

        }

        return appSetting;
    }

    public @Nullable HashMap<String, String> getAppSettings()
    {
        return appSettings;
    }

    public @Nullable ArrayList<MenuInfo> getMenuInfo(@Nullable String venueId)
    {
        // A null venueId gives null, and so does an id that has no entry in menuInfo.
        return (venueId != null)? (menuInfo.get(venueId)) : null;
    }

    public @Nullable HashMap<String, String> getTranslations()
    {
        return translations;
    }

    public @Nullable HashMap<String, String> getVenueImages()
    {
        return this.venueImages;
    }
}
