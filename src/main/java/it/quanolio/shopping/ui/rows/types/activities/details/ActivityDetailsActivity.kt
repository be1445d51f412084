/*
 * Event details screen built on the generic details activity: it pairs an Event content fragment
 * with its presenter and gives no middle button text.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import it.quanolio.androidsdk.models.Event
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.activities.details.content.ActivityDetailsContentFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class ActivityDetailsActivity :
        ViperDetailsActivity<ActivityDetailsContract.View,Event>(),
        ActivityDetailsContract.View
{
    // A new fragment is built on each call.
    override fun createContentFragment(): DetailsContentFragment<Event> {
        return ActivityDetailsContentFragment()
    }

    override fun createPresenter(): ViperPresenter<ActivityDetailsContract.View> = ActivityDetailsPresenter()

    // Null text matches the interactor, whose shouldShowMiddleButton returns false.
    override fun getMiddleButtonText(): String? = null

}
