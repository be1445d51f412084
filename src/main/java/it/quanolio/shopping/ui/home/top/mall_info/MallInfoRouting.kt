package it.quanolio.shopping.ui.home.top.mall_info

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.home.visitus.VisitUsDetailsActivity

class MallInfoRouting : BaseRxRouting<Activity>(), MallInfoContract.Routing {

    override fun goToParking() {
        // Does nothing when there is no related context.
        relatedContext?.let {
            AppStrategiesFactory.getInstance().parkingStrategy.goToParking(it)
        }
    }

    override fun goToVisitUs() {
        // A null context makes let yield null and reaches the throw. Any failure shows an error
        // toast, when a context exists, instead of propagating.
        try {
            Intent(relatedContext, VisitUsDetailsActivity::class.java).let {
                relatedContext?.startActivity(it)
            } ?: throw RuntimeException("Invalid or null Context")
        } catch (e: Exception) {
            relatedContext?.let {
                Toast.makeText(
                    it,
                    it.getString(R.string.error_occurred),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
