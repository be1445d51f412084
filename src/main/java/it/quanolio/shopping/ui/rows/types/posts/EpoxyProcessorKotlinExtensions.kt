/*
 * Kotlin builder helpers for Epoxy models: each one creates the matching model, runs the caller's
 * block on it to set attributes, then adds it to the collector.
 */
package it.quanolio.shopping.ui.rows.types.posts

import com.airbnb.epoxy.ModelCollector

inline fun ModelCollector.midSectionItem(modelInitializer: MidSectionItemBuilder.() -> Unit) {
    add(MidSectionItem_().apply { modelInitializer() })
}

inline fun ModelCollector.postRowSingleItem(modelInitializer: PostRowSingleItemBuilder.() -> Unit) {
    add(PostRowSingleItem_().apply { modelInitializer() })
}

inline fun ModelCollector.postsRowListItem(modelInitializer: PostsRowListItemBuilder.() -> Unit) {
    add(PostsRowListItem_().apply { modelInitializer() })
}
