/*
 * Launches the shop posts screen for a result, passing the shop id under the extra key
 * ShopPostsActivity reads, so the calling activity is notified under
 * POSTS_ACTIVITY_ACTIVITY_RESULT when it finishes.
 */
@file:JvmName("ShopPostsActivityKt")

package it.quanolio.shopping.ui.shops.shopposts

import android.app.Activity
import android.content.Intent

import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.util.Keys

fun startShopPosts(activity: Activity, shop: Shop) {
    val intent = Intent(activity, ShopPostsActivity::class.java)
    intent.putExtra("selectedObjectId", shop.id)

    activity.startActivityForResult(intent, Keys.POSTS_ACTIVITY_ACTIVITY_RESULT)
}
