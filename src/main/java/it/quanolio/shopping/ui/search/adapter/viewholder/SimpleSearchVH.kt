/*
 * Binds the search types that only need a title and a thumbnail, with the image loaded through
 * ImageHelper.
 */
package it.quanolio.shopping.ui.search.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchSectionItem
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.search.adapter.viewholder.common.SearchSectionItemVH

class SimpleSearchVH(mView: View) : SearchSectionItemVH(mView) {

    override fun bind(newItem: SearchSectionItem) {
        super.bind(newItem)
        mView.findViewById<TextView>(R.id.simple_item_title).text = newItem.title
        // The subtitle is blanked on every bind, so a recycled view never keeps text from an
        // earlier item.
        mView.findViewById<TextView>(R.id.simple_item_subtitle).text = ""
        ImageHelper.loadImage(newItem.thumbnail,
                mView.findViewById<ImageView>(R.id.simple_item_thumbnail))
    }
}
