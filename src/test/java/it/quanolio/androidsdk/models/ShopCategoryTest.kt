package it.quanolio.androidsdk.models

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.Realm
import io.realm.RealmConfiguration

import org.junit.Assert.assertEquals
import org.junit.Test

import java.util.UUID

class ShopCategoryTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun aCategoryListsTheActiveStoredShopsThatNameIt() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        realm.executeTransaction {
            it.copyToRealmOrUpdate(gson.fromJson("""{"id": 1, "name": "Westend", "shops": [
                {"id": 1, "active": true, "shopcategories": [{"id": 1, "name": "Fashion"}]},
                {"id": 2, "active": false, "shopcategories": [{"id": 1, "name": "Fashion"}]},
                {"id": 3, "active": true, "shopcategories": [{"id": 1, "name": "Fashion"}, {"id": 2, "name": "Sports"}]},
                {"id": 4, "active": true, "shopcategories": [{"id": 2, "name": "Sports"}]}]}""", Organization::class.java))
        }
        val fashion = realm.where(ShopCategory::class.java).equalTo("id", 1).findFirst()!!

        assertEquals(listOf(1, 2, 3), fashion.shops.map { it.id })
        assertEquals(listOf(1, 3), fashion.activeShops.map { it.id })

        realm.executeTransaction { it.where(Shop::class.java).equalTo("id", 3).findFirst()!!.deleteFromRealm() }
        assertEquals(listOf(1), fashion.activeShops.map { it.id })
    }
}
