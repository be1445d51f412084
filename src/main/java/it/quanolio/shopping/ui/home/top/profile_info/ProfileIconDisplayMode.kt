package it.quanolio.shopping.ui.home.top.profile_info

/**
 * What the profile image slot shows: nothing, the profile picture, the picture with a tier badge,
 * or the tier icon alone.
 */
enum class ProfileIconDisplayMode {
    NONE,
    PROFILE_PICTURE,
    PROFILE_PICTURE_AND_TIER,
    TIER
}
