// Stand-in for RealmRecyclerViewAdapter of Realm's android-adapters library, which is not served
// here, working on the Realm stand-in of this directory (Realm itself cannot run on a JVM).
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over stored objects. With autoUpdate, while it is attached to a
 * RecyclerView, every commit to the store of its data redraws the list.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean autoUpdate;
    @Nullable
    private OrderedRealmCollection<T> adapterData;
    private Object listener;
    private RealmStore listenedStore;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate,
                                    boolean updateOnModification) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    private static RealmStore storeOf(OrderedRealmCollection<?> data) {
        if (data instanceof RealmResults) return ((RealmResults<?>) data).store();
        if (data instanceof RealmList) return ((RealmList<?>) data).store;
        return null;
    }

    private void listen() {
        RealmStore store = adapterData == null ? null : storeOf(adapterData);
        if (autoUpdate && store != null) {
            listenedStore = store;
            listener = store.addListener(this::notifyDataSetChanged);
        }
    }

    private void stopListening() {
        if (listenedStore != null) {
            listenedStore.removeListener(listener);
            listenedStore = null;
            listener = null;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        listen();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopListening();
    }

    @Override
    public int getItemCount() {
        return adapterData != null && adapterData.isValid() ? adapterData.size() : 0;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    /** Replaces the data and redraws the list. */
    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        boolean listening = listenedStore != null;
        stopListening();
        adapterData = data;
        if (listening) listen();
        notifyDataSetChanged();
    }
}
