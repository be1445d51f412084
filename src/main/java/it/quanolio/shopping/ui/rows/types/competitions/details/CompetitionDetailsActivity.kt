/*
 * Opens the competition details screen and connects it to its presenter and content fragment.
 * createIntent packs the selected id, the ids to load and the JSON list of all competitions into
 * intent extras. createPresenter reads that JSON back out and passes it to
 * CompetitionDetailsPresenter, which forwards it to the interactor. Each competition is shown in a
 * CompetitionDetailsContentFragment, and the screen has no middle button.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.content.Context
import android.content.Intent

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.competitions.details.content.CompetitionDetailsContentFragment

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class CompetitionDetailsActivity : ViperDetailsActivity<CompetitionDetailsContract.View, RowItem.Competition>(),
    CompetitionDetailsContract.View {

    override fun createPresenter(): ViperPresenter<CompetitionDetailsContract.View> {
        // getStringExtra returns null when the extra is missing, and in that case the presenter
        // skips setData.
        return CompetitionDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))
    }

    override fun createContentFragment(): DetailsContentFragment<RowItem.Competition> {
        return CompetitionDetailsContentFragment()
    }

    /**
     * Returning null means the middle button has no label, which matches the interactor's
     * shouldShowMiddleButton always returning false.
     */
    override fun getMiddleButtonText(): String? {
        return null
    }

    companion object {
        private const val SERIALIZED_DETAILS_LIST = "serialized_details_list"

        fun createIntent(
            context: Context,
            selectedObjectId: Int,
            idsToLoad: IntArray,
            allItemsSerialized: String
        ): Intent {
            return Intent(context, CompetitionDetailsActivity::class.java).apply {

                // These two keys are string literals, not constants, so any code that reads them
                // must use exactly the same strings.
                putExtra("selectedObjectId", selectedObjectId)
                putExtra("detailsObjectsIds", idsToLoad)
                // This key must match the one read in createPresenter.
                putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)
            }
        }
    }
}
