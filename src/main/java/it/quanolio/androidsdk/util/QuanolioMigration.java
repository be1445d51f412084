package it.quanolio.androidsdk.util;

import io.realm.d0_2;
import io.realm.g_2;
import io.realm.h_2;
import io.realm.i0_2;
import io.realm.i_2;
import io.realm.l0_2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Steps a stored schema forward one version at a time. Each block matches exactly one oldVersion
 * and must end by raising it, so that the next block runs in the same call. New steps therefore go
 * at the end, keyed on the last value reached, and existing blocks must never be reordered.
 */
public class QuanolioMigration implements d0_2 {

    @Override
    public void migrate(g_2 realm, long oldVersion, long newVersion) {
        l0_2 schema = realm.m0();

        // Every version below 2 takes this same step and jumps straight to 2, so versions 0 and 1
        // are treated alike.
        if(oldVersion < 2) {
            schema.e("Shop")
                    .a("email", String.class)
                    .a("facebook", String.class);
            oldVersion = 2;
        }
        // Types are created in dependency order. Rules comes before PrizeLimit, PrizeLimit before
        // Prize, Prize before Redemption, and Action and Redemption before Guest, because each
        // later type names an earlier one. This method never creates Media or Post, so both must
        // already be in the schema.
        if(oldVersion == 2) {
            schema.d("Rules")
                    .a("key", String.class)
                    .a("max", Integer.class);

            schema.d("PrizeLimit")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("name", String.class)
                    .d("rules", schema.e("Rules"))
                    .a("created_at", String.class)
                    .a("updated_at", String.class);

            schema.d("Prize")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("title", String.class)
                    .a("description", String.class)
                    .a("cost", Integer.class)
                    .a("active", Boolean.class)
                    .d("prizelimit", schema.e("PrizeLimit"))
                    .d("image", schema.e("Media"))
                    .a("created_at", String.class)
                    .a("updated_at", String.class);

            schema.d("Action")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("action_type", Integer.class)
                    .a("pretty_name", String.class)
                    .a("key", String.class)
                    .a("value", Integer.class)
                    .a("created_at", String.class)
                    .a("updated_at", String.class);

            schema.d("Redemption")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("prize_id", Integer.class)
                    .d("prize", schema.e("Prize"))
                    .a("created_at", String.class)
                    .a("updated_at", String.class);


            // Guest gains its name, age and balance fields here. Later steps remove age (version
            // 37), remove the three name fields (44) and add firstName (50), so code running after
            // the chain sees only the final set.
            schema.e("Guest")
                    .a("first_name", String.class)
                    .a("middle_name", String.class)
                    .a("last_name", String.class)
                    .a("age", Integer.class)
                    .a("email", String.class)
                    .a("password", String.class)
                    .a("balance", Integer.class)
                    .c("actions", schema.e("Action"))
                    .c("redemptions", schema.e("Redemption"));

            schema.d("Token")
                    .a("type", String.class)
                    .a("content", String.class, i_2.PRIMARY_KEY)
                    .a("expires", String.class);
            // From here on each block adds one, so a schema at 2 walks through every later block
            // in a single call.
            oldVersion++;
        }
        if(oldVersion == 3) {
            schema.e("Beacon")
                    .a("message", String.class);

            schema.d("Geofence")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("name", String.class)
                    .a("latitude", Double.class, i_2.REQUIRED)
                    .a("longitude", Double.class, i_2.REQUIRED)
                    .a("radius", Integer.class, i_2.REQUIRED)
                    .a("message", String.class)
                    .c("posts", schema.e("Post"))
                    .a("created_at", String.class)
                    .a("updated_at", String.class);

            oldVersion++;
        }
        // age, balance and prize_id were all added at version 2, so each one is checked before it
        // is changed.
        if(oldVersion == 4) {
            i0_2 guestSchema = schema.e("Guest");
            if(!guestSchema.p("age")) {
                guestSchema.t("age", true);
            }
            if(!guestSchema.p("balance")) {
                guestSchema.t("balance", true);
            }
            i0_2 redemptionSchema = schema.e("Redemption");
            if(!redemptionSchema.p("prize_id")) {
                redemptionSchema.t("prize_id", true);
            }
            schema.d("User")
                    .a("type", String.class)
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("email", String.class)
                    .a("password", String.class);

            // Remove Media rows whose id was already seen
            Set<Integer> ids = new HashSet<>();
            // The first Media row seen for each id is kept and later rows with that id are
            // deleted, so which row survives depends on iteration order.
            for(h_2 media : realm.t0("Media").v()) {
                int mediaId = media.f("id");
                if(!ids.add(mediaId)) {
                    media.deleteFromRealm();
                }
            }

            // Media is in this list, and the duplicate pass above runs first, so every Media id is
            // unique by the time this loop reaches it. Keep that order.
            List<i0_2> objectsWithIdPK = Arrays.asList(
                    schema.e("Action"),
                    schema.e("Beacon"),
                    schema.e("BeaconCategory"),
                    schema.e("Geofence"),
                    schema.e("Guest"),
                    schema.e("Media"),
                    schema.e("Organization"),
                    schema.e("Post"),
                    schema.e("PostField"),
                    schema.e("PostPeriod"),
                    schema.e("Prize"),
                    schema.e("PrizeLimit"),
                    schema.e("Redemption"),
                    schema.e("Shop")
            );

            for(i0_2 objectWithIdPK: objectsWithIdPK) {
                if(objectWithIdPK != null) { // this object might not be in Realm
                    if(!objectWithIdPK.o() && objectWithIdPK.n("id")) {
                        objectWithIdPK.b("id");
                    }
                }
            }
            oldVersion++;
        }
        if(oldVersion == 5) {
            // Only the types listed here have their text timestamps converted. A type left off the
            // list keeps whatever created_at it had.
            List<i0_2> objectSchemas = Arrays.asList(
                    schema.e("Beacon"),
                    schema.e("Prize"),
                    schema.e("Action"),
                    schema.e("Organization"),
                    schema.e("Redemption"),
                    schema.e("Shop"),
                    schema.e("BeaconCategory"),
                    schema.e("Rules"),
                    schema.e("PostPeriod"),
                    schema.e("PrizeLimit"),
                    schema.e("Geofence"),
                    schema.e("Token"),
                    schema.e("Media"),
                    schema.e("BeaconView"),
                    schema.e("Audience"),
                    schema.e("User"),
                    schema.e("PostView"),
                    schema.e("Content"),
                    schema.e("Post")
            );

            // migrate date strings to actual dates
            for(i0_2 objectSchema : objectSchemas) {
                // A type without created_at is skipped whole, so its updated_at is not touched
                // either.
                if(!objectSchema.n("created_at")) {
                    continue;
                }

                // The converted values are built in *_tmp fields while the old text fields still
                // exist, and they take over the plain names only after every row has been read.
                // The text must match QuanolioTime's "yyyy-MM-dd'T'HH:mm:ssZ" pattern.
                objectSchema.a("created_at_tmp", Date.class)
                    .a("updated_at_tmp", Date.class)
                    .v(row -> {
                        String createdAt = row.i("created_at");
                        String updatedAt = row.i("updated_at");
                        // A bad or missing timestamp makes parse throw ParseException or
                        // NullPointerException. The exception is only printed, and migration goes
                        // on with the next row. If created_at parses but updated_at fails,
                        // created_at_tmp is written and updated_at_tmp is not.
                        try {
                            row.j("created_at_tmp", QuanolioTime.calendarFromPrettyTimestring(createdAt).getTime());
                            row.j("updated_at_tmp", QuanolioTime.calendarFromPrettyTimestring(updatedAt).getTime());
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    })
                    .r("created_at")
                    .r("updated_at")
                    .s("created_at_tmp", "created_at")
                    .s("updated_at_tmp", "updated_at");
            }
            oldVersion++;
        }
        if(oldVersion == 6) {
            schema.e("Post")
                    .a("added_at", Date.class);
            oldVersion++;
        }
        if(oldVersion == 7) {
            schema.d("PostField")
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("postId", Integer.class)
                    .a("postFieldTypeId", Integer.class, i_2.REQUIRED)
                    .a("order", Integer.class)
                    .a("content", String.class)
                    .d("post", schema.e("Post"))
                    .a("created_at", Date.class)
                    .a("updated_at", Date.class);

            schema.e("Post")
                    .c("postFields", schema.e("PostField"));
            oldVersion++;
        }
        if(oldVersion == 8) {
            schema.d("PostLike")
                    .a("id", Integer.class, i_2.PRIMARY_KEY)
                    .a("post_id", Integer.class)
                    .a("guest_id", Integer.class)
                    .d("post", schema.e("Post"))
                    .a("created_at", Date.class)
                    .a("updated_at", Date.class);

            schema.e("Post")
                    .d("postLike", schema.e("PostLike"));
            oldVersion++;
        }
        // Only the letter case of the link name changes: postFields becomes postfields.
        if(oldVersion == 9) {
            schema.e("Post")
                    .r("postFields")
                    .c("postfields", schema.e("PostField"));
            oldVersion++;
        }
        if(oldVersion == 10) {
            schema.e("Organization")
                    .a("max_checkins_per_week", Integer.class);
            oldVersion++;
        }
        if(oldVersion == 11) {
            if(!schema.e("Organization").p("max_checkins_per_week")) {
                schema.e("Organization")
                        .t("max_checkins_per_week", true);
            }
            oldVersion++;
        }
        if(oldVersion == 12) {
            i0_2 organizationSchema = schema.e("Organization");
            if(!organizationSchema.n("prize_warning")) {
                organizationSchema.a("prize_warning", String.class);
            }
            i0_2 prizeSchema = schema.e("Prize");
            if(!prizeSchema.n("warning")) {
                prizeSchema.a("warning", String.class);
            }
            oldVersion++;
        }
        if(oldVersion == 13) {
            schema.e("Post")
                    .a("saved", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 14) {
            schema.e("Prize")
                    .r("prizelimit")
                    .a("error_message", String.class)
                    .a("info_message", String.class)
                    .a("limits", String.class)
                    .a("user_can_redeem", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 15) {
            schema.e("Redemption")
                    .a("cost", Integer.class)
                    .a("title", String.class);
            oldVersion++;
        }
        if(oldVersion == 16) {
            schema.e("Redemption")
                    .r("prize");
            oldVersion++;
        }
        // This applies the version 5 conversion to PostPeriod start and stop, with the same
        // per-row failure handling.
        if(oldVersion == 17) {
            schema.e("PostPeriod")
                    .a("start_tmp", Date.class)
                    .a("stop_tmp", Date.class)
                    .v(new i0_2.c_2() {
                        @Override
                        public void apply(h_2 row) {
                            String start = row.i("start");
                            String stop = row.i("stop");
                            try {
                                row.j("start_tmp", QuanolioTime.calendarFromPrettyTimestring(start).getTime());
                                row.j("stop_tmp", QuanolioTime.calendarFromPrettyTimestring(stop).getTime());
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .r("start")
                    .r("stop")
                    .s("start_tmp", "start")
                    .s("stop_tmp", "stop");
            oldVersion++;
        }
        // This puts back the Redemption "prize" link that version 16 removed. Version 51 renames
        // it to "reward" and version 54 removes it again.
        if(oldVersion == 18) {
            schema.e("Organization")
                    .a("exclusive_max", Integer.class);
            schema.e("Redemption")
                    .d("prize", schema.e("Prize"));
            oldVersion++;
        }
        if(oldVersion == 19) {
            schema.e("Prize")
                    .a("exclusive_left", Integer.class, i_2.REQUIRED)
                    .a("exclusive_next_redemption", String.class);
            // Only Geofence and User get this id handling here. Voucher gets the same check at
            // version 58.
            List<i0_2> changePrimaryKeySchemas = new ArrayList<>();
            changePrimaryKeySchemas.add(schema.e("Geofence"));
            changePrimaryKeySchemas.add(schema.e("User"));
            for(i0_2 changePrimaryKeySchema : changePrimaryKeySchemas) {
                if (!changePrimaryKeySchema.q("id")) {
                    changePrimaryKeySchema.u("id", true);
                }
            }

            oldVersion++;
        }
        if(oldVersion == 20) {
            schema.e("Shop")
                    .a("logo", String.class);
            oldVersion++;
        }
        if(oldVersion == 21) {
            schema.d("VisitPeriod")
                    .a("id", Integer.class, i_2.PRIMARY_KEY, i_2.REQUIRED)
                    .a("start", Date.class)
                    .a("stop", Date.class);
            schema.e("Shop")
                    .c("visitperiods", schema.e("VisitPeriod"));
            schema.e("Action")
                    .a("subject_name", String.class)
                    .a("visitperiod_id", Integer.class);
            oldVersion++;
        }
        if(oldVersion == 22) {
            schema.e("Media")
                    .a("width", Integer.class, i_2.REQUIRED)
                    .a("height", Integer.class, i_2.REQUIRED);
            oldVersion++;
        }
        if(oldVersion == 23) {
            schema.d("ShopCategory")
                    .a("id", Integer.class, i_2.PRIMARY_KEY, i_2.REQUIRED)
                    .a("name", String.class)
                    .a("created_at", Date.class)
                    .a("updated_at", Date.class);
            schema.e("Organization")
                    .c("shopCategories", schema.e("ShopCategory"));
            schema.e("Shop")
                    .c("shopcategories", schema.e("ShopCategory"));
            oldVersion++;
        }
        if (oldVersion == 24) {
            schema.d("Region")
                    .a("id", Integer.class, i_2.PRIMARY_KEY, i_2.REQUIRED)
                    .a("name", String.class)
                    .a("uuid", String.class)
                    .a("major", Integer.class)
                    .a("minor", Integer.class)
                    .a("value", Integer.class)
                    .a("start", Date.class)
                    .a("stop", Date.class);
            schema.e("Organization")
                    .c("regions", schema.e("Region"));
            schema.e("Action")
                    .a("region_id", Integer.class);
            oldVersion++;
        }
        // Every existing Post row gets collectible set to false. Shop rows get the same for
        // cncEnabled below.
        if (oldVersion == 25) {
            schema.e("Post")
                    .a("collectible", Boolean.class, i_2.REQUIRED)
                    .a("questions", String.class);
            schema.e("Post")
                    .v(new i0_2.c_2() {
                        @Override
                        public void apply(h_2 row) {
                            row.l("collectible", false);
                        }
                    });
            schema.d("Urls")
                    .a("original", String.class, i_2.PRIMARY_KEY)
                    .a("large", String.class)
                    .a("mobile", String.class)
                    .a("thumbnail", String.class);
            // Media drops its single url field in favour of a link to Urls, whose rows are keyed
            // by the original URL string.
            schema.e("Media")
                    .r("url")
                    .d("urls", schema.e("Urls"));
            // image, logo and directions keep their names but become links to Media. logo was a
            // String field, added at version 20.
            schema.e("Shop")
                    .r("image")
                    .r("logo")
                    .r("directions")
                    .a("cncEnabled", Boolean.class, i_2.REQUIRED)
                    .d("image", schema.e("Media"))
                    .d("logo", schema.e("Media"))
                    .d("directions", schema.e("Media"));
            schema.e("Shop")
                    .v(row -> {
                        row.l("cncEnabled", false);
                    });
            oldVersion++;
        }
        if(oldVersion == 26) {
            schema.e("Post")
                    .a("parameters", String.class)
                    .r("questions");
            oldVersion++;
        }
        // Every Organization row that already exists is given an age_requirement of 15.
        if(oldVersion == 27) {
            i0_2 organizationSchema = schema.e("Organization");
            organizationSchema.a("age_requirement", Integer.class);
            organizationSchema.v(row -> {
                row.q("age_requirement", 15);
            });
            oldVersion++;
        }
        // Every existing Organization row is given the same fixed supportEmail value.
        if(oldVersion == 28) {
            i0_2 organizationSchema = schema.e("Organization");
            organizationSchema.a("supportEmail", String.class);
            organizationSchema.v(row -> {
                row.x("supportEmail", "support@mall.example");
            });
            oldVersion++;
        }
        if(oldVersion == 29) {
            schema.e("Organization")
                    .a("mapUrl", String.class);
            oldVersion++;
        }
        if(oldVersion == 30) {
            schema.e("Organization")
                    .a("address", String.class);
            oldVersion++;
        }
        if(oldVersion == 31) {
            schema.e("Action")
                    .a("subject_id", Integer.class)
                    .a("subject_type", String.class);
            oldVersion++;
        }
        if(oldVersion == 32) {
            schema.e("Action")
                    .r("visitperiod_id");
            oldVersion++;
        }
        if(oldVersion == 33) {
            schema.d("Event")
                    .a("id", Integer.class, i_2.PRIMARY_KEY, i_2.REQUIRED)
                    .d("image", schema.e("Media"))
                    .a("name", String.class)
                    .a("dateStart", String.class)
                    .a("dateEnd", String.class)
                    .a("time", String.class)
                    .a("place", String.class)
                    .a("description", String.class)
                    .a("hasReminder", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 34) {
            schema.d("PrizeCategory")
                    .a("id", Integer.class, i_2.PRIMARY_KEY, i_2.REQUIRED)
                    .a("name", String.class)
                    .a("created_at", Date.class)
                    .a("updated_at", Date.class);
            schema.e("Prize")
                    .c("prizecategories", schema.e("PrizeCategory"));
            oldVersion++;
        }
        // Only PrizeCategory switches to camelCase timestamp names. Every other type keeps
        // created_at and updated_at.
        if (oldVersion == 35) {
            schema.e("PrizeCategory")
                    .s("created_at", "createdAt")
                    .s("updated_at", "updatedAt");
            oldVersion++;
        }
        if (oldVersion == 36) {
            schema.e("Region")
                    .a("notificationMessage", String.class);
            oldVersion++;
        }
        if (oldVersion == 37) {
            schema.e("Guest")
                    .r("age")
                    .a("dateOfBirth", String.class);
            oldVersion++;
        }
        if (oldVersion == 38) {
           schema.e("Prize").a("redeemType", String.class);
           oldVersion++;
        }
        if(oldVersion == 39) {
           schema.e("Shop").a("active", boolean.class);
            oldVersion++;
        }
        if(oldVersion == 40) {
           schema.e("Organization").a("parkingUrl", String.class);
           oldVersion++;
        }
        if(oldVersion == 41) {
           schema.e("Guest").a("allowThirdPartyData", boolean.class)
              .v(row -> {
                 row.j("allowThirdPartyData", Boolean.TRUE);
              });
           oldVersion++;
        }
        if(oldVersion == 42) {
           schema.e("Guest").a("shouldConsent", boolean.class);
           oldVersion++;
        }
        if(oldVersion == 43) {
           schema.e("Organization").a("consentUrl", String.class);
           oldVersion++;
        }
        // This removes the name fields added at version 2 and dateOfBirth added at version 37. A
        // camelCase firstName returns at version 50.
        if(oldVersion == 44) {
           schema.e("Guest").r("first_name").r("middle_name").r("last_name");
           schema.e("Guest").r("dateOfBirth");
           oldVersion++;
        }
        if(oldVersion == 45) {
           schema.e("Shop").a("locationId", String.class)
              .v(row -> {
                 row.j("locationId", null);
              });
           oldVersion++;
        }
        if(oldVersion == 46) {
           schema.e("Action").a("subjectText", String.class);
           oldVersion++;
        }
        if(oldVersion == 47) {
           schema.e("Redemption").a("code", String.class);
           oldVersion++;
        }
        if(oldVersion == 48) {
           schema.e("Region").a("hasQR", boolean.class);
           oldVersion++;
        }
        if(oldVersion == 49) {
           schema.e("Region").a("description", String.class);
           oldVersion++;
        }
        if(oldVersion == 50) {
           schema.e("Guest").a("firstName", String.class);
           oldVersion++;
        }
        // After this step the Prize types are called Reward, RewardCategory and RewardLimit, and
        // Redemption's fields are reward and reward_id. Later steps must use the new names.
        if(oldVersion == 51) {
           schema.r("Prize", "Reward");
           schema.r("PrizeCategory", "RewardCategory");
           schema.r("PrizeLimit", "RewardLimit");

           i0_2 redemptionSchema = schema.e("Redemption");
           redemptionSchema.s("prize", "reward");
           redemptionSchema.s("prize_id", "reward_id");
           oldVersion++;
        }
        // This removes max_checkins_per_week, which versions 10 and 11 added and checked.
        if(oldVersion == 52) {
           i0_2 organizationSchema = schema.e("Organization");
           organizationSchema.r("max_checkins_per_week");

           i0_2 regionSchema = schema.e("Region");
           regionSchema.a("weeklyLimit", Integer.class);

           oldVersion++;
        }
        if(oldVersion == 53) {
           schema.d("Tier")
              .a("name", String.class)
              .a("icon", String.class)
              .a("progress", Integer.class)
              .a("goal", Integer.class);
           schema.e("Guest")
              .d("tier", schema.e("Tier"));
           oldVersion++;
        }
        // Redemption's reward link, which points at Reward, is removed before the three Reward
        // types. Keep this order.
        if(oldVersion == 54) {
           i0_2 redemptionSchema = schema.e("Redemption");
           redemptionSchema.r("reward");

           schema.p("Reward");
           schema.p("RewardCategory");
           schema.p("RewardLimit");

           oldVersion++;
        }
        if(oldVersion == 55) {
           schema.d("Voucher")
              .a("id", Integer.class, i_2.PRIMARY_KEY)
              .a("name", String.class)
              .a("description", String.class)
              .a("type", String.class);
           schema.e("Guest")
                 .c("vouchers", schema.e("Voucher"));
           oldVersion++;
        }
        if(oldVersion == 56) {
           schema.e("Voucher")
                 .d("image", schema.e("Media"))
                 .a("icon", String.class);
           oldVersion++;
        }
        if(oldVersion == 57) {
           schema.e("Voucher")
                 .a("expires", String.class)
                 .a("location", String.class);
           oldVersion++;
        }
        if(oldVersion == 58) {
           i0_2 voucherSchema = schema.e("Voucher");
           if (!voucherSchema.q("id")) {
              voucherSchema.u("id", true);
           }
           oldVersion++;
        }
        if(oldVersion == 59) {
           i0_2 eventSchema = schema.e("Event");
           eventSchema.r("hasReminder");
           eventSchema.a("hasSignUp", Boolean.class)
                 .a("isAlreadySignedUp", Boolean.class)
                 .a("cost", Integer.class)
                 .a("formattedTime", String.class);
        }
    }
}
