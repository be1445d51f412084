/*
 * Post-list UI events: following a possibly null shop, and opening a post with the ids to load.
 */
package it.quanolio.shopping.ui.rows.common

import it.quanolio.androidsdk.models.Shop

sealed class PostsListEvents : AllListUiEvents() {
    data class FollowShopClicked(val shop: Shop?) : PostsListEvents()

    data class PostItemClicked(
        val postId: Int,
        val idsToLoad: IntArray
    ) : PostsListEvents() {
        /**
         * Overridden because a data class compares arrays by reference; here PostItemClicked(1,
         * intArrayOf(2, 3)) equals another built with a fresh intArrayOf(2, 3).
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as PostItemClicked

            if (postId != other.postId) return false
            if (!idsToLoad.contentEquals(other.idsToLoad)) return false

            return true
        }

        /**
         * Mixes postId with the array contents so equal events hash alike.
         */
        override fun hashCode(): Int {
            var result = postId
            result = 31 * result + idsToLoad.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "PostItemClicked(postId=$postId, idsToLoad=${idsToLoad.contentToString()})"
        }
    }
}
