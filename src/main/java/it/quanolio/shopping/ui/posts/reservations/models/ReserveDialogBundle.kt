/*
 * Bundles an Activity, a title, a post id and Parameters into one immutable value.
 */
package it.quanolio.shopping.ui.posts.reservations.models

import android.app.Activity
import it.quanolio.androidsdk.models.json.Parameters

data class ReserveDialogBundle(
        val activity: Activity,
        val title: String,
        val postId: Int,
        val parameters: Parameters
)
