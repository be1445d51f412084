package it.quanolio.shopping

import androidx.annotation.Keep

@Keep
object FeatureFlags {
    val SHOULD_SHOW_ACTION_TRIGGERS = true

    /**
     * Feature flag for showing the tier card.
     */
    val CAN_SHOW_TIER_CARD = true
}
