package it.quanolio.shopping.util.widgets.emplatebottomsheet.listeners

/**
 * Told when a persistent bottom sheet collapses.
 */
interface OnCollapseListener {
    fun onCollapse()
}
