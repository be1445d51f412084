package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import android.content.Intent
import it.quanolio.androidsdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.util.Keys
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

class ShopDetailsActivity : ViperDetailsActivity<ShopDetailsContract.View, Shop>(),
        ShopDetailsContract.View {
    override fun getMiddleButtonText(): String? = null

    override fun createContentFragment(): DetailsContentFragment<Shop> {
        return ShopDetailsContentFragment()
    }

    public override fun createPresenter(): ViperPresenter<ShopDetailsContract.View> {
        return ShopDetailsPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with this request code returns RESULT_OK, this screen also
        // reports RESULT_OK to its own caller and closes. The success therefore travels one level
        // further up.
        if (requestCode == Keys.POSTS_ACTIVITY_ACTIVITY_RESULT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, null)
            finish()
        }
    }
}
