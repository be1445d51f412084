/*
 * Navigation out of activity details, implemented by ActivityDetailsNavigator using a Context.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

interface IActivityDetailsNavigator
{

	fun goToRewardsTab()
}
