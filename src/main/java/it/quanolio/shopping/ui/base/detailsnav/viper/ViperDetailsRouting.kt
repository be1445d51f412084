/*
 * Closes the screen by finishing the related Activity, and does nothing when no Activity is
 * attached.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

abstract class ViperDetailsRouting<RelatedContext : Activity>
    : BaseRxRouting<RelatedContext>()
{
    fun closeView() {
        relatedContext?.finish()
    }
}
