/*
 * Opens a film's page in WebActivity, passing the cinema title resource id and the film URL as
 * extras.
 */
package it.quanolio.shopping.ui.rows.types.films.list

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.WebActivity

class FilmsListRouting : BaseRxRouting<Activity>(), FilmsListContract.Routing {

    /**
     * Does nothing when routing has no related context.
     */
    override fun goToCinemaWebsite(movieUrl: String) {
        relatedContext?.let {
            val intent = Intent(it, WebActivity::class.java)
            intent.putExtra("more_page_option_web_title", R.string.cinema)
            intent.putExtra("more_page_option_web_url", movieUrl)
            it.startActivity(intent)
        }
    }
}
