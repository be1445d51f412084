package it.quanolio.shopping.repository

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import io.realm.Realm
import io.realm.RealmConfiguration

import it.quanolio.androidsdk.models.Guest

import org.junit.Assert.assertEquals
import org.junit.Test

import java.util.UUID

class GuestRepositoryTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun theGuestSentAgainReplacesTheStoredOneAndTheRepositoryReadsIt() {
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        realm.executeTransaction {
            it.copyToRealmOrUpdate(gson.fromJson("""{"id": 7, "balance": 10, "first_name": "Anna"}""", Guest::class.java))
        }
        realm.executeTransaction {
            it.copyToRealmOrUpdate(gson.fromJson("""{"id": 7, "balance": 25, "first_name": "Anna",
                "tier": {"name": "Silver", "icon": "II", "progress": 25, "goal": 100},
                "vouchers": [{"id": 3, "name": "Free coffee", "expires": "2031-12-31"}]}""", Guest::class.java))
        }

        val guest = GuestRepository(realm).getGuest()!!
        assertEquals(1, realm.where(Guest::class.java).count())
        assertEquals(25, guest.balance)
        assertEquals("Silver", guest.tier.name)
        assertEquals(listOf("Free coffee"), guest.vouchers.map { it.name })
    }
}
