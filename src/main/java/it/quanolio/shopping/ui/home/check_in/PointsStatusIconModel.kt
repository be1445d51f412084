package it.quanolio.shopping.ui.home.check_in

/**
 * Value object used as a light model for the points status icon.
 *
 * @property checkInStatus indicates if the current user is currently checked in
 * @property regionName current region name
 * @property regionPoints current region points
 * @property animationState current [CheckInAnimationState]
 */
data class PointsStatusIconModel(
        val checkInStatus: RegionCheckInStatus,
        val regionName: String,
        val regionPoints: Int,
        val animationState: CheckInAnimationState = CheckInAnimationState.NONE
) {
    /**
     * Only two states exist; nothing here represents an unknown or pending check-in.
     */
    enum class RegionCheckInStatus {
        CHECKED_IN,
        NOT_CHECKED_IN
    }
}
