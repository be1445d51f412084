/*
 * Kotlin DSL helpers for Epoxy model building: each one creates a post card model, applies the
 * caller's builder lambda and adds the model to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts.list.view

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.extraPostsListItem(modelInitializer: ExtraPostsListItemBuilder.() -> Unit) {
    add(ExtraPostsListItem_().apply { modelInitializer() })
}

inline fun ModelCollector.postsListItem(modelInitializer: PostsListItemBuilder.() -> Unit) {
    add(PostsListItem_().apply { modelInitializer() })
}
