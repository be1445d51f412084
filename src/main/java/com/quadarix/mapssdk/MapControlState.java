package com.quadarix.mapssdk;

import com.quadarix.mapssdk.errors.QuadaRixException;

final class MapControlState
{
    boolean enabled;
    boolean dirty;
    SelectionState mapStyle;
    ClusterConfig clusterConfig;
    MapControl mapControl;

    MapControlState(MapControl mapControl)
    {
        enabled = true;
        this.mapStyle = new SelectionState(QuadaRix.getHighLightColor(), mapControl.highlightOptions);
        // The cluster configuration starts with all four values at zero.
        clusterConfig = new ClusterConfig(0, 0, 0, 0);
        this.mapControl = mapControl;
    }

    /**
     * Throws whenever developer mode is on, without checking whether init has run. Does nothing
     * otherwise.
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
