package com.quadarix.mapssdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Solution class represents the solution configuration for the current user
 */
public class Solution implements MPModelBase {

    /**
     * Fields without private can be set directly within the package; all are filled by Gson from
     * the named keys.
     */
    @SerializedName("availableLanguages")
    List<String> mAvailableLanguages;

    @SerializedName("customerId")
    private String mCustomerId;

    @SerializedName("defaultLanguage")
    String mDefaultLanguage;

    @SerializedName("expirationDate")
    private String mExpirationDate;

    @SerializedName("id")
    String mId;

    @SerializedName("implementationType")
    private String mImplementationType;

    @SerializedName("locationTemplate")
    private String mLocationTemplate;

    @SerializedName("mapClientUrl")
    private String mMapClientUrl;

    @SerializedName("minimumVersion")
    private int mMinimumVersion;

    @SerializedName("modules")
    private List<String> mModules;

    @SerializedName("name")
    String mName;

    @SerializedName("positionProviderConfigs")
    private Map<String, Map<String, Object>> mPositionProviderConfigs;

    @SerializedName("types")
    private List<POIType> mTypes;

    @SerializedName("whitelabel")
    boolean mWhitelabel;

    private static final String IMPLEMENTATION_TYPE_POC = "poc";
    private static final String IMPLEMENTATION_TYPE_DEVELOP = "develop";
    private static final String IMPLEMENTATION_TYPE_SANDBOX = "sandbox";
    private static final String IMPLEMENTATION_TYPE_FULL_SCALE = "fullScale";

    /**
     * Constructor
     */
    Solution() {
    }

    /**
     * Get the available languages for this solution
     *
     * @return String list of available languages
     */
    @Nullable
    public List<String> getAvailableLanguages() {
        return mAvailableLanguages;
    }

    /**
     * Get the customer ID associated with the API key used.
     *
     * @return The customer ID
     */
    @Nullable
    public String getCustomerId() {
        return mCustomerId;
    }

    /**
     * Get the default language for the current solution
     *
     * @return default language string
     */
    @Nullable
    public String getDefaultLanguage() {
        return mDefaultLanguage;
    }

    /**
     * Get the solution ID
     *
     * @return The solution ID
     */
    @Nullable
    public String getId() {
        return mId;
    }

    /**
     * Get the location template for the current solution
     *
     * @return The raw location template
     */
    @Nullable
    public String getLocationTemplate() {
        return mLocationTemplate;
    }

    @Nullable
    public String getMapClientUrl() {
        return mMapClientUrl;
    }

    /**
     * Get the solution name
     *
     * @return The solution name
     */

    @Nullable
    public String getName() {
        return mName;
    }

    /**
     * Get the solution Position Provider config.
     *
     * @return The solution Position Provider String to Object map
     */
    @Nullable
    public Map<String, Map<String, Object>> getPositionProviderConfig() {
        return mPositionProviderConfigs;
    }

    /**
     * Get available POI types for this solution
     *
     * @return List of POI types
     */
    @Nullable
    public List<POIType> getTypes() {
        return mTypes;
    }

    /**
     * Check if the given language is available for this solution
     *
     * @param language Language to check
     * @return true if the provided language is available for this solution, else return false
     */
    public boolean hasLanguage(@Nullable String language) {
        // A null language or an unset mAvailableLanguages gives false. Otherwise it needs an
        // exact, case-sensitive match.
        if (language == null || mAvailableLanguages == null) {
            return false;
        }
        return mAvailableLanguages.contains(language);
    }

    /**
     * Returns null when no map client URL is configured or either id is null or empty;
     * TextUtils.isEmpty accepts null. Otherwise the template is expanded with the variables
     * venueId and locationId.
     */
    @Nullable
    public String parseMapClientUrl(@NonNull String venueId, @NonNull String locationId) {

        if (mMapClientUrl == null || TextUtils.isEmpty(venueId) || TextUtils.isEmpty(locationId)) {
            return null;
        }

        URITemplate uriTemplate = new URITemplate(mMapClientUrl);

        // Sized for the two template variables.
        HashMap<String, String> clientParams = new HashMap<>(2);
        clientParams.put("venueId", venueId);
        clientParams.put("locationId", locationId);

        return uriTemplate.generate(clientParams);
    }
}
