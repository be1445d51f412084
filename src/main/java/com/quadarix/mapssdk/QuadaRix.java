/*
 * Static facade over one lazily created QuadaRix instance that owns the SDK's integer state
 * machine (0 to 6), its cached data loaders, its listener lists and its link to the location
 * manager. initialize() sets up the loaders and resolves the gateway, then loads the solution, and
 * finishSyncState moves the state to STATE_INITIALIZED. That state change makes
 * onInternalStateChanged call continueSynchronizeContent, which runs startSync and
 * onLoadsComplete: seven loads are counted on a latch, failed ones are retried, and then the
 * location sources are synchronized. finishSync then sets STATE_DATA_SYNCHRONIZED, which notifies
 * the ready listeners and the sync listeners. Most public getters first pass
 * Preconditions.checkInitialized and then read a loader's cache, returning null once the
 * terminating bit is set. terminateSdk tears everything down and drops the instance, but the
 * static API key survives it.
 */
package com.quadarix.mapssdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.maps.model.LatLng;
import com.quadarix.livesdk.LiveDataManager;
import com.quadarix.mapssdk.errors.APIKeyInvalidException;
import com.quadarix.mapssdk.errors.MIError;
import com.quadarix.mapssdk.errors.MIErrorEnum;
import com.quadarix.mapssdk.errors.QuadaRixException;
import com.mapspeople.micommon.MIGroup;
import com.mapspeople.micommon.MILocationSource;
import com.mapspeople.micommon.MILocationStatus;
import com.mapspeople.micommon.MITextProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A singleton entry class for QuadaRix SDK which exposes all of the properties and methods to
 * configure the SDK and access the venues, buildings, floors, locations, site categories and routing.
 */
public final class QuadaRix
{
    /**
     * The interface Api key error listener.
     */
    public interface OnAPIKeyErrorListener
    {
        /**
         * On api key error.
         */
        void onAPIKeyError();
    }

    /**
     * Gets the current API key that is set by calling the static method {@link #setAPIKey(String)}.
     *
     * @return The API key or an empty string.
     */
    @NonNull
    public static String getAPIKey()
    {
        // When the SDK is not initialized this returns an empty string instead of throwing. The
        // static key is read once into a local, so the emptiness check and the value returned are
        // the same string.
        if ( !Preconditions.checkInitialized() )
        {
            return "";
        }
        String key = apiKey;
        if ( dbglog.isDeveloperMode() )
        {
            // In developer mode an empty key fails the assertion with noApiKeyMessage. Outside
            // developer mode the method falls through and returns an empty string.
            dbglog.Assert( !TextUtils.isEmpty( key ), noApiKeyMessage );
        }
        if ( !TextUtils.isEmpty( key ) )
        {
            return String.valueOf( key );
        }
        else
        {
            return "";
        }
    }

    /**
     * Gets app config.
     *
     * @return the app config
     */
    @Nullable
    public static AppConfig getAppConfig()
    {
        // Returns null before initialization, while terminating, or before initialize has created
        // appConfigLoader. Otherwise it returns whatever that loader last cached.
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        final QuadaRix mi = quadaRixInstance;
        if ( mi.isTerminating() || mi.appConfigLoader == null )
        {
            return null;
        }
        return mi.appConfigLoader.getCachedData();
    }

    /**
     * Gets the application context saved via the initialize function
     *
     * @return the application context
     */
    @Nullable
    public static Context getApplicationContext()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        final QuadaRix mi = quadaRixInstance;
        // contextRef is a WeakReference, so this can return null after the context has been
        // collected, even on an initialized SDK.
        return mi.contextRef != null ? mi.contextRef.get() : null;
    }

    /**
     * Gets the user roles currently applied to the QuadaRix SDK.
     *
     * @return The currently applied user roles.
     */
    @Nullable
    public static List<UserRole> getAppliedUserRoles()
    {
        // There is no initialization check here. The list returned is the same reference that
        // applyUserRoles last stored, and it may be null if no roles were ever applied.
        return AppliedUserRoles.getInstance().roles;
    }

    /**
     * Get the set of languages supported by QuadaRix out of the box.
     * Please see {@link #getAvailableLanguages()} for getting
     * a list of the specified languages used in the current solution.
     *
     * @return the list of strings representing the supported languages.
     */
    @Nullable
    public static List<String> getAvailableDefaultLanguages()
    {
        // getInstance() is called only for its effect; its result is discarded before the static
        // list of supported languages is read.
        LanguageManager.getInstance();
        return LanguageManager.getSupportedLanguages();
    }

    /**
     * Returns a list of languages supported for the solution, or null if no solution is set in the
     * {@link LanguageManager}.
     *
     * @return a list of supported languages or null
     */
    @Nullable
    public static List<String> getAvailableLanguages()
    {
        LanguageManager mgr = LanguageManager.getInstance();
        Solution s = mgr.solution;
        // A missing solution and a solution that lists no languages both give null. Only the first
        // case logs a warning.
        if ( s == null )
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogW( LanguageManager.logTag, "Solution has not been set on the MPLanguageManager - No available languages" );
            }
            return null;
        }
        if ( s.getAvailableLanguages() != null )
        {
            return Utils.copyList( mgr.solution.getAvailableLanguages() );
        }
        return null;
    }

    /**
     * Gets an icon that indicates its availability, based on the location details.
     *
     * @param location               The MPLocation to resolve the icon for
     * @param baseIcon               The base icon that will must be used for the specified  MPLocation and to which the
     *                               availability indicator will be added.
     * @param badgePosition          The position to place the availability icon on
     * @param isAvailable            Whether the location is available
     * @param backgroundColorActive  The color of the badge background when the MPLocation is available.
     * @param backgroundColorInactive The color of the badge background when the MPLocation isn't available.
     * @param availabilityIconScalingFactor The scaling factor of the availability indicator icon.
     * @return The icon bitmap or null
     */
    @Nullable
    public static Bitmap getBadgedAvailabilityIcon( MPLocation location, final Bitmap baseIcon,
                                                    BadgePosition badgePosition,
                                                    boolean isAvailable, int backgroundColorActive, int backgroundColorInactive, float availabilityIconScalingFactor)
    {
        // Returns null without a base icon, and also while no MapControl is registered, because
        // the first control is looked up through getFirstMapControl.
        if ( baseIcon == null )
        {
            return null;
        }

        if ( getInstance().getFirstMapControl() == null )
        {
            return null;
        }

        getInstance().getFirstMapControl().getDisplayRule( location );

        // The indicator is scaled from the base icon's own size and rounded. For example, a 48x48
        // base with factor 0.5 gives 24x24, and factor 0.33 on 48 gives 15.84, which rounds to 16.
        int scaledWidth = Math.round( baseIcon.getWidth() * availabilityIconScalingFactor );
        int scaledHeight = Math.round( baseIcon.getHeight() * availabilityIconScalingFactor );

        Bitmap availabilityIconBitmap;

        // The check drawable marks an available location and the closed drawable marks an
        // unavailable one. Both are built at the scaled size.
        if(isAvailable)
        {
            availabilityIconBitmap = MarkerIcons.createIconBitmap( R.drawable.misdk_baseline_check_24dp, 0, scaledWidth, scaledHeight, true );
        }
        else
        {
            availabilityIconBitmap = MarkerIcons.createIconBitmap( R.drawable.misdk_baseline_closed_24, 0, scaledWidth, scaledHeight, true );
        }

        // The indicator takes the base icon's density, so both bitmaps are composed at the same
        // scale.
        availabilityIconBitmap.setDensity( baseIcon.getDensity() );

        // The builder overlays the indicator on the base icon at badgePosition. Its background
        // color is chosen by the same availability flag that chose the drawable.
        BadgeBuilder badgeBuilder = new BadgeBuilder( baseIcon, availabilityIconBitmap );
        badgeBuilder.position = badgePosition;

        if ( isAvailable )
        {
            badgeBuilder.backgroundColor = backgroundColorActive;
        }
        else
        {
            badgeBuilder.backgroundColor = backgroundColorInactive;
        }

        return BadgeBitmaps.createBadgeBitmap(badgeBuilder.build(), false);

    }

    /**
     * Returns a list of all available buildings from all the Venues, or null if the buildings were not synchronized.
     * Call {@link #synchronizeContent(OnSyncDataReadyListener)} to synchronize data.
     *
     * @return a list of all available buildings, or null if the buildings were not synchronized
     * @see #synchronizeContent(OnSyncDataReadyListener)
     */
    @Nullable
    public static BuildingCollection getBuildings()
    {
        // Returns the building loader's cached collection through getLoadedBuildings. That is null
        // while terminating or before initialize has created the loader.
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        return quadaRixInstance.getLoadedBuildings();
    }

    /**
     * Returns a list of all available categories, or null if the categories were not synchronized.
     *
     * @return a list of all available categories, or null if the categories were not synchronized
     * @see #synchronizeContent(OnSyncDataReadyListener)
     */
    @Nullable
    public static CategoryCollection getCategories()
    {
        // Same pattern as getBuildings, backed by the category loader's cache.
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        return quadaRixInstance.getLoadedCategories();
    }

    /**
     * Returns DataSet object for the current solution or null if the dataset has not been loaded yet
     *
     * @return a DataSet object
     * @see #synchronizeContent(OnSyncDataReadyListener)
     */
    @Nullable
    public static DataSet getDataSet()
    {
        // Unlike the other getters, this does not return null when dataSetReady is false. It only
        // logs in developer mode and still looks the value up.
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        final QuadaRix mi = quadaRixInstance;
        if ( mi.isTerminating() )
        {
            return null;
        }
        else if ( !mi.dataSetReady )
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogW( TAG, "DataSet is not ready yet" );
            }
        }
        // Data sets are keyed by the plain API key, with no language suffix, which matches how
        // onDataSetLoaded stores them. In developer mode getApiKeyChecked throws if the key is
        // empty.
        String apiKey = getApiKeyChecked();
        return mi.dataSets.get( apiKey );
    }

    /**
     * Get the default language (QuadaRix language code) for the current solution, or null if no solution is set
     *
     * @return the solution default language or null if no solution set
     */
    @Nullable
    public static String getDefaultLanguage()
    {
        // There is no initialization check. The value comes from whatever solution
        // onSolutionLoaded last handed to LanguageManager.
        Solution s = LanguageManager.getInstance().solution;
        if ( s != null )
        {
            return s.getDefaultLanguage();
        }
        else
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogW( LanguageManager.logTag, "Solution has not been set on the MPLanguageManager - No default language" );
            }
            return null;
        }
    }

    /**
     * Gets Google Maps API Key.
     *
     * @return google api key
     */
    @Nullable
    public static String getGoogleAPIKey()
    {
        // Returns an empty string when uninitialized, but null when the SDK is initialized and
        // setGoogleAPIKey was never called.
        if ( !Preconditions.checkInitialized() )
        {
            return "";
        }
        return quadaRixInstance.googleApiKey;
    }

    /**
     * Returns the default color for highlighting selected locations.
     * The default color is 0x99EF6CCE.
     *
     * @return The color of the highlight color.
     */
    public static int getHighLightColor()
    {
        // The static default -1712362290 is 0x99EF6CCE read as a signed int. Its alpha byte 0x99
        // is 153 of 255, which is about 60 percent opaque.
        return highLightColor;
    }

    /**
     * Get the image provider.
     * If no custom image provider has been specified, i.e. by using {@link #setImageProvider(ImageProvider)}, the image
     * provider used will be the default image provider.
     *
     * @return Currently set (or default) image provider or noop image provider if QuadaRix isn't initialized yet
     * @see #setImageProvider(ImageProvider)
     */
    @NonNull
    public static ImageProvider getImageProvider()
    {
        // Before initialization a fresh no-op provider is returned on every call. Its methods do
        // nothing, so listeners passed to it are never called.
        if ( !Preconditions.checkInitialized() )
        {
            return new ImageProvider()
            {
                @Override
                public final void loadImagesAsync( @NonNull List<String> urls, @NonNull OnMultipleImagesLoadedListener listener )
                {
                }

                @Override
                public final void loadImageAsync( @NonNull String url, @NonNull OnSingleImageLoadedListener listener )
                {
                }

                @Override
                public final void clearCache()
                {
                }

                @Override
                public final void terminate()
                {
                }
            };
        }
        // Falls back to the shared MPImageProvider when no provider has been injected.
        return quadaRixInstance.imageProvider != null ? quadaRixInstance.imageProvider : MPImageProvider.get();
    }

    /**
     * Returns the current language used in QuadaRix SDK.
     *
     * @return a language code.
     */
    @Nullable
    public static String getLanguage()
    {
        // There is no initialization check. The result is null until a language has been set or
        // chosen from the solution default.
        return LanguageManager.getInstance().getCurrentLanguage();
    }

    /**
     * Create a {@link Locale} object based on the language code set using {@link #setLanguage(String)}.
     *
     * @return a {@link Locale} object which represents the QuadaRix SDK language code.
     */
    @Nullable
    public static Locale getLocale()
    {
        // The Locale is built lazily and cached on the language manager. In developer mode a
        // missing language throws; otherwise locale stays null and is retried on the next call.
        LanguageManager mgr = LanguageManager.getInstance();
        if ( mgr.locale == null )
        {
            if ( ( mgr.currentLanguage == null ) && dbglog.isDeveloperMode() )
            {
                throw new QuadaRixException( dbglog.GENERAL_TAG + "getLocale()" + ": the SDK language hasn't been set yet" );
            }
            // Only the language part is used. For example, "da" gives a Locale with an empty
            // country.
            mgr.locale = mgr.currentLanguage != null ? new Locale( mgr.currentLanguage ) : null;
        }
        return mgr.locale;
    }

    /**
     * Gets MPLocation filtered by id. If the id parameter doesn't match any MPLocation's id, then null is returned.
     *
     * @param locationId The id of the MPLocation to fetch
     * @return the location from the global cache
     */
    @Nullable
    public static MPLocation getLocationById( @Nullable String locationId )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        // A null or empty id returns null without touching the location manager.
        if ( TextUtils.isEmpty( locationId ) )
        {
            return null;
        }
        MPLocation res = null;
        LocationManager2 mgr = quadaRixInstance.locationService;
        if ( mgr != null )
        {
            res = mgr.findLocation( locationId );
        }
        else if ( dbglog.isDeveloperMode() )
        {
            // A missing locationService throws only in developer mode. Otherwise the method
            // returns null.
            throw new QuadaRixException( dbglog.GENERAL_TAG + TAG + ".getLocationById() - [internal] locationService is null" );
        }
        return res;
    }

    /**
     * Gets a copy of the list of all MPLocation that QuadaRix SDK has loaded.
     *
     * @return a list of MPLocation objects cached in QuadaRix SDK
     */
    @NonNull
    public static List<MPLocation> getLocations()
    {
        // Never returns null. An uninitialized SDK, or a location manager with no snapshot, both
        // give an empty list.
        if ( !Preconditions.checkInitialized() )
        {
            return new ArrayList<>( 1 );
        }
        final QuadaRix mi = quadaRixInstance;
        List<MPLocation> res = mi.getLocationsSnapshot();
        return Utils.copyList( res == null ? new ArrayList<>( 1 ) : res );
    }

    /**
     * Get the locations matching the given query and filter.
     *
     * @param query    The MPQuery for the location search
     * @param filter   The MPFilter for filtering the location search
     * @param listener The callback listener for when search is done
     */
    @AnyThread
    public static void getLocationsAsync( @Nullable MPQuery query, @Nullable MPFilter filter, @Nullable OnLocationsReadyListener listener )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        final QuadaRix mi = quadaRixInstance;
        // With no location manager the listener gets MIError 1040 synchronously.
        // reportServiceUnavailable and addLocationSources use the same code for the same
        // condition.
        if ( mi.locationService == null )
        {
            if ( listener != null )
            {
                listener.onLocationsReady( null, new MIError( 1040 ) );
            }
            return;
        }
        // The search is logged before it runs. The parameter text comes from both query and filter
        // through LogManager.buildQueryString, or from whichever one is non-null, and there is no
        // parameter when both are null.
        LogEvent logEvent = LogEvent.create( LogDomain.SEARCH, Event.SEARCH_PERFORMED );
        if ( ( filter != null ) && query != null )
        {
            LogManager.getInstance();
            logEvent.addParameter( "parameters_used", LogManager.buildQueryString( query, filter ) );
        }
        else if ( query != null)
        {
            logEvent.addParameter( "parameters_used", query.describeFilters() );
        }
        else if ( filter != null )
        {
            logEvent.addParameter( "parameters_used", filter.describeFilters() );
        }
        LogManager.getInstance().logEvent( logEvent );
        // Without a listener the search event is still logged, but no query is issued.
        if ( listener != null )
        {
            mi.locationService.getLocationsAsync( query, filter, listener );
        }
    }

    /**
     * Returns {@link MapStyle} objects associated with the Default Venue.
     *
     * @return List of MapStyles associated with the Venue
     */
    @NonNull
    public static List<MapStyle> getMapStyles()
    {
        // Map styles are only read in STATE_DATA_SYNCHRONIZED and only from the default venue.
        // Every other case yields a new empty list.
        if ( isReady() )
        {
            VenueCollection venues = getVenues();
            if( venues != null && venues.getDefaultVenue() != null )
            {
                return venues.getDefaultVenue().getMapStyles();
            }
        }
        return new ArrayList<>( 1 );
    }

    /**
     * Gets QuadaRixLocationSource
     *
     * @return reference to the live location source.
     */
    @Nullable
    public static MPLocationSource getQuadaRixLocationSource()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        QuadaRix mi = quadaRixInstance;
        // In developer mode this throws if the state is still STATE_NOT_INITIALIZED after the
        // precondition passed.
        if ( dbglog.isDeveloperMode() && ( mi.state == STATE_NOT_INITIALIZED ) )
        {
            throw new QuadaRixException( dbglog.GENERAL_TAG + TAG + ".getQuadaRixLocationSource(): Must be called AFTER calling QuadaRix.initialize()" );
        }
        // The live source comes from the location manager and is null when that manager is
        // missing.
        return mi.locationService != null ? mi.locationService.getLiveSource() : null;
    }

    /**
     * Gets the currently set PositionProvider.
     *
     * @return The PositionProvider.
     */
    @Nullable
    public static PositionProvider getPositionProvider()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        return quadaRixInstance.positionProvider;
    }

    /**
     * Gets the currently set QuadaRix solution.
     *
     * @return the solution object, or null if the solution isn't loaded.
     */
    @Nullable
    public static Solution getSolution()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        return quadaRixInstance.getLoadedSolution();
    }

    /**
     * Gets basic information about the current QuadaRix solution.
     *
     * @return the solution info object, or null if the data has not been loaded yet.
     */
    @Nullable
    public static SolutionInfo getSolutionInfo()
    {
        // A new SolutionInfo is built on each call from the loaded solution's name, default
        // language and available languages, so callers do not share one object.
        SolutionInfo solutionInfo = null;
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        Solution solution = quadaRixInstance.getLoadedSolution();
        if ( solution != null )
        {
            solutionInfo = new SolutionInfo( solution.mName, solution.mDefaultLanguage, solution.mAvailableLanguages );
        }
        return solutionInfo;
    }

    /**
     * Gets the User roles for the current solution/user
     *
     * @return A list of roles for the solution/user
     */
    @Nullable
    public static List<UserRole> getUserRoles()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        List<UserRole> roles = null;
        final QuadaRix mi = quadaRixInstance;
        // Roles come from the user roles loader cache. The result is null while terminating,
        // before the loader exists, or when nothing is cached.
        if ( !mi.isTerminating() && ( mi.userRolesLoader != null ) )
        {
            List<UserRole> userRoles = mi.userRolesLoader.getCachedData();
            if ( userRoles != null )
            {
                roles = Utils.copyList( userRoles );
            }
        }
        return roles;
    }

    /**
     * Gets VenueCollection containing all the Venues defined in {@link Solution}
     *
     * @return A VenueCollection instance or null
     */
    @Nullable
    public static VenueCollection getVenues()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return null;
        }
        // Backed by getLoadedVenues, which in developer mode also logs why it returned null.
        return quadaRixInstance.getLoadedVenues();
    }

    /**
     * Check if {@link #synchronizeContent(OnSyncDataReadyListener)} has been called.
     *
     * @return true, if {@link #synchronizeContent(OnSyncDataReadyListener)} was called, false otherwise
     */
    public static boolean hasSynchronizeContentBeenCalled()
    {
        // Before initialization this logs through the warn helper and returns false.
        if ( !Preconditions.checkInitializedOrWarn( () -> warnHasSynchronizeNotInitialized() ) )
        {
            return false;
        }
        // The result is true only for STATE_DATA_SYNCHRONIZING (5) and STATE_DATA_SYNCHRONIZED
        // (6). For example, a sync queued while the gateway is still resolving leaves state 3, so
        // this still returns false.
        int state = quadaRixInstance.state;
        return state != STATE_NOT_INITIALIZED && state != STATE_INITIALIZING && state != STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK
                && state != STATE_SYNC_PENDING && state != STATE_INITIALIZED;
    }

    /**
     * Checks whether all the data needed to run offline is available in the cache.
     *
     * @return true if all the data is cached, false otherwise
     */
    public static boolean checkOfflineDataAvailability()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnCheckOfflineDataNotInitialized() ) )
        {
            return false;
        }
        final QuadaRix mi = quadaRixInstance;
        // All eight loaders (solution, app config, category, venue, building, user roles, graph,
        // routing) must exist and have a cached file. dataSetLoader is not part of this check.
        return mi.solutionLoader != null && mi.solutionLoader.hasCachedFile()
                && mi.appConfigLoader != null && mi.appConfigLoader.hasCachedFile()
                && mi.categoryLoader != null && mi.categoryLoader.hasCachedFile()
                && mi.venueLoader != null && mi.venueLoader.hasCachedFile()
                && mi.buildingLoader != null && mi.buildingLoader.hasCachedFile()
                && mi.userRolesLoader != null && mi.userRolesLoader.hasCachedFile()
                && mi.graphLoader != null && mi.graphLoader.hasCachedFile()
                && mi.routingLoader != null && mi.routingLoader.hasCachedFile();
    }

    /**
     * Clears the cached data and resets the data loaders.
     *
     * @param force pass true to clear the data even while the SDK is initializing or synchronizing
     */
    public static void clearCachedData( boolean force )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        final QuadaRix mi = quadaRixInstance;
        // Without force, the call is refused in states 1, 2, 3 and 5. The refusal is silent
        // outside developer mode, where it also logs and asserts.
        if ( !force )
        {
            int state = mi.state;
            String message = null;
            if ( state == STATE_INITIALIZING || state == STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK || state == STATE_SYNC_PENDING )
            {
                message = "clearCachedData: QuadaRix's is still initializing";
            }
            else if ( state == STATE_DATA_SYNCHRONIZING )
            {
                message = "clearCachedData: QuadaRix is still synchronizing";
            }
            if ( message != null )
            {
                if ( dbglog.isDeveloperMode() )
                {
                    dbglog.LogW( TAG, message );
                    dbglog.Assert( false, message );
                }
                return;
            }
        }
        // The order is image cache, then loader caches, then the error list, then the state
        // change. changeState ignores a change to the current state, so calling this while already
        // in STATE_INITIALIZED does not start a new sync.
        getImageProvider().clearCache();
        mi.resetLoaderStates();
        mi.loadErrors = null;
        // Moving to STATE_INITIALIZED with notification reaches onInternalStateChanged. That
        // starts a fresh synchronization with pendingSyncListener.
        mi.changeState( STATE_INITIALIZED, true );
    }

    /**
     * Call when the application goes to background/finishes.
     */
    @AnyThread
    public static void onApplicationTerminate()
    {
        // A full teardown happens only when the state is above STATE_NOT_INITIALIZED. Otherwise
        // only the first map control is destroyed and the instance reference is dropped.
        if ( ( quadaRixInstance != null ) && isStateInitialized() )
        {
            quadaRixInstance.terminateSdk();
            return;
        }
        if ( quadaRixInstance != null )
        {
            if ( quadaRixInstance.getFirstMapControl() != null )
            {
                quadaRixInstance.getFirstMapControl().onDestroy();
            }
            quadaRixInstance = null;
        }
    }

    /**
     * Removes listeners that were previously added via
     * {@link #addLocationSourceOnStatusChangedListener(MPLocationSourceOnStatusChangedListener)}
     *
     * @param listener the location source listener
     */
    public static void removeLocationSourceOnStatusChangedListener( @Nullable MPLocationSourceOnStatusChangedListener listener )
    {
        // A null listener, or a missing instance or list, is ignored. This method never creates
        // the instance.
        if ( listener == null )
        {
            return;
        }
        final QuadaRix mi = QuadaRix.quadaRixInstance;
        if ( ( mi != null ) && ( mi.locationSourceStatusListeners != null ) )
        {
            mi.locationSourceStatusListeners.remove( listener );
        }
    }

    /**
     * Removes the OnQuadaRixReadyListener that was previously added via
     * {@link #addOnQuadaRixReadyListener(OnQuadaRixReadyListener)}.
     *
     * @param listener the OnQuadaRixReadyListener to remove
     */
    public static void removeOnQuadaRixReadyListener( @NonNull OnQuadaRixReadyListener listener )
    {
        // getInstance() creates the singleton if needed, so calling this before initialize leaves
        // an instance behind.
        if ( getInstance().quadaRixReadyListeners == null )
        {
            return;
        }
        getInstance().quadaRixReadyListeners.remove( listener );
    }

    public static void addLocationSourceOnStatusChangedListener(@Nullable MPLocationSourceOnStatusChangedListener listener)
    {
        if (listener == null)
        {
            return;
        }

        if (!Preconditions.checkInitialized())
        {
            return;
        }

        QuadaRix mi = QuadaRix.quadaRixInstance;

        // The list is created on first use. Remove-then-add keeps one entry per listener and moves
        // a re-added listener to the end of the notification order used by
        // notifyLocationStatusChanged.
        if (mi.locationSourceStatusListeners == null)
        {
            mi.locationSourceStatusListeners = new ArrayList<>(2);
        }

        mi.locationSourceStatusListeners.remove(listener);
        mi.locationSourceStatusListeners.add(listener);
    }

    public static void addOnQuadaRixReadyListener( final @NonNull OnQuadaRixReadyListener listener )
    {
        // This works before initialize because getInstance() creates the instance, and initialize
        // keeps this list. changeState calls each entry on the next STATE_DATA_SYNCHRONIZED and
        // then clears the list, so a listener fires at most once per registration.
        if ( getInstance().quadaRixReadyListeners == null )
        {
            getInstance().quadaRixReadyListeners = new ArrayList<>();
        }

        getInstance().quadaRixReadyListeners.remove( listener );
        getInstance().quadaRixReadyListeners.add( listener );
    }

    /**
     * This method gives the QuadaRix SDK permission to download data.
     *
     * @param shouldAllow true to allow downloading data
     */
    public static void allowToDownloadData( boolean shouldAllow )
    {
        // Before initialization the permission is not changed at all.
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        MPConnectivityUtils.setAllowedToDownloadData( shouldAllow );
    }

    /**
     * Set the user roles for the user/solution.
     * This will reload the solution data with the user roles applied
     *
     * @param roles A list of roles.
     */
    public static void applyUserRoles( List<UserRole> roles ) {
        // The current venue is captured first, so a sync restarted below can reselect it through
        // startSync.
        Venue vn = null;
        if ( (getVenues() != null) && (getVenues().getCurrentVenue() != null) ){
            vn = getVenues().getCurrentVenue();
        }
        // Offline, the call only logs an error, and the stored applied roles are left unchanged.
        if( !isOnline() ){
            dbglog.LogE(TAG, "applyUserRoles is not available offline.");
            return;
        }
        // The roles are stored before branching, so getAppliedUserRoles reports them even when
        // applying them is deferred.
        AppliedUserRoles.getInstance().roles = roles;
        // During a sync this method re-schedules itself as pendingReadyListener. changeState runs
        // that listener once on the next STATE_DATA_SYNCHRONIZED, and a later call replaces an
        // earlier pending one.
        if ( isSynchronizingContent() ) {
            if ( hasSynchronizeContentBeenCalled() ){
                OnQuadaRixReadyListener pl = () -> applyUserRoles( roles );
                getInstance();
                pendingReadyListener = pl;
            }
        } else {
            QuadaRix mi = quadaRixInstance;
            if ( mi.state == STATE_DATA_SYNCHRONIZED ){
                // If a live source exists but is not AVAILABLE, the roles are only handed to
                // LocationManager2 and no resync happens. When there is no live source, or it is
                // available, the full resync below runs.
                if ( ( getQuadaRixLocationSource() != null) && ( getQuadaRixLocationSource().getStatus() != MPLocationSourceStatus.AVAILABLE )) {
                    LocationManager2.getInstance();
                    LocationManager2.setUserRoles(roles);
                } else {
                    if( mi.getFirstMapControl() != null) {
                        // Map locations are retired and cleared, and the selection is cleared on
                        // the default thread, before the loader caches are dropped. This way the
                        // map does not keep showing data from the previous role set.
                        mi.getFirstMapControl().controller.retireLocations( getLocations() );
                        ThreadManager.postToDefaultThread( QuadaRix::deselectSelectedLocation );
                        mi.getFirstMapControl().controller.updateLocations( null, 2, null );
                    }
                    mi.resetLoaderStates();
                    LocationManager2.getInstance();
                    LocationManager2.setUserRoles(roles);
                    // The restart reuses the venue captured on entry, and finishSyncWithErrors
                    // selects it again once the loads complete.
                    mi.startSync( vn );
                }
            } else {
                // Any state other than synchronizing or synchronized throws, even outside
                // developer mode.
                throw new QuadaRixException("QuadaRix is not ready yet. Use the onReadyListener on the QuadaRix to see and apply the user roles");
            }
        }
    }

    /**
     * Sets up QuadaRix SDK with your API key and the application context.
     * It should be used in the "onCreate" of your applications "Main Activity" or your "Application".
     *
     * @param application pass your "Application" context
     * @param apiKey      pass your QuadaRix API key
     * @return true
     */
    public static boolean initialize( @NonNull Context application, @NonNull String apiKey )
    {
        // The instance is created before anything else. FileManager, LanguageManager, the asset
        // copy and SolutionConfigLoader below also run on repeat calls that return at the
        // already-initialized check.
        QuadaRix mi = getInstance();

        FileManager.initialize( application );

        LanguageManager.initialize();

        FileManager.copyAssetsFolder( application, "offline-data", "offline-data" );

        SolutionConfigLoader.getInstance( apiKey );

        // On a repeat call true is returned and the apiKey argument is ignored. Use setAPIKey to
        // change the key.
        if ( isStateInitialized() )
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogW( TAG, "initialize(): Already called!" );
            }
            return true;
        }

        // STATE_INITIALIZING is set with notification before the context is checked, so a
        // developer-mode throw below leaves the state at 1.
        mi.changeState( STATE_INITIALIZING, true );

        // In developer mode this throws when neither the given context nor its application context
        // is an Application.
        if ( ( !( application instanceof Application ) ) &&
             dbglog.isDeveloperMode() &&
             ( !( application.getApplicationContext() instanceof Application ) ) )
        {
            throw new QuadaRixException( dbglog.GENERAL_TAG + "initialize(): appContext is not an Application context" );
        }

        // initialize the SDKs application context - used internally by the SDK
        mi.contextRef = new WeakReference<>( application );

        //check if the sdk has been updated. In case it has, cleanup
        String newSDKVersion = getSDKVersion();
        // A purge happens only when a stored version exists, its name differs and the new code is
        // higher. For example, stored "3.10.0"/400 against "3.11.2"/410 purges. An equal name, or
        // a first run with nothing stored, does not.
        int newSDKVersionCode = getSDKVersionCode();
        SharedPreferences sharedPreferences = application.getSharedPreferences( "com.quadarix.mapssdk.SettingsSharedPreferences", Context.MODE_PRIVATE );
        String oldSDKVersion = sharedPreferences.getString( "MISDKVersion", null );
        int oldSDKVersionCode = sharedPreferences.getInt( "MISDKVersionCode", 0 );

        boolean purgeDataSets = false;

        if ( oldSDKVersion != null && (oldSDKVersionCode != 0))
        {
            boolean areSdkVersionNamesSame = oldSDKVersion.contentEquals( newSDKVersion );
            boolean isVesionCodeGreater = (newSDKVersionCode > oldSDKVersionCode);

            if ( !areSdkVersionNamesSame && isVesionCodeGreater)
            {
                purgeDataSets = true;
            }
        }

        if ( purgeDataSets )
        {
            // The cache manager is initialized here because the dataset setup further down runs
            // after this point. Each managed dataset's folder is cleared by its dataset id.
            MPDataSetCacheManager.initialize( application );
            List<MPDataSetCache> sets = MPDataSetCacheManager.getInstance().getManagedDataSets();
            for( MPDataSetCache set : sets )
            {
                FileManager.getInstance().clearFolder( set.getDataSetId() );
            }
        }
        // The current version is written on every initialize, so the next start compares against
        // this run's values.
        SdkSettings.storeSdkVersion( application, getSDKVersion(), getSDKVersionCode() );

        // The density helper and a configuration-change callback are attached to the context.
        // terminateSdk unregisters that same callback object.
        mi.sdkHelper = new DensityHelper( application );
        mi.componentCallbacks = new ConfigChangeListener();
        mi.contextRef.get().registerComponentCallbacks( mi.componentCallbacks );

        //Manage component instances
        mi.solutions = new HashMap<>( 1 );
        // All per-key maps are replaced on each initialize, so entries from an earlier run are
        // dropped. dataSets is filled later by onDataSetLoaded.
        mi.appConfigs = new HashMap<>( 1 );
        mi.venueCollections = new HashMap<>( 1 );
        mi.buildingCollections = new HashMap<>( 1 );
        mi.categoryCollections = new HashMap<>( 1 );
        mi.userRolesByKey = new HashMap<>( 1 );
        mi.graphCollections = new HashMap<>( 1 );
        mi.dataSets = new HashMap<>( 1 );

        // The default filter starts with a zero-size extent at floor 0.
        // getLocationsOverlappingRect replaces it with the extent actually queried.
        mi.defaultQuery = new MPQuery.Builder().build();
        mi.defaultFilter = new MPFilter.Builder().setMapExtend( new MapExtend( new LatLng( 0.0, 0.0 ), new LatLng( 0.0, 0.0 ) ) ).setFloorIndex( 0 ).build();

        // Listener lists from an earlier run are dropped, but quadaRixReadyListeners and
        // locationSourceStatusListeners are kept.
        if ( mi.syncListeners != null )
        {
            mi.syncListeners.clear();
            mi.syncListeners = null;
        }
        if ( mi.locationsListeners != null )
        {
            mi.locationsListeners.clear();
            mi.locationsListeners = null;
        }
        if ( mi.positionListeners != null )
        {
            mi.positionListeners.clear();
            mi.positionListeners = null;
        }
        // The API key error listener is cleared, so setAPIKeyValidityListener has to be called
        // again after each initialize.
        if ( mi.apiKeyErrorListener != null )
        {
            mi.apiKeyErrorListener = null;
        }

        // Because apiKey is static and survives terminateSdk, initializing again with a different
        // key takes the changed-key path. That path terminates and re-initializes through
        // onApiKeyChanged. On a first run the old key is null, so only logging starts.
        mi.setApiKeyInternal( apiKey );

        // The location manager is attached after setApiKeyInternal, so on a fresh instance
        // notifyApiKeyChanged above finds no service to update.
        mi.locationService = LocationManager2.getInstance();

        // Fresh loaders are created on each initialize, and releaseLoadersAndServices cancels them
        // at teardown.
        mi.appConfigLoader = new AppConfigLoader();
        mi.solutionLoader = new SolutionLoader();
        mi.venueLoader = new VenueLoader();
        mi.buildingLoader = new BuildingDataSource();
        mi.categoryLoader = new CategoryDataSource();
        mi.userRolesLoader = new UserRoleLoader();
        mi.graphLoader = new GraphCollectionLoader();
        mi.routingLoader = new RouteLayerLoader();
        mi.dataSetLoader = new DataSetDataSource();

        // Setup DataSet Cache
        String dataSetId = apiKey.toLowerCase(Locale.ROOT);
        Context context = QuadaRix.getApplicationContext();
        if ( context != null ) {
            MPDataSetCacheManager.initialize( context );
            MPDataSetCacheManager mgr = MPDataSetCacheManager.getInstance();
            MPDataSetCache dataSetCache = mgr.getDataSetByID( dataSetId );
            if ( dataSetCache != null ){
                mi.dataSetCache = dataSetCache;
            } else {
                mi.dataSetCache = mgr.addDataSetWithCachingScope( dataSetId, MPDataSetCacheScope.BASIC );
            }
        }

        // Both the gateway result and the offline shortcut go to onSyncStarted with
        // initialized=true. That makes the solution load end in STATE_INITIALIZED.
        OnResultReadyListener resolveListener = error -> mi.onSyncStarted( true, error );

        // From here until the solution is loaded, synchronizeContent queues its listener instead
        // of syncing, because this state is treated as still initializing.
        mi.setState( STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK );

        // Offline, onSyncStarted runs on this thread before initialize returns. Online, it runs
        // when HttpLoader reports back.
        if ( !MPConnectivityUtils.isOnline() )
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogI( TAG, "Device is offline - skipping gateway resolving" );
            }
            resolveListener.onResultReady( null );
        }
        else
        {
            HttpLoader.resolveGateway( getAPIKey(), resolveListener );
        }

        // The method returns true on every path that does not throw.
        LiveDataManager.initialize( application );
        return true;
    }

    /**
     * Check if the QuadaRix API Key has been validated
     *
     * @return true, if it's valid, false otherwise
     */
    public static boolean isAPIKeyValid()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnApiKeyValidityNotInitialized() ) )
        {
            return false;
        }
        // A missing context, or a key that has no stored flag, counts as valid.
        boolean apiKeyValid = true;
        Context applicationContext = getContext();
        if ( applicationContext != null )
        {
            String key = getApiKeyOrEmpty();
            SharedPreferences prefs = applicationContext.getSharedPreferences( "com.quadarix.mapssdk.SettingsSharedPreferences", Context.MODE_PRIVATE );
            // The flag is stored per key under "APIKeyValidity_" plus the key, so switching keys
            // reads a separate flag.
            apiKeyValid = prefs.getBoolean( "APIKeyValidity_" + key, true );
        }
        return apiKeyValid;
    }

    /**
     * Check if downloading of data is allowed.
     *
     * @return true if downloading is allowed
     * @see #allowToDownloadData(boolean)
     */
    public static boolean isAllowedToDownloadData()
    {
        // Unlike most checks here, an uninitialized SDK reports downloading as allowed.
        if ( !Preconditions.checkInitializedOrWarn( () -> warnAllowedToDownloadNotInitialized() ) )
        {
            return true;
        }
        return MPConnectivityUtils.isAllowedToDownloadData();
    }

    /**
     * Checks whether QuadaRix has been initialized.
     *
     * @return true if QuadaRix has been initialized, false otherwise
     */
    public static boolean isInitialized()
    {
        return Preconditions.checkInitializedOrWarn( () -> warnIsInitializedNotInitialized() );
    }

    /**
     * Returns whether or not offline locations are enabled.
     *
     * @return boolean indicating if locations updates are enabled when offline
     */
    public static boolean isOfflineLocationsEnabled()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnOfflineLocationsNotInitialized() ) )
        {
            return false;
        }
        // This flag and the two offline checks after it read OfflineState directly. They only
        // differ in which offline feature they ask about.
        return OfflineState.isOfflineLocationsEnabled();
    }

    /**
     * Returns whether or not offline mode is enabled.
     *
     * @return true if offline is enabled, false otherwise
     */
    public static boolean isOfflineModeEnabled()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnOfflineModeNotInitialized() ) )
        {
            return false;
        }
        // True when any one of the offline features is enabled.
        return OfflineState.isAnyOfflineEnabled();
    }

    /**
     * Returns whether or not offline routing is enabled.
     *
     * @return boolean indicating if routing updates are enabled when offline
     */
    public static boolean isOfflineRoutingEnabled()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnOfflineRoutingNotInitialized() ) )
        {
            return false;
        }
        return OfflineState.isOfflineRoutingEnabled();
    }

    /**
     * Returns whether or not offline tiles are enabled.
     * This boolean is set when calling
     * {@link #enableOfflineTilesUpdates(boolean)}.
     *
     * @return boolean indicating if floor tile updates are enabled when offline
     */
    public static boolean isOfflineTilesEnabled()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnOfflineTilesNotInitialized() ) )
        {
            return false;
        }
        return OfflineState.isOfflineTilesEnabled();
    }

    /**
     * Check whether there is an active network connection
     *
     * @return true if the device is currently online, false otherwise
     */
    public static boolean isOnline()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnIsOnlineNotInitialized() ) )
        {
            // An uninitialized SDK reports online without asking MPConnectivityUtils.
            return true;
        }
        return MPConnectivityUtils.isOnline();
    }

    /**
     * Check if the SDK has finished synchronizing its data
     *
     * @return true if the data is synchronized, false otherwise
     */
    public static boolean isReady()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnIsReadyNotInitialized() ) )
        {
            return false;
        }
        // Only STATE_DATA_SYNCHRONIZED (6) counts as ready. STATE_INITIALIZED (4) does not.
        return quadaRixInstance.state == STATE_DATA_SYNCHRONIZED;
    }

    /**
     * Check if the SDK is synchronizing its data
     *
     * @return true if the SDK is synchronizing, false otherwise
     */
    public static boolean isSynchronizingContent()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnIsSynchronizingNotInitialized() ) )
        {
            return false;
        }
        return quadaRixInstance.state == STATE_DATA_SYNCHRONIZING;
    }

    /**
     * Forwards a configuration change of the application to the SDK.
     *
     * @param newConfig the new configuration
     */
    public static void onApplicationConfigurationChanged( @Nullable Configuration newConfig )
    {
        // The instance null check must come first, because isStateInitialized dereferences
        // quadaRixInstance.
        if ( quadaRixInstance == null )
        {
            return;
        }
        if ( !isStateInitialized() )
        {
            return;
        }
        quadaRixInstance.onConfigChanged( newConfig );
    }

    /**
     * Enables or disables offline tile updates.
     *
     * @param enable true to enable offline tile updates
     */
    public static void enableOfflineTilesUpdates( boolean enable )
    {
        // There is no initialization check. Both the tile manager and OfflineState are updated, so
        // the two stay in step.
        FloorTileOfflineManager.setOfflineUpdatesEnabled( enable );
        OfflineState.setOfflineTilesUpdatesEnabled( enable );
    }

    /**
     * Enables or disables event logging
     *
     * @param disableFWLogging pass true to disable event logging
     */
    public static void disableEventLogging( boolean disableFWLogging )
    {
        // A fresh LoggingConfig replaces the current one, so its other fields take their
        // constructor defaults. A later successful app config load, in
        // countDownOnAppConfigAndLogging, installs the app config's logging settings instead.
        LoggingConfig lc = new LoggingConfig();
        if(disableFWLogging){
            lc.eventLoggingEnabled = false;
        }
        else{
            lc.eventLoggingEnabled = true;
        }
        LogManager.getInstance().setConfig( lc );
    }

    /**
     * Set the {@link PositionProvider} to use for getting positions
     * for users inside the venues.
     *
     * @param provider The position provider or null if you have finished
     *                 with it.
     */
    public static void setPositionProvider( @Nullable PositionProvider provider )
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnSetPositionProviderNotInitialized() ) )
        {
            return;
        }
        final QuadaRix mi = quadaRixInstance;
        // The listeners are moved onto the new provider only after it is stored, because
        // updatePositionListeners works on the positionProvider field. Only the null path below
        // stops and terminates a provider.
        if ( provider != null )
        {
            mi.positionProvider = provider;
            mi.updatePositionListeners( true );
            mi.stateFlags.set( STATE_BITS_POSITION_PROVIDER_AVAILABLE );
        }
        else
        {
            // Teardown order: stop if running, detach listeners, terminate, clear. The
            // availability bit is cleared even when no provider was set.
            if ( mi.positionProvider != null )
            {
                if ( mi.positionProvider.isRunning() )
                {
                    mi.positionProvider.stopPositioning( null );
                }
                mi.updatePositionListeners( false );
                mi.positionProvider.terminate();
                mi.positionProvider = null;
            }
            mi.stateFlags.clear( STATE_BITS_POSITION_PROVIDER_AVAILABLE );
        }
    }

    /**
     * Instructs the position provider to start positioning.
     */
    public static void startPositioning()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnStartPositioningNotInitialized() ) )
        {
            return;
        }
        QuadaRix mi = quadaRixInstance;
        // Start requires the availability bit and a provider that is not already running.
        // Otherwise the call returns silently.
        if ( !mi.stateFlags.isSet( STATE_BITS_POSITION_PROVIDER_AVAILABLE ) )
        {
            return;
        }
        if ( ( mi.positionProvider == null ) || mi.positionProvider.isRunning() )
        {
            return;
        }

        // Listeners are re-attached with remove-then-add, so each stays registered once before
        // positioning starts with the current key or an empty string.
        mi.updatePositionListeners( true );
        mi.positionProvider.startPositioning( getApiKeyOrEmpty() );
    }

    /**
     * Instructs the position provider to stop positioning.
     */
    public static void stopPositioning()
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnStopPositioningNotInitialized() ) )
        {
            return;
        }
        QuadaRix mi = quadaRixInstance;
        if ( !mi.stateFlags.isSet( STATE_BITS_POSITION_PROVIDER_AVAILABLE ) )
        {
            return;
        }
        // A stopped provider returns silently, so stopping twice does not call stopPositioning
        // twice.
        if ( ( mi.positionProvider == null ) || !mi.positionProvider.isRunning() )
        {
            return;
        }

        // Listeners are re-attached, not removed, so they stay registered on the provider after it
        // stops.
        mi.updatePositionListeners( true );
        mi.positionProvider.stopPositioning( null );
    }

    /**
     * Synchronizes connected content from your QuadaRix solution.
     * You should call this method once before using QuadaRix in your application and again whenever your application wants
     * to update its data.
     *
     * @param callback gets called once the data is ready for use
     * @return true if the synchronizeContent call was run, otherwise false.
     */
    @AnyThread
    public static boolean synchronizeContent( @Nullable final OnSyncDataReadyListener callback )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return false;
        }
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "synchronizeContent()" );
        }
        // The state checks and the queuing decision live in synchronizeContentInternal.
        return quadaRixInstance.synchronizeContentInternal( callback );
    }

    /**
     * Set the API key for QuadaRix. The key must be set before QuadaRix can be used.
     *
     * @param apiKey The key to your data store
     * @return false if QuadaRix isn't initialized or is synchronizing data, otherwise true.
     */
    public static boolean setAPIKey( @NonNull String apiKey )
    {
        if ( !Preconditions.checkInitializedOrWarn( () -> warnSetApiKeyNotInitialized() ) )
        {
            return false;
        }

        // Changing the key while synchronizing is refused, because setApiKeyInternal may clear
        // caches and restart the SDK in the middle of a load.
        if(QuadaRix.isSynchronizingContent()){
            if( dbglog.isDeveloperMode() ){
                dbglog.LogW(TAG, "setAPIKey(): Can't set the API key while synchronizing data");
            }
            return false;
        }

        // The key is lowercased here and again in setApiKeyInternal, which returns true unless it
        // throws. For example, "ABC" when "abc" is set is treated as the same key and causes no
        // restart.
        return quadaRixInstance.setApiKeyInternal( apiKey.toLowerCase( Locale.ROOT ) );
    }

    /**
     * Set the {@link com.quadarix.mapssdk.QuadaRix.OnAPIKeyErrorListener}.
     *
     * @param l The listener to use
     */
    public static void setAPIKeyValidityListener( @Nullable OnAPIKeyErrorListener l )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        // clearSdkState calls this listener. initialize resets it to null.
        quadaRixInstance.apiKeyErrorListener = l;
    }

    /**
     * Set the Google Maps API key.
     *
     * @param clientKey the Google API key
     */
    public static void setGoogleAPIKey( @Nullable String clientKey )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        quadaRixInstance.googleApiKey = clientKey;
    }

    /**
     * Set the default color for highlighting selected locations.
     * The default color is 0x99EF6CCE.
     *
     * @param color The highlight color.
     */
    public static void setHighLightColor( @NonNull int color )
    {
        // There is no initialization check. The value is static, so it outlives terminateSdk.
        highLightColor = color;
    }

    /**
     * Injects an {@link ImageProvider} that QuadaRix uses for loading all kinds of images.
     *
     * @param imageProvider the {@link ImageProvider} to use
     */
    public static void setImageProvider( @Nullable ImageProvider imageProvider )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }
        QuadaRix mi = quadaRixInstance;
        if ( mi.stateFlags.isSet( STATE_BITS_IMAGE_PROVIDER_AVAILABLE ) )
        {
            mi.imageProvider = imageProvider;
        }
        else
        {
            if ( mi.imageProvider != null )
            {
                mi.imageProvider = null;
            }
            mi.imageProvider = MPImageProvider.get();
        }
        if ( imageProvider != null )
        {
            mi.stateFlags.set( STATE_BITS_IMAGE_PROVIDER_AVAILABLE );
        }
    }

    /**
     * Set the SDKs language. All data will appear in this language.
     *
     * @param language a QuadaRix language id.
     * @return true if the language was set, otherwise false.
     */
    public static boolean setLanguage( @Nullable String language )
    {
        // Null or empty input is rejected through Preconditions.checkArgument before
        // LanguageManager is asked.
        if ( !Preconditions.checkArgument( !TextUtils.isEmpty( language ), "Given value cannot be null or an empty string" ) )
        {
            return false;
        }
        return LanguageManager.getInstance().setLanguage( language );
    }

    /**
     * Add providers that should return locations matching query and filter.
     *
     * @param locationSources a list providers.
     * @param callback        gets called once the providers has been added
     */
    @AnyThread
    public static void setLocationSources( @NonNull MPLocationSource[] locationSources, @Nullable OnResultReadyListener callback )
    {
        if ( !Preconditions.checkInitialized() )
        {
            return;
        }

        // Sources can only be set before the first sync has started. In developer mode a later
        // call throws; otherwise it reports MIError 20 through the callback.
        if ( hasSynchronizeContentBeenCalled() )
        {
            if ( dbglog.isDeveloperMode() )
            {
                throw new QuadaRixException( dbglog.GENERAL_TAG + TAG + ".setLocationSources(): Can't set the providers once the first sync has run" );
            }
            else if ( callback != null )
            {
                callback.onResultReady( new MIError( 20, TAG + ".setLocationSources(): Can't set location sources once the first sync has run" ) );
            }
            return;
        }
        final QuadaRix mi = quadaRixInstance;
        // A second set is refused the same way, because the location manager already holds
        // sources.
        if ( mi.locationService.hasSources() )
        {
            if ( dbglog.isDeveloperMode() )
            {
                throw new QuadaRixException( dbglog.GENERAL_TAG + TAG + ".setLocationSources(): Location sources have already been added" );
            }
            else if ( callback != null )
            {
                callback.onResultReady( new MIError( 20, TAG + ".setLocationSources(): Location sources have already been added" ) );
            }
            return;
        }
        // The caller's thread is recorded now, because the registration finishes on the location
        // thread and deliverResult decides where to post from this flag.
        boolean wasMainThread = ThreadManager.isMainThread();
        // States 0 to 3 are still initializing, so the sources are applied from a state listener
        // instead of immediately.
        boolean shouldPostponeUseProviders = ( mi.state == STATE_NOT_INITIALIZED )
                || ( mi.state == STATE_INITIALIZING )
                || ( mi.state == STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK )
                || ( mi.state == STATE_SYNC_PENDING );
        if ( !shouldPostponeUseProviders )
        {
            // NOTE: We need to make sure that the integrating application gets the callback
            // on the correct thread since we're doing stuff on our internal background thread
            mi.setLocationSourcesInternal( wasMainThread, locationSources, callback );
        }
        else
        {
            // The listener unregisters itself and clears the static field before acting. It
            // applies the sources only when the new state is STATE_INITIALIZED or later.
            pendingSourcesListener = ( newState, oldState ) ->
            {
                mi.removeStateListener( pendingSourcesListener );
                pendingSourcesListener = null;
                if ( newState >= STATE_INITIALIZED )
                {
                    mi.setLocationSourcesInternal( wasMainThread, locationSources, callback );
                }
            };
            mi.addStateListener( pendingSourcesListener );
        }
    }

    /**
     * This method allows you to set the {@link MPNetworkOptions} object that
     * the SDK will use for its network requests.
     *
     * @param networkOptions an {@link MPNetworkOptions} object
     * @see MPNetworkOptions
     */
    public static void setNetworkOptions( @NonNull MPNetworkOptions networkOptions )
    {
        // The options are kept statically and passed to HttpLoader. retryFailedLoads later
        // replaces them with long timeouts for all requests that follow.
        QuadaRix.networkOptions = networkOptions;
        HttpLoader.setNetworkOptions( networkOptions );
    }

    /**
     * Set the QuadaRix SDK {@link OnQuadaRixReadyListener}.
     *
     * @param l The listener to use.
     */
    @Deprecated
    public static void setOnQuadaRixReadyListener( final @NonNull OnQuadaRixReadyListener l )
    {
        // One static slot. Each call replaces the previous listener, and changeState calls it once
        // on the next STATE_DATA_SYNCHRONIZED and then clears it.
        getInstance();
        onReadyListener = l;
    }

    @NonNull
    public static String getSDKVersion()
    {
        // initialize compares this name and the code below with the values stored on the last
        // start to decide whether to purge dataset folders.
        return "3.11.2";
    }

    public static int getSDKVersionCode()
    {
        return 410;
    }

    @Deprecated
    public static void onApplicationLowMemory()
    {
    }

    public static void onApplicationTrimMemory( int level )
    {
    }

    static final String TAG;
    /**
     * The key is static and not tied to the instance, so it keeps its value across terminateSdk.
     * setApiKeyInternal compares new keys against it.
     */
    static private String apiKey;
    static private int highLightColor;
    static private MPNetworkOptions networkOptions;

    static final String noApiKeyMessage;
    static final String noLanguageMessage;

    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    static volatile QuadaRix quadaRixInstance;

    static
    {
        TAG = "QuadaRix";
        String simpleName = QuadaRix.class.getSimpleName();
        // The native library is loaded once, when the class is first initialized, before any SDK
        // method can run.
        NativeLibraryLoader.load( "micommon" );
        // The default highlight color is 0x99EF6CCE as a signed int. setHighLightColor overwrites
        // it.
        highLightColor = -1712362290;
        noApiKeyMessage = simpleName + " Error: QuadaRix API Key hasn't been set!";
        noLanguageMessage = simpleName + " Error: QuadaRix SDK language hasn't been set!";
        quadaRixInstance = null;
    }

    /**
     * onReadyListener and pendingReadyListener are static single slots that changeState calls and
     * clears on STATE_DATA_SYNCHRONIZED. pendingReadyListener runs first.
     */
    private static OnQuadaRixReadyListener onReadyListener;
    private static OnQuadaRixReadyListener pendingReadyListener;
    /**
     * Holds the listener that setLocationSources registers while initialization is still running.
     * It is cleared when that listener first fires.
     */
    static OnInternalStateChangedListener pendingSourcesListener;

    private HashMap<String, AppConfig> appConfigs;

    /**
     * Internal application context reference.
     * Set via initialize() method
     */
    private WeakReference<Context> contextRef;

    private HashMap<String, CategoryCollection> categoryCollections;
    private HashMap<String, List<UserRole>> userRolesByKey;
    /**
     * The loaders are created in initialize. The getters read their cached data only when the
     * loader exists and the terminating bit is clear.
     */
    private CachedDataLoader<CategoryCollection> categoryLoader;
    private CachedDataLoader<AppConfig> appConfigLoader;
    private HashMap<String, Solution> solutions;
    private CachedDataLoader<Solution> solutionLoader;

    private HashMap<String, VenueCollection> venueCollections;

    private CachedDataLoader<VenueCollection> venueLoader;

    private HashMap<String, BuildingCollection> buildingCollections;

    private CachedDataLoader<BuildingCollection> buildingLoader;

    private HashMap<String, GraphCollection> graphCollections;

    private CachedDataLoader<GraphCollection> graphLoader;

    /**
     * Data sets keyed by API key, filled by onDataSetLoaded from a fresh load or from the loader
     * cache.
     */
    private HashMap<String, DataSet> dataSets;

    /**
     * Set by synchronizeContentInternal when a sync is queued. onInternalStateChanged passes it on
     * when STATE_INITIALIZED is reached.
     */
    @Nullable
    OnSyncDataReadyListener pendingSyncListener;
    MPQuery defaultQuery;
    MPFilter defaultFilter;
    private CachedDataLoader<DataSet> dataSetLoader;

    private CachedDataLoader<RouteLayerCollection> routingLoader;

    private ImageProvider imageProvider;

    /**
     * With both cleared, changeState still updates the state but notifies no state listener.
     */
    final synchronized void clearListenersAndState()
    {
        stateListeners = null;
        internalStateListener = null;
    }

    /**
     * Synchronized on the instance. The list comes from the LocationManager2 singleton, and
     * getLocations wraps it.
     */
    @Nullable
    final synchronized List<MPLocation> getLocationsSnapshot()
    {
        if ( LocationManager2.getInstance() != null )
        {
            return LocationManager2.getInstance().getLocationList();
        }
        return null;
    }

    @Override
    protected final void finalize()
            throws Throwable
    {
        super.finalize();
    }

    /**
     * Null entries are skipped. The list is read under the instance lock, like the other two
     * notify methods.
     */
    final synchronized void notifyLocationsDeleted( @NonNull List<MPLocation> locs, int providerId )
    {
        if ( locationsListeners != null )
        {
            for( LocationsUpdatedListener l : locationsListeners )
            {
                if ( l != null )
                {
                    l.onLocationsDeleted( locs, providerId );
                }
            }
        }
    }

    final synchronized void addSyncListener( @NonNull OnSyncDataReadyListener l )
    {
        // Remove-then-add keeps one entry per listener. deliverToSyncListeners empties the list
        // after each delivery.
        if ( syncListeners == null )
        {
            syncListeners = new ArrayList<>( 2 );
        }

        syncListeners.remove( l );
        syncListeners.add( l );
    }

    final synchronized void notifyLocationsUpdated( @NonNull List<MPLocation> locs, int providerId )
    {
        if ( locationsListeners != null )
        {
            for( LocationsUpdatedListener l : locationsListeners )
            {
                if ( l != null )
                {
                    l.onLocationsUpdated( locs, providerId );
                }
            }
        }
    }

    /**
     * Both listener lists hear each status change. The second list needs no null check because
     * addLocationSourceOnStatusChangedListener rejects null.
     */
    final synchronized void notifyLocationStatusChanged( @NonNull MPLocationSourceStatus status, int sourceId )
    {
        if ( locationsListeners != null )
        {
            for( LocationsUpdatedListener l : locationsListeners )
            {
                if ( l != null )
                {
                    l.onStatusChanged( status, sourceId );
                }
            }
        }

        if (locationSourceStatusListeners != null)
        {
            for( MPLocationSourceOnStatusChangedListener listener : locationSourceStatusListeners)
            {
                listener.onStatusChanged(status, sourceId);
            }
        }
    }

    final void updatePositionListeners( boolean shouldAdd )
    {

        // Each listener is removed first, so a call with true leaves it attached exactly once and
        // a call with false only detaches it. Nothing happens without both a provider and a list.
        if ( positionProvider != null && positionListeners != null )
        {
            for( OnPositionUpdateListener positionUpdateListener : positionListeners )
            {
                positionProvider.removeOnPositionUpdateListener( positionUpdateListener );
                if ( shouldAdd )
                {
                    positionProvider.addOnPositionUpdateListener( positionUpdateListener );
                }
            }
        }
    }

    final void onConfigChanged( @Nullable Configuration newConfig )
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( TAG, "EXTERNAL EVENT - onApplicationConfigurationChanged: " + newConfig );
        }
        // A null configuration is ignored. Otherwise the density helper is refreshed.
        if ( newConfig == null )
        {
            return;
        }
        if ( mapControls != null )
        {
            for( MapControl control : mapControls )
            {
            }
        }
        quadaRixInstance.sdkHelper.refreshDensity();
    }

    private void notifyStateListeners( int newValue, int oldValue )
    {
        if ( stateListeners != null )
        {
            // Iterating a copy lets a listener remove itself during the callback, as
            // pendingSourcesListener does, without disturbing the loop.
            List<OnInternalStateChangedListener> l = new ArrayList<>( stateListeners );
            int s = l.size();
            for( int i = 0; i < s; i++ )
            {
                OnInternalStateChangedListener listener = l.get( i );
                if ( listener != null )
                {
                    listener.onStateChanged( newValue, oldValue );
                }
            }
        }
        if ( mapControls != null )
        {
            for( MapControl mapControl : mapControls )
            {
                if ( mapControl != null )
                {
                    // The static MapControl hook is called once per non-null registered control,
                    // with the same states.
                    MapControl.onSdkStateChanged( newValue, oldValue );
                }
            }
        }
    }

    /**
     * Singleton instance getter.
     *
     * @return the instance
     */
    @NonNull
    static QuadaRix getInstance()
    {
        // Double-checked locking. The class lock is taken only while the instance is null.
        if ( quadaRixInstance == null )
        {
            synchronized ( QuadaRix.class )
            {
                if ( quadaRixInstance == null )
                {
                    quadaRixInstance = new QuadaRix();
                }
            }
        }
        return quadaRixInstance;
    }

    private void notifySyncReady()
    {
        // Posted to the main thread by finishSyncWithErrors. The field is cleared after the call,
        // so the listener fires once.
        syncReadyListener.onSyncReady( null );
        syncReadyListener = null;
    }

    @Nullable
    private CategoryCollection getLoadedCategories()
    {
        if ( !isTerminating() && ( categoryLoader != null ) )
        {
            return categoryLoader.getCachedData();
        }
        return null;
    }

    @NonNull
    static String getDataKey()
    {
        String language = LanguageManager.getInstance().getCurrentLanguage();
        if ( dbglog.isDeveloperMode() )
        {
            boolean apiKeyEmpty = TextUtils.isEmpty( QuadaRix.getAPIKey() );
            boolean languageEmpty = TextUtils.isEmpty( language );
            if ( apiKeyEmpty && languageEmpty )
            {
                throw new APIKeyInvalidException( dbglog.GENERAL_TAG + "iResolveCurrentDataKey(): API Key and language haven't been set yet!" );
            }
            if ( apiKeyEmpty )
            {
                throw new APIKeyInvalidException( dbglog.GENERAL_TAG + "iResolveCurrentDataKey(): The API Key hasn't been set yet!" );
            }
            if ( languageEmpty )
            {
                throw new APIKeyInvalidException( dbglog.GENERAL_TAG + "iResolveCurrentDataKey(): The language hasn't been set yet!" );
            }
        }
        return QuadaRix.getAPIKey() + "_" + language;
    }

    @NonNull
    static String getDataKeyNoLanguage()
    {
        // The language-free variant is the bare API key, which is the form dataSets uses.
        return getApiKeyChecked();
    }

    @NonNull
    static String getCurrentApiKey()
    {
        return getApiKeyOrEmpty();
    }

    @NonNull
    static String getDataLanguage()
    {
        return LanguageManager.getInstance().getCurrentLanguage();
    }

    static boolean isWaitingForInitialization()
    {
        if ( !Preconditions.checkInitialized() )
        {
            return false;
        }
        // STATE_SYNC_PENDING (3) means a synchronizeContent call is waiting for initialization to
        // finish.
        return quadaRixInstance.state == STATE_SYNC_PENDING;
    }

    final synchronized boolean isTerminating()
    {
        return stateFlags.isSet( STATE_BITS_TERMINATING );
    }

    private QuadaRix()
    {
        // The method references are created once and stored, so removeStateListener and the
        // language manager can recognise the same object later. A new reference at each use would
        // be a different object.
        languageWillChangeListener = this::onLanguageWillChange;
        languageDidChangeListener = this::onLanguageChanged;
        internalStateListener = this::onInternalStateChanged;
    }

    /**
     * Entering STATE_INITIALIZED starts a synchronization through continueSynchronizeContent with whatever
     * pendingSyncListener holds, which may be null. This fires after initialize loads the solution
     * (finishSyncState) and after clearCachedData, not only after a queued synchronizeContent
     * call.
     */
    private void onInternalStateChanged( int newState, int oldState )
    {
        // Only the move to STATE_INITIALIZED matters here. startSync's move to
        // STATE_DATA_SYNCHRONIZING also reaches this method and is ignored.
        if ( newState == STATE_INITIALIZED )
        {
            continueSynchronizeContent( newState, pendingSyncListener );
        }
    }

    private void countDownOnAppConfigAndLogging( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        // The latch is always counted down. Only on success is the freshly cached app config's
        // logging setup handed to LogManager.
        recordLatchResult( syncContentLatch, error );
        if(error == null){
            LoggingConfig loggingConfig = appConfigLoader.getCachedData().mLoggingConfig;
            LogManager.getInstance().setConfig( loggingConfig );
        }
    }

    private void countDownOnVenueCollection( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        // This and the other countDownOn helpers below all delegate to recordLatchResult. They
        // differ only by name.
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnBuildingCollection( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnCategoryCollection( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void loadSolution( @NonNull OnResultReadyListener callback )
    {
        // The loader's typed result is dropped, because callers read the cached data through the
        // getters. Only the error is passed on.
        solutionLoader.startLoad( ( solution, e ) -> callback.onResultReady( e ) );
    }

    private void loadAppConfig( @NonNull OnResultReadyListener callback )
    {
        appConfigLoader.startLoad( ( config, e ) -> callback.onResultReady( e ) );
    }

    private void loadVenueCollection( @NonNull OnResultReadyListener callback )
    {
        venueLoader.startLoad( ( vs, e ) -> callback.onResultReady( e ) );
    }

    private void loadBuildingCollection( @NonNull OnResultReadyListener callback )
    {
        buildingLoader.startLoad( ( bs, e ) -> callback.onResultReady( e ) );
    }

    private void loadCategoryCollection( @NonNull OnResultReadyListener callback )
    {
        categoryLoader.startLoad( ( categoryCollection, e ) -> callback.onResultReady( e ) );
    }

    private void loadUserRoles( @NonNull OnResultReadyListener callback )
    {
        userRolesLoader.startLoad( ( user, e ) -> callback.onResultReady( e ) );
    }

    private void loadGraphCollection( @NonNull OnResultReadyListener callback )
    {
        // Unlike the other loads, the graph result goes through onGraphCollectionLoaded, so it
        // reaches MPRoutingProvider before the callback runs.
        graphLoader.startLoad( ( gs, e ) -> onGraphCollectionLoaded( callback, gs, e ) );
    }

    private void countDownOnCategories( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnRouting( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnUserRoles( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnRetriedUserRoles( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnGraphCollection( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    @Nullable
    final VenueCollection getLoadedVenues()
    {
        // In developer mode this logs which of the two conditions caused the null.
        if ( !isTerminating() && ( venueLoader != null ) )
        {
            return venueLoader.getCachedData();
        }
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "Trying to get VenueCollection when: isTerminating(): " + isTerminating() + " and mVenueLoader null: " + ( venueLoader == null ) );
        }
        return null;
    }

    @Nullable
    final BuildingCollection getLoadedBuildings()
    {
        if ( !isTerminating() && ( buildingLoader != null ) )
        {
            return buildingLoader.getCachedData();
        }
        return null;
    }

    /**
     * Called once the gateway has been resolved (or skipped when offline) during initialize().
     */
    private void onSyncStarted( boolean initialized, @Nullable MIError error )
    {
        // A dataset sync listener is added on every call. onDataSetCacheSynced filters events to
        // this instance's dataset.
        MPDataSetCacheManager.getInstance().addMPDataSetCacheSyncListener( ( cache, status ) -> onDataSetCacheSynced( cache, status ) );
        if ( isOnline() && dataSetCache != null )
        {
            MPDataSetCacheManager.getInstance();
            // The dataset is synced with its own scope only when online and the cache manager says
            // it is required.
            if ( MPDataSetCacheManager.isSyncRequired( dataSetCache ) )
            {
                MPDataSetCacheManager.getInstance().synchronizeDataSetsWithScope( Collections.singletonList( dataSetCache ), dataSetCache.getScope() );
            }
        }
        loadSolution( e -> onSolutionLoaded( initialized, e ) );
    }

    private void onDataSetCacheSynced( MPDataSetCache cache, int status )
    {
        // Status 2 for this instance's dataset starts a sync once. continueSynchronizeContent also
        // sets offlineDataSetHandled, so its own startSync and this one do not both run.
        if ( status == 2 && dataSetCache != null && cache.getDataSetId().equals( dataSetCache.getDataSetId() ) && !offlineDataSetHandled )
        {
            offlineDataSetHandled = true;
            startSync( null );
        }
    }

    private void onSolutionLoaded( boolean resolveGatewayAfterSolution, MIError error )
    {
        if ( getSolution() != null )
        {
            // The loaded solution goes to the language manager. Its default language is applied
            // only when no language is current and none is pending.
            LanguageManager lm = LanguageManager.getInstance();
            lm.solution = getSolution();
            if ( lm.solution.getDefaultLanguage() != null && lm.currentLanguage == null && lm.pendingLanguage == null )
            {
                lm.changeLanguage( null, lm.solution.getDefaultLanguage() );
            }
        }
        // This runs synchronously below, after the language listeners are registered. With true it
        // moves the state to STATE_INITIALIZED, which starts the first sync.
        OnResultReadyListener postSolutionLoad = e -> finishSyncState( resolveGatewayAfterSolution, e );
        if ( !LanguageManager.isInitialized() )
        {
            LanguageManager.initialize();
        }
        LanguageManager.getInstance();
        // Listeners are registered on each solution load. onLanguageChanged then clears caches
        // whenever the language changes.
        LanguageManager.addDidChangeListener( languageDidChangeListener );
        LanguageManager.getInstance();
        LanguageManager.addWillChangeListener( languageWillChangeListener );

        postSolutionLoad.onResultReady( null );

        LanguageManager.getInstance().applyFallbackLanguage();

        // Category names are rebuilt on the location thread, away from the caller.
        ThreadManager.postToLocationThread( this::updateCategoryNames );
    }

    private void applySolutionCollections()
    {
        VenueCollection venueCollection = getLoadedVenues();
        BuildingCollection buildingCollection = getLoadedBuildings();
        CategoryCollection categoryCollection = getLoadedCategories();


        // Groups are built only when all three collections and the location manager are present.
        // Otherwise the step is skipped.
        if ( ( venueCollection != null ) && ( buildingCollection != null ) && ( categoryCollection != null ) && ( locationService != null ) )
        {
            buildLocationGroupsAsync( venueCollection.venues, buildingCollection.buildings, categoryCollection.categories );
        }
    }

    private void updateCategoryNames()
    {
        if ( ( this.locationService != null ) && ( getLoadedSolution() != null ) )
        {
            LocationManager2 lm = this.locationService;
            List<POIType> types = getLoadedSolution().getTypes();
            // Names are indexed by position in the solution's type list. For example, types [A, B]
            // give 0 for A's name and 1 for B's name, and old entries are cleared first.
            lm.locationNames.clear();
            for( int i = 0; i < types.size(); i++ )
            {
                lm.locationNames.put( i, types.get( i ).getName() );
            }
        }
    }

    private void onLoadsComplete( Venue startVenue, final MIError e )
    {
        if ( e != null )
        {
            // The error from the solution load that preceded this call starts the error list.
            loadErrors.add( e );
        }

        LanguageManager.getInstance().applyFallbackLanguage();

        // Seven counts: app config, venues, buildings, categories, user roles, graph and routing.
        // The dataset load is not counted; it only sets dataSetReady.
        int expectedCount = 7;
        final CountDownLatch syncContentLatch = new CountDownLatch ( expectedCount );
        loadAppConfig( i -> countDownOnAppConfigAndLogging( syncContentLatch, i ) );
        loadVenueCollection( i -> countDownOnVenueCollection( syncContentLatch, i ) );
        loadBuildingCollection( i -> countDownOnBuildingCollection( syncContentLatch, i ) );
        loadCategoryCollection( i -> countDownOnCategoryCollection( syncContentLatch, i ) );
        loadUserRoles( i -> countDownOnUserRoles( syncContentLatch, i ) );
        loadGraphCollection( i -> countDownOnGraphCollection( syncContentLatch, i ) );
        OnResultReadyListener routingListener = ( i ) -> countDownOnRouting (syncContentLatch,i );
        routingLoader.startLoad( ( pl, err  ) -> onRoutingLoaded( routingListener,pl,err  ) );

        OnResultReadyListener dataSetListener = ( i ) -> markDataSetReady( i );
        dataSetLoader.startLoad( ( dataSet, err ) -> onDataSetLoaded( dataSetListener, dataSet, err ) );

        // Checked right after the loads are started. It sees the solution error and any error that
        // a callback recorded synchronously; in that case retryFailedLoads runs without awaiting
        // this latch.
        if ( !loadErrors.isEmpty() )
        {
            // Retry failed loads
            retryFailedLoads( startVenue );
            return;
        }
        // Blocks the calling thread until all seven callbacks have counted down. Errors they
        // recorded are then handled by finishSyncWithErrors.
        ThreadUtils.awaitLatch( syncContentLatch );
        finishSyncWithErrors( loadErrors, startVenue );
    }

    private void markDataSetReady( MIError error )
    {
        // dataSetReady only controls the developer warning in getDataSet.
        dataSetReady = true;
    }

    private void onDataSetLoaded( OnResultReadyListener callback, DataSet dataSet, MIError e )
    {
        if ( e == null )
        {
            // A fresh data set is stored under the API key. A null result falls back to the loader
            // cache, but only when no entry exists yet. On error nothing is stored.
            String dataKey = getApiKeyChecked();
            if ( dataSet != null )
            {
                dataSets.put( dataKey, dataSet );
            }
            else if ( dataSets.get( dataKey ) == null )
            {
                DataSet loadedDataSet = dataSetLoader.getCachedData();
                if ( loadedDataSet != null )
                {
                    dataSets.put( dataKey, loadedDataSet );
                }
            }
        }
        if ( callback != null )
        {
            callback.onResultReady( e );
        }
    }

    private void finishSyncState( boolean resolveGatewayAfterSolution, MIError error )
    {
        // true leads to STATE_INITIALIZED (4), which starts a sync. false returns to
        // STATE_NOT_INITIALIZED.
        changeState( resolveGatewayAfterSolution ? STATE_INITIALIZED : STATE_NOT_INITIALIZED, true );
    }

    private void onRoutingLoaded( OnResultReadyListener callback, RouteLayerCollection routeLayers, MIError e )
    {
        if ( e == null )
        {
            // hasRoutingScopes records whether the load itself produced data, before the cache
            // fallback replaces the null.
            boolean hasRoutingScopes = ( routeLayers != null );
            if ( routeLayers == null )
            {
                routeLayers = routingLoader.getCachedData();
            }

            // Data loaded from the cache is only applied if no route layers are set yet
            if ( ( hasRoutingScopes || !MPRoutingProvider.isRouteLayersSet() ) && routeLayers != null )
            {
                MPRoutingProvider.setRouteLayers( routeLayers );
            }
        }
        // The callback runs even on error, so the latch in onLoadsComplete is always counted down.
        callback.onResultReady( e );
    }

    private void onGraphCollectionLoaded( OnResultReadyListener countdownAndContinue, GraphCollection graphCollection, MIError result )
    {
        if ( result == null )
        {
            boolean hasGraphs = ( graphCollection != null );
            if ( graphCollection == null )
            {
                graphCollection = graphLoader.getCachedData();
            }

            // Data loaded from the cache is only applied if no graph is set yet
            if ( hasGraphs || !MPRoutingProvider.isGraphCollectionSet() )
            {
                if ( graphCollection != null )
                {
                    MPRoutingProvider.setGraphCollection( graphCollection );
                }
            }
        }
        // Called on every path, so the graph's latch count is never skipped.
        countdownAndContinue.onResultReady( result );
    }

    private void finishSync( final List<MIError> loadErrors, final MIError syncError )
    {
        // Merge rule: load errors alone become one MIError 1000 carrying the list, syncError alone is
        // passed through, and both together become MIError 1000 with syncError appended. Example: two
        // failed loads plus a location source error give one error with three entries.
        MIError error = null;
        if ( ( loadErrors != null && !loadErrors.isEmpty() ) || ( syncError != null ) )
        {
            if ( syncError == null )
            {
                error = new MIError( 1000, loadErrors );
            }
            else if ( loadErrors == null || loadErrors.isEmpty() )
            {
                error = syncError;
            }
            else
            {
                List<MIError> allErrors = new ArrayList<>( loadErrors );
                allErrors.add( syncError );
                error = new MIError( 1000, allErrors );
            }
        }
        // The state is set before sync listeners are posted, so isReady() is already true inside
        // their callbacks. changeState runs the ready listeners first.
        setState( STATE_DATA_SYNCHRONIZED );
        refreshMapControls();
        notifySyncListeners( error );
    }

    private void refreshMapControls()
    {
        if ( mapControls != null )
        {
            for( MapControl control : mapControls )
            {
                if ( control != null )
                {
                    int controlState = control.controller.getCurrentState();
                    // Controls whose controller reports state 0 to 3 are skipped. Only the others
                    // reload their map locations.
                    if ( controlState != 0 && controlState != 1 && controlState != 2 && controlState != 3 )
                    {
                        control.controller.refreshMapLocations();
                    }
                }
            }
        }
        if ( LiveDataManager.isInitialized() )
        {
            // LiveDataManager is told the application is active, and only if it was initialized.
            LiveDataManager.getInstance().onApplicationStateChanged( true );
        }
    }

    private void finishSyncWithErrors( @NonNull List<MIError> loadErrors, @Nullable final Venue startVenue )
    {
        // Every retry round comes back here, so the steps below run only after a round records no
        // error.
        if ( loadErrors != null && !loadErrors.isEmpty() )
        {
            retryFailedLoads( startVenue );
            return;
        }
        if ( syncReadyListener != null )
        {
            ThreadManager.postToMainThread( this::notifySyncReady );
        }
        // The venue captured by applyUserRoles is reselected before the location groups are
        // rebuilt.
        if ( startVenue != null && getVenues() != null )
        {
            getVenues().selectVenue( startVenue.getId() );
        }
        // Setup location groups
        applySolutionCollections();
        // finishSync runs only after the location sources report back, which merges any source
        // error with the load errors.
        ensureSynchronized( e -> finishSync( loadErrors, e ) );
    }

    private void retryFailedLoads( final Venue startVenue )
    {
        // The latch is sized to the number of errors. For example, errors coded 1007 and 1022 plus
        // one other give 3: venues and graph are reloaded, and the third is counted down at once.
        final CountDownLatch syncContentLatch = new CountDownLatch( loadErrors.size() );
        List<MIError> copyOfErrors = new ArrayList<>();
        copyOfErrors.addAll( loadErrors );
        // The errors are copied and the list cleared, so errors recorded by this round's callbacks
        // go into the now-empty list that finishSyncWithErrors checks.
        loadErrors.clear();
        int longTimeout = 100000;
        // The long timeouts go through setNetworkOptions, so they stay in effect for all later
        // requests.
        QuadaRix.setNetworkOptions( new MPNetworkOptions.Builder()
                .setConnectionTimeout( longTimeout )
                .setReadTimeout( longTimeout )
                .build() );
        for( MIError loadError : copyOfErrors )
        {
            switch ( loadError.code )
            {
            case 1003:
                // Retrying the app config uses countDownOnAppConfig, which does not reapply the
                // logging setup.
                loadAppConfig( i -> countDownOnAppConfig( syncContentLatch, i ) );
                break;
            case 1007:
                loadVenueCollection( i -> countDownOnVenues( syncContentLatch, i ) );
                break;
            case 1009:
                loadBuildingCollection( i -> countDownOnBuildings( syncContentLatch, i ) );
                break;
            case 1011:
                loadCategoryCollection( i -> countDownOnCategories( syncContentLatch, i ) );
                break;
            case 1022:
                loadGraphCollection( i -> countDownOnGraph( syncContentLatch, i ) );
                break;
            case 1038:
                loadUserRoles( i -> countDownOnRetriedUserRoles( syncContentLatch, i ) );
                break;
            default:
                // A code with no reload here, such as a solution or routing error, is counted down
                // without retrying.
                syncContentLatch.countDown();
            }
        }
        ThreadUtils.awaitLatch( syncContentLatch );
        finishSyncWithErrors( loadErrors, startVenue );
    }

    private void countDownOnAppConfig( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnVenues( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnBuildings( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void countDownOnGraph( @NonNull CountDownLatch syncContentLatch, MIError error )
    {
        recordLatchResult( syncContentLatch, error );
    }

    private void onLocationSourcesSet( MPLocationSource[] providers, OnResultReadyListener callback, MIError e )
    {
        if ( e == null )
        {
            // On success the source flags are set from the source types. A self-hosted source sets
            // the self-hosted bit and any other sets the external bit. A null array means the
            // default live source was used, which is self-hosted.
            stateFlags.clear( STATE_BITS_LOCATIONSOURCE_AVAILABLE );
            if ( providers != null )
            {
                for( MPLocationSource provider : providers )
                {
                    if ( provider instanceof MPQuadaRixLocationSource )
                    {
                        stateFlags.set( STATE_BITS_SELF_HOSTED_CONFIGURED );
                    }
                    else
                    {
                        stateFlags.set( STATE_BITS_EXTERNAL_HOSTED_CONFIGURED );
                    }
                }
            }
            else
            {
                stateFlags.set( STATE_BITS_SELF_HOSTED_CONFIGURED );
            }
            callback.onResultReady( null );
            return;
        }
        callback.onResultReady( e );
    }

    @AnyThread
    private void continueSynchronizeContent( int state, @NonNull OnSyncDataReadyListener callback )
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( TAG, "continueSynchronizeContent() state:" + String.valueOf( state ) );
        }
        // STATE_DATA_SYNCHRONIZING is set with notification before any loading begins, so a second
        // synchronizeContent is refused from here on.
        changeState( STATE_DATA_SYNCHRONIZING, true );
        addSyncListener( callback );
        stateFlags.clear( STATE_BITS_SYNC_STARTED );
        // When the dataset cache still needs syncing, only that sync is requested. The data load
        // then starts from onDataSetCacheSynced once status 2 arrives.
        if ( dataSetCache != null && !dataSetCache.getCacheItem().isSynchronized() && dataSetCache.getCacheItem().syncStatus != 2 )
        {
            MPDataSetCacheManager.getInstance().synchronizeDataSets( Collections.singletonList( dataSetCache ) );
        }
        else
        {
            // Map locations are retired and the selection cleared before the caches are reset, so
            // the map does not keep showing stale locations.
            if( quadaRixInstance.getFirstMapControl() != null ) {
                quadaRixInstance.getFirstMapControl().controller.retireLocations( getLocations() );
                ThreadManager.postToDefaultThread(QuadaRix::deselectCurrentLocation );
                quadaRixInstance.getFirstMapControl().controller.updateLocations( null, 2, null );
            }
            quadaRixInstance.resetLoaderStates();
            startSync( null );
            // Marking the dataset as handled keeps a late status-2 event in onDataSetCacheSynced
            // from starting a second sync.
            offlineDataSetHandled = true;
        }

        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( TAG, "continueSynchronizeContent() done" );
        }
    }

    /**
     * Stores the invalid state of the current API key and notifies the API key error listener.
     */
    static void clearSdkState()
    {
        QuadaRix self = quadaRixInstance;

        Context context = getContext();
        if ( context != null )
        {
            // The invalid flag is stored for the current key, or for an empty key if none is set,
            // and then the listener is told.
            SdkSettings.invalidateApiKey( context, getApiKeyOrEmpty() );
        }

        OnAPIKeyErrorListener l = self.apiKeyErrorListener;
        if ( l != null )
        {
            l.onAPIKeyError();
        }
    }

    private synchronized void removeStateListener( @NonNull OnInternalStateChangedListener l )
    {
        if ( stateListeners == null )
        {
            return;
        }
        // An emptied list is set to null. changeState treats that like no listeners and calls
        // internalStateListener directly.
        stateListeners.remove( l );
        if ( stateListeners.isEmpty() )
        {
            stateListeners = null;
        }
    }

    private synchronized void addStateListener( @NonNull OnInternalStateChangedListener l )
    {
        if ( stateListeners == null )
        {
            stateListeners = new ArrayList<>( 2 );
        }
        // Remove-then-add keeps a single entry per listener.
        stateListeners.remove( l );
        stateListeners.add( l );
    }

    private synchronized void notifySyncListeners( @Nullable final MIError error )
    {
        if ( syncListeners != null )
        {
            // Listeners are called on the main thread. deliverToSyncListeners clears the list, so
            // each listener hears about one sync only.
            ThreadManager.postToMainThread( () -> deliverToSyncListeners( error ) );
        }
    }

    private void deliverToSyncListeners( final MIError error )
    {
        // The list is emptied after the loop, so each listener hears about one sync only.
        int count = syncListeners.size();
        for( int i = 0; i < count; i++ )
        {
            OnSyncDataReadyListener listener = syncListeners.get( i );
            if ( listener != null )
            {
                listener.onSyncReady( error );
            }
        }
        syncListeners.clear();
    }

    private void onLanguageWillChange( String oldLanguage, String newLanguage )
    {
    }

    private void onLanguageChanged( String newLanguage, String oldLanguage )
    {
        // A language-change event is logged only for a non-null language that differs from the old
        // one.
        if ( newLanguage != null )
        {
            if ( !newLanguage.equals( oldLanguage ) )
            {
                LogEvent logEvent = LogEvent.create( LogDomain.CONFIGURATION, Event.LANGUAGE_CHANGED );
                logEvent.addParameter( "language", newLanguage );
                LogManager.getInstance().logEvent( logEvent );
            }
        }
        if ( mapControls != null )
        {
            // Controls are walked from last to first. The static MapControl hook is called once
            // per non-null control.
            for( int i = mapControls.size() - 1; i >= 0; i-- )
            {
                if ( mapControls.get( i ) != null )
                {
                    MapControl.onLanguageChanged( oldLanguage, newLanguage );
                }
            }
        }

        // Caches are cleared but no sync is started here. Data in the new language arrives with
        // the next synchronization.
        if ( newLanguage != null )
        {
            if ( locationService != null )
            {
                locationService.clearCaches();
            }
            resetLoaderStates();
        }
    }

    @AnyThread
    private void startSync( @Nullable final Venue startVenue )
    {
        // This also makes the sync restart inside terminateSdk's clearCachedData return at once.
        if ( isTerminating() )
        {
            // Occurs if the application is closed before begin or finished loading.
            return;
        }

        // The change is made without notifying the listener list. changeState still calls
        // internalStateListener directly, and that listener ignores this state.
        changeState( STATE_DATA_SYNCHRONIZING, false );

        // Collect all errors during the loading process
        loadErrors = new ArrayList<>( 2 );

        // The solution is reloaded first, and onLoadsComplete then starts the remaining loads.
        loadSolution( e -> onLoadsComplete( startVenue, e ) );
    }

    /**
     * Synchronized, so adding an error and counting down are serialized when several load
     * callbacks report.
     */
    private synchronized void recordLatchResult( @NonNull CountDownLatch latch, @Nullable MIError error )
    {
        if ( error != null )
        {
            loadErrors.add( error );
        }
        latch.countDown();
    }

    private void ensureSynchronized( @NonNull final OnResultReadyListener callback )
    {
        // With no context, or while terminating, this returns without calling the callback, so
        // finishSync does not run.
        if ( ( getContext() == null ) || isTerminating() )
        {
            return;
        }

        LocationManager2 service = locationService;
        if ( service == null )
        {
            ThreadManager.postToMainThread( () -> reportServiceUnavailable( callback ) );
            return;
        }

        // With no sources registered, the default live source is added, and its result is posted
        // to the main thread.
        if ( !service.hasSources() )
        {
            addLocationSources( null, e -> postResult( callback, e ) );
            return;
        }
        ThreadManager.postToLocationThread( () -> checkLocationSourcesReady( callback ) );
    }

    private static void postResult( OnResultReadyListener callback, MIError error )
    {
        ThreadManager.postToMainThread( () -> callback.onResultReady( error ) );
    }

    private void checkLocationSourcesReady( OnResultReadyListener callback )
    {
        // The sources are synchronized from the location thread. The result reaches the caller on
        // the main thread through onLiveSourcesUpdated.
        locationService.synchronizeLocationSources( true, e -> onLiveSourcesUpdated( callback, e ) );
    }

    private void onLiveSourcesUpdated( OnResultReadyListener callback, MIError error )
    {
        // Results that arrive after termination has begun are dropped.
        if ( isTerminating() )
        {
            return;
        }
        ThreadManager.postToMainThread( () -> callback.onResultReady( error ) );
    }

    @NonNull
    @WorkerThread
    final List<MPLocation> getLocationsOverlappingRect( @NonNull MapExtend extend, int floorIndex )
    {
        if ( locationService == null )
        {
            if ( dbglog.isDeveloperMode() )
            {
                throw new QuadaRixException( dbglog.GENERAL_TAG + TAG + ".getLocationsOverlappingRect() - locationService hasn't been setup yet" );
            }
            return new ArrayList<>( 0 );
        }
        // The new filter is stored in defaultFilter and used at once. It ignores the searchable
        // status, so non-searchable locations inside the extent are returned too.
        MPFilter filter = defaultFilter = new MPFilter.Builder().setMapExtend( extend ).setFloorIndex( floorIndex )
                .setIgnoreLocationSearchableStatus( true ).build();
        return locationService.queryLocations( defaultQuery, filter );
    }

    @Nullable
    final Solution getLoadedSolution()
    {
        if ( !isTerminating() && ( solutionLoader != null ) )
        {
            return solutionLoader.getCachedData();
        }
        return null;
    }

    @NonNull
    static DensityHelper getSdkHelper()
    {
        // This dereferences quadaRixInstance, so it can only be used while an instance exists.
        return quadaRixInstance.sdkHelper;
    }

    @NonNull
    static QuadaRix peekInstance()
    {
        return quadaRixInstance;
    }

    @Nullable
    static Context getContext()
    {
        // Like getSdkHelper, this dereferences quadaRixInstance without a null check.
        WeakReference<Context> ref = quadaRixInstance.contextRef;
        if ( ref != null )
        {
            return ref.get();
        }
        return null;
    }

    @NonNull
    private static String getApiKeyChecked()
    {
        // In developer mode a null or empty key throws. Otherwise the stored value is returned
        // unchanged.
        if ( TextUtils.isEmpty( apiKey ) && dbglog.isDeveloperMode() )
        {
            throw new APIKeyInvalidException( dbglog.GENERAL_TAG + "iResolveCurrentDataKeyNoLang(): The API Key hasn't been set yet!" );
        }
        return apiKey;
    }

    @NonNull
    private static String getApiKeyOrEmpty()
    {
        String key = apiKey;
        // A null key becomes an empty string, as used for positioning, the validity lookup and
        // clearSdkState.
        if ( key != null )
        {
            return key;
        }
        return "";
    }

    private static void reportServiceUnavailable( OnResultReadyListener callback )
    {
        callback.onResultReady( new MIError( 1040 ) );
    }

    private synchronized void setTerminatingFlag()
    {
        // Once this bit is set, the loaded-data getters return null and startSync returns
        // immediately.
        stateFlags.set( STATE_BITS_TERMINATING );
    }

    private void terminateSdk()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( TAG, "EXTERNAL EVENT - iOnApplicationTerminate - ( BEGIN )" );
        }
        // The terminating bit is set first, so the data getters and any sync step reached during
        // teardown stop early.
        setTerminatingFlag();
        // Clearing the provider stops positioning and detaches the listeners before the threads
        // shut down.
        setPositionProvider( null );

        destroyMapControls();

        MPImageProvider.get().terminate();
        // The threads are shut down and their queues cleared before the caches are dropped, so
        // queued work does not run against released loaders.
        ThreadManager.shutdown();
        ThreadManager.clearQueues();
        // Forced, so it runs in any state. Its move to STATE_INITIALIZED can reach continueSynchronizeContent,
        // and any startSync reached then returns at once because the terminating flag is set.
        clearCachedData( true );

        // The loaders and sources are released after clearCachedData, which still needs the
        // loaders to clear their caches.
        releaseLoadersAndServices();
        locationsObserver = null;

        LanguageManager.getInstance().reset();

        // The state is set directly, without changeState, so no listener hears the return to
        // STATE_NOT_INITIALIZED.
        state = STATE_NOT_INITIALIZED;

        if ( contextRef != null )
        {
            // Unregisters the callback that initialize registered on the same context.
            contextRef.get().unregisterComponentCallbacks( componentCallbacks );
        }

        if( quadaRixInstance.getFirstMapControl() != null ) {
            quadaRixInstance.getFirstMapControl().onDestroy();
        }
        // With the reference cleared, the next getInstance builds a fresh instance. The static
        // apiKey and listeners stored in static fields remain.
        quadaRixInstance = null;

        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogI( TAG, "EXTERNAL EVENT - iOnApplicationTerminate - ( END )" );
        }
    }

    /**
     * volatile, because static helpers read the state from several threads.
     */
    volatile int state = STATE_NOT_INITIALIZED;
    private StateFlags stateFlags = new StateFlags();

    /**
     * Internal lock object for sync blocks.
     */
    private final Lock lock = new ReentrantLock( true );

    private ConfigChangeListener componentCallbacks;

    private static void deselectSelectedLocation()
    {
        // Posted to the default thread by applyUserRoles. It is identical to
        // deselectCurrentLocation below.
        quadaRixInstance.getFirstMapControl().deSelectLocation();
    }

    @Nullable
    private MapControl getFirstMapControl()
    {
        // The first registered control is the one used for retiring locations, deselection and
        // badges.
        if( mapControls != null ) {
            return mapControls.get( 0 );
        }
        return null;
    }

    private static void deselectCurrentLocation()
    {
        // Posted to the default thread by continueSynchronizeContent before the loaders are reset.
        quadaRixInstance.getFirstMapControl().deSelectLocation();
    }

    /**
     * This method returns true if the QuadaRix SDK state is larger than
     * the not initialized state.
     *
     * @return true if the QuadaRix SDK has been initialized, false otherwise
     */
    static boolean isStateInitialized()
    {
        // Any state above 0 counts. This dereferences quadaRixInstance, so callers check it for
        // null first.
        return quadaRixInstance.state > STATE_NOT_INITIALIZED;
    }

    private void releaseLoadersAndServices()
    {
        if ( solutionLoader != null )
        {
            // Each loader is cancelled before its field is cleared, so a load still running is
            // cancelled before the reference is dropped.
            solutionLoader.cancel();
            solutionLoader = null;
        }

        if ( appConfigLoader != null )
        {
            appConfigLoader.cancel();
            appConfigLoader = null;
        }

        if ( venueLoader != null )
        {
            venueLoader.cancel();
            venueLoader = null;
        }

        if ( buildingLoader != null )
        {
            buildingLoader.cancel();
            buildingLoader = null;
        }

        if ( categoryLoader != null )
        {
            categoryLoader.cancel();
            categoryLoader = null;
        }

        if ( graphLoader != null )
        {
            graphLoader.cancel();
            graphLoader = null;
        }

        if ( routingLoader != null )
        {
            routingLoader.cancel();
            routingLoader = null;
        }

        if ( locationService != null )
        {
            // The cancelled flag is set first, so buildLocationGroups on the location thread stops
            // at its next check.
            locationService.cancelled.set( true );


            List<MPLocationSource> locationSources = locationService.sources;
            if ( locationSources != null )
            {
                for( MPLocationSource s : locationSources )
                {
                    s.terminate();

                    // When a self-hosted source is met, the manager's live source is terminated
                    // and cleared as well.
                    if ( s instanceof MPQuadaRixLocationSource )
                    {
                        if ( locationService.liveSource != null )
                        {
                            locationService.liveSource.terminate();
                            locationService.liveSource = null;
                        }
                    }
                }
                locationService.sources.clear();
                locationService.sources = null;
            }
            if ( locationService.liveSource != null )
            {
                locationService.liveSource.terminate();
                locationService.liveSource = null;
            }

            // Clearing the LocationManager2 singleton makes the next getInstance build a fresh
            // manager.
            LocationManager2.instance = null;
            locationService = null;
        }

    }

    /**
     * Destroys Map Controls attached to the QuadaRix instance.
     */
    private void destroyMapControls()
    {
        if ( mapControls != null )
        {
            for( MapControl mapControl : mapControls )
            {
                if ( mapControl != null )
                {
                    // Controls that are already destroyed are skipped, so onDestroy runs at most
                    // once per control from here.
                    if ( !mapControl.isDestroyed() )
                    {
                        mapControl.onDestroy();
                    }
                }
            }
        }
    }

    /**
     * Restores all the {@link com.quadarix.mapssdk.CachedDataLoader}s to their
     * initial state.
     */
    private void resetLoaderStates()
    {
        // Clears the location caches and six loader caches. The solution, routing and dataset
        // loaders keep theirs.
        if ( locationService != null )
        {
            locationService.clearCaches();
        }

        if ( appConfigLoader != null )
        {
            appConfigLoader.clearCache();
        }

        if ( venueLoader != null )
        {
            venueLoader.clearCache();
        }

        if ( buildingLoader != null )
        {
            buildingLoader.clearCache();
        }

        if ( categoryLoader != null )
        {
            categoryLoader.clearCache();
        }

        if ( graphLoader != null )
        {
            graphLoader.clearCache();
        }

        if ( userRolesLoader != null )
        {
            userRolesLoader.clearCache();
        }
    }

    private boolean setApiKeyInternal( @NonNull String key )
    {
        String newKey = key.toLowerCase( Locale.ROOT );
        // In developer mode this throws when bundled offline data exists for a different key. The
        // comparison ignores case.
        String offlineDataKey = OfflineState.getDataPath();
        if ( !TextUtils.isEmpty( offlineDataKey ) && !newKey.equalsIgnoreCase( offlineDataKey ) && dbglog.isDeveloperMode() )
        {
            throw new APIKeyInvalidException( dbglog.GENERAL_TAG + "setAPIKey(): QuadaRix was initialised with a API Key that does not correspond to the bundled offline data" );
        }
        String oldKey = apiKey;
        // A key that equals the current one, ignoring case, changes nothing except starting
        // logging if no log package exists yet.
        if ( oldKey != null && ( TextUtils.isEmpty( oldKey ) || newKey.equalsIgnoreCase( oldKey ) ) )
        {
            if ( !TextUtils.isEmpty( oldKey ) && newKey.equalsIgnoreCase( oldKey ) )
            {
                LogManager logManager = LogManager.getInstance();
                if ( !logManager.hasCurrentPackage() )
                {
                    logManager.initialize( getApplicationContext() );
                    logManager.logEvent( LogEvent.create( LogDomain.APP_LIFE_TIME, Event.QUADARIX_INSTANTIATED ) );
                }
            }
        }
        else
        {
            // For a new key: the location service is updated, the key stored, pending logs
            // flushed, logging restarted for the new key, and onApiKeyChanged run.
            notifyApiKeyChanged( newKey );
            apiKey = newKey;
            LogManager logManager = LogManager.getInstance();
            if ( logManager.hasCurrentPackage() )
            {
                logManager.flushCurrentPackage();
            }
            logManager.initialize( getApplicationContext() );
            logManager.logEvent( LogEvent.create( LogDomain.APP_LIFE_TIME, Event.QUADARIX_INSTANTIATED ) );
            onApiKeyChanged( newKey, oldKey );
        }
        return true;
    }

    private void notifyApiKeyChanged( @Nullable String key )
    {
        // A null key is ignored, and a missing location service is skipped.
        if ( key == null )
        {
            return;
        }
        if ( locationService != null )
        {
            locationService.setApiKey( key );
        }
    }

    private void onApiKeyChanged( @NonNull String newKey, @Nullable String oldKey )
    {
        // Map controls are told first, through the static hook, once per non-null control.
        if ( mapControls != null )
        {
            for( MapControl control : mapControls )
            {
                if ( control != null )
                {
                    MapControl.onApiKeyChanged( newKey, oldKey );
                }
            }
        }
        // A first key (oldKey null) stops here. A changed key clears all caches and then restarts
        // the SDK.
        if ( oldKey != null )
        {
            if ( locationService != null )
            {
                locationService.clearCaches();
            }
            resetLoaderStates();
            clearCachedData( true );
            // Restart the SDK with the new key
            if ( quadaRixInstance.contextRef.get() != null )
            {
                Context context = quadaRixInstance.contextRef.get();
                // terminateSdk clears quadaRixInstance, so initialize builds a new instance with
                // the new key.
                terminateSdk();
                initialize( context, newKey );
            }
        }
    }

    private void setState( int newState )
    {
        changeState( newState, true );
    }

    private void changeState( int newState, boolean notifyListeners )
    {
        // Setting the same state again is a no-op, with no notification and no ready listeners.
        int oldState = state;
        if ( oldState != newState )
        {
            state = newState;
            // With notification and a non-empty list, only the list is called. Otherwise
            // internalStateListener is called directly, even when notifyListeners is false.
            if ( notifyListeners && stateListeners != null && stateListeners.size() != 0 )
            {
                notifyStateListeners( newState, oldState );
            }
            else if ( internalStateListener != null )
            {
                internalStateListener.onStateChanged( newState, oldState );
            }
            if ( newState == STATE_DATA_SYNCHRONIZED )
            {
                LogManager.getInstance().logEvent( LogEvent.create( LogDomain.APP_LIFE_TIME, Event.SDK_LOADED ) );
                // On STATE_DATA_SYNCHRONIZED the ready listeners run in this order: pending, then
                // the deprecated single one, then the list. Each is cleared after it runs, so it
                // fires once per sync.
                if ( pendingReadyListener != null )
                {
                    pendingReadyListener.onQuadaRixReady();
                    pendingReadyListener = null;
                }
                if ( onReadyListener != null )
                {
                    onReadyListener.onQuadaRixReady();
                    onReadyListener = null;
                }
                if ( quadaRixReadyListeners != null )
                {
                    for( OnQuadaRixReadyListener listener : quadaRixReadyListeners )
                    {
                        listener.onQuadaRixReady();
                    }
                    quadaRixReadyListeners.clear();
                }
            }
        }
    }

    final boolean synchronizeContentInternal( @Nullable OnSyncDataReadyListener listener )
    {
        int currentState = state;
        String message = null;
        MIError error = null;
        // State 0 and state 5 both report MIError 20 to the listener and return false. The
        // initializing states only set a message.
        if ( currentState == STATE_NOT_INITIALIZED )
        {
            error = new MIError( 20, TAG + ".synchronizeContent() was called before calling QuadaRix.initialize() or after QuadaRix.onApplicationTerminate() was called" );
            message = "synchronizeContent: QuadaRix hasn't been initialized yet (state = STATE_NOT_INITIALIZED)";
        }
        else if ( currentState == STATE_INITIALIZING || currentState == STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK || currentState == STATE_SYNC_PENDING )
        {
            message = "synchronizeContent: QuadaRix is still initializing, setting up a listener for when it's done...";
        }
        else if ( currentState == STATE_DATA_SYNCHRONIZING )
        {
            error = new MIError( 20, TAG + ".synchronizeContent() called while the previous call to synchronizeContent() didn't finish" );
            message = "synchronizeContent: QuadaRix is still synchronizing (state = STATE_DATA_SYNCHRONIZING)";
        }
        if ( message != null && error != null )
        {
            if ( dbglog.isDeveloperMode() )
            {
                dbglog.LogW( TAG, message );
            }
            if ( listener != null )
            {
                listener.onSyncReady( error );
            }
            return false;
        }
        // Queuing covers STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK and STATE_SYNC_PENDING. Every
        // other state that passed the error check continues at once.
        if ( currentState != STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK && currentState != STATE_SYNC_PENDING )
        {
            continueSynchronizeContent( currentState, listener );
        }
        else
        {
            // Wait for the initialization to finish before synchronizing
            changeState( STATE_SYNC_PENDING, false );
            // A later queued call replaces the listener from an earlier one.
            this.pendingSyncListener = listener;
            // Remove-then-add puts the internal listener into the list exactly once, so the
            // STATE_INITIALIZED change reaches it through notifyStateListeners.
            removeStateListener( internalStateListener );
            addStateListener( internalStateListener );
        }
        return true;
    }

    private void buildLocationGroupsAsync( @NonNull List<Venue> venues, @NonNull List<Building> buildings, @NonNull List<Category> categories )
    {
        // Groups are built on the location thread, because buildLocationGroups refuses to run on
        // the main thread.
        ThreadManager.postToLocationThread( () -> buildLocationGroups( venues, buildings, categories ) );
    }

    private void buildLocationGroups( List<Venue> venues, List<Building> buildings, List<Category> categories )
    {
        if ( this.locationService == null )
        {
            Log.w( "MAPS:", "locationService is null" );
        }
        LocationManager2 service = this.locationService;
        Preconditions.checkNotMainThread();
        if ( service.cancelled.get() )
        {
            return;
        }
        // Ids are handed out in order. For example, 2 venues, 3 buildings and 4 categories give
        // venues 0 to 1, buildings 2 to 4 and categories 5 to 8, so groupCount is 9. cachedIds
        // holds only the 5 venue and building ids.
        int venueCount = venues.size();
        int buildingCount = buildings.size();
        int categoryCount = categories.size();
        int venueAndBuildingCount = venueCount + buildingCount;
        int groupCount = categoryCount + venueAndBuildingCount;
        if ( service.indexIds == null )
        {
            service.indexIds = new SparseArray<>( groupCount );
            service.cachedIds = new SparseArray<>( venueAndBuildingCount );
        }
        else
        {
            service.indexIds.clear();
            service.cachedIds.clear();
        }
        if ( service.groups == null )
        {
            service.groups = new ArrayList<>( groupCount );
        }
        else
        {
            service.groups.clear();
        }
        // Every group's name property is tagged with the current language, so a null language
        // throws.
        String language = LanguageManager.getInstance().getCurrentLanguage();
        if ( language == null )
        {
            throw new QuadaRixException( "Current language is null, when it shouldn't be! Please report this issue to Example Vendor" );
        }
        int groupId = 0;
        for( Venue venue : venues )
        {
            String name = venue.getName();
            if ( name == null )
            {
                throw new QuadaRixException( "Venue name is null, when it shouldn't be! Please report this issue to Example Vendor" );
            }
            service.indexIds.put( groupId, name );
            service.cachedIds.put( groupId, name );
            venue.internalId = groupId;
            groupId++;
            String[] aliases = venue.getVenueInfo().getAliases();
            ArrayList<String> aliasList;
            if ( aliases != null )
            {
                aliasList = new ArrayList<>( aliases.length );
                // Aliases are copied in reverse order. A null alias throws.
                for( int i = aliases.length - 1; i >= 0; i-- )
                {
                    if ( aliases[i] == null )
                    {
                        throw new QuadaRixException( "Venue alias is null, when it shouldn't be! Please report this issue to Example Vendor" );
                    }
                    aliasList.add( aliases[i] );
                }
            }
            else
            {
                aliasList = new ArrayList<>( 0 );
            }
            ArrayList<MITextProperty> properties = new ArrayList<>( 1 );
            // A venue's group is named by the venue name.
            properties.add( new MITextProperty( language, "name", name ) );
            EnumSet<MILocationStatus> statuses = EnumSet.of( MILocationStatus.ACTIVE );
            service.groups.add( new MIGroup( venue.internalId, aliasList, properties, statuses ) );
        }
        // Cancellation is checked between the phases, so a teardown on another thread stops the
        // build early.
        if ( service.cancelled.get() )
        {
            return;
        }
        for( Building building : buildings )
        {
            String[] aliases = building.getAliases();
            ArrayList<String> aliasList;
            if ( aliases != null )
            {
                aliasList = new ArrayList<>( aliases.length );
                for( int i = aliases.length - 1; i >= 0; i-- )
                {
                    if ( aliases[i] == null )
                    {
                        throw new QuadaRixException( "Building alias is null, when it shouldn't be! Please report this issue to Example Vendor" );
                    }
                    aliasList.add( aliases[i] );
                }
            }
            else
            {
                aliasList = new ArrayList<>( 0 );
            }
            String administrativeId = building.getAdministrativeId();
            if ( administrativeId == null )
            {
                throw new QuadaRixException( "Building admin id is null, when it shouldn't be! Please report this issue to Example Vendor" );
            }
            service.indexIds.put( groupId, administrativeId );
            service.cachedIds.put( groupId, administrativeId );
            building.internalId = groupId;
            ArrayList<MITextProperty> properties = new ArrayList<>();
            // A building's group is named by its administrative id, which is also its index id.
            properties.add( new MITextProperty( language, "name", administrativeId ) );
            EnumSet<MILocationStatus> statuses = EnumSet.of( MILocationStatus.ACTIVE );
            service.groups.add( new MIGroup( building.internalId, aliasList, properties, statuses ) );
            groupId++;
        }
        if ( service.cancelled.get() )
        {
            return;
        }
        for( int i = 0; i < categoryCount; i++ )
        {
            Category category = categories.get( i );
            String key = category.getKey();
            String value = category.getValue();
            if ( value == null )
            {
                throw new QuadaRixException( "Category value is null, when it shouldn't be! Please report this issue to Example Vendor" );
            }
            // Categories are indexed by key and named by value, and they are not put in cachedIds.
            service.indexIds.put( groupId, key );
            category.internalId = groupId;
            ArrayList<MITextProperty> properties = new ArrayList<>();
            properties.add( new MITextProperty( language, "name", value ) );
            EnumSet<MILocationStatus> statuses = EnumSet.of( MILocationStatus.ACTIVE );
            service.groups.add( new MIGroup( category.internalId, new ArrayList<>( 0 ), properties, statuses ) );
            groupId++;
        }
        // The groups are handed to the native service only if no cancellation arrived during the
        // build.
        if ( !service.cancelled.get() )
        {
            service.locationService.setGroups( service.groups );
        }
    }

    private void setLocationSourcesInternal( boolean wasMainThread, @NonNull MPLocationSource[] sources, @Nullable OnResultReadyListener callback )
    {
        addLocationSources( sources, e -> deliverResult( callback, wasMainThread, e ) );
    }

    private static void deliverResult( OnResultReadyListener callback, boolean wasMainThread, MIError error )
    {
        // A null callback is ignored. Otherwise the result is posted to the default thread or the
        // main thread, depending on wasMainThread.
        if ( callback != null )
        {
            if ( wasMainThread )
            {
                ThreadManager.postToDefaultThread( () -> callback.onResultReady( error ) );
                return;
            }
            ThreadManager.postToMainThread( () -> callback.onResultReady( error ) );
        }
    }

    private void addLocationSources( @Nullable MPLocationSource[] sources, @Nullable OnResultReadyListener callback )
    {
        if ( locationService != null )
        {
            // The observer is created once per instance and reused on later calls.
            if ( locationsObserver == null )
            {
                locationsObserver = new MPLocationsObserver()
                {
                    private void handleStatusChanged( MPLocationSourceStatus status, MPLocationSource source, OnResultReadyListener listener )
                    {
                        QuadaRix.this.notifyLocationStatusChanged( status, source.getSourceId() );
                        // AVAILABLE reports success, UNAVAILABLE reports a locations network
                        // error, and any other status only notifies the listeners.
                        if ( status == MPLocationSourceStatus.AVAILABLE && listener != null )
                        {
                            listener.onResultReady( null );
                            return;
                        }
                        if ( status == MPLocationSourceStatus.UNAVAILABLE && listener != null )
                        {
                            listener.onResultReady( new MIError( MIErrorEnum.DATALOADER_LOCATIONS_NETWORK_ERROR ) );
                        }
                    }

                    @Override
                    public final void onLocationsDeleted( @Nullable List<MPLocation> list, @NonNull MPLocationSource source )
                    {
                        if ( list != null )
                        {
                            QuadaRix.this.notifyLocationsDeleted( list, source.getSourceId() );
                        }
                    }

                    @Override
                    public final void onLocationsUpdated( @Nullable List<MPLocation> list, @NonNull MPLocationSource source )
                    {
                        if ( list != null )
                        {
                            QuadaRix.this.notifyLocationsUpdated( list, source.getSourceId() );
                        }
                    }

                    @Override
                    public final void onStatusChanged( @NonNull MPLocationSourceStatus status, @NonNull MPLocationSource source )
                    {
                        // Status changes are moved to the main thread before the listeners and the
                        // callback are called.
                        ThreadManager.postToMainThread( () -> handleStatusChanged( status, source, callback ) );
                    }
                };
            }
            // Registration runs on the location thread, because registerLocationSources refuses to
            // run on the main thread.
            ThreadManager.postToLocationThread( () -> registerLocationSources( sources, callback ) );
            return;
        }
        callback.onResultReady( new MIError( 1040 ) );
    }

    private void registerLocationSources( MPLocationSource[] sources, OnResultReadyListener callback )
    {
        LocationManager2 service = this.locationService;
        MPLocationsObserver observer = this.locationsObserver;
        OnResultReadyListener sourcesListener = e -> onLocationSourcesSet( sources, callback, e );
        Preconditions.checkNotMainThread();
        service.locationsObserver = observer;
        // The observer is detached from the previous sources before they are cleared, so old
        // sources stop reporting.
        if ( !service.sources.isEmpty() )
        {
            for( MPLocationSource source : service.sources )
            {
                source.removeLocationsObserver( service.locationsObserver );
            }
            service.sources.clear();
        }
        // The given sources are added without duplicates. An empty or null array registers the
        // default live source.
        if ( sources != null && sources.length > 0 )
        {
            for( MPLocationSource source : sources )
            {
                if ( !service.sources.contains( source ) )
                {
                    service.sources.add( source );
                }
            }
        }
        else
        {
            MPLocationSource source = service.getLiveSource();
            service.sources.remove( source );
            service.sources.add( source );
        }
        int size = service.sources.size();
        for( int i = 0; i < size; i++ )
        {
            MPLocationSource source = service.sources.get( i );
            // Remove-then-add leaves exactly one copy of each observer on every source.
            source.removeLocationsObserver( service.locationsObserver );
            source.addLocationsObserver( service.locationsObserver );
            source.removeLocationsObserver( service.sourceObserver );
            source.addLocationsObserver( service.sourceObserver );
        }
        ArrayList<MILocationSource> nativeSources = new ArrayList<>( 1 );
        // The native service gets the single manager-level source wrapper, not the individual
        // sources.
        nativeSources.add( service.locationSource );
        service.locationService.registerLocationSources( nativeSources );
        // The synchronization result reaches onLocationSourcesSet, which sets the source flags and
        // calls the caller's callback.
        service.synchronizeLocationSources( false, sourcesListener );
    }

    private static void warnApiKeyValidityNotInitialized()
    {
        // Each warn helper below logs only in developer mode. They are passed to
        // Preconditions.checkInitializedOrWarn, one per public check.
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isAPIKeyValid: QuadaRix not initialized" );
        }
    }

    private static void warnStopPositioningNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "stopPositioning: QuadaRix not initialized" );
        }
    }

    private static void warnStartPositioningNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "startPositioning: QuadaRix not initialized" );
        }
    }

    private static void warnSetPositionProviderNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "setPositionProvider: QuadaRix not initialized" );
        }
    }

    private static void warnIsOnlineNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isOnline: QuadaRix not initialized" );
        }
    }

    private static void warnAllowedToDownloadNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isAllowedToDownloadData: QuadaRix not initialized" );
        }
    }

    private static void warnCheckOfflineDataNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "checkOfflineDataAvailability: QuadaRix not initialized" );
        }
    }

    private static void warnOfflineLocationsNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isOfflineLocationsEnabled: QuadaRix not initialized" );
        }
    }

    private static void warnOfflineTilesNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isOfflineTilesEnabled: QuadaRix not initialized" );
        }
    }

    private static void warnOfflineRoutingNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isOfflineRoutingEnabled: QuadaRix not initialized" );
        }
    }

    private static void warnOfflineModeNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isOfflineModeEnabled: QuadaRix not initialized" );
        }
    }

    private static void warnIsReadyNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isReady: QuadaRix not initialized" );
        }
    }

    private static void warnIsSynchronizingNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isSynchronizingContent: QuadaRix not initialized" );
        }
    }

    private static void warnHasSynchronizeNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "hasSynchronizeContentBeenCalled: QuadaRix not initialized" );
        }
    }

    private static void warnIsInitializedNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "isInitialized: QuadaRix not initialized" );
        }
    }

    private static void warnSetApiKeyNotInitialized()
    {
        if ( dbglog.isDeveloperMode() )
        {
            dbglog.LogW( TAG, "setAPIKey: QuadaRix not initialized" );
        }
    }

    // Internal SDK states
    private static final int STATE_NOT_INITIALIZED = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_INITIALIZED_WITHOUT_GATEWAY_CHECK = 2;
    private static final int STATE_SYNC_PENDING = 3;
    /**
     * The order of these values matters. isStateInitialized uses "greater than 0" and the
     * postponed location-source listener waits for this value or higher.
     */
    private static final int STATE_INITIALIZED = 4;
    private static final int STATE_DATA_SYNCHRONIZING = 5;
    private static final int STATE_DATA_SYNCHRONIZED = 6; // Means sync is done

    // Bits kept in the state flags
    private static final int STATE_BITS_SELF_HOSTED_CONFIGURED = 1;
    /**
     * These values are passed as-is to StateFlags set, clear and isSet.
     */
    private static final int STATE_BITS_EXTERNAL_HOSTED_CONFIGURED = 2;
    private static final int STATE_BITS_LOCATIONSOURCE_AVAILABLE = 3;
    private static final int STATE_BITS_SYNC_STARTED = 64;
    private static final int STATE_BITS_POSITION_PROVIDER_AVAILABLE = 128;
    private static final int STATE_BITS_IMAGE_PROVIDER_AVAILABLE = 256;
    private static final int STATE_BITS_TERMINATING = 512;

    /**
     * Kept across initialize calls. changeState calls and clears it on STATE_DATA_SYNCHRONIZED.
     */
    private List<OnQuadaRixReadyListener> quadaRixReadyListeners;

    /**
     * Set by setAPIKeyValidityListener, called by clearSdkState and reset by initialize.
     */
    OnAPIKeyErrorListener apiKeyErrorListener;

    private String googleApiKey;

    private OnLanguageWillChangeListener languageWillChangeListener;
    private OnLanguageDidChangeListener languageDidChangeListener;

    /**
     * Read under the instance lock by the three notify methods. Entries may be null.
     */
    List<LocationsUpdatedListener> locationsListeners;
    /**
     * Created once by addLocationSources and handed to the location manager in
     * registerLocationSources. terminateSdk clears it.
     */
    @Nullable
    MPLocationsObserver locationsObserver;
    private List<MPLocationSourceOnStatusChangedListener> locationSourceStatusListeners;
    /**
     * Moved between providers by updatePositionListeners when a provider is set, started or
     * stopped.
     */
    List<OnPositionUpdateListener> positionListeners;

    /**
     * The method reference created in the constructor. changeState calls it directly, or reaches
     * it through the list once it has been added there.
     */
    private OnInternalStateChangedListener internalStateListener;

    PositionProvider positionProvider;
    /**
     * Other code fills this list. getFirstMapControl reads index 0.
     */
    List<MapControl> mapControls;
    LocationManager2 locationService;
    private List<OnSyncDataReadyListener> syncListeners;

    DensityHelper sdkHelper;

    /**
     * Set to null when it becomes empty, so changeState's "no listeners" path applies.
     */
    List<OnInternalStateChangedListener> stateListeners;

    private CachedDataLoader<List<UserRole>> userRolesLoader;

    /**
     * This key's dataset cache entry, reused or added as BASIC scope in initialize.
     */
    MPDataSetCache dataSetCache;
    /**
     * Keeps the dataset sync event and continueSynchronizeContent from both starting a sync.
     */
    private boolean offlineDataSetHandled;
    /**
     * Posted once to the main thread by finishSyncWithErrors, then cleared by notifySyncReady.
     */
    @Nullable
    OnSyncDataReadyListener syncReadyListener;
    /**
     * Set by markDataSetReady. It only gates the warning in getDataSet.
     */
    private boolean dataSetReady;

    /**
     * Errors collected while synchronizing.
     */
    List<MIError> loadErrors;
}
