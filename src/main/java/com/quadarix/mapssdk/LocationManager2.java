/*
 * Merges the locations of every registered MPLocationSource into one native MILocationSource, so
 * the native MILocationService can filter and search them and answer with integer handles.
 * cacheLocations gives each location id a handle and records it in two maps, locationsById and
 * idsByHandle, which queryLocations uses to turn those handles back into MPLocation objects.
 * Source changes come in through sourceObserver, are moved onto the location thread, update the
 * maps and the combined status, and are then passed on to the native observers. Asynchronous
 * queries run on the location thread and post their results back to another thread; the cancelled
 * flag cuts off pending deliveries.
 */
package com.quadarix.mapssdk;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.quadarix.livesdk.MPQuadaRixLiveLocationSource;
import com.mapspeople.micommon.MIGroup;
import com.mapspeople.micommon.MILocation;
import com.mapspeople.micommon.MILocationService;
import com.mapspeople.micommon.MILocationSource;
import com.mapspeople.micommon.MILocationSourceStatus;
import com.mapspeople.micommon.MILocationsObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the locations of all registered location sources and queries them through the native
 * location service.
 */
class LocationManager2
{
    /**
     * Tag passed to dbglog for every log line written by this class.
     */
    static final String logTag = "ay";

    /**
     * Receives deletions, updates and status changes from individual sources and forwards them, on
     * the location thread, to the native observers in the observers list.
     */
    @NonNull
    MPLocationsObserver sourceObserver;

    /**
     * Adapter that presents all sources as one native source with id 0; it is what native
     * observers receive as the source argument.
     */
    @NonNull
    MILocationSource locationSource;

    @NonNull
    MPLocationsObserver locationsObserver;

    /**
     * Set to true when the native side asked for locations before QuadaRix state was initialized
     * and got an empty list; cleared again once a full list is built.
     */
    boolean refreshPending;

    /**
     * Maps a location id to the latest object seen for it; cacheLocations fills it and
     * handleDeleted removes from it.
     */
    @NonNull
    HashMap<String, MPLocation>  locationsById = new HashMap<String, MPLocation>();

    /**
     * Maps the integer handle of a location to its id, so a handle returned by the native service
     * can be resolved through locationsById.
     */
    @NonNull
    SparseArray<String> idsByHandle = new SparseArray<String>();
    @NonNull
    List<MPLocation> locationList = new ArrayList<>();
    @NonNull
    List<MPLocationSource> sources    = new ArrayList<>();
    @Nullable
    MPLocationSource liveSource;

    /**
     * Checked between the steps of update handling and of asynchronous queries; once it is true,
     * results are dropped without calling any listener.
     */
    @NonNull
    final AtomicBoolean cancelled = new AtomicBoolean();

    SparseArray<String> indexIds      = new SparseArray<>();
    SparseArray<String> cachedIds     = new SparseArray<>();
    SparseArray<String> locationNames = new SparseArray<>();

    /* Load the native library */
    static
    {
        // Runs once when the class is loaded, before any instance exists; the constructor then
        // checks SharedLibraryLoader.loadedLibraries to decide whether to create the native
        // objects.
        SharedLibraryLoader.load("micommon");
    }

    /**
     * Native query engine; queryLocations passes it the native query and filter and gets location
     * handles back.
     */
    @NonNull
    MILocationService locationService = null;

    ArrayList<MIGroup> groups;

    /**
     * Native observers registered through locationSource; each appears at most once because adding
     * removes an equal entry first.
     */
    @NonNull
    List<MILocationsObserver> observers = new ArrayList<>();

    /**
     * Combined status of all sources, recalculated from their individual statuses and reported to
     * the native side by locationSource.status().
     */
    MPLocationSourceStatus status;

    // Implement a thread-safe singleton for this class
    static volatile LocationManager2 instance;

    /**
     * Double-checked locking: the volatile field lets a thread that sees a non-null instance skip
     * the lock, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    @NonNull
    static LocationManager2 getInstance()
    {
        if (instance == null)
        {
            synchronized (LocationManager2.class)
            {
                if (instance == null)
                {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    static int refCount = 0;

    /**
     * Private constructor so that nobody else can instantiate this class (ensuring singleton).
     */
    private LocationManager2()
    {
        // The fields start as null so that, without the native library, the instance still exists
        // but has no native service, adapter or observer.
        locationService  = null;
        locationSource   = null;
        locationsObserver= null;
        refreshPending    = false;

        /* Only set up the native location service when the native library has been loaded. */
        HashMap<String, Boolean> loadedLibraries = SharedLibraryLoader.loadedLibraries;
        // If the library is not recorded as loaded, locationService, locationSource and
        // sourceObserver stay null.
        if (loadedLibraries != null && loadedLibraries.get("micommon") != null)
        {
            locationService     = MILocationService.create();

            // Stays NOT_INITIALIZED until the first status change of a source triggers a
            // recalculation.
            status = MPLocationSourceStatus.NOT_INITIALIZED;

            locationSource = new MILocationSource()
            {
                @Override
                public final int sourceId()
                {
                    // The single id under which all merged sources appear to the native service.
                    return 0;
                }

                @NonNull
                @Override
                public final ArrayList<MILocation> getLocations()
                {
                    // Before QuadaRix state is initialized, an empty list is returned and
                    // refreshPending marks that the locations still have to be fetched.
                    if (!QuadaRix.isStateInitialized())
                    {
                        refreshPending = true;
                        // Returns an empty list (with a capacity of 512) instead of the real
                        // locations; refreshPending tells that the native side still has to fetch
                        // them again.
                        return new ArrayList<MILocation>(512);
                    }
                    refreshPending = false;
                    // The first pass only counts the locations so the result list can be sized
                    // once; for example, sources with 300 and 200 locations give a capacity of
                    // 500.
                    int totalNum = 0;
                    for (MPLocationSource miLoc : sources)
                    {
                        totalNum += miLoc.getLocations().size();
                    }
                    // With no locations at all the capacity falls back to 512 instead of 0.
                    ArrayList<MILocation> retLocations = new ArrayList<>(totalNum > 0 ? totalNum : 512);
                    for (MPLocationSource miLoc : sources)
                    {
                        List<MPLocation> locations = miLoc.getLocations();
                        // Caching happens before the conversion, so every location in the returned
                        // list has a handle in idsByHandle that queryLocations can resolve later.
                        cacheLocations(locations, miLoc);
                        for (MPLocation location : locations)
                        {
                            retLocations.add(location.getMILocation());
                        }
                    }
                    return retLocations;
                }

                @Override
                public final void addLocationsObserver(@Nullable MILocationsObserver observer)
                {
                    if (observer != null)
                    {
                        // Removing before adding keeps one entry per observer and moves a
                        // re-registered observer to the end of the notification order.
                        observers.remove(observer);
                        observers.add(observer);
                    }
                }

                @Override
                public final void removeLocationsObserver(@Nullable MILocationsObserver observer)
                {
                    if (observer != null)
                    {
                        observers.remove(observer);
                    }
                }

                @NonNull
                @Override
                public final MILocationSourceStatus status()
                {
                    // Translates the SDK's status enum to the native enum; any value other than
                    // the three named cases is reported as UNAVAILABLE.
                    switch (status)
                    {
                        case AVAILABLE:
                            return MILocationSourceStatus.AVAILABLE;
                        case INITIALISING:
                            return MILocationSourceStatus.INITIALISING;
                        case NOT_INITIALIZED:
                            return MILocationSourceStatus.NOT_INITIALIZED;
                        default:
                            return MILocationSourceStatus.UNAVAILABLE;
                    }
                }
            };

            // Creates the observer only when none has been assigned yet.
            if (sourceObserver==null)
            {
                sourceObserver = new MPLocationsObserver()
                {
                    @Override
                    public final void onLocationsDeleted(@Nullable final List<MPLocation> locations,
                                                   @NonNull final MPLocationSource source)
                    {
                        // A null list is ignored and nothing is posted to the location thread.
                        if (locations == null)
                        {
                            return;
                        }
                        // The map changes run on the location thread, the same thread that runs
                        // queries, so a query there never sees half-applied deletions.
                        ThreadManager.postToLocationThread(() -> handleDeleted(locations, source));
                    }

                    private void handleDeleted(List<MPLocation> locations, MPLocationSource source)
                    {
                        final LocationManager2 lm2 = LocationManager2.this;
                        for (int i = 0, l = locations.size(); i < l; ++i)
                        {
                            MPLocation location = locations.get(i);
                            // Each location is dropped from both maps, so a handle the native
                            // service still returns resolves to no id and queryLocations skips it.
                            lm2.locationsById.remove(location.getId());
                            lm2.idsByHandle.remove(location.handle);
                        }
                        // Handles are read from the location objects themselves, which still carry
                        // them after the map entries are gone.
                        ArrayList<Integer> handles = new ArrayList<>(locations.size());
                        for (MPLocation location : locations)
                        {
                            handles.add(location.handle);
                        }
                        for (MILocationsObserver observer : observers)
                        {
                            // Observers receive the merged locationSource rather than the source
                            // that reported the deletion, because natively all locations belong to
                            // source id 0.
                            observer.onLocationsDeleted(handles, locationSource);
                        }
                    }

                    @Override
                    public final void onLocationsUpdated(@Nullable final List<MPLocation> stereo,
                                                  @NonNull final MPLocationSource source)
                    {
                        if (stereo == null)
                        {
                            return;
                        }
                        // Cancellation is checked before posting and again inside the handler,
                        // because it may be set while the task waits in the location thread's
                        // queue.
                        if (cancelled.get())
                        {
                            return;
                        }
                        ThreadManager.postToLocationThread(() -> handleUpdated(stereo, source));
                    }

                    private void handleUpdated(List<MPLocation> stereo, MPLocationSource source)
                    {
                        // The caches are updated before the cancellation check, so the maps stay
                        // current even when the notification is skipped.
                        cacheLocations(stereo, source);
                        if (cancelled.get())
                        {
                            return;
                        }
                        ArrayList<MILocation> ret = new ArrayList<>(stereo.size());
                        for (MPLocation location : stereo)
                        {
                            final MILocation mono = location.getMILocation();
                            // Removing an equal entry before adding keeps one entry per location
                            // if the incoming list repeats it, at the position of its last
                            // occurrence.
                            ret.remove(mono);
                            ret.add(mono);
                        }
                        if (cancelled.get())
                        {
                            return;
                        }
                        for (MILocationsObserver observer : observers)
                        {
                            observer.onLocationsUpdated(ret, locationSource);
                        }
                    }

                    @Override
                    public final void onStatusChanged(@NonNull final MPLocationSourceStatus reason,
                                                      @NonNull final MPLocationSource source)
                    {
                        // The reason and source are not used; the status is recalculated from the
                        // current status of every source.
                        ThreadManager.postToLocationThread(() -> recalculateStatus());
                    }

                    private void recalculateStatus()
                    {
                        final LocationManager2 lm2 = LocationManager2.this;
                        // Each source is counted once; any status outside the three named cases
                        // counts as available.
                        int unavailable = 0, initialising = 0, not_initialized = 0, available = 0;
                        final int size = lm2.sources.size();
                        for (MPLocationSource src : lm2.sources)
                        {
                            switch (src.getStatus())
                            {
                                case UNAVAILABLE:
                                    ++unavailable;
                                    break;
                                case INITIALISING:
                                    ++initialising;
                                    break;
                                case NOT_INITIALIZED:
                                    ++not_initialized;
                                    break;
                                default:
                                    ++available;
                            }
                        }

                        /* result = UNAVAILABLE is if all sources are unavailable.
                         * result = NOT_INITIALIZED id if all sources are not intialized
                         * result = INITIALIZING if any of the sources are initializing
                         * result = AVAILABLE if atleast one of the sources are available */
                        final MPLocationSourceStatus result;

                        // The rules are checked in this order. For example, sources that are
                        // AVAILABLE, UNAVAILABLE and UNAVAILABLE give unavailable = 2 of 3, no
                        // initialising and available = 1, so the result is AVAILABLE.
                        // NOT_INITIALIZED plus UNAVAILABLE gives available = 0 and so UNAVAILABLE.
                        // With no sources at all, size and unavailable are both 0, so the result
                        // is UNAVAILABLE.
                        if (unavailable == size)
                        {
                            result = MPLocationSourceStatus.UNAVAILABLE;
                        }
                        else if (initialising == size)
                        {
                            result = MPLocationSourceStatus.INITIALISING;
                        }
                        else if (not_initialized == size)
                        {
                            result = MPLocationSourceStatus.NOT_INITIALIZED;
                        }
                        else if (initialising > 0)
                        {
                            result = MPLocationSourceStatus.INITIALISING;
                        }
                        else if (available == 0)
                        {
                            result = MPLocationSourceStatus.UNAVAILABLE;
                        }
                        else
                        {
                            result = MPLocationSourceStatus.AVAILABLE;
                        }

                        // The field changes only when the combined status differs from the stored
                        // one.
                        if (result != lm2.status)
                        {
                            lm2.status = result;
                        }
                    }
                };
            }
        }
    }

    /**
     * Empties every map and list of this class and asks each source to drop its own cache;
     * locationNames and the observer list are left as they are.
     */
    final void clearCaches()
    {
        locationsById.clear();
        idsByHandle.clear();
        indexIds.clear();
        cachedIds.clear();
        locationList.clear();

        for (int i = 0, l = sources.size(); i < l; ++i)
        {
            sources.get(i).clearCache();
        }
    }

    /**
     * A new API key means other data: the cached locations of the old key are dropped.
     */
    final void setApiKey(@NonNull String apiKey)
    {
        // The key's value is not stored here; it only triggers the cache clear.
        clearCaches();
    }

    final boolean hasSources()
    {
        // Used by synchronizeLocationSources to skip synchronizing when no source is registered.
        return !sources.isEmpty();
    }

    @NonNull
    final MPLocationSource getLiveSource()
    {
        // The live source is created on the first call and the same object is returned afterwards.
        if(liveSource == null)
        {
            liveSource = new MPQuadaRixLiveLocationSource();
        }

        return liveSource;
    }

    /**
     * @return The master list of the locations of all sources
     */
    @NonNull
    final synchronized List<MPLocation> getLocationList()
    {
        // The shared list is cleared and refilled on every call, so a list returned earlier
        // changes when this method runs again.
        locationList.clear();
        for (MPLocationSource source : sources)
        {
            locationList.addAll(source.getLocations());
        }
        return locationList;
    }

    final void resetLocations(@Nullable String solutionId)
    {
        // A null solution id leaves every location untouched.
        if (solutionId == null)
        {
            return;
        }

        // Goes through each location of each source, from last to first, and strips its loaded
        // data (images, info windows, geometry, site, details, distance, JSON document, native
        // handle, state and domain) while the objects stay in their source lists.
        for (int i = sources.size(); --i >= 0; )
        {
            List<MPLocation> source = sources.get(i).getLocations();

            for (int j = source.size(); --j >= 0; )
            {
                MPLocation location = source.get(j);

                location.removeImages();

                location.infoWindows.clear();

                location.geometry = null;
                location.site = null;
                location.details = null;
                // Sets the bits of 0b1110 in flags and leaves the other bits as they were.
                location.flags |= 0b1110;
                location.distance = null;
                location.jsonDocument = null;
                location.nativeHandle = 0;
                location.locationState = 0;
                location.domain = 0;
                location.infoWindow = null;
            }
        }
    }

    /**
     * @param id The id of the {@link MPLocation} being searched for
     * @return The found {@link MPLocation}, or null if the id is empty or unknown.
     */
    @Nullable
    final MPLocation findLocation(@Nullable final String id)
    {
        // Null and "" both return null without a map lookup.
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        return locationsById.get(id);
    }

    final int indexOfHandle(@Nullable String handle)
    {
        // Returns the index position inside indexIds, not the key, of the last entry equal to the
        // handle, or -1; a null handle never matches because equals is called on the stored value.
        for (int i = indexIds.size(); --i >= 0;)
        {
            final String str = indexIds.valueAt(i);
            if (str != null)
            {
                if (str.equals(handle))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    final void cacheLocations(@NonNull List<MPLocation> locations, @NonNull MPLocationSource location)
    {
        // Every location in the batch that is cached for the first time gets this source's id.
        int sourceIndex = location.getSourceId();
        for (int i = 0, l = locations.size(); i < l; ++i)
        {
            MPLocation loc = locations.get(i);
            // Only an id not yet cached gets a new handle and the source's id. An object replacing
            // a cached id takes over the old handle and keeps the sourceId it already carries.
            final MPLocation old = locationsById.put(loc.getId(), loc);
            // A new id receives a fresh sequence number as its handle. For example, if id "a"
            // first arrives with handle 7 and later arrives again as a new object, the new object
            // also gets 7, so handles the native side already holds stay valid. Repeated ids
            // within one batch share the handle given to the first.
            if (old == null)
            {
                loc.handle   = Utils.nextSequence();
                loc.sourceId = sourceIndex;
            }
            else
            {
                loc.handle = old.handle;
            }
            // Written for both new and replaced ids, so idsByHandle always points from the handle
            // to the id of the latest object.
            idsByHandle.put(loc.handle, loc.getId());
        }
    }

    private static void notifyBulkReady(OnBulkLocationsReadyListener listener,
                                        List<List<MPLocation>> bulk)
    {
        // The second argument is null because a completed query reports no error.
        listener.onLocationsReady(bulk, null);
    }

    private static void notifyLocationsReady(OnLocationsReadyListener listener,
                                             List<MPLocation> result)
    {
        listener.onLocationsReady(result, null);
    }

    final int indexOfName(@Nullable String name)
    {
        for (int i = 0; i < locationNames.size(); i++)
        {
            // Compares the entry stored under key i with the name; a null name never matches, and
            // -1 means no key from 0 to size - 1 held it.
            final String str = locationNames.get(i);
            if (str != null && str.equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing when there are no sources or when shouldSync is false; the listener is not
     * called in that case.
     */
    final void synchronizeLocationSources(boolean shouldSync, @NonNull OnResultReadyListener listener)
    {
        if (hasSources() && shouldSync)
        {
            // Only sources that are AVAILABLE and are MPQuadaRixLocationSource are
            // synchronized, last to first. Each one receives the same listener.
            for (int i = sources.size(); --i >= 0; )
            {
                MPLocationSource source = sources.get(i);
                switch (source.getStatus())
                {
                    case AVAILABLE:
                        if (source instanceof MPQuadaRixLocationSource)
                        {
                            ((MPQuadaRixLocationSource) source).synchronizeContent(false, listener);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @WorkerThread
    @NonNull
    final List<MPLocation> queryLocations(@NonNull final MPQuery query,
                                          @NonNull final MPFilter filter)
    {
        // The native query blocks, so calling this method on the main thread is rejected.
        Preconditions.checkNotOnMainThread();
        final HashMap<String, MPLocation> storage = locationsById;
        final SparseArray<String> ids = idsByHandle;
        // The native service answers with handles, not objects; each handle is resolved in two
        // steps, first to an id and then to the cached location.
        final List<Integer> handles = locationService.getLocations(query.miQuery, filter.miFilter);
        final List<MPLocation> locations = new ArrayList<>(handles.size());
        for (int i = 0, l = handles.size(); i < l; ++i)
        {
            final Integer intHandle = handles.get(i);
            // A handle with no id, for example one whose location was deleted, is skipped
            // silently.
            final String id = ids.get(intHandle);
            if (id != null)
            {
                final MPLocation location = storage.get(id);
                if (location != null)
                {
                    locations.add(location);
                }
                else
                {
                    // An id that is known but has no object in locationsById is logged as an error
                    // and left out of the result.
                    dbglog.LogE(logTag,
                            "SHOULDN'T REFER TO LOCATION ID " + id + " THAT ARE NOT IN STORE");
                }
            }
        }
        return locations;
    }

    @AnyThread
    final void getLocationsBulk(@NonNull final List<MPFilter> filters,
                                @Nullable final OnBulkLocationsReadyListener listener)
    {
        // The caller's thread is recorded before posting, because on the location thread it can no
        // longer be detected.
        final boolean mainThread = ThreadManager.isMainThread();
        ThreadManager.postToLocationThread(() ->
                queryBulkLocations(listener, filters, mainThread));
    }

    private void queryBulkLocations(OnBulkLocationsReadyListener listener,
                                    List<MPFilter> filters,
                                    boolean mainThread)
    {
        // Without a listener the queries are not run at all.
        if (listener == null)
        {
            return;
        }
        List<List<MPLocation>> bulk = new ArrayList<>();

        /* Create a blank query to use. */
        MPQuery blankQuery = new MPQuery.Builder().build();

        // One result list per filter, in the same order as filters; all are queried with the same
        // empty query.
        for (MPFilter filter : filters)
        {
            // If cancellation is set part way through, the lists collected so far are dropped and
            // the listener is never called.
            if (cancelled.get())
            {
                return;
            }
            List<MPLocation> batch = queryLocations(blankQuery, filter);
            bulk.add(batch);
        }

        // A caller on the main thread gets its result on the default thread, and any other caller
        // gets it on the main thread.
        if (mainThread)
        {
            ThreadManager.postToDefaultThread(() ->
                    notifyBulkReady(listener, bulk));
        }
        else
        {
            ThreadManager.postToMainThread(() ->
                    deliverBulk(listener, bulk));
        }
    }

    /**
     * Same call as notifyBulkReady; it is the one used when the result is posted to the main
     * thread.
     */
    private static void deliverBulk(OnBulkLocationsReadyListener listener,
                                    List<List<MPLocation>> bulk)
    {
        listener.onLocationsReady(bulk, null);
    }

    @AnyThread
    final void getLocationsAsync(@Nullable final MPQuery query,
                                 @Nullable final MPFilter filter,
                                 @Nullable final OnLocationsReadyListener listener)
    {
        final boolean mainThread = ThreadManager.isMainThread();
        // Null arguments are replaced by an empty query and filter, so queryLocations always gets
        // non-null values.
        final MPQuery nonNullQuery = query == null ? new MPQuery() : query;
        final MPFilter nonNullFilter = filter == null ? new MPFilter() : filter;
        ThreadManager.postToLocationThread(() ->
                queryLocationsAsync(listener, nonNullQuery, nonNullFilter, mainThread));
    }

    private void queryLocationsAsync(OnLocationsReadyListener listener,
                                     MPQuery query,
                                     MPFilter filter,
                                     boolean mainThread)
    {
        if (listener == null)
        {
            return;
        }

        // The query runs even if cancellation is already set; only the delivery is checked
        // afterwards.
        final List<MPLocation> result = queryLocations(query, filter);

        if (cancelled.get())
        {
            return;
        }
        // The result goes to the default thread when the caller was on the main thread and to the
        // main thread otherwise, as in queryBulkLocations.
        if (mainThread)
        {
            ThreadManager.postToDefaultThread(()
                    -> notifyLocationsReady(listener, result));
        }
        else
        {
            ThreadManager.postToMainThread(()
                    -> deliverLocations(listener, result));
        }
    }

    /**
     * Same call as notifyLocationsReady; it is the one used when the result is posted to the main
     * thread.
     */
    private static void deliverLocations(OnLocationsReadyListener listener, List<MPLocation> result)
    {
        listener.onLocationsReady(result, null);
    }

    static void setUserRoles(List<UserRole> userRoles)
    {
        MPLocationSource mis = QuadaRix.getQuadaRixLocationSource();
        // Does nothing unless the QuadaRix source is an MPQuadaRixLocationSource.
        if(!(mis instanceof MPQuadaRixLocationSource))
            return;

        MPQuadaRixLocationSource msrc = (MPQuadaRixLocationSource)mis;
        // The roles are assigned before applyUserRoles, so the source applies the new list and not
        // the previous one.
        msrc.userRoles = userRoles;
        msrc.applyUserRoles();
    }
}
