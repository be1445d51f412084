/*
 * Implements goBack by popping the support fragment back stack of the attached activity.
 */
package it.quanolio.shopping.ui.more.settings.update

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

abstract class UpdateViperRouting<RelatedContext : Context> : BaseRxRouting<RelatedContext>(),
    BackHandlingRouting<RelatedContext> {
    override fun goBack() {
        val context = getRelatedContext()
        // With no attached context, or one that is not an AppCompatActivity, goBack does nothing.
        if (context is AppCompatActivity) {
            val fm = context.getSupportFragmentManager()
            fm.popBackStack()
        }
    }
}
