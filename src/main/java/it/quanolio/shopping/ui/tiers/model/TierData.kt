/*
 * Holds one tier parsed from JSON, with its action triggers read from the action_triggers key.
 */
package it.quanolio.shopping.ui.tiers.model

import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import com.google.gson.annotations.SerializedName

data class TierData(
  val id: Int,
  val name: String,
  val icon: String,
  val description: String,

  @SerializedName("action_triggers")
  val actionTriggers: List<ActionTrigger>
)
