package it.quanolio.shopping.factory.strategies.onboarding

import androidx.annotation.IdRes

/**
 * Steps after the welcome screens: the tab the main screen opens on, whether shop categories are
 * followed first, and the quick guide shown on the shops list.
 */
interface OnboardingStrategy {

    @get:IdRes
    val tabAfterWelcome: Int

    val followByCategory: Boolean

    /**
     * Null when no quick guide is shown.
     */
    val quickGuideOnShopsList: BottomSheetData?
}
