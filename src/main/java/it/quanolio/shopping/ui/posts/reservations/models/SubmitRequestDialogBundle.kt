/*
 * Carries shop name, post name, post id, nullable answers and message, compared by reference.
 */
package it.quanolio.shopping.ui.posts.reservations.models

import java.util.HashMap

class SubmitRequestDialogBundle(
        val shopName: String,
        val postName: String,
        val postId: Int,
        val answers: HashMap<String, String>?,
        val msg: String
)
