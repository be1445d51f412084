/*
 * Feeds map position listeners from the platform location manager. startPositioning registers this
 * class for updates from each present source on the main looper. Each fix becomes mLatestPosition
 * and is reported, and the provider callbacks keep mIsIPSEnabled in step with whether any source
 * is on. mIsRunning guards every entry point, so a repeated start or stop does nothing and fixes
 * that arrive after a stop are dropped. terminate stops first and then clears both listener lists.
 */
package it.quanolio.shopping.ui.map.positioning;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.OnPositionUpdateListener;
import com.quadarix.mapssdk.Point;
import com.quadarix.mapssdk.PositionResult;

import java.util.ArrayList;

/**
 * The map's position provider. The IndoorAtlas positioning library is not available, so positions
 * come from the device's location service (GPS and network fixes). Such fixes carry no floor, so
 * the positions it reports have none; the bearing is passed on when the fix has one.
 *
 * State listeners hear true when positioning starts and false when it stops or when the last
 * location source is switched off, true again when one is switched back on.
 */
public class IndoorAtlasPositionProvider extends AppPositionProvider implements LocationListener {

    private static final String NAME = "IndoorAtlas";
    /**
     * Minimum time between fixes per source; the distance filter passed with it is 0, so time
     * alone limits them.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 1000;
    private static final String[] SOURCES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Null when no location service is returned; start then fails, stop skips removal and
     * isAnySourceEnabled answers false.
     */
    @Nullable
    private final LocationManager locationManager;

    public IndoorAtlasPositionProvider(@NonNull Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void startPositioning(@Nullable String arg) {
        if (mIsRunning) {
            return;
        }
        boolean requested = false;
        if (locationManager != null) {
            for (String source : SOURCES) {
                // A source the device lacks is skipped, so only present sources are requested.
                if (!locationManager.getAllProviders().contains(source)) {
                    continue;
                }
                try {
                    // Fixes and provider changes arrive on the main thread.
                    locationManager.requestLocationUpdates(source, MIN_UPDATE_INTERVAL_MS, 0f, this, Looper.getMainLooper());
                    requested = true;
                } catch (SecurityException e) {
                    // No location permission: nothing can be started.
                    break;
                }
            }
        }
        // No request succeeded, so listeners hear a failure and mIsRunning stays false, which lets
        // a later start try again. A refused request ends the loop, but a source granted before
        // the refusal still counts.
        if (!requested) {
            // A copy is iterated, so a listener may add or remove listeners during the call.
            for (OnPositionUpdateListener listener : new ArrayList<>(onPositionUpdateListeners)) {
                listener.onPositionFailed(this);
            }
            return;
        }
        mIsRunning = true;
        // Taken from the sources' current state; the started event and state true below are sent
        // whichever value it has.
        mIsIPSEnabled = isAnySourceEnabled();
        for (OnPositionUpdateListener listener : new ArrayList<>(onPositionUpdateListeners)) {
            listener.onPositioningStarted(this);
        }
        reportStateChanged(true);
    }

    @Override
    public void stopPositioning(@Nullable String arg) {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        reportStateChanged(false);
    }

    @Override
    public void terminate() {
        // Stop comes first, so state listeners still hear false before the lists are cleared.
        stopPositioning(null);
        onPositionUpdateListeners.clear();
        onStateChangedListenersList.clear();
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        if (!mIsRunning) {
            return;
        }
        // NaN, not 0, marks a missing bearing, since 0 is a real heading.
        float bearing = location.hasBearing() ? location.getBearing() : Float.NaN;
        mLatestPosition = new PositionResult(new Point(location.getLatitude(), location.getLongitude()), bearing, Integer.MAX_VALUE);
        reportPositionUpdate();
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        // Only a change from false is reported, so a second source coming back sends nothing.
        if (mIsRunning && !mIsIPSEnabled) {
            mIsIPSEnabled = true;
            reportStateChanged(true);
        }
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        // False is sent only when no source is left on; with GPS off but network still on, the
        // flag stays true.
        if (mIsRunning && mIsIPSEnabled && !isAnySourceEnabled()) {
            mIsIPSEnabled = false;
            reportStateChanged(false);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    private boolean isAnySourceEnabled() {
        if (locationManager == null) {
            return false;
        }
        for (String source : SOURCES) {
            if (locationManager.isProviderEnabled(source)) {
                return true;
            }
        }
        return false;
    }
}
