/*
 * Pairs a Post with an AnalyticsEvent.ScreenEnum in one immutable value with generated equality.
 */
package it.quanolio.shopping.ui.posts.reservations.models

import it.quanolio.androidsdk.models.Post
import it.quanolio.shopping.util.events.AnalyticsEvent

data class PostScreenBundle(val post: Post,
                                     val screenEnum: AnalyticsEvent.ScreenEnum)
