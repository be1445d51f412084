package it.quanolio.shopping.ui.base.detailsnav

/**
 * Arrow tapped on the details screen; direction is the value logged with the navigation event.
 */
enum class NavDirection(val direction: String) {
    NEXT("next"),
    PREV("previous")
}
