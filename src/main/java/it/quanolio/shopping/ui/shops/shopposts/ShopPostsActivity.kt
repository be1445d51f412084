/*
 * Hosts the list of a single shop's posts. onCreate reads the shop id from the launching intent,
 * adds a PostListFragment, loads the shop from Realm and titles the toolbar with its name, while
 * getShopId exposes that id publicly. onStart and onStop bracket an analytics session for the shop
 * on the SHOP_POSTS screen, and goToReservations closes the screen with RESULT_OK.
 */
package it.quanolio.shopping.ui.shops.shopposts

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.posts.PostListFragment
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.topbar.TopBar

class ShopPostsActivity : AppCompatActivity() {

    private var shop: Shop? = null
    private var shopId: Int? = null

    private fun setShopId() {
        // getIntExtra yields -1 when the intent carries no selectedObjectId; since shopId starts
        // null, the first call always copies that value.
        val id = intent.getIntExtra("selectedObjectId", -1)
        if (shopId == null || shopId != -1) {
            shopId = id
        }
    }

    private fun setupContentFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.shop_posts_fragment_container, fragment)
        fragmentTransaction.commit()
    }

    private fun setupToolbar() {
        configTopBar(
                this,
                findViewById<TopBar>(R.id.topBar),
                StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(shop?.name ?: "")
                        .setBackButtonType(BackButtonType.DefaultBackButton {
                            finish()
                        })
                        .build()
        )
    }

    fun getShopId(): Int? {
        return shopId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_posts)

        setShopId()

        shopId?.let { id ->
            if (savedInstanceState == null) setupContentFragment(PostListFragment())
            // findFirst returns null for an unknown id, which leaves the toolbar title empty and
            // skips the analytics calls in onStart and onStop.
            shop = QuanolioRealm.getRealm().where(Shop::class.java).equalTo("id", id).findFirst()
            setupToolbar()
        }

        // Recorded on every creation, even when no shop was found.
        SharedPrefs.put(SharedPrefs.Key.HAS_USER_POSTS_FROM_SHOP, true)
    }

    override fun onStart() {
        super.onStart()
        shop?.let {
            Events.startSingle(it, AnalyticsEvent.ScreenEnum.SHOP_POSTS)
        }
    }

    override fun onStop() {
        super.onStop()
        shop?.let {
            Events.stopSingle(it, AnalyticsEvent.ScreenEnum.SHOP_POSTS)
        }
    }

    /**
     * Reports success with no data to the caller that started this screen for a result, then
     * closes it.
     */
    fun goToReservations() {
        setResult(RESULT_OK, null)
        finish()
    }

}
