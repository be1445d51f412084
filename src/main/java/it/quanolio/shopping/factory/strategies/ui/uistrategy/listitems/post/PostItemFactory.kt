/*
 * Inflates a post card layout and wraps it in the holder chosen by ViewType. DETAILED builds a
 * DetailedPostItem over post_detailed_list_item, and IMAGE builds an ImagePostItem over
 * post_image_list_item. Both paths turn off outline clipping on the card view and pass
 * parentOnDestroy through to the holder.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.listitems.post

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import io.reactivex.subjects.PublishSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.posts.listitem.PostContract

// Card views of post_detailed_list_item and post_image_list_item.
private val View.list_cardview: View get() = findViewById(R.id.list_cardview)
private val View.post_vh_card_view: View get() = findViewById(R.id.post_vh_card_view)

class PostItemFactory {

  enum class ViewType {
    DETAILED,
    IMAGE
  }

  companion object {

    fun createView(viewType: ViewType, parent: ViewGroup, parentOnDestroy: PublishSubject<Context>): PostContract.View {

      // The when is exhaustive over the enum, so adding a ViewType value stops compilation until
      // it gets a branch here.
      return when (viewType) {
        ViewType.DETAILED -> {
          // attachToRoot is false, so the parent's layout params are applied but the view is not
          // added to the parent here.
          val v = LayoutInflater.from(parent.context).inflate(R.layout.post_detailed_list_item, parent, false)
          // With clipping off, the card's content can draw outside its outline.
          v.list_cardview.clipToOutline = false
          return DetailedPostItem(v, parentOnDestroy)
        }
        ViewType.IMAGE -> {
          val v = LayoutInflater.from(parent.context).inflate(R.layout.post_image_list_item, parent, false)
          v.post_vh_card_view.clipToOutline = false
          return ImagePostItem(v, parentOnDestroy)
        }
      }
    }
    
  }
}
