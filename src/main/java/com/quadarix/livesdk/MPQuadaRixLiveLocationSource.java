package com.quadarix.livesdk;

import com.quadarix.mapssdk.MPQuadaRixLocationSource;

/**
 * The QuadaRix location source the SDK registers by default; its locations are the ones the
 * live data updates refer to.
 */
public class MPQuadaRixLiveLocationSource extends MPQuadaRixLocationSource
{
    public MPQuadaRixLiveLocationSource()
    {
        super();
    }
}
