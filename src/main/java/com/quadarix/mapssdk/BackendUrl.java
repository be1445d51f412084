package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

/**
 * Associates a back-end URL with its accumulated ping latency and the number of ping attempts.
 */
final class BackendUrl implements Comparable<BackendUrl> {
    String url;

    /**
     * Both start at 0 and are updated by BackendSelector.
     */
    int totalLatency;
    int attempts;

    BackendUrl(@NonNull String url) {
        this.url = url;
    }

    /**
     * A lower total latency sorts first. compareTo uses the same ordering, so the natural order is
     * ascending total latency.
     */
    public final int compareByLatency(@NonNull BackendUrl url) {
        if (this.totalLatency == url.totalLatency) return 0;
        if (this.totalLatency < url.totalLatency) return -1;

        return 1;
    }

    @Override
    public final int compareTo(@NonNull BackendUrl url) {
        return this.compareByLatency(url);
    }
}
