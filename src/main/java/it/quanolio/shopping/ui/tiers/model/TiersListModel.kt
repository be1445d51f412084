/*
 * Pairs a tier id and name with an icon drawable that may be null.
 */
package it.quanolio.shopping.ui.tiers.model

import android.graphics.drawable.Drawable

data class TiersListModel(val id: Int, val name: String, val icon: Drawable?)
