/*
 * Carries one film's id, title, image, link and show times; loadingObject is a fixed entry with id
 * -1 and empty strings.
 */
package it.quanolio.shopping.ui.home.movies.common

import it.quanolio.androidsdk.models.Media

data class MovieItem(
    val filmId: Int,
    val title: String,
    val image: Media?,
    val movieUrl: String?,
    var playingHours: String
) {
    companion object { val loadingObject = MovieItem(-1, "", null, "", "") }
}
