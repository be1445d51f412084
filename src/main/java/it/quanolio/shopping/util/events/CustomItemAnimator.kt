package it.quanolio.shopping.util.events

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The post list's item animator: items fade in and out and move, but a changed item is redrawn in
 * place, without the cross-fade, so the list does not blink when a post updates.
 */
class CustomItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
