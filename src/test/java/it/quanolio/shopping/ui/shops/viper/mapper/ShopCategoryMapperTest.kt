/*
 * Stores five shops in a fresh Realm and checks the category items that ShopCategoryMapper builds
 * from ShopInteractor's loadShopCategories. Only shopModule is loaded into Koin, and the plain
 * Application keeps the app's own start-up out of the test. Gson with lower-case-with-underscores
 * naming maps JSON keys such as is_subscribed and shopcategories onto the Shop fields.
 */
package it.quanolio.shopping.ui.shops.viper.mapper

import android.app.Application

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Shop
import it.quanolio.androidsdk.util.QuanolioRealm
import it.quanolio.shopping.ui.shops.viper.interactor.ShopInteractor
import it.quanolio.shopping.ui.shops.viper.shopModule

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShopCategoryMapperTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Before
    fun setUp() {
        // A unique Realm name means the shops below are the only data stored.
        QuanolioRealm.setConfiguration(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        startKoin { modules(shopModule) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun theShopsTabGroupsActiveShopsUnderTheirCategoriesByNameWithTheFollowCountAndLogos() {
        // Shops 3 and 5 are inactive, and shop 5 is the only one in Books. Shop 1 is followed, and
        // shop 4 alone has a logo.
        val shops = gson.fromJson("""[
            {"id": 1, "name": "Zara", "active": true, "is_subscribed": true, "shopcategories": [{"id": 10, "name": "Fashion"}]},
            {"id": 2, "name": "H&M", "active": true, "shopcategories": [{"id": 10, "name": "Fashion"}, {"id": 20, "name": "Cafes"}]},
            {"id": 3, "name": "Closed", "active": false, "is_subscribed": true, "shopcategories": [{"id": 10, "name": "Fashion"}]},
            {"id": 4, "name": "Costa", "active": true, "logo": {"id": 7, "urls": {"thumbnail": "http://127.0.0.1/c.png"}},
             "shopcategories": [{"id": 20, "name": "Cafes"}]},
            {"id": 5, "name": "Gone", "active": false, "shopcategories": [{"id": 30, "name": "Books"}]}
        ]""", Array<Shop>::class.java)
        // copyToRealmOrUpdate stores each shop together with its nested categories and logo.
        QuanolioRealm.getRealm().executeTransaction { realm -> shops.forEach { realm.copyToRealmOrUpdate(it) } }

        val items = ShopCategoryMapper()(ShopInteractor().loadShopCategories())

        // Only categories with an active shop, by name; each holds its active shops and counts the followed ones.
        assertEquals(listOf("Cafes", "Fashion"), items.map { it.shopCategory.name })
        // H&M belongs to both categories and appears in each; sets make the check ignore the order
        // within a category.
        assertEquals(listOf(setOf("Costa", "H&M"), setOf("H&M", "Zara")), items.map { item -> item.subItems.map { it.shop.name }.toSet() })
        // Zara is counted in Fashion; the shop named Closed is also followed but inactive, so
        // Fashion counts 1 and Cafes 0.
        assertEquals(listOf(0, 1), items.map { it.numberOfFollowings })
        // Logos show in a category only when one of its active shops has one.
        assertEquals(listOf(true, false), items.map { item -> item.subItems.all { it.showLogo } })
    }
}
