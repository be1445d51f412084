/*
 * Extension helpers for showing tiers: a check for whether a guest has a tier, and a mapping from
 * the icon strings "I" to "V" to bundled drawables.
 */
package it.quanolio.shopping.ui.tiers

import android.graphics.drawable.Drawable

import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Tier
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.model.TierData
import it.quanolio.shopping.util.resource.IResourceProvider

/**
 * True only when the guest's tier is non-null.
 */
fun Guest.hasTier() : Boolean = tier != null

/**
 * Maps "I" through "V" to ic_tier_01 through ic_tier_05. Any other value, including null or a
 * lowercase code, gives null, so callers must handle a missing icon.
 */
fun Tier.getTierIcon(
        resourceProvider: IResourceProvider
) : Drawable? = when(this.icon){
    "I" -> resourceProvider.getDrawable(R.drawable.ic_tier_01)
    "II" -> resourceProvider.getDrawable(R.drawable.ic_tier_02)
    "III" -> resourceProvider.getDrawable(R.drawable.ic_tier_03)
    "IV" -> resourceProvider.getDrawable(R.drawable.ic_tier_04)
    "V" -> resourceProvider.getDrawable(R.drawable.ic_tier_05)
    else -> null
}

/**
 * Same table as Tier.getTierIcon, but for TierData. Keep both in step when a tier is added.
 */
fun TierData.getTierIcon(
        resourceProvider: IResourceProvider
) : Drawable? = when(this.icon){
    "I" -> resourceProvider.getDrawable(R.drawable.ic_tier_01)
    "II" -> resourceProvider.getDrawable(R.drawable.ic_tier_02)
    "III" -> resourceProvider.getDrawable(R.drawable.ic_tier_03)
    "IV" -> resourceProvider.getDrawable(R.drawable.ic_tier_04)
    "V" -> resourceProvider.getDrawable(R.drawable.ic_tier_05)
    else -> null
}
