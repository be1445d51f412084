/*
 * Carries a post id, nullable answer map and message; equality is by reference.
 */
package it.quanolio.shopping.ui.posts.reservations.models

import java.util.HashMap

class ReservePostDialogAnswersBundle(
        val postId: Int,
        val answers: HashMap<String, String>?,
        val msg: String
)
