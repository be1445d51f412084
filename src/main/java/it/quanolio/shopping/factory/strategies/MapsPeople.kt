/*
 * Sets up the QuadaRix maps SDK from string resources and supplies the screen that shows the map.
 * Map strategies that subclass it inherit both parts.
 */
package it.quanolio.shopping.factory.strategies

import android.content.Context
import androidx.fragment.app.Fragment
import com.quadarix.mapssdk.QuadaRix
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.map.MapStrategy
import it.quanolio.shopping.ui.map.MapFragment

abstract class MapsPeople : MapStrategy {

    /**
     * The SDK is initialized with the maps_people key first, then given the Google key and the
     * language from the locale string.
     */
    override fun init(context: Context) {
        QuadaRix.initialize(context, context.getString(R.string.maps_people_api_key))
        QuadaRix.setGoogleAPIKey(context.getString(R.string.google_maps_api_key))
        QuadaRix.setLanguage(context.getString(R.string.locale))
    }

    /**
     * Each call returns a new MapFragment; the context is not used.
     */
    override fun getMap(context: Context): Fragment = MapFragment()

}
