/*
 * Opens the competition details activity from the list. It passes the selected id, the ids of all
 * listed competitions and the whole list serialized to JSON with the injected Gson.
 */
package it.quanolio.shopping.ui.rows.types.competitions.list

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.rows.types.competitions.details.CompetitionDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CompetitionsListRouting: BaseRxRouting<Activity>(), CompetitionsListContract.Routing, KoinComponent {

    private val gson: Gson by inject()

    override fun goToCompetitionSingle(id: Int, idsToLoad: IntArray, allItems: List<RowItem.Competition>) {
        // Does nothing when no related context is attached.
        relatedContext?.let {
            // The ids handed to the details screen are taken from allItems.
            CompetitionDetailsActivity.createIntent(
                    context = it,
                    selectedObjectId = id,
                    idsToLoad = allItems.map { competition -> competition.id }.toIntArray(),
                    allItemsSerialized = gson.toJson(allItems, object: TypeToken<List<RowItem.Competition>>() {}.type)
            ).run(it::startActivity)
        }
    }
}
