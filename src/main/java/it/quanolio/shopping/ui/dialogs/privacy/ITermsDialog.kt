/*
 * Contract for showing a privacy consent dialog and an updated-terms dialog. onAccept lets the
 * caller react when the user accepts.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import androidx.appcompat.app.AlertDialog

interface ITermsDialog {
    fun showPrivacy(
        context: Context,
        onAccept: () -> Unit
    ): AlertDialog

    fun showUpdatedTerms(context: Context): AlertDialog
}
