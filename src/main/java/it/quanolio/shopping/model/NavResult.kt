package it.quanolio.shopping.model

/**
 * Where a tap on a shop leads: its details screen, its posts, or nowhere.
 */
enum class NavResult {
    NONE,
    DETAILS,
    POSTS
}
