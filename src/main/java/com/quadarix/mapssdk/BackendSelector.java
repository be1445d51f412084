package com.quadarix.mapssdk;

import com.quadarix.mapssdk.errors.MIError;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements a heuristic for selecting the best URL (from back-end server/region) to perform
 * requests against, based on latency.
 */
final class BackendSelector {

    private static final okhttp3.OkHttpClient requestConfig = new okhttp3.OkHttpClient.Builder().build();

    /**
     * Ping all available back-end URLs of the MPGateway instance, then call the OnResultReadyListener to
     * notify when pinging the urls is done.
     *
     * @param gateway  MPGateway instance specifying URLs to choose between.
     * @param doneFunc the OnResultReadyListener instance that gets called when all URLs have been pinged.
     *                 gateway.backendUrls is then ordered by measured latency.
     */
    static void sortUrls(MPGateway gateway, OnResultReadyListener doneFunc) {
        if (dbglog.isDeveloperMode())
            dbglog.LogI("BackendSelector", "Sorting MPGateway urls");

        int numberOfUrls = gateway.backendUrls.length;

        final ArrayList<BackendUrl> sortedUrls = new ArrayList<>(numberOfUrls);

        for (String gatewayUrl : gateway.backendUrls) {
            final BackendUrl url = new BackendUrl(gatewayUrl);
            // Each URL has its own ping chain, and the chains run side by side. Every URL reports
            // once, after its last attempt.
            pingNext(url, error -> collectSortedUrls(sortedUrls, url, numberOfUrls, gateway, doneFunc, error));
        }
    }

    private static void collectSortedUrls(ArrayList<BackendUrl> sortedUrls, final BackendUrl url, int numberOfUrls, MPGateway gateway, OnResultReadyListener doneFunc, MIError error) {
        sortedUrls.add(url);
        // The sort runs only when the last URL reports. With no URLs, the done listener is never
        // called.
        if (sortedUrls.size() == numberOfUrls) {
            // The sort is ascending by total latency. Collections.sort is stable, so ties keep the
            // order in which the URLs finished.
            Collections.sort(sortedUrls, BackendUrl::compareByLatency);

            String[] updatedUrls = new String[sortedUrls.size()];
            for (int i = 0; i < sortedUrls.size(); i++) {
                updatedUrls[i] = sortedUrls.get(i).url;
            }
            gateway.backendUrls = updatedUrls;
            if (dbglog.isDeveloperMode()) dbglog.LogI("BackendSelector", "Finished sorting urls");
            // Ping errors are not passed on; the listener always receives null.
            doneFunc.onResultReady(null);
        }
    }

    private static void pingNext(BackendUrl url, OnResultReadyListener doneFunc) {
        // Attempts start at 0, so each URL is pinged four times (attempts 0 to 3). Equal counts
        // let total latencies be compared like averages.
        if (url.attempts <= 3) { // keep pinging until more than three attempts have been made
            HttpLoader.ping(url.url, (PingResultListener) amount -> recordPing(url, doneFunc, amount));
        } else {
            doneFunc.onResultReady(null);
        }
    }

    private static void recordPing(BackendUrl url, OnResultReadyListener doneFunc, int amount) {
        // Latency adds up across attempts; it is not averaged.
        url.totalLatency += amount;
        url.attempts++;

        pingNext(url, doneFunc);
    }
}
