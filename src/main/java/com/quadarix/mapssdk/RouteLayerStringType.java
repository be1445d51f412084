/*
 * Gson type token for a RouteLayer array, holding the loader that created it.
 */
package com.quadarix.mapssdk;

final class RouteLayerStringType extends com.google.gson.reflect.TypeToken<RouteLayer[]>
{
    final RouteLayerLoader loader;

    RouteLayerStringType( RouteLayerLoader loader )
    {
        this.loader = loader;
    }
}
