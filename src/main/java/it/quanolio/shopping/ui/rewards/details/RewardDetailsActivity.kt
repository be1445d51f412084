/*
 * Opens the reward details screen. createIntent packs the selected id, the ids to show and a
 * serialized reward list into extras. The activity then builds a RewardDetailsPresenter from that
 * serialized list and a RewardDetailsContentFragment for the content.
 */
package it.quanolio.shopping.ui.rewards.details

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class RewardDetailsActivity : ViperDetailsActivity<RewardDetailsContract.View, RowItem.Reward>(), RewardDetailsContract.View {

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        fun createIntent(
            context: Context,
            selectedObjectId: Int,
            idsToLoad: IntArray,
            allItemsSerialized: String
        ): Intent {
            val builder: Intent = Intent(context, RewardDetailsActivity::class.java)
            builder.putExtra("selectedObjectId", selectedObjectId)
            builder.putExtra("detailsObjectsIds", idsToLoad)
            // The serialized list goes under SERIALIZED_DETAILS_LIST, the same key createPresenter
            // uses to read it back.
            builder.putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)

            return builder
        }
    }

    override fun createContentFragment(): DetailsContentFragment<RowItem.Reward> {
        return RewardDetailsContentFragment()
    }

    override fun createPresenter(): ViperPresenter<RewardDetailsContract.View> {
        return RewardDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))
    }

    /**
     * Returning null passes no middle-button text to the base activity.
     */
    override fun getMiddleButtonText(): String? {
        return null
    }
}
