/*
 * Consumes every touch on each tab view so tabs can't be tapped, and returns the tab strip.
 */
package it.quanolio.shopping.util.widgets

import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout

/**
 * Disable this tab layout (not lock)
 */
fun TabLayout.disableTabClick(): LinearLayout {
    // This assumes the first child is the tab strip.
    val tabStrip = this.getChildAt(0) as LinearLayout
    return tabStrip.apply {
        for (i in 0 until this.childCount) {
            this.getChildAt(i).setOnTouchListener { v, event ->
                true
            }
        }
    }
}
