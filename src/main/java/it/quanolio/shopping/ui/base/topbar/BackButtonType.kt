/*
 * Lists the three back-button setups a toolbar can take: none, the default icon, or a tinted
 * custom drawable, where the last two carry their own click listener.
 */
package it.quanolio.shopping.ui.base.topbar

import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

@Suppress("unused")
sealed class BackButtonType {
    object NoBackButton : BackButtonType()

    data class DefaultBackButton(val clickListener: View.OnClickListener) : BackButtonType()

    data class CustomBackButton(@DrawableRes val iconRes: Int,
                                @ColorRes val iconTintColor: Int,
                                val clickListener: View.OnClickListener) : BackButtonType()
}
