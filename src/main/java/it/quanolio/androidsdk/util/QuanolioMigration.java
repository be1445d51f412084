/*
 * Upgrades an existing on-disk Realm schema, one version at a time, up to the latest layout. Each
 * if block after the first handles one source version and advances oldVersion, so a file several
 * versions behind runs every later block in order within the same call. Classes are reached by
 * name through the dynamic schema, so steps can create, rename and drop classes and fields. Steps
 * call transform to rewrite existing rows when a value must be converted or given a starting
 * value. Later steps rely on classes created by earlier ones, so the blocks must stay in ascending
 * order.
 */
package it.quanolio.androidsdk.util;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuanolioMigration implements RealmMigration {

    /**
     * Realm calls this with the version stored on disk. The local oldVersion is then moved forward
     * block by block, so once one block matches, every following block also matches and runs.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // The schema is fetched once, and every change below goes through this object.
        RealmSchema schema = realm.getSchema();

        // Versions 0 and 1 are both covered by this first step, which is why it tests with < and
        // sets 2 directly instead of incrementing.
        if(oldVersion < 2) {
            // schema.get returns the stored class schema, so Shop must already exist in the file
            // for this chain to proceed.
            schema.get("Shop")
                    .addField("email", String.class)
                    .addField("facebook", String.class);
            oldVersion = 2;
        }
        if(oldVersion == 2) {
            // Classes are created in dependency order, because each link field needs its target
            // class schema to exist already. Rules comes before PrizeLimit, PrizeLimit before
            // Prize, and Prize before Redemption, and Prize also needs Media to be present.
            schema.create("Rules")
                    .addField("key", String.class)
                    .addField("max", Integer.class);

            schema.create("PrizeLimit")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addRealmObjectField("rules", schema.get("Rules"))
                    .addField("created_at", String.class)
                    .addField("updated_at", String.class);

            schema.create("Prize")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("description", String.class)
                    .addField("cost", Integer.class)
                    .addField("active", Boolean.class)
                    .addRealmObjectField("prizelimit", schema.get("PrizeLimit"))
                    .addRealmObjectField("image", schema.get("Media"))
                    .addField("created_at", String.class)
                    .addField("updated_at", String.class);

            schema.create("Action")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("action_type", Integer.class)
                    .addField("pretty_name", String.class)
                    .addField("key", String.class)
                    .addField("value", Integer.class)
                    .addField("created_at", String.class)
                    .addField("updated_at", String.class);

            schema.create("Redemption")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("prize_id", Integer.class)
                    .addRealmObjectField("prize", schema.get("Prize"))
                    .addField("created_at", String.class)
                    .addField("updated_at", String.class);


            // The list fields on Guest can only be added after Action and Redemption have been
            // created just above.
            schema.get("Guest")
                    .addField("first_name", String.class)
                    .addField("middle_name", String.class)
                    .addField("last_name", String.class)
                    .addField("age", Integer.class)
                    .addField("email", String.class)
                    .addField("password", String.class)
                    .addField("balance", Integer.class)
                    .addRealmListField("actions", schema.get("Action"))
                    .addRealmListField("redemptions", schema.get("Redemption"));

            // Token is keyed by its content string rather than by a numeric id.
            schema.create("Token")
                    .addField("type", String.class)
                    .addField("content", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("expires", String.class);
            // Moves from 2 to 3, so the next block runs in this same call.
            oldVersion++;
        }
        if(oldVersion == 3) {
            schema.get("Beacon")
                    .addField("message", String.class);

            // The REQUIRED boxed fields cannot hold null, unlike the plain Integer and String
            // fields added without that attribute.
            schema.create("Geofence")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("latitude", Double.class, FieldAttribute.REQUIRED)
                    .addField("longitude", Double.class, FieldAttribute.REQUIRED)
                    .addField("radius", Integer.class, FieldAttribute.REQUIRED)
                    .addField("message", String.class)
                    .addRealmListField("posts", schema.get("Post"))
                    .addField("created_at", String.class)
                    .addField("updated_at", String.class);

            oldVersion++;
        }
        if(oldVersion == 4) {
            RealmObjectSchema guestSchema = schema.get("Guest");
            // Each field is made nullable only when it is not already, so fields that were already
            // nullable pass through unchanged.
            if(!guestSchema.isNullable("age")) {
                guestSchema.setNullable("age", true);
            }
            if(!guestSchema.isNullable("balance")) {
                guestSchema.setNullable("balance", true);
            }
            RealmObjectSchema redemptionSchema = schema.get("Redemption");
            if(!redemptionSchema.isNullable("prize_id")) {
                redemptionSchema.setNullable("prize_id", true);
            }
            schema.create("User")
                    .addField("type", String.class)
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("email", String.class)
                    .addField("password", String.class);

            // Remove Media rows whose id was already seen
            Set<Integer> ids = new HashSet<>();
            // HashSet.add returns false for an id already seen, so the first Media row with each
            // id is kept and later ones are deleted. For example, with ids 5, 7, 5 the third row
            // goes. This clears duplicates before Media gets an id primary key below, which needs
            // unique values.
            for(DynamicRealmObject media : realm.where("Media").findAll()) {
                int mediaId = media.getInt("id");
                if(!ids.add(mediaId)) {
                    media.deleteFromRealm();
                }
            }

            // Arrays.asList accepts the null that schema.get gives for an absent class, and the
            // loop below skips those entries.
            List<RealmObjectSchema> objectsWithIdPK = Arrays.asList(
                    schema.get("Action"),
                    schema.get("Beacon"),
                    schema.get("BeaconCategory"),
                    schema.get("Geofence"),
                    schema.get("Guest"),
                    schema.get("Media"),
                    schema.get("Organization"),
                    schema.get("Post"),
                    schema.get("PostField"),
                    schema.get("PostPeriod"),
                    schema.get("Prize"),
                    schema.get("PrizeLimit"),
                    schema.get("Redemption"),
                    schema.get("Shop")
            );

            for(RealmObjectSchema objectWithIdPK: objectsWithIdPK) {
                if(objectWithIdPK != null) { // this object might not be in Realm
                    // Only classes that have an id field and no primary key yet are changed.
                    // Classes created in earlier steps with an id primary key are left as they
                    // are.
                    if(!objectWithIdPK.hasPrimaryKey() && objectWithIdPK.hasField("id")) {
                        objectWithIdPK.addPrimaryKey("id");
                    }
                }
            }
            oldVersion++;
        }
        if(oldVersion == 5) {
            // Every listed class that has a created_at field gets its created_at and updated_at
            // text turned into Date fields. Classes without created_at, such as Rules and Token,
            // are skipped by the check below.
            List<RealmObjectSchema> objectSchemas = Arrays.asList(
                    schema.get("Beacon"),
                    schema.get("Prize"),
                    schema.get("Action"),
                    schema.get("Organization"),
                    schema.get("Redemption"),
                    schema.get("Shop"),
                    schema.get("BeaconCategory"),
                    schema.get("Rules"),
                    schema.get("PostPeriod"),
                    schema.get("PrizeLimit"),
                    schema.get("Geofence"),
                    schema.get("Token"),
                    schema.get("Media"),
                    schema.get("BeaconView"),
                    schema.get("Audience"),
                    schema.get("User"),
                    schema.get("PostView"),
                    schema.get("Content"),
                    schema.get("Post")
            );

            // migrate date strings to actual dates
            for(RealmObjectSchema objectSchema : objectSchemas) {
                if(!objectSchema.hasField("created_at")) {
                    continue;
                }

                // The converted values are built in *_tmp fields while the old text fields still
                // exist, and they take over the plain names only after every row has been read.
                // The text must match QuanolioTime's "yyyy-MM-dd'T'HH:mm:ssZ" pattern.
                objectSchema.addField("created_at_tmp", Date.class)
                    .addField("updated_at_tmp", Date.class)
                    .transform(row -> {
                        // A null string or text that does not match the pattern throws, and the
                        // exception is caught and printed. A failure on created_at skips
                        // updated_at as well, while a good created_at with a missing updated_at
                        // ends up converted with updated_at null after the rename.
                        String createdAt = row.getString("created_at");
                        String updatedAt = row.getString("updated_at");
                        try {
                            // Calendar.getTime gives the Date that Realm stores. The instant comes
                            // from the offset written in the text, not from the calendar's zone.
                            row.set("created_at_tmp", QuanolioTime.calendarFromPrettyTimestring(createdAt).getTime());
                            row.set("updated_at_tmp", QuanolioTime.calendarFromPrettyTimestring(updatedAt).getTime());
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    })
                    .removeField("created_at")
                    .removeField("updated_at")
                    .renameField("created_at_tmp", "created_at")
                    .renameField("updated_at_tmp", "updated_at");
            }
            oldVersion++;
        }
        if(oldVersion == 6) {
            // Existing Post rows start with a null added_at.
            schema.get("Post")
                    .addField("added_at", Date.class);
            oldVersion++;
        }
        if(oldVersion == 7) {
            // PostField links back to Post, and Post gets a list of PostFields just below, so the
            // two classes refer to each other. postFieldTypeId is REQUIRED and therefore non-null.
            schema.create("PostField")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("postId", Integer.class)
                    .addField("postFieldTypeId", Integer.class, FieldAttribute.REQUIRED)
                    .addField("order", Integer.class)
                    .addField("content", String.class)
                    .addRealmObjectField("post", schema.get("Post"))
                    .addField("created_at", Date.class)
                    .addField("updated_at", Date.class);

            schema.get("Post")
                    .addRealmListField("postFields", schema.get("PostField"));
            oldVersion++;
        }
        if(oldVersion == 8) {
            schema.create("PostLike")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
                    .addField("post_id", Integer.class)
                    .addField("guest_id", Integer.class)
                    .addRealmObjectField("post", schema.get("Post"))
                    .addField("created_at", Date.class)
                    .addField("updated_at", Date.class);

            schema.get("Post")
                    .addRealmObjectField("postLike", schema.get("PostLike"));
            oldVersion++;
        }
        if(oldVersion == 9) {
            // The list is renamed by dropping postFields and adding postfields. The links held in
            // the old list are not copied, so every Post starts with an empty postfields list.
            schema.get("Post")
                    .removeField("postFields")
                    .addRealmListField("postfields", schema.get("PostField"));
            oldVersion++;
        }
        if(oldVersion == 10) {
            schema.get("Organization")
                    .addField("max_checkins_per_week", Integer.class);
            oldVersion++;
        }
        if(oldVersion == 11) {
            // The field is switched to nullable only when it is not already, so an already
            // nullable field is left alone.
            if(!schema.get("Organization").isNullable("max_checkins_per_week")) {
                schema.get("Organization")
                        .setNullable("max_checkins_per_week", true);
            }
            oldVersion++;
        }
        if(oldVersion == 12) {
            RealmObjectSchema organizationSchema = schema.get("Organization");
            // Each field is added only when absent, so a file that already has prize_warning or
            // warning passes through this step unchanged.
            if(!organizationSchema.hasField("prize_warning")) {
                organizationSchema.addField("prize_warning", String.class);
            }
            RealmObjectSchema prizeSchema = schema.get("Prize");
            if(!prizeSchema.hasField("warning")) {
                prizeSchema.addField("warning", String.class);
            }
            oldVersion++;
        }
        if(oldVersion == 13) {
            schema.get("Post")
                    .addField("saved", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 14) {
            // The prizelimit link is dropped in favour of a limits text field. Existing limit
            // links are not turned into text.
            schema.get("Prize")
                    .removeField("prizelimit")
                    .addField("error_message", String.class)
                    .addField("info_message", String.class)
                    .addField("limits", String.class)
                    .addField("user_can_redeem", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 15) {
            schema.get("Redemption")
                    .addField("cost", Integer.class)
                    .addField("title", String.class);
            oldVersion++;
        }
        if(oldVersion == 16) {
            // The prize link is removed here and re-added at version 18 as a new field, so links
            // stored before this step do not survive.
            schema.get("Redemption")
                    .removeField("prize");
            oldVersion++;
        }
        if(oldVersion == 17) {
            // Same tmp-field conversion as the created_at step: start and stop text become Dates.
            // A row whose text is null or unparseable keeps null in whichever field was not set.
            schema.get("PostPeriod")
                    .addField("start_tmp", Date.class)
                    .addField("stop_tmp", Date.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject row) {
                            String start = row.getString("start");
                            String stop = row.getString("stop");
                            try {
                                row.set("start_tmp", QuanolioTime.calendarFromPrettyTimestring(start).getTime());
                                row.set("stop_tmp", QuanolioTime.calendarFromPrettyTimestring(stop).getTime());
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .removeField("start")
                    .removeField("stop")
                    .renameField("start_tmp", "start")
                    .renameField("stop_tmp", "stop");
            oldVersion++;
        }
        if(oldVersion == 18) {
            schema.get("Organization")
                    .addField("exclusive_max", Integer.class);
            // The prize link returns as a new, empty field pointing at the Prize class.
            schema.get("Redemption")
                    .addRealmObjectField("prize", schema.get("Prize"));
            oldVersion++;
        }
        if(oldVersion == 19) {
            // exclusive_left is REQUIRED and cannot hold null, while exclusive_next_redemption
            // stays nullable text.
            schema.get("Prize")
                    .addField("exclusive_left", Integer.class, FieldAttribute.REQUIRED)
                    .addField("exclusive_next_redemption", String.class);
            List<RealmObjectSchema> changePrimaryKeySchemas = new ArrayList<>();
            changePrimaryKeySchemas.add(schema.get("Geofence"));
            changePrimaryKeySchemas.add(schema.get("User"));
            for(RealmObjectSchema changePrimaryKeySchema : changePrimaryKeySchemas) {
                // id is made required only where it is not already, for the two classes whose id
                // primary key was created as a plain Integer.
                if (!changePrimaryKeySchema.isRequired("id")) {
                    changePrimaryKeySchema.setRequired("id", true);
                }
            }

            oldVersion++;
        }
        if(oldVersion == 20) {
            schema.get("Shop")
                    .addField("logo", String.class);
            oldVersion++;
        }
        if(oldVersion == 21) {
            // VisitPeriod must exist before Shop's visitperiods list can refer to it. Its id is
            // both the primary key and REQUIRED.
            schema.create("VisitPeriod")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("start", Date.class)
                    .addField("stop", Date.class);
            schema.get("Shop")
                    .addRealmListField("visitperiods", schema.get("VisitPeriod"));
            schema.get("Action")
                    .addField("subject_name", String.class)
                    .addField("visitperiod_id", Integer.class);
            oldVersion++;
        }
        if(oldVersion == 22) {
            // Both dimensions are REQUIRED integers, so existing Media rows cannot hold null for
            // them.
            schema.get("Media")
                    .addField("width", Integer.class, FieldAttribute.REQUIRED)
                    .addField("height", Integer.class, FieldAttribute.REQUIRED);
            oldVersion++;
        }
        if(oldVersion == 23) {
            schema.create("ShopCategory")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("name", String.class)
                    .addField("created_at", Date.class)
                    .addField("updated_at", Date.class);
            schema.get("Organization")
                    .addRealmListField("shopCategories", schema.get("ShopCategory"));
            schema.get("Shop")
                    .addRealmListField("shopcategories", schema.get("ShopCategory"));
            oldVersion++;
        }
        if (oldVersion == 24) {
            // Organization gets a list of Region objects, while Action only gets a plain region_id
            // number rather than a link.
            schema.create("Region")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("name", String.class)
                    .addField("uuid", String.class)
                    .addField("major", Integer.class)
                    .addField("minor", Integer.class)
                    .addField("value", Integer.class)
                    .addField("start", Date.class)
                    .addField("stop", Date.class);
            schema.get("Organization")
                    .addRealmListField("regions", schema.get("Region"));
            schema.get("Action")
                    .addField("region_id", Integer.class);
            oldVersion++;
        }
        if (oldVersion == 25) {
            // collectible is REQUIRED, and the transform below sets it to false on every existing
            // Post so each row has an explicit value.
            schema.get("Post")
                    .addField("collectible", Boolean.class, FieldAttribute.REQUIRED)
                    .addField("questions", String.class);
            schema.get("Post")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject row) {
                            row.setBoolean("collectible", false);
                        }
                    });
            // Urls uses the original string as its primary key, so at most one Urls row exists per
            // original value.
            schema.create("Urls")
                    .addField("original", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("large", String.class)
                    .addField("mobile", String.class)
                    .addField("thumbnail", String.class);
            // The url text is dropped, not copied into the new urls link, so existing Media rows
            // start with no Urls.
            schema.get("Media")
                    .removeField("url")
                    .addRealmObjectField("urls", schema.get("Urls"));
            schema.get("Shop")
                    .removeField("image")
                    .removeField("logo")
                    .removeField("directions")
                    .addField("cncEnabled", Boolean.class, FieldAttribute.REQUIRED)
                    .addRealmObjectField("image", schema.get("Media"))
                    .addRealmObjectField("logo", schema.get("Media"))
                    .addRealmObjectField("directions", schema.get("Media"));
            schema.get("Shop")
                    .transform(row -> {
                        row.setBoolean("cncEnabled", false);
                    });
            oldVersion++;
        }
        if(oldVersion == 26) {
            schema.get("Post")
                    .addField("parameters", String.class)
                    .removeField("questions");
            oldVersion++;
        }
        if(oldVersion == 27) {
            RealmObjectSchema organizationSchema = schema.get("Organization");
            organizationSchema.addField("age_requirement", Integer.class);
            // Every Organization that exists at this point gets an age_requirement of 15.
            organizationSchema.transform(row -> {
                row.setInt("age_requirement", 15);
            });
            oldVersion++;
        }
        if(oldVersion == 28) {
            RealmObjectSchema organizationSchema = schema.get("Organization");
            organizationSchema.addField("supportEmail", String.class);
            // Existing Organizations get a fixed default support string.
            organizationSchema.transform(row -> {
                row.setString("supportEmail", "support@mall.example");
            });
            oldVersion++;
        }
        if(oldVersion == 29) {
            schema.get("Organization")
                    .addField("mapUrl", String.class);
            oldVersion++;
        }
        if(oldVersion == 30) {
            schema.get("Organization")
                    .addField("address", String.class);
            oldVersion++;
        }
        if(oldVersion == 31) {
            schema.get("Action")
                    .addField("subject_id", Integer.class)
                    .addField("subject_type", String.class);
            oldVersion++;
        }
        if(oldVersion == 32) {
            schema.get("Action")
                    .removeField("visitperiod_id");
            oldVersion++;
        }
        if(oldVersion == 33) {
            schema.create("Event")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addRealmObjectField("image", schema.get("Media"))
                    .addField("name", String.class)
                    .addField("dateStart", String.class)
                    .addField("dateEnd", String.class)
                    .addField("time", String.class)
                    .addField("place", String.class)
                    .addField("description", String.class)
                    .addField("hasReminder", Boolean.class);
            oldVersion++;
        }
        if(oldVersion == 34) {
            schema.create("PrizeCategory")
                    .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY, FieldAttribute.REQUIRED)
                    .addField("name", String.class)
                    .addField("created_at", Date.class)
                    .addField("updated_at", Date.class);
            schema.get("Prize")
                    .addRealmListField("prizecategories", schema.get("PrizeCategory"));
            oldVersion++;
        }
        if (oldVersion == 35) {
            // Only PrizeCategory's two timestamp fields switch to camelCase; other classes keep
            // created_at and updated_at.
            schema.get("PrizeCategory")
                    .renameField("created_at", "createdAt")
                    .renameField("updated_at", "updatedAt");
            oldVersion++;
        }
        if (oldVersion == 36) {
            schema.get("Region")
                    .addField("notificationMessage", String.class);
            oldVersion++;
        }
        if (oldVersion == 37) {
            // The numeric age is dropped and dateOfBirth starts as null. No value is derived from
            // the old age.
            schema.get("Guest")
                    .removeField("age")
                    .addField("dateOfBirth", String.class);
            oldVersion++;
        }
        if (oldVersion == 38) {
           schema.get("Prize").addField("redeemType", String.class);
           oldVersion++;
        }
        if(oldVersion == 39) {
           // boolean.class gives a primitive, non-nullable field, unlike the Boolean.class fields
           // used elsewhere.
           schema.get("Shop").addField("active", boolean.class);
            oldVersion++;
        }
        if(oldVersion == 40) {
           schema.get("Organization").addField("parkingUrl", String.class);
           oldVersion++;
        }
        if(oldVersion == 41) {
           // Every existing Guest is set to true here, whereas shouldConsent at the next version
           // is added without a transform.
           schema.get("Guest").addField("allowThirdPartyData", boolean.class)
              .transform(row -> {
                 row.set("allowThirdPartyData", Boolean.TRUE);
              });
           oldVersion++;
        }
        if(oldVersion == 42) {
           schema.get("Guest").addField("shouldConsent", boolean.class);
           oldVersion++;
        }
        if(oldVersion == 43) {
           schema.get("Organization").addField("consentUrl", String.class);
           oldVersion++;
        }
        if(oldVersion == 44) {
           // The three name fields, and dateOfBirth in a second call, are removed. Version 50
           // later adds firstName back as a new, empty field.
           schema.get("Guest").removeField("first_name").removeField("middle_name").removeField("last_name");
           schema.get("Guest").removeField("dateOfBirth");
           oldVersion++;
        }
        if(oldVersion == 45) {
           schema.get("Shop").addField("locationId", String.class)
              .transform(row -> {
                 row.set("locationId", null);
              });
           oldVersion++;
        }
        if(oldVersion == 46) {
           schema.get("Action").addField("subjectText", String.class);
           oldVersion++;
        }
        if(oldVersion == 47) {
           schema.get("Redemption").addField("code", String.class);
           oldVersion++;
        }
        if(oldVersion == 48) {
           schema.get("Region").addField("hasQR", boolean.class);
           oldVersion++;
        }
        if(oldVersion == 49) {
           schema.get("Region").addField("description", String.class);
           oldVersion++;
        }
        if(oldVersion == 50) {
           schema.get("Guest").addField("firstName", String.class);
           oldVersion++;
        }
        if(oldVersion == 51) {
           // Renaming a class keeps its rows and the links that point at it. Redemption's prize
           // link therefore now refers to Reward, and it is renamed to match, together with
           // prize_id.
           schema.rename("Prize", "Reward");
           schema.rename("PrizeCategory", "RewardCategory");
           schema.rename("PrizeLimit", "RewardLimit");

           RealmObjectSchema redemptionSchema = schema.get("Redemption");
           redemptionSchema.renameField("prize", "reward");
           redemptionSchema.renameField("prize_id", "reward_id");
           oldVersion++;
        }
        if(oldVersion == 52) {
           RealmObjectSchema organizationSchema = schema.get("Organization");
           // max_checkins_per_week is dropped and Region gets a new weeklyLimit field; no values
           // are copied between them.
           organizationSchema.removeField("max_checkins_per_week");

           RealmObjectSchema regionSchema = schema.get("Region");
           regionSchema.addField("weeklyLimit", Integer.class);

           oldVersion++;
        }
        if(oldVersion == 53) {
           // Tier has no primary key, and Guest links to a single Tier object.
           schema.create("Tier")
              .addField("name", String.class)
              .addField("icon", String.class)
              .addField("progress", Integer.class)
              .addField("goal", Integer.class);
           schema.get("Guest")
              .addRealmObjectField("tier", schema.get("Tier"));
           oldVersion++;
        }
        if(oldVersion == 54) {
           RealmObjectSchema redemptionSchema = schema.get("Redemption");
           // Redemption's reward link is removed first, so no remaining field of Redemption points
           // at Reward when the three reward classes are removed.
           redemptionSchema.removeField("reward");

           schema.remove("Reward");
           schema.remove("RewardCategory");
           schema.remove("RewardLimit");

           oldVersion++;
        }
        if(oldVersion == 55) {
           // Voucher's id primary key is a nullable Integer here and is made REQUIRED at version
           // 58.
           schema.create("Voucher")
              .addField("id", Integer.class, FieldAttribute.PRIMARY_KEY)
              .addField("name", String.class)
              .addField("description", String.class)
              .addField("type", String.class);
           schema.get("Guest")
                 .addRealmListField("vouchers", schema.get("Voucher"));
           oldVersion++;
        }
        if(oldVersion == 56) {
           schema.get("Voucher")
                 .addRealmObjectField("image", schema.get("Media"))
                 .addField("icon", String.class);
           oldVersion++;
        }
        if(oldVersion == 57) {
           schema.get("Voucher")
                 .addField("expires", String.class)
                 .addField("location", String.class);
           oldVersion++;
        }
        if(oldVersion == 58) {
           RealmObjectSchema voucherSchema = schema.get("Voucher");
           if (!voucherSchema.isRequired("id")) {
              voucherSchema.setRequired("id", true);
           }
           oldVersion++;
        }
        if(oldVersion == 59) {
           // hasReminder is dropped, and the new sign-up fields start as null on existing events.
           RealmObjectSchema eventSchema = schema.get("Event");
           eventSchema.removeField("hasReminder");
           eventSchema.addField("hasSignUp", Boolean.class)
                 .addField("isAlreadySignedUp", Boolean.class)
                 .addField("cost", Integer.class)
                 .addField("formattedTime", String.class);
        }
    }
}
