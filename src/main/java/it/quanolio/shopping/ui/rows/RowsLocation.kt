package it.quanolio.shopping.ui.rows

/**
 * Where a rows feed is shown; requestString is the location part of the rows request.
 */
enum class RowsLocation(val requestString: String) {
    HOME("home"),
    REWARDS("rewards"),
    TIER("tier")
}
