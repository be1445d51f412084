/*
 * Contract for a map provider: one-time setup with a Context, the map Fragment to show, and its
 * starting zoom.
 */
package it.quanolio.shopping.factory.strategies.map

import android.content.Context
import androidx.fragment.app.Fragment

interface MapStrategy {
    fun init(context: Context)
    fun getMap(context: Context): Fragment
    fun getInitialZoom(): Float
}
