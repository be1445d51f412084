/*
 * Starts MainActivity with an extra asking it to select the rewards tab once.
 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the top and finishes the
 * activities above it.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity

class ActivityDetailsNavigator(private val context: Context) : IActivityDetailsNavigator
{
	override fun goToRewardsTab()
	{
		context.startActivity(Intent(context, MainActivity::class.java)
			.addFlags(FLAG_ACTIVITY_CLEAR_TOP)
			.putExtra("SELECT_TAB_ONCE", R.id.tab_rewards))
	}
}
