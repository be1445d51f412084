/*
 * Fills a shop row view with a logo, a title and a follow button whose label, icon and tint depend
 * on whether the shop is subscribed. The public setupShopView sets the logo and name, then calls
 * updateFollowButton. That method picks one of two fixed styles and passes it to the private
 * setupShopView overload, which applies it. Whether the logo view shows depends on all stored
 * shops, not only the one being bound.
 */
package it.quanolio.shopping.util.shop

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.realm.Realm
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.services.images.ImageHelper

class ShopListItemManager : ShopViewManager {

    /**
     * Checks every Shop stored in the Realm and stops at the first with a non-empty thumbnail URL.
     * An empty store gives false.
     */
    private fun anyShopHasLogo(realm: Realm): Boolean {
        val shops = realm.where(Shop::class.java).findAll()
        for (shop in shops) {
            if (shop?.logo?.urls?.thumbnail?.isNotEmpty() == true) {
                return true
            }
        }
        return false
    }

    private fun setLogo(
        view: View,
        media: Media?
    ) {
        val realm = QuanolioRealm.getRealm()
        // When any shop has a logo, this row shows the logo view with a white placeholder, even if
        // this shop's media is null.
        if (anyShopHasLogo(realm)) {
            view.findViewById<ImageView>(R.id.iv_shop_logo).visibility = View.VISIBLE
            ImageHelper.loadImageWithCustomPlaceholder(
                media,
                ColorDrawable(Color.WHITE),
                view.findViewById(R.id.iv_shop_logo)
            )
        } else {
            view.findViewById<ImageView>(R.id.iv_shop_logo).visibility = View.GONE
        }
    }

    private fun setName(
        view: View,
        name: String
    ) {
        // The title id comes from a different package's R class. The safe call skips setting text
        // when no such view exists.
        view.findViewById<TextView>(it.quanolio.westend.R.id.tv_shop_title)?.apply {
            text = name
        }
    }

    private fun setupSubscribedShopView(view: View) {
        setupShopView(
            view = view,
            colorRes = R.color.medium,
            stringRes = R.string.followed,
            drawableRes = R.drawable.checkmark
        )
    }

    private fun setupUnsubscribedShopView(view: View) {
        setupShopView(
            view = view,
            colorRes = R.color.action,
            stringRes = R.string.follow,
            drawableRes = R.drawable.plus_sign
        )
    }

    override fun setupShopView(
        view: View,
        shop: Shop
    ) {
        setLogo(view, shop.logo)
        setName(view, shop.name)
        updateFollowButton(view, shop)
    }

    override fun updateFollowButton(view: View, shop: Shop) {
        // Subscribed shops get the medium colour, the followed text and a checkmark. All others
        // get the action colour, the follow text and a plus sign.
        if (shop.subscribed) setupSubscribedShopView(view) else setupUnsubscribedShopView(view)
    }

    private fun setupShopView(
        view: View,
        @ColorRes colorRes: Int,
        @StringRes stringRes: Int,
        @DrawableRes drawableRes: Int
    ) {
        // The colour is resolved once so the label text and the icon's colour filter share the
        // same tint.
        val colorInt = ContextCompat.getColor(view.context, colorRes)

        view.findViewById<TextView>(R.id.tv_shop_follow).apply {
            text = context.resources.getString(stringRes)
            setTextColor(colorInt)
        }
        view.findViewById<ImageView>(R.id.iv_shop_check_mark).apply {
            setImageDrawable(context.getDrawable(drawableRes))
            setColorFilter(colorInt)
        }
    }
}
