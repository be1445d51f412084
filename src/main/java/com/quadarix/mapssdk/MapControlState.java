/*
 * Holds per-map settings for a MapControl: enabled and dirty flags, selection style, cluster
 * configuration, watermark options and camera-on-click behaviour, plus two static lifecycle
 * helpers.
 */
package com.quadarix.mapssdk;

import com.quadarix.mapssdk.errors.QuadaRixException;

final class MapControlState
{
    boolean enabled;
    boolean dirty;
    SelectionState mapStyle;
    ClusterConfig clusterConfig;
    MapControl mapControl;
    boolean animateCameraOnClick = true;
    boolean watermarkEnabled;
    WatermarkInsets insets = new WatermarkInsets();

    MapControlState(MapControl mapControl)
    {
        enabled = true;
        this.mapStyle = new SelectionState(QuadaRix.getHighLightColor(), mapControl.highlightOptions);
        clusterConfig = new ClusterConfig(0, 0, 0, 0);
        this.mapControl = mapControl;
    }

    /**
     * Whether a map controller state shows locations: 4 (ready) and the search and update states
     * after it.
     */
    static boolean isActiveState(int state)
    {
        return state >= 4;
    }

    /**
     * Checks no state itself: in developer mode it always throws a QuadaRixException, and
     * otherwise it does nothing.
     */
    static void assertBeforeInit()
    {
        if (dbglog.isDeveloperMode())
        {
            throw new QuadaRixException(dbglog.GENERAL_TAG + "Must be invoked BEFORE " +
                    "calling MapControl.init()");
        }
    }
}
