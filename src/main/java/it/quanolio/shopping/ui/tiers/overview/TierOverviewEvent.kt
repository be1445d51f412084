/*
 * User actions the tier overview view pushes to its presenter through uiEvents.
 */
package it.quanolio.shopping.ui.tiers.overview

sealed class TierOverviewEvent {
  object GetPointsButtonClicked : TierOverviewEvent()
}
