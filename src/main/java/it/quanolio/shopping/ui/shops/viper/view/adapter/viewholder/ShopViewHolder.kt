/*
 * Renders one shop row: the logo when enabled, the name, and a follow label with an icon tinted to
 * match the subscription state. A click on the follow overlay and a click on the whole row each
 * push a different ShopEvent into the owning CategoryAdapter's subject, with the shop from the
 * latest bind.
 */
package it.quanolio.shopping.ui.shops.viper.view.adapter.viewholder

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.shops.viper.event.ShopEvent
import it.quanolio.shopping.ui.shops.viper.view.adapter.CategoryAdapter

class ShopViewHolder(view: View?, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        FlexibleViewHolder(view, adapter) {

    private val name: TextView by lazy {
        itemView.findViewById<TextView>(it.quanolio.westend.R.id.tv_shop_title)
    }
    private val logo: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.iv_shop_logo)
    }
    private val checkMark: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.iv_shop_check_mark)
    }
    private val shopFollow: TextView by lazy {
        itemView.findViewById<TextView>(R.id.tv_shop_follow)
    }
    private val followButtonOverlay: View by lazy {
        itemView.findViewById<View>(R.id.follow_button_click_overlay)
    }

    fun bind(shop: Shop, showLogo: Boolean) {
        setLogo(shop.logo, showLogo)
        setName(shop.name)
        updateFollowButton(shop)

        followButtonOverlay.setOnClickListener { v ->
            val factory = mAdapter as CategoryAdapter
            // The cast happens at click time and requires this holder to belong to a
            // CategoryAdapter.
            factory.adapterEvents.onNext(ShopEvent.UpdateShopFollowStateEvent(shop))
        }

        // A click on the row itself sends ShopClickUiEvent; follow changes come only from the
        // overlay listener.
        itemView.setOnClickListener { view ->
            val factory = mAdapter as CategoryAdapter
            factory.adapterEvents.onNext(ShopEvent.ShopClickUiEvent(shop))
        }
    }

    private fun setLogo(media: Media?, showLogo: Boolean) {
        // When hidden, the logo is set to GONE rather than INVISIBLE, so it takes no space. When
        // shown, a white ColorDrawable is passed as the placeholder along with the media.
        if (showLogo) {
            logo.visibility = View.VISIBLE
            ImageHelper.loadImageWithCustomPlaceholder(media, ColorDrawable(Color.WHITE), logo)
        } else {
            logo.visibility = View.GONE
        }
    }

    private fun setName(name: String) {
        this.name.text = name
    }

    /**
     * Subscribed shops get the medium color, the followed text and a checkmark; others get the
     * action color, the follow text and a plus sign.
     */
    private fun updateFollowButton(shop: Shop) = if (shop.subscribed) {
        setupSubscribedShopView()
    } else {
        setupUnsubscribedShopView()
    }

    private fun setupSubscribedShopView() {
        setupShopView(R.color.medium, R.string.followed, R.drawable.checkmark)
    }

    private fun setupUnsubscribedShopView() {
        setupShopView(R.color.action, R.string.follow, R.drawable.plus_sign)
    }

    private fun setupShopView(color: Int,
                              @StringRes string: Int,
                              resId: Int) {
        // The local color shadows the parameter: it turns the color resource into a color value,
        // which is used for the text and as a tint filter on the icon so the two match.
        val color = ContextCompat.getColor(itemView.context, color)
        shopFollow.apply {
            text = shopFollow.context.resources.getString(string)
            setTextColor(color)
        }
        checkMark.apply {
            setImageDrawable(checkMark.context.getDrawable(resId))
            setColorFilter(color)
        }
    }
}
