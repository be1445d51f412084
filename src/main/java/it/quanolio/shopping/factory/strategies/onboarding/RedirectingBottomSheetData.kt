/*
 * Bottom sheet content: title and text resources plus a target tab's view id.
 */
package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class RedirectingBottomSheetData(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int,
    @IdRes val targetTab: Int
) : BottomSheetData
