/*
 * A single flag for campaign details: whether to show the find-shop button.
 */
package it.quanolio.shopping.factory.strategies.postdetails

interface CampaignDetailStrategy {
    val showFindShopButton: Boolean
}
