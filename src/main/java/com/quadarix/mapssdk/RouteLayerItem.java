package com.quadarix.mapssdk;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One route layer as the path optimizer uses it: the rooms it lists and its polygon.
 */
final class RouteLayerItem
{
    @NonNull
    final List<String> locationIds;
    final PolygonGeometry geometry;

    RouteLayerItem( @NonNull RouteLayer layer )
    {
        locationIds = layer.roomIds;
        geometry = layer.geometry;
    }
}
