/*
 * Groups map locations into clusters by handing their screen positions, icon sizes and display
 * rules to the native MILocationClusteringEngine, then turns each engine cluster back into an
 * MPLocationCluster with its own display rule, bitmap and LocationView. computeClusters must run
 * first in each pass: it stores the location list and the image adapter that the delegate and
 * createCluster then read. The engine reports cluster members as indices into that list. The
 * delegate answers the engine's cancellation and size queries from clusteringCancelled and the
 * current image adapter.
 */
package com.quadarix.mapssdk;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.mapspeople.micommon.MICoordinate;
import com.mapspeople.micommon.MILocationCluster;
import com.mapspeople.micommon.MILocationClusteringEngine;
import com.mapspeople.micommon.MILocationClusteringEngineDelegate;
import com.mapspeople.micommon.MILocationDisplayMetadata;
import com.mapspeople.micommon.MIPoint;
import com.mapspeople.micommon.MIRect;
import com.mapspeople.micommon.MISize;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Clusters QuadaRix locations on the map using MILocationClusteringEngine.
 */
class LocationClusterer implements MPLocationClusteringEngine {
    static {
        // Runs once when the class is initialized, so the library is loaded before any constructor
        // creates the engine.
        SharedLibraryLoader.load("micommon");
    }

    static final String TAG = "bv";

    private MILocationClusteringEngine engine;
    /**
     * Set by each computeClusters call; createCluster resolves the engine's member indices against
     * it, so it must be the same list the entries were built from.
     */
    private List<MPLocation> locations;

    @NonNull
    DisplayRuleManager2 ruleProvider;

    boolean clustersDirty;
    /**
     * Read by the delegate while the engine runs, and set from outside through
     * setCancelClustering.
     */
    boolean clusteringCancelled = false;

    MILocationClusteringEngineDelegate delegate;

    MPLocationClusterImageAdapter defaultImageAdapter;
    @NonNull
    MPLocationClusterImageAdapter imageAdapter;

    /**
     * A 32 dp square; the default adapter scales every rule bitmap to this size before adding the
     * count badge.
     */
    static ImageSize DEFAULT_IMAGE_SIZE = new ImageSize(DensityHelper.dpToPx(32), DensityHelper.dpToPx(32));

    /**
     * No core threads, at most ThreadUtils.getThreadPoolSize() threads, idle threads released
     * after 10 ms, and an unbounded task queue.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, ThreadUtils.getThreadPoolSize(), 10, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

    LocationClusterer(@NonNull DisplayRuleManager2 ruleProvider) {
        if (defaultImageAdapter == null) {
            // The default adapter draws a cluster as the icon of the first member's type rule,
            // scaled to DEFAULT_IMAGE_SIZE, with a badge showing the member count.
            defaultImageAdapter = new MPLocationClusterImageAdapter() {
                @Override
                public final @Nullable
                Bitmap getImage(@NonNull String clusterId, @NonNull List<MPLocation> clusteredLocations, @NonNull ImageSize size) {
                    // createCluster only calls this with a non-empty list, so get(0) stays in
                    // range.
                    MPLocation firstLocation = clusteredLocations.get(0);

                    if (firstLocation == null) return null;

                    String locId = firstLocation.getType();

                    // The rule is looked up by the location's type name rather than its active
                    // rule; ruleProvider is read through the outer instance, which the constructor
                    // assigns before any call can reach this.
                    LocationDisplayRule locationDisplayRule = LocationClusterer.this.ruleProvider.getRuleByName(locId);

                    if (locationDisplayRule == null) return null;

                    Bitmap bm = MarkerIcons.createBitmapForLocation(locationDisplayRule, null, false);
                    if (bm == null) return null;
                    bm = MarkerIcons.scaleBitmap(bm, bm.getWidth(), bm.getHeight(), DEFAULT_IMAGE_SIZE.width, DEFAULT_IMAGE_SIZE.height, false);
                    return ClusterUtils.addCountBadge(bm, clusteredLocations.size());
                }

                @Override
                public final @NonNull
                ImageSize getImageSize(@NonNull String clusterId, int clusterCount) {
                    // 20 dp in pixels; at density 2.0 this is 40, which is then passed through
                    // ClusterUtils.paddedSize.
                    int size = (int)(20 * DensityHelper.getDensity());
                    return ClusterUtils.paddedSize(size, size);
                }
            };
        }

        // computeClusters switches back to this default whenever it is passed a null adapter.
        this.imageAdapter = defaultImageAdapter;
        this.ruleProvider = ruleProvider;

        this.delegate = new MILocationClusteringEngineDelegate() {
            @Override
            public final boolean clusteringIsCancelled() {
                return clusteringCancelled;
            }

            @Override
            public final @NonNull
            MISize sizeForClusterCount(int clusterCount, @NonNull String clusterId) {
                ImageSize is = imageAdapter.getImageSize(clusterId, clusterCount);
                // Replaced by 0 x 0 only when both sides are negative; a single negative side is
                // passed on unchanged.
                if (is.width < 0 && is.height < 0) {
                    is = new ImageSize(0, 0);
                }
                return new MISize(is.width, is.height);
            }
        };

        this.engine = MILocationClusteringEngine.create();
    }

    /**
     * Builds an MPLocationCluster, with its own display rule and view, from a result of the clustering engine.
     *
     * @param miCluster the cluster computed by the clustering engine
     * @return Nullable.
     */
    @Nullable
    private MPLocationCluster createCluster(@Nullable MILocationCluster miCluster) {
        // Returns null when the engine result is missing or has no members, or when its first
        // member has no view, no active rule, or no bitmap from the adapter; computeClusters drops
        // such results.
        if (miCluster == null) return null;

        List<MPLocation> clusteredLocations = new ArrayList<>();

        // Member indices come from the entry ids set in computeClusters, which count every
        // location including skipped ones, so they index this.locations directly.
        for (int clusteredLocationIndex : miCluster.getClusteredObjects()) {
            MPLocation clusteredLocation = locations.get(clusteredLocationIndex);
            clusteredLocations.add(clusteredLocation);
        }

        if (clusteredLocations.size() == 0) return null;

        MPLocation firstLocation = clusteredLocations.get(0);

        LocationView view = firstLocation.locationView;
        if (view == null) return null;

        LocationDisplayRule currentRule = view.getActiveDisplayRule();
        if (currentRule == null) return null;

        // A fresh random id for each cluster, so the same members get a different id on each pass;
        // the int id is that string's hash.
        String clusterId = UUID.randomUUID().toString();
        int intClusterId = clusterId.hashCode();

        MPLocation.Builder builder = new MPLocation.Builder(clusterId);
        builder.setPosition(new LatLng(miCluster.getCoordinate().getLat(), miCluster.getCoordinate().getLng()))
                .setType(firstLocation.getType())
                .setFloor(firstLocation.getFloor())
                .setFloorName(firstLocation.getFloorName())
                .setVenue(firstLocation.getVenue())
                .setBuilding(firstLocation.getBuilding());

        int rid = currentRule.locationClusterId;

        MPLocationCluster outputCluster = new MPLocationCluster(builder, intClusterId, miCluster, clusteredLocations);

        // The requested image size is the engine's cluster rect, truncated to whole pixels.
        ImageSize imageSize = new ImageSize((int) miCluster.getClusterRect().getWidth(), (int) miCluster.getClusterRect().getHeight());

        // The adapter receives the first member's rule cluster id as text, not the random cluster
        // id.
        Bitmap clusterBitmap = this.imageAdapter.getImage(String.valueOf(rid), clusteredLocations, imageSize);
        if (clusterBitmap == null) return null;

        // The cluster rule copies the cluster id, rank and zoom range from the first member's
        // active rule; it shows the bitmap as its icon and hides the label.
        LocationDisplayRule.Builder drBuilder = new LocationDisplayRule.Builder("clusterDR");
        drBuilder.setLocationClusterId(currentRule.locationClusterId)
                .setDisplayRank(currentRule.displayRank)
                .setZoomLevelOn(currentRule.zoomLevelOn)
                .setZoomLevelOff(currentRule.zoomLevelOff);

        boolean showLabel = false;
        drBuilder.setBitmapIcon(clusterBitmap, clusterBitmap.getWidth(), clusterBitmap.getHeight())
                .setShowLabel(showLabel)
                .setShowIcon(true);

        LocationDisplayRule rule = drBuilder.build();
        rule.clusterId = DisplayRuleStore.nextOrderValue();
        this.clustersDirty = false;

        LocationView clusterLocationView = new LocationView(outputCluster);
        clusterLocationView.applyRule(rule, clusterId);
        outputCluster.setLocationView(clusterLocationView);
        clusterLocationView.setAlpha((byte) 100);
        clusterLocationView.setVisibilityFlag(true);
        MarkerIconState newRenderState = clusterLocationView.label;
        // Marker options are built from the label state after the rule is applied, and the label
        // bitmap is then set to the cluster bitmap.
        newRenderState.options = MarkerIcons.buildMarkerOptions(newRenderState, outputCluster);
        clusterLocationView.label.bitmap = clusterBitmap;
        clusterLocationView.addSuppressedFlags(16);

        return outputCluster;
    }

    @Override
    @Nullable
    public List<MPLocationCluster> computeClusters(@Nullable List<MPLocation> locations, @Nullable MPLocation anchorLocation, @Nullable MPLocationClusterImageAdapter imageAdapter) {
        // Returns null, not an empty list, for null or empty input; the same happens when
        // createCluster accepts no cluster.
        if (locations == null || locations.isEmpty())
            return null;

        this.locations = locations;

        // A null adapter restores the default one; the adapter chosen here serves both the
        // delegate and createCluster for this pass.
        if (imageAdapter == null) {
            if (this.imageAdapter != this.defaultImageAdapter) {
                this.imageAdapter = this.defaultImageAdapter;
            }
        } else if (this.imageAdapter != imageAdapter) {
            this.imageAdapter = imageAdapter;
        }

        final List<MILocationDisplayMetadata> entries = new ArrayList<>();

        int entryId = 0;
        for (MPLocation location : this.locations) {

            // The anchor location gets a unique cluster id and the highest rank, so it is not merged with other locations
            boolean shadow = anchorLocation == null || location == null || location.internalId != anchorLocation.internalId;

            MILocationDisplayMetadata miLoc = null;

            // Locations without a view, label state or active rule get no entry, but entryId still
            // advances below, keeping each id equal to the location's list position.
            if (location != null) {
                LocationView view = location.locationView;

                if (view != null) {
                    MarkerIconState renderState = view.label;

                    if (renderState != null) {
                        LocationDisplayRule rule = view.getActiveDisplayRule();

                        if (rule != null) {
                            // Get the icons size from the location's current renderState.
                            float w = renderState.width;
                            float h = renderState.height;

                            Point scPoint = view.screenPoint;

                            // The icon rect starts at the screen point and is sized by the label's
                            // current width and height.
                            MIPoint pnt = new MIPoint(scPoint.x, scPoint.y);

                            LatLng coord = location.getPoint().getLatLng();

                            if (shadow) {
                                // The grouping key is the rule's locationClusterId as text and the
                                // rank is its displayRank; opacity is alpha times 0.01, so alpha
                                // 100 gives 1.0.
                                miLoc = new MILocationDisplayMetadata(entryId, pnt, "" + rule.locationClusterId, rule.displayRank, new MIRect(pnt.getX(), pnt.getY(), w, h),
                                        0.01f * view.alpha, new MICoordinate(coord.latitude, coord.longitude));

                            } else {
                                miLoc = new MILocationDisplayMetadata(entryId, pnt, UUID.randomUUID().toString(), Integer.MAX_VALUE, new MIRect(pnt.getX(), pnt.getY(), w, h),
                                        0.01f * view.alpha, new MICoordinate(coord.latitude, coord.longitude));
                            }
                        }
                    }
                }
            }

            if (miLoc != null) {
                entries.add(miLoc);
            }

            entryId++;
        }

        List<MPLocationCluster> output = null;

        // Engine clusters that createCluster rejects are skipped; the output list is created only
        // when the first cluster is accepted.
        for (MILocationCluster cluster : this.engine.computeClusters(entries, this.delegate)) {
            MPLocationCluster outCluster = createCluster(cluster);
            if (outCluster == null) continue;
            if (output == null) {
                output = new ArrayList<>();
            }
            output.add(outCluster);
        }

        return output;
    }

    @Override
    public void setCancelClustering(boolean cancelClustering) {
        // Takes effect the next time the engine asks the delegate.
        this.clusteringCancelled = cancelClustering;
    }
}
