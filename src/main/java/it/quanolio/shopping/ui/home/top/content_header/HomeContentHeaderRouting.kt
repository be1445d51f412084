/*
 * Turns the presenter's navigation requests into Activity launches from the attached Activity.
 * When relatedContext is null, the request is dropped without any error.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.app.Activity
import android.content.Intent
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.ui.search.SearchActivity

class HomeContentHeaderRouting : BaseRxRouting<Activity>(),
    HomeContentHeaderContract.Routing {

    override fun openMallSelector() {
        relatedContext?.let { context ->
            val mallLocatorIntent = Intent(context, MallSelectorActivity::class.java)
            context.startActivity(mallLocatorIntent)
        }
    }

    override fun openSearch() {
        relatedContext?.let { context ->
            val searchIntent = Intent(context, SearchActivity::class.java)

            // Tells SearchActivity to open on post results; this key must match the one
            // SearchActivity reads.
            searchIntent.putExtra("primary_search_type", SearchResultType.posts)
            context.startActivity(searchIntent)
        }
    }
}
