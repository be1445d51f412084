/*
 * Bottom sheet content holding only title and text string resources.
 */
package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.StringRes

data class ConfirmableBottomSheetData(
    @StringRes val titleRes: Int,
    @StringRes val textRes: Int
) : BottomSheetData
