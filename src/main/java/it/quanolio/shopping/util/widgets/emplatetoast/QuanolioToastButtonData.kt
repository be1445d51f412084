/*
 * Pairs a button's string resource label with its click listener.
 */
package it.quanolio.shopping.util.widgets.emplatetoast

import android.view.View
import androidx.annotation.StringRes

data class QuanolioToastButtonData(
    @StringRes val messageRes: Int,
    val onClickListener: View.OnClickListener
)
