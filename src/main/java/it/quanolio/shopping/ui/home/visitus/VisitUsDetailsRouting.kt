/*
 * Opens a directions map for the mall address, then closes the current activity.
 */
package it.quanolio.shopping.ui.home.visitus

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import java.net.URLEncoder

class VisitUsDetailsRouting : BaseRxRouting<Activity>(), VisitUsDetailsContract.Routing {

    override fun openMap(mallAddress: String) {

        // The address is URL-encoded as the destination, e.g. "Via Roma 1" becomes "Via+Roma+1".
        val gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&" +
            "destination=" + URLEncoder.encode(mallAddress, "utf-8"))

        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")

        // Both calls are skipped when no activity is attached; finish runs right after the intent
        // is launched.
        relatedContext?.startActivity(mapIntent)
        relatedContext?.finish()

    }

}
