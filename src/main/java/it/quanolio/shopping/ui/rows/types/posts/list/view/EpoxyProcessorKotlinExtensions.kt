package it.quanolio.shopping.ui.rows.types.posts.list.view

import com.airbnb.epoxy.l0_2

/**
 * Builds the generated model, applies the block to it, then adds the model here.
 */
inline fun l0_2.extraPostsListItem(modelInitializer: ExtraPostsListItemBuilder.() -> Unit) {
    add(ExtraPostsListItem_().apply { modelInitializer() })
}

inline fun l0_2.postsListItem(modelInitializer: PostsListItemBuilder.() -> Unit) {
    add(PostsListItem_().apply { modelInitializer() })
}
