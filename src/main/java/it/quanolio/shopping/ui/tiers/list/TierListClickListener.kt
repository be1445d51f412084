/*
 * Told when a tier row is tapped, with that tier's id.
 */
package it.quanolio.shopping.ui.tiers.list

interface TierListClickListener {
    fun onTierItemCLicked(tierId: Int)
}
