/*
 * Builds by hand a dynamic Realm schema shaped like the one the migration starts from at version
 * 51, runs QuanolioMigration from 51 to 60 and checks the schema it leaves. The assertions expect
 * the Prize types gone with no Reward types in their place, Redemption keeping a reward id but no
 * object link, the Organization weekly check-in cap removed, a Voucher type with a required id,
 * and new or replaced fields on Guest and Event. A random realm name puts each run on a new file.
 */
package it.quanolio.androidsdk.util

import io.realm.DynamicRealm
import io.realm.FieldAttribute
import io.realm.RealmConfiguration

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import java.util.UUID

class QuanolioMigrationTest {

    @Test
    fun fromVersion51ThePrizeTypesGoAwayAndRedemptionsGetARewardId() {
        val realm = DynamicRealm.getInstance(RealmConfiguration.Builder().name("${UUID.randomUUID()}.realm").build())
        val schema = realm.schema
        val media = schema.create("Media").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        val prize = schema.create("Prize").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        schema.create("PrizeCategory").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        schema.create("PrizeLimit").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        // Prize links to a list of PrizeCategory and is itself linked from Redemption.prize, so
        // removing it meets links in both directions.
        prize.addRealmListField("prizecategories", schema.get("PrizeCategory"))
        schema.create("Redemption")
            .addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
            .addField("prize_id", Int::class.javaObjectType)
            .addRealmObjectField("prize", prize)
        schema.create("Organization").addField("max_checkins_per_week", Int::class.javaObjectType)
        schema.create("Region").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        schema.create("Guest").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
        schema.create("Event").addField("id", Int::class.javaObjectType, FieldAttribute.PRIMARY_KEY)
            .addField("hasReminder", Boolean::class.javaObjectType)

        // Only the schema after the last step is checked, not what each version in between leaves.
        QuanolioMigration().migrate(realm, 51, 60)

        assertNull(schema.get("Prize"))
        assertNull(schema.get("Reward"))
        assertNull(schema.get("RewardCategory"))
        assertNull(schema.get("RewardLimit"))
        assertTrue(schema.get("Redemption")!!.hasField("reward_id"))
        assertFalse(schema.get("Redemption")!!.hasField("reward"))
        assertFalse(schema.get("Organization")!!.hasField("max_checkins_per_week"))
        // Voucher does not exist before the migration, so this also checks that it is created with
        // its id required.
        assertTrue(schema.get("Voucher")!!.isRequired("id"))
        assertTrue(schema.get("Guest")!!.hasField("vouchers") && schema.get("Guest")!!.hasField("tier"))
        // hasReminder is gone and hasSignUp is present; whether stored values carry over is not
        // checked here.
        assertTrue(schema.get("Event")!!.hasField("hasSignUp") && !schema.get("Event")!!.hasField("hasReminder"))
    }
}
