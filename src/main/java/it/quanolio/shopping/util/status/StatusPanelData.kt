/*
 * Bundles an optional animation with an optional title and description, both defaulting to null.
 */
package it.quanolio.shopping.util.status

data class StatusPanelData(
    val lottieAnimationData: LottieAnimationData?,
    val title: String? = null,
    val description: String? = null
)
