package it.quanolio.shopping.ui.home.check_in.modal.flipcards.daily

import androidx.annotation.VisibleForTesting
import it.quanolio.shopping.ui.home.check_in.CheckInAnimationState
import it.quanolio.shopping.ui.home.check_in.PointsStatusIconModel

/**
 * Returns a new list: items NOT_CHECKED_IN get copies set to SHOW_LOADING; every other item is
 * kept as the same instance.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun List<PointsStatusIconModel>.mapToShowLoadingIfNeeded(): List<PointsStatusIconModel> {
    return map { pointStatusIconModel ->
        if (pointStatusIconModel.checkInStatus == PointsStatusIconModel.RegionCheckInStatus.NOT_CHECKED_IN) {
            pointStatusIconModel.copy(animationState = CheckInAnimationState.SHOW_LOADING)
        } else {
            pointStatusIconModel
        }
    }
}

/**
 * Counterpart for CHECKED_IN items, which get SHOW_SUCCESS; list order and size stay unchanged.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun List<PointsStatusIconModel>.mapToShowSuccessIfNeeded(): List<PointsStatusIconModel> {
    return map { pointStatusIconModel ->
        if (pointStatusIconModel.checkInStatus == PointsStatusIconModel.RegionCheckInStatus.CHECKED_IN) {
            pointStatusIconModel.copy(animationState = CheckInAnimationState.SHOW_SUCCESS)
        } else {
            pointStatusIconModel
        }
    }
}
