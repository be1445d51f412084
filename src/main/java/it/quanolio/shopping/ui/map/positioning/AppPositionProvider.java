package it.quanolio.shopping.ui.map.positioning;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.mapssdk.OnPositionUpdateListener;
import com.quadarix.mapssdk.OnStateChangedListener;
import com.quadarix.mapssdk.PositionProvider;
import com.quadarix.mapssdk.PositionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class holding the common code for the app's position providers.
 *
 */
public abstract class AppPositionProvider implements PositionProvider {

    /**
     * mIsRunning, mIsIPSEnabled and mLatestPosition are only read here. Subclasses are expected to
     * assign them.
     */
    protected String mProviderId;
    protected boolean mIsRunning;
    protected boolean mIsIPSEnabled;

    protected final List<OnStateChangedListener> onStateChangedListenersList = new ArrayList<>();
    protected final List<OnPositionUpdateListener> onPositionUpdateListeners = new ArrayList<>();

    protected PositionResult mLatestPosition;

    protected Context mContext;

    protected AppPositionProvider(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     *
     * The callback can be used to know when new positions have been received.
     *
     * @param onPositionUpdateListener A PositionListener instance
     */
    @Override
    public void addOnPositionUpdateListener(@Nullable OnPositionUpdateListener onPositionUpdateListener) {
        // Removing before adding moves an already registered listener to the end instead of adding
        // it twice, so it is notified once per update.
        if (onPositionUpdateListener != null) {
            onPositionUpdateListeners.remove(onPositionUpdateListener);
            onPositionUpdateListeners.add(onPositionUpdateListener);
        }
    }

    /**
     * A callback to notify when the state of the position provider changes. Unlike addPositionListener
     * this listener is to get notified when for instance the position provider is stopped and started.
     *
     * @param onStateChangedListener An onStateChangedListener instance
     */
    @Override
    public void addOnStateChangedListener(@Nullable OnStateChangedListener onStateChangedListener) {
        if (onStateChangedListener != null) {
            // Same remove-then-add rule as for position listeners.
            onStateChangedListenersList.remove(onStateChangedListener);
            onStateChangedListenersList.add(onStateChangedListener);
        }
    }

    /**
     * Get the last known position
     * @return the last known position
     */
    @Override
    public PositionResult getLatestPosition() {
        // Null until a subclass has stored a first position.
        return mLatestPosition;
    }

    /**
     * Get the position provider identifier.
     * @return id The position provider id.
     */
    @Nullable
    @Override
    public String getProviderId() {
        return mProviderId;
    }

    /**
     * Returns true or false depending on whether the provider is running or not.
     * @return true if the provider is active, false if not.
     */
    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Removes a listener for position updates.
     *
     * @param onPositionUpdateListener A PositionListener instance
     */
    @Override
    public void removeOnPositionUpdateListener(@Nullable OnPositionUpdateListener onPositionUpdateListener) {
        if (onPositionUpdateListener != null) {
            onPositionUpdateListeners.remove(onPositionUpdateListener);
        }
    }

    /**
     * Removes a listener for state changes of the position provider.
     *
     * @param onStateChangedListener An OnStateChangedListener instance
     */
    @Override
    public void removeOnStateChangedListener(@Nullable OnStateChangedListener onStateChangedListener) {
        if (onStateChangedListener != null) {
            onStateChangedListenersList.remove(onStateChangedListener);
        }
    }

    /**
     * Sends mLatestPosition, so subclasses assign it before calling this. Listeners are called on
     * the caller's thread in registration order. They must not add or remove listeners from inside
     * the callback while this loop iterates the list.
     */
    protected void reportPositionUpdate() {
        for (OnPositionUpdateListener listener : onPositionUpdateListeners) {
            if (listener != null) {
                listener.onPositionUpdate(mLatestPosition);
            }
        }
    }

    /**
     * The argument is forwarded as given. mIsRunning is not updated here.
     */
    protected void reportStateChanged(boolean isRunning) {

        for (OnStateChangedListener listener : onStateChangedListenersList) {
            if (listener != null) {
                listener.onStateChanged(isRunning);
            }
        }
    }

    /**
     * Set the position provider id.
     * @param id The position provider id.
     */
    @Override
    public void setProviderId(@Nullable String id) {
        mProviderId = id;
    }

    /**
     * Get the position provider's name.
     *
     * @return The name of the Position Provider
     */
    protected abstract String getName();

}
