/*
 * Holds parsed route layers and finds those whose room ids contain any of the given names.
 */
package com.quadarix.mapssdk;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

final class RouteLayerCollection
{
    private final RouteLayer[] layers;

    RouteLayerCollection( RouteLayer[] list )
    {
        this.layers = list;
    }

    /**
     * Empty collection for tests; findLayers on it returns an empty list.
     */
    @VisibleForTesting( otherwise = VisibleForTesting.PRIVATE )
    RouteLayerCollection()
    {
        layers = new RouteLayer[0];
    }

    /**
     * Adds one item per layer and name match, so a layer matching two names appears twice. Order
     * follows the layers, then the names.
     */
    final List<RouteLayerItem> findLayers( List<String> names )
    {
        List<RouteLayerItem> list = new ArrayList<>( );
        for ( RouteLayer layer : layers ) {
            for ( String name : names ) {
                if ( layer.roomIds.contains( name ) ) {
                    list.add( new RouteLayerItem( layer ) );
                }
            }
        }
        return list;
    }
}
