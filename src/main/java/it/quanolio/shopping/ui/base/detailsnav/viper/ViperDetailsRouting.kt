package it.quanolio.shopping.ui.base.detailsnav.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.a_2

abstract class ViperDetailsRouting<RelatedContext : Activity>
    : a_2<RelatedContext>()
{
    /**
     * This does nothing while no activity is attached.
     */
    fun closeView() {
        relatedContext?.finish()
    }
}
