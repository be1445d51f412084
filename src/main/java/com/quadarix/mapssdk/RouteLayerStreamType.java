/*
 * Gson type token for a RouteLayer array, holding the loader that created it.
 */
package com.quadarix.mapssdk;

final class RouteLayerStreamType extends com.google.gson.reflect.TypeToken<RouteLayer[]>
{
    final RouteLayerLoader loader;

    RouteLayerStreamType( RouteLayerLoader loader )
    {
        this.loader = loader;
    }
}
