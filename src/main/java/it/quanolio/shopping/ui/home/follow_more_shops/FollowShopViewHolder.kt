/*
 * Holds the views of one shop row, bound lazily by id, and restyles the follow button for a given
 * shop. Subscribed shops get a muted color, the followed label and a check mark. Other shops get
 * the action color, the follow label and a plus sign.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.view_holder.KotlinEpoxyHolder

class FollowShopViewHolder : KotlinEpoxyHolder() {
    val root by bind<View>(R.id.root)
    /**
     * This id comes from a different module's R class than the others.
     */
    val shopName by bind<TextView>(it.quanolio.westend.R.id.tv_shop_title)
    val logo by bind<ImageView>(R.id.iv_shop_logo)
    val followButton by bind<View>(R.id.follow_button_click_overlay)
    val followShopTextView by bind<TextView>(R.id.tv_shop_follow)
    val followShopCheckMark by bind<ImageView>(R.id.iv_shop_check_mark)

    private fun setupShopView(view: View, colorRes: Int, stringRes: Int, drawableRes: Int) {
        // The same color is used for the label and to tint the icon, so the two always match.
        val color = ContextCompat.getColor(view.context, colorRes)
        followShopTextView.run {
            text = context.resources.getString(stringRes)
            setTextColor(color)
        }
        followShopCheckMark.run {
            setImageDrawable(context.getDrawable(drawableRes))
            setColorFilter(color)
        }
    }

    private fun setupSubscribedShopView(view: View) =
            setupShopView(view, R.color.medium, R.string.followed, R.drawable.checkmark)

    private fun setupUnsubscribedShopView(view: View) =
            setupShopView(view, R.color.action, R.string.follow, R.drawable.plus_sign)

    /**
     * The view is used only for its context when resolving the color; the label and icon changed
     * are the holder's own fields.
     */
    fun updateFollowButton(view: View, shop: Shop) =
            if (shop.subscribed) {
                setupSubscribedShopView(view)
            } else {
                setupUnsubscribedShopView(view)
            }
}
