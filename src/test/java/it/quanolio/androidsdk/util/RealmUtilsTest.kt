package it.quanolio.androidsdk.util

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Beacon
import it.quanolio.androidsdk.models.Guest
import it.quanolio.androidsdk.models.Media
import it.quanolio.androidsdk.models.Post
import it.quanolio.androidsdk.models.Shop

import org.junit.Assert.assertEquals
import org.junit.Test

import java.util.UUID

class RealmUtilsTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun deletingAShopTakesItsBeaconsAndTheirPostsAlongButLeavesOtherShopsAndMedia() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        realm.executeTransaction {
            val shops = gson.fromJson("""[
                {"id": 1, "logo": {"id": 50, "name": "logo"}, "beacons": [
                    {"id": 11, "uuid": "a", "major": 1, "minor": 1, "posts": [{"id": 101, "thumbnail": {"id": 51}}, {"id": 102}]},
                    {"id": 12, "uuid": "a", "major": 1, "minor": 2, "posts": [{"id": 102}]}]},
                {"id": 2, "beacons": [{"id": 21, "uuid": "a", "major": 2, "minor": 1, "posts": [{"id": 201}]}]}]""",
                Array<Shop>::class.java)
            it.copyToRealm(shops.toList())
            val guest = it.copyToRealm(gson.fromJson("""{"id": 7}""", Guest::class.java))
            guest.posts.addAll(it.where(Post::class.java).findAll())
        }

        realm.executeTransaction {
            RealmUtils.deleteCascade(it.where(Shop::class.java).equalTo("id", 1).findFirst()!!)
        }

        assertEquals(listOf(2), realm.where(Shop::class.java).findAll().map { it.id })
        assertEquals(listOf(21), realm.where(Beacon::class.java).findAll().map { it.id })
        assertEquals(listOf(201), realm.where(Post::class.java).findAll().map { it.id })
        assertEquals(listOf(201), realm.where(Guest::class.java).findFirst()!!.posts.map { it.id })
        assertEquals(setOf(50, 51), realm.where(Media::class.java).findAll().map { it.id }.toSet())
    }
}
