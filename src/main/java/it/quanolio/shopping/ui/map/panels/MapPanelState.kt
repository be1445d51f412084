/*
 * Enumerates five map panel states, including directions and adjusting them.
 */
package it.quanolio.shopping.ui.map.panels

enum class MapPanelState{
    DEFAULT,
    DETAILS,
    SEARCH,
    DIRECTIONS,
    ADJUST_DIRECTIONS
}
