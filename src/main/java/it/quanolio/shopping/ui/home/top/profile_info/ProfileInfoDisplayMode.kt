package it.quanolio.shopping.ui.home.top.profile_info

/**
 * Where the profile info header is shown: on the home tab or on the loyalty (prizes) screen.
 */
enum class ProfileInfoDisplayMode {
    HOME,
    LOYALTY
}
