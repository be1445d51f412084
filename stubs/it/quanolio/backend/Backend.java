/*
 * Keeps all malls, guests, sessions and recorded requests in memory, loaded from a seed object,
 * and answers each parsed call with a status and, except for 204, a JSON body. handle picks the
 * mall by the X-Api-Key header (not for the consumer mall list) and the guest by the Authorization
 * token, then dispatches v9 and consumer/v6 paths on segment and method. Unmatched routes and
 * rejected input leave as ApiError with its status and body. Balances and tiers are recomputed
 * from a guest's actions and redemptions on each read. Each call should go to begin before handle,
 * since guestJson reads that saved call.
 */
package it.quanolio.backend;

/*
 * Stand-in for the mall app's backend (its state and its answers); BackendServer puts it on HTTP.
 * Written from the app's Retrofit interfaces (IQuanolioApi, ConsumerApi, ISearchApi, IEventsApi, the
 * parking API), its models, deserializers and parsers, not from the real service. Seed data: seed.json.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Backend {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An HTTP error answer: status plus a JSON body {message, errors:{field:[message]}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        ApiError(int status, String message, String field) {
            super(message);
            this.status = status;
            body.addProperty("message", message);
            if (field != null) {
                JsonObject errors = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(message);
                errors.add(field, list);
                body.add("errors", errors);
            }
        }
    }

    /** One request as the server read it. */
    static final class Call {
        String method;
        List<String> path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JsonElement body;
        String base;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        JsonObject obj() {
            if (body == null || !body.isJsonObject()) throw new ApiError(422, "A JSON object body is required.", null);
            return body.getAsJsonObject();
        }

        JsonArray arr() {
            if (body == null || !body.isJsonArray()) throw new ApiError(422, "A JSON array body is required.", null);
            return body.getAsJsonArray();
        }
    }

    /** The answer: a status and a JSON body, or no body (204). */
    static final class Reply {
        final int status;
        final JsonElement json;

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    static final class Guest {
        int id;
        String email, password, phone, pendingPhone, fbtoken, firstName, lastName, smsCode;
        boolean registered, allowThirdPartyData, followShopsRewarded;
        final List<JsonObject> actions = new ArrayList<>();
        final List<JsonObject> redemptions = new ArrayList<>();
        final Map<Integer, JsonObject> vouchers = new LinkedHashMap<>();
        final Set<Integer> usedVouchers = new LinkedHashSet<>();
        final Set<Integer> subscriptions = new LinkedHashSet<>();
        final Set<Integer> followedCategories = new LinkedHashSet<>();
        final Set<Integer> posts = new LinkedHashSet<>();
        final Set<Integer> activitySignups = new LinkedHashSet<>();
        final Set<Integer> competitionEntries = new LinkedHashSet<>();
        final Map<String, String> demographics = new LinkedHashMap<>();
        final Set<String> rewardedProfileKeys = new LinkedHashSet<>();

        int balance() {
            int sum = 0;
            for (JsonObject a : actions) sum += a.get("value").getAsInt();
            for (JsonObject r : redemptions) sum -= r.get("cost").getAsInt();
            return sum;
        }

        int earned() {
            int sum = 0;
            for (JsonObject a : actions) sum += Math.max(0, a.get("value").getAsInt());
            return sum;
        }
    }

    /** One mall: its key and everything seeded for it. */
    static final class Mall {
        String apiKey, shortKey;
        JsonObject org, hours, rows, parkingToken, pages;
        final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
        final Map<Integer, JsonObject> shops = new LinkedHashMap<>();
        final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
        final Map<Integer, JsonObject> regions = new LinkedHashMap<>();
        final Map<Integer, JsonObject> activities = new LinkedHashMap<>();
        final Map<Integer, JsonObject> films = new LinkedHashMap<>();
        final Map<Integer, JsonObject> prizes = new LinkedHashMap<>();
        final Map<Integer, JsonObject> competitions = new LinkedHashMap<>();
        final Map<Integer, JsonObject> vouchers = new LinkedHashMap<>();
        final List<JsonObject> tiers = new ArrayList<>();
        final List<JsonObject> triggers = new ArrayList<>();
        final List<JsonObject> demographics = new ArrayList<>();
    }

    private static final String[] TYPES = {"posts", "shops", "activities", "prizes", "films"};
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    private final String smsCode;
    private final int firstLoginPoints;
    private final List<Mall> malls = new ArrayList<>();
    private final Map<Integer, Guest> guests = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Integer> legacyTokens = new HashMap<>();
    private final Map<Integer, JsonObject> conversations = new LinkedHashMap<>();
    private final Map<Integer, Integer> conversationOwners = new HashMap<>();
    private final List<JsonObject> postViews = new ArrayList<>();
    private final List<JsonObject> analyticsEvents = new ArrayList<>();
    private final Map<String, Integer> heldConversions = new HashMap<>(); // device -> anonymous guest, until its sign-in
    private final Map<String, Integer> signIns = new HashMap<>(); // device -> guest signed in, until its conversion
    private final List<JsonObject> endpoints = new ArrayList<>();
    private final List<JsonObject> texts = new ArrayList<>();
    private final Map<String, JsonObject> parkingUsers = new HashMap<>();
    private final Map<String, Integer> mediaIds = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();

    Backend(JsonObject seed) {
        smsCode = seed.get("sms_code").getAsString();
        firstLoginPoints = seed.get("first_login_points").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("malls")) malls.add(readMall(e.getAsJsonObject()));
        nextIds.put("guest", 1000);
        for (JsonElement e : list(seed, "guests")) {
            JsonObject s = e.getAsJsonObject();
            Guest g = new Guest();
            g.id = s.get("id").getAsInt();
            g.email = str(s, "email");
            g.password = str(s, "password");
            g.phone = str(s, "phone");
            g.firstName = str(s, "first_name");
            g.lastName = str(s, "last_name");
            for (JsonElement a : list(s, "actions")) {
                JsonObject seedAction = a.getAsJsonObject();
                JsonObject action = newAction(g, seedAction.get("action_type").getAsInt(), seedAction.get("value").getAsInt(),
                        str(seedAction, "pretty_name"), str(seedAction, "key"), null);
                action.addProperty("created_at", str(seedAction, "created_at"));
                action.addProperty("updated_at", str(seedAction, "created_at"));
            }
            guests.put(g.id, g);
            register(g, malls.get(0));
            if (str(s, "legacy_token") != null) legacyTokens.put(str(s, "legacy_token"), g.id);
        }
    }

    private Mall readMall(JsonObject s) {
        Mall m = new Mall();
        m.apiKey = s.get("api_key").getAsString();
        m.shortKey = str(s, "short_key");
        m.pages = s.has("pages") ? s.getAsJsonObject("pages") : new JsonObject();
        m.org = s.getAsJsonObject("organization");
        m.hours = s.getAsJsonObject("hours");
        m.rows = s.has("rows") ? s.getAsJsonObject("rows") : new JsonObject();
        m.parkingToken = s.has("parking_token") ? s.getAsJsonObject("parking_token") : null;
        index(s, "shopcategories", m.categories);
        index(s, "shops", m.shops);
        index(s, "posts", m.posts);
        index(s, "regions", m.regions);
        index(s, "activities", m.activities);
        index(s, "films", m.films);
        index(s, "prizes", m.prizes);
        index(s, "competitions", m.competitions);
        index(s, "vouchers", m.vouchers);
        for (JsonElement e : list(s, "tiers")) m.tiers.add(e.getAsJsonObject());
        for (JsonElement e : list(s, "action_triggers")) m.triggers.add(e.getAsJsonObject());
        for (JsonElement e : list(s, "demographics")) m.demographics.add(e.getAsJsonObject());
        return m;
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    synchronized Reply handle(Call c) {
        String root = c.seg(0);
        if ("v9".equals(root)) {
            Mall mall = mallByKey(c);
            // Creating a guest and signing out need no session: signing out creates the next guest and ends the session
            // while the app may still send the one the server has ended.
            boolean open = c.path.size() == 2 && "guests".equals(c.seg(1))
                    || c.path.size() == 3 && "sessions".equals(c.seg(1)) && "logout".equals(c.seg(2));
            Guest me = open ? null : sessionGuest(c);
            return quanolio(c, c.path.subList(1, c.path.size()), mall, me);
        }
        if ("consumer".equals(root) && "v6".equals(c.seg(1))) {
            List<String> p = c.path.subList(2, c.path.size());
            Guest me = sessionGuest(c);
            boolean mallList = !p.isEmpty() && p.get(0).equals("malls");
            Mall mall = mallList ? null : mallByKey(c);
            return consumer(c, p, mall, me);
        }
        throw new ApiError(404, "Not found.", null);
    }

    private Reply quanolio(Call c, List<String> p, Mall m, Guest me) {
        String a = p.isEmpty() ? "" : p.get(0);
        String b = p.size() > 1 ? p.get(1) : null;
        String verb = c.method;
        switch (a) {
            case "sessions":
                if (b == null && verb.equals("POST")) return ok(login(c, m));
                if ("logout".equals(b) && verb.equals("POST")) return logout(c);
                if ("migrate".equals(b) && verb.equals("POST")) return ok(migrate(c));
                break;
            case "guests":
                if (b == null && verb.equals("POST")) return ok(guestJson(createGuest(c, m), m));
                if ("me".equals(b) && p.size() == 2) {
                    if (verb.equals("GET")) return ok(guestJson(need(me), m));
                    if (verb.equals("PUT")) return ok(guestJson(updateGuest(c, need(me)), m));
                    if (verb.equals("DELETE")) return deleteGuest(need(me));
                }
                if (b != null && p.size() == 4 && "relationships".equals(p.get(2)) && verb.equals("PUT")) {
                    Guest target = guestForRelationship(num(b), me);
                    if (p.get(3).equals("subscriptions")) return ok(putSubscriptions(c, m, target));
                    if (p.get(3).equals("posts")) return ok(putPosts(c, m, target));
                }
                break;
            case "endpoints":
                if (verb.equals("POST")) return ok(postEndpoint(c, me));
                break;
            case "organizations":
                if (b == null && verb.equals("GET")) {
                    JsonArray list = new JsonArray();
                    list.add(orgJson(m, c, true));
                    return ok(list);
                }
                break;
            case "shops":
                if (verb.equals("GET") && b != null) return ok(shopJson(m, c, find(m.shops, b, "shop"), true));
                break;
            case "posts":
                if (verb.equals("GET") && b != null) return ok(postJson(m, c, find(m.posts, b, "post")));
                break;
            case "postviews":
                if (verb.equals("POST")) return ok(postViews(c, me));
                break;
            case "verify":
                if (verb.equals("POST")) return ok(verify(c));
                break;
            case "activities":
                if (verb.equals("GET")) {
                    if (b == null) return ok(all(m.activities, x -> eventJson(m, c, x, me)));
                    return ok(eventJson(m, c, find(m.activities, b, "activity"), me));
                }
                if ("signup".equals(b) && p.size() == 3 && verb.equals("POST")) return ok(signUpForActivity(m, need(me), p.get(2)));
                break;
            case "films":
                if (verb.equals("GET") && b == null) return ok(all(m.films, x -> movieJson(c, x)));
                break;
            case "prizes":
                if (verb.equals("GET") && b == null) return ok(prizeList(c, m, me));
                break;
            case "competitions":
                if (verb.equals("GET") && b == null) return ok(all(m.competitions, x -> competitionItem(c, x, me)));
                break;
            case "feed":
                if (verb.equals("GET") && "posts".equals(b)) return ok(feedPosts(c, m));
                if (verb.equals("GET") && "shops".equals(b)) return ok(feedShops(c, m));
                break;
            case "redemptions":
                if (verb.equals("POST") && b == null) return ok(redeemPrize(c, m, need(me)));
                break;
            case "actions":
                if (verb.equals("POST")) return ok(postAction(c, m, need(me)));
                break;
            case "conversations":
                if (verb.equals("GET")) {
                    Guest g = need(me);
                    if (b == null) {
                        JsonArray list = new JsonArray();
                        for (Map.Entry<Integer, JsonObject> e : conversations.entrySet())
                            if (conversationOwners.get(e.getKey()) == g.id) list.add(e.getValue());
                        return ok(list);
                    }
                    return ok(conversation(num(b), g));
                }
                break;
            case "messages":
                if (verb.equals("POST")) return ok(postMessage(c, need(me)));
                break;
            case "search":
                if (verb.equals("GET") && p.size() == 3 && b.equals("primary")) return ok(searchResult(c, m, p.get(2)));
                if (verb.equals("GET") && p.size() == 3 && b.equals("related")) {
                    JsonArray list = new JsonArray();
                    for (String type : TYPES) {
                        if (type.equals(p.get(2))) continue;
                        JsonObject result = searchResult(c, m, type);
                        if (result.getAsJsonArray("items").size() > 0) list.add(result);
                    }
                    return ok(list);
                }
                break;
            case "events":
                if (verb.equals("POST") && b == null) return ok(postEvents(c));
                break;
            case "parking":
                if ("token".equals(b) && verb.equals("GET")) return ok(parkingToken(c, m, me, false));
                if ("consent".equals(b) && verb.equals("POST")) return ok(parkingToken(c, m, me, true));
                break;
            default:
                break;
        }
        throw new ApiError(404, "Not found.", null);
    }

    private Reply consumer(Call c, List<String> p, Mall m, Guest me) {
        String a = p.isEmpty() ? "" : p.get(0);
        String b = p.size() > 1 ? p.get(1) : null;
        String verb = c.method;
        switch (a) {
            case "follow-shop":
                if (verb.equals("POST")) return ok(followShops(c, m, need(me)));
                break;
            case "follow-categories":
                if (verb.equals("POST")) return ok(followCategories(c, m, me));
                break;
            case "malls":
                if (b == null && verb.equals("GET")) {
                    JsonArray list = new JsonArray();
                    for (Mall mall : malls) list.add(orgJson(mall, c, false));
                    return ok(list);
                }
                if ("switch".equals(b) && verb.equals("POST")) return ok(switchMall(c, me));
                break;
            case "convert":
                if (b != null && verb.equals("POST")) return ok(convert(c, num(b), me));
                break;
            case "rows":
                if (verb.equals("GET") && "content".equals(b) && p.size() == 3) return ok(rowsContent(c, m, me, p.get(2)));
                if (verb.equals("GET") && b != null) return ok(rows(c, m, me, b, p.size() > 2 ? p.get(2) : ""));
                break;
            case "scan":
                if (verb.equals("POST")) return ok(scan(c, m, need(me)));
                break;
            case "action_triggers":
                if (verb.equals("GET")) return ok(triggers(m, me));
                break;
            case "shops":
                if (verb.equals("GET") && "active".equals(b) && p.size() == 3) return ok(activeShops(c, m, p.get(2)));
                break;
            case "tiers":
                if (verb.equals("GET")) return ok(tiers(m, me));
                break;
            case "consent":
                if (verb.equals("POST")) return new Reply(204, null);
                break;
            case "demographics":
                if (verb.equals("GET")) return ok(dynamicFields(m, need(me)));
                if (verb.equals("PUT")) return ok(putDemographics(c, m, need(me)));
                break;
            case "demographics-item":
                if (verb.equals("PUT")) return ok(putDemographicsItem(c, m, need(me)));
                break;
            case "vouchers":
                if ("redeem".equals(b) && verb.equals("POST")) return ok(redeemVoucher(c, m, need(me)));
                break;
            case "competitions":
                if ("participate".equals(b) && verb.equals("POST")) return ok(participate(c, m, need(me)));
                break;
            case "prizes":
                if (verb.equals("GET") && b != null) return ok(rewardItem(m, c, find(m.prizes, b, "prize"), me));
                break;
            case "hours":
                if (verb.equals("GET")) return ok(m.hours.deepCopy());
                break;
            case "conversations":
                if (verb.equals("POST")) return ok(reserve(c, m, need(me)));
                break;
            default:
                break;
        }
        throw new ApiError(404, "Not found.", null);
    }

    private Mall mallByKey(Call c) {
        String key = c.header("X-Api-Key");
        for (Mall m : malls) if (m.apiKey.equals(key)) return m;
        throw new ApiError(403, "Invalid API key.", null);
    }

    private static String device(Call c) {
        return String.valueOf(c.header("X-Device-Name"));
    }

    private static String token(Call c) {
        String auth = c.header("Authorization");
        if (auth == null || auth.isBlank()) return null;
        return auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim();
    }

    /** A request with an Authorization header must carry a session this server issued. */
    private Guest sessionGuest(Call c) {
        String token = token(c);
        if (token == null) return null;
        Integer id = sessions.get(token);
        if (id == null) throw new ApiError(401, "Unauthenticated.", null);
        return guests.get(id); // null for a deleted guest, whose session is left only for signing out
    }

    private static Guest need(Guest me) {
        if (me == null) throw new ApiError(401, "Unauthenticated.", null);
        return me;
    }

    // ---------------------------------------------------------------------------------------------
    // Guests, verification and sessions

    private Guest newGuest() {
        Guest g = new Guest();
        g.id = nextId("guest");
        guests.put(g.id, g);
        return g;
    }

    /** Registration grants the mall's vouchers once. */
    private void register(Guest g, Mall m) {
        if (g.registered) return;
        g.registered = true;
        for (JsonObject v : m.vouchers.values()) g.vouchers.put(v.get("id").getAsInt(), v);
    }

    private Guest createGuest(Call c, Mall m) {
        JsonObject body = c.obj();
        String email = str(body, "email");
        if (email == null || email.isBlank()) {
            signIns.remove(device(c)); // a new anonymous guest: the device's earlier sign-in has ended
            return newGuest();
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        String password = str(body, "password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(422, "The email must be a valid email address.", "email");
        if (password == null || password.length() < 8) throw new ApiError(422, "The password must be at least 8 characters.", "password");
        Guest existing = guestByEmail(email);
        if (existing != null && existing.registered) throw new ApiError(422, "The email has already been taken.", "email");
        Guest g = existing != null ? existing : newGuest();
        g.email = email;
        g.password = password;
        return g;
    }

    private Guest guestByEmail(String email) {
        for (Guest g : guests.values()) if (email.equalsIgnoreCase(g.email)) return g;
        return null;
    }

    /** The guest named by email and password or by a Facebook token; 401 when they do not match. */
    private Guest credentials(JsonObject body) {
        String fbtoken = str(body, "fbtoken");
        if (fbtoken != null && !fbtoken.isBlank()) {
            for (Guest g : guests.values()) if (fbtoken.equals(g.fbtoken)) return g;
            Guest g = newGuest();
            g.fbtoken = fbtoken;
            return g;
        }
        String email = str(body, "email");
        Guest g = email == null ? null : guestByEmail(email.trim());
        if (g == null || g.password == null || !g.password.equals(str(body, "password")))
            throw new ApiError(401, "These credentials do not match our records.", null);
        return g;
    }

    private JsonObject verify(Call c) {
        JsonObject body = c.obj();
        Guest g = credentials(body);
        String phone = str(body, "phone");
        if (phone != null && !phone.isBlank()) {
            phone = phone.replace(" ", "");
            if (!phone.matches("\\+?\\d{8,15}")) throw new ApiError(422, "validation.phone", "phone");
            for (Guest other : guests.values())
                if (other != g && other.registered && phone.equals(other.phone))
                    throw new ApiError(422, "validation.phone.already_in_use", "phone");
            g.pendingPhone = phone;
        } else if (g.phone == null) {
            throw new ApiError(422, "A phone number is required.", "phone");
        } else {
            g.pendingPhone = g.phone;
        }
        g.smsCode = smsCode;
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("status", "sent");
        o.addProperty("sent_to", g.pendingPhone.substring(Math.max(0, g.pendingPhone.length() - 4)));
        texts.add(o);
        return o;
    }

    private JsonObject login(Call c, Mall m) {
        JsonObject body = c.obj();
        if (!body.has("fbtoken") && !body.has("email")) throw new ApiError(422, "Email or Facebook sign-in is required.", "email");
        Guest g = credentials(body);
        String code = str(body, "sms_code");
        if (code == null || code.isBlank()) throw new ApiError(422, "The sms code is required.", "sms_code");
        if (g.smsCode == null) throw new ApiError(422, "No code was sent to this guest.", "sms_code");
        if (!g.smsCode.equals(code.trim())) throw new ApiError(401, "The sms code is wrong.", null);
        g.smsCode = null;
        g.phone = g.pendingPhone;
        g.pendingPhone = null;
        register(g, m);
        Integer anonymous = heldConversions.remove(device(c));
        if (anonymous != null) convert(anonymous, g);
        else signIns.put(device(c), g.id);
        return session(g);
    }

    private JsonObject session(Guest g) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) token.append(String.format("%02x", x));
        sessions.put(token.toString(), g.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token.toString());
        return o;
    }

    private JsonObject migrate(Call c) {
        JsonObject body = c.obj();
        String legacy = str(body, "token");
        if (legacy == null)
            for (Map.Entry<String, JsonElement> e : body.entrySet())
                if (e.getValue().isJsonPrimitive()) legacy = e.getValue().getAsString();
        Integer id = legacy == null ? null : legacyTokens.remove(legacy);
        if (id == null || !guests.containsKey(id)) throw new ApiError(401, "Unknown token.", null);
        return session(guests.get(id));
    }

    private Reply logout(Call c) {
        sessions.remove(token(c)); // an unknown or ended session is signed out all the same
        return new Reply(204, null);
    }

    private Guest updateGuest(Call c, Guest g) {
        JsonObject body = c.obj();
        if (body.has("email")) {
            String email = str(body, "email");
            if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                throw new ApiError(422, "The email must be a valid email address.", "email");
            Guest other = guestByEmail(email.trim());
            if (other != null && other != g) throw new ApiError(422, "The email has already been taken.", "email");
            g.email = email.trim().toLowerCase(Locale.ROOT);
        }
        if (body.has("password")) {
            String password = str(body, "password");
            if (password == null || password.length() < 8) throw new ApiError(422, "The password must be at least 8 characters.", "password");
            g.password = password;
        }
        if (body.has("allow_third_party_data")) g.allowThirdPartyData = body.get("allow_third_party_data").getAsBoolean();
        if (body.has("first_name")) g.firstName = str(body, "first_name");
        if (body.has("last_name")) g.lastName = str(body, "last_name");
        return g;
    }

    private Reply deleteGuest(Guest g) {
        guests.remove(g.id);
        return new Reply(204, null);
    }

    /** Anonymous guests are reached by id alone; a registered guest only with its own session. */
    private Guest guestForRelationship(int id, Guest me) {
        Guest g = guests.get(id);
        if (g == null) throw new ApiError(404, "No such guest.", null);
        if (g.registered && me == null) throw new ApiError(401, "Unauthenticated.", null);
        if (g.registered && me != g) throw new ApiError(403, "This is not your guest.", null);
        return g;
    }

    private JsonArray putSubscriptions(Call c, Mall m, Guest g) {
        JsonArray out = new JsonArray();
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : c.arr()) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (!m.shops.containsKey(id)) throw new ApiError(422, "Shop " + id + " does not exist.", "id");
            ids.add(id);
        }
        g.subscriptions.clear();
        g.subscriptions.addAll(ids);
        for (int id : ids) out.add(shopJson(m, c, m.shops.get(id), false));
        return out;
    }

    private JsonArray putPosts(Call c, Mall m, Guest g) {
        JsonArray out = new JsonArray();
        g.posts.clear();
        for (JsonElement e : c.arr()) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (!m.posts.containsKey(id)) continue;
            g.posts.add(id);
            out.add(postJson(m, c, m.posts.get(id)));
        }
        return out;
    }

    private JsonObject postEndpoint(Call c, Guest me) {
        JsonObject body = c.obj();
        String token = str(body, "token");
        if (token == null || token.isBlank()) throw new ApiError(422, "The token is required.", "token");
        Guest g = body.has("guest_id") && !body.get("guest_id").isJsonNull() ? guests.get(body.get("guest_id").getAsInt()) : me;
        if (g == null) throw new ApiError(422, "The guest does not exist.", "guest_id");
        if (me != null && me != g) throw new ApiError(403, "This is not your guest.", null);
        endpoints.removeIf(e -> e.get("token").getAsString().equals(token));
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("guest_id", g.id);
        endpoint.addProperty("token", token);
        endpoints.add(endpoint);
        return endpoint;
    }

    private JsonArray postViews(Call c, Guest me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.arr()) {
            JsonObject view = e.getAsJsonObject().deepCopy();
            view.addProperty("id", nextId("postview"));
            if (me != null) view.addProperty("guest_id", me.id);
            postViews.add(view);
            out.add(view);
        }
        return out;
    }

    /**
     * The app sends its anonymous guest's conversion alongside the sign-in, before it has the new session: without a
     * session the conversion meets the same device's sign-in, whichever of the two comes first.
     */
    private JsonArray convert(Call c, int oldId, Guest me) {
        Integer signedIn = signIns.remove(device(c));
        if (me == null && signedIn == null) {
            heldConversions.put(device(c), oldId);
            return new JsonArray();
        }
        return convert(oldId, me != null ? me : guests.get(signedIn));
    }

    private JsonArray convert(int oldId, Guest me) {
        Guest old = guests.get(oldId);
        if (old == null) throw new ApiError(404, "No such guest.", null);
        if (old.registered || old == me) throw new ApiError(422, "Only an anonymous guest can be converted.", "old_guest_id");
        JsonArray out = new JsonArray();
        for (int id : old.subscriptions) if (me.subscriptions.add(id)) out.add(String.valueOf(id));
        me.followedCategories.addAll(old.followedCategories);
        me.posts.addAll(old.posts);
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // Malls, shops and content

    private JsonObject switchMall(Call c, Guest me) {
        JsonObject body = c.obj();
        int orgId = body.get("organization_id").getAsInt();
        Mall target = null;
        for (Mall m : malls) if (m.org.get("id").getAsInt() == orgId) target = m;
        if (target == null) throw new ApiError(404, "No such mall.", null);
        Guest g = me;
        if (g == null && body.has("guest_id") && !body.get("guest_id").isJsonNull()) g = guests.get(body.get("guest_id").getAsInt());
        if (g == null) g = newGuest();
        JsonObject o = new JsonObject();
        JsonObject key = new JsonObject();
        key.addProperty("secret", target.apiKey);
        o.add("key", key);
        o.add("organization", orgJson(target, c, true));
        o.add("guest", guestJson(g, target));
        o.add("session", me != null ? session(me) : JsonNull.INSTANCE);
        return o;
    }

    private JsonObject followCategories(Call c, Mall m, Guest me) {
        JsonObject body = c.obj();
        Guest g = me;
        if (g == null && body.has("guest_id") && !body.get("guest_id").isJsonNull()) g = guests.get(body.get("guest_id").getAsInt());
        if (g == null) throw new ApiError(422, "The guest does not exist.", "guest_id");
        String ids = str(body, "shop_categories");
        if (ids == null) throw new ApiError(422, "The shop categories are required.", "shop_categories");
        for (String id : ids.split(",")) {
            if (id.isBlank()) continue;
            int categoryId = num(id.trim());
            if (!m.categories.containsKey(categoryId)) throw new ApiError(422, "Category " + categoryId + " does not exist.", "shop_categories");
            g.followedCategories.add(categoryId);
        }
        JsonObject o = new JsonObject();
        o.addProperty("guest_id", g.id);
        o.add("shop_categories", toIntArray(g.followedCategories));
        return o;
    }

    private JsonObject orgJson(Mall m, Call c, boolean full) {
        JsonObject o = m.org.deepCopy();
        o.add("logo", media(c, str(m.org, "logo")));
        o.add("image", media(c, str(m.org, "image")));
        if (m.org.has("consent_url")) o.addProperty("consent_url", c.base + str(m.org, "consent_url"));
        o.addProperty("created_at", "2021-01-01T00:00:00Z");
        o.addProperty("updated_at", "2021-01-01T00:00:00Z");
        if (full) {
            o.add("regions", all(m.regions, this::regionJson));
            o.add("shops", all(m.shops, s -> shopJson(m, c, s, true)));
            o.add("shopcategories", all(m.categories, this::categoryJson));
            o.add("beacons", new JsonArray());
            o.add("audiences", new JsonArray());
        }
        return o;
    }

    private JsonObject categoryJson(JsonObject s) {
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("name", s.get("name"));
        return o;
    }

    private JsonObject regionJson(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.remove("qr_code");
        return o;
    }

    private JsonObject shopJson(Mall m, Call c, JsonObject s, boolean withBeacons) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "email", "phone", "facebook", "homepage", "location_id"})
            o.add(k, s.has(k) ? s.get(k) : JsonNull.INSTANCE);
        o.addProperty("hours", s.has("hours") ? GSON.toJson(s.get("hours")) : null);
        o.addProperty("active", true);
        o.add("logo", media(c, str(s, "logo")));
        o.add("image", media(c, str(s, "image")));
        o.add("directions", media(c, str(s, "directions")));
        JsonArray categories = new JsonArray();
        for (JsonElement id : list(s, "shopcategories")) categories.add(categoryJson(m.categories.get(id.getAsInt())));
        o.add("shopcategories", categories);
        JsonArray beacons = new JsonArray();
        if (withBeacons) for (JsonElement b : list(s, "beacons")) beacons.add(beaconJson(m, c, s, b.getAsJsonObject()));
        o.add("beacons", beacons);
        o.addProperty("created_at", "2021-01-01T00:00:00Z");
        o.addProperty("updated_at", "2021-01-01T00:00:00Z");
        return o;
    }

    private JsonObject beaconJson(Mall m, Call c, JsonObject shop, JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("serial", "WE-" + s.get("id").getAsInt());
        o.addProperty("type", "iBeacon");
        o.add("description", shop.get("name"));
        o.addProperty("message", "Welcome to " + shop.get("name").getAsString());
        o.add("latitude", m.org.has("latitude") ? m.org.get("latitude") : new JsonPrimitive(0));
        o.add("longitude", m.org.has("longitude") ? m.org.get("longitude") : new JsonPrimitive(0));
        JsonArray posts = new JsonArray();
        for (JsonObject p : m.posts.values())
            if (p.get("shop_id").getAsInt() == shop.get("id").getAsInt()) posts.add(postJson(m, c, p));
        o.add("posts", posts);
        o.addProperty("created_at", "2021-01-01T00:00:00Z");
        o.addProperty("updated_at", "2021-01-01T00:00:00Z");
        return o;
    }

    private JsonObject postJson(Mall m, Call c, JsonObject s) {
        int id = s.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", s.get("name"));
        o.add("type", s.get("type"));
        o.addProperty("collectible", s.has("collectible") && s.get("collectible").getAsBoolean());
        o.addProperty("parameters", s.has("parameters") ? GSON.toJson(s.get("parameters")) : null);
        o.add("thumbnail", media(c, str(s, "thumbnail")));
        JsonObject content = new JsonObject();
        content.add("html", s.get("html"));
        o.add("content", content);
        JsonArray fields = new JsonArray();
        JsonObject field = new JsonObject();
        field.addProperty("id", id);
        field.addProperty("post_id", id);
        field.addProperty("order", 1);
        field.add("content", s.get("html"));
        field.addProperty("postFieldType_id", 1);
        field.addProperty("created_at", str(s, "start"));
        field.addProperty("updated_at", str(s, "start"));
        fields.add(field);
        o.add("postfields", fields);
        JsonArray periods = new JsonArray();
        JsonObject period = new JsonObject();
        period.addProperty("id", id);
        period.add("start", s.get("start"));
        period.add("stop", s.get("stop"));
        period.addProperty("type", "visible");
        period.addProperty("created_at", str(s, "start"));
        period.addProperty("updated_at", str(s, "start"));
        periods.add(period);
        o.add("postperiods", periods);
        o.add("audiences", new JsonArray());
        o.add("created_at", s.get("start"));
        o.add("updated_at", s.get("start"));
        return o;
    }

    private boolean active(JsonObject s) {
        OffsetDateTime now = OffsetDateTime.now(zone);
        return !OffsetDateTime.parse(str(s, "start")).isAfter(now) && !OffsetDateTime.parse(str(s, "stop")).isBefore(now);
    }

    /** The activity runs weekly on its seeded day; its dates are the next run, from today on. */
    private JsonObject eventJson(Mall m, Call c, JsonObject s, Guest me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "formatted_time", "cost", "has_sign_up"}) o.add(k, s.get(k));
        o.addProperty("is_already_signed_up", me != null && me.activitySignups.contains(s.get("id").getAsInt()));
        LocalDate day = LocalDate.now(zone).with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(str(s, "day"))));
        o.addProperty("date_start", day + " " + str(s, "from"));
        o.addProperty("date_end", day + " " + str(s, "to"));
        o.add("image", media(c, str(s, "image")));
        return o;
    }

    /** Show times repeat every day from today for a week: each the show's day and a seeded time of day. */
    private JsonObject movieJson(Call c, JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "url", "external_id"}) o.add(k, s.get(k));
        o.addProperty("created_at", "2021-01-01T00:00:00Z");
        o.addProperty("updated_at", "2021-01-01T00:00:00Z");
        o.add("image", media(c, str(s, "image")));
        JsonArray times = new JsonArray();
        LocalDate today = LocalDate.now(zone);
        for (int day = 0; day < 7; day++)
            for (JsonElement t : list(s, "times")) {
                JsonObject time = new JsonObject();
                time.addProperty("date", today.plusDays(day).toString());
                time.add("time", t);
                times.add(time);
            }
        o.add("filmtimes", times);
        return o;
    }

    private JsonObject voucherJson(Call c, JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "type", "icon", "expires", "location"}) o.add(k, s.get(k));
        o.add("image", media(c, str(s, "image")));
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Guest JSON, tiers and points

    private JsonObject guestJson(Guest g, Mall m) {
        Call c = currentCall;
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("email", g.email);
        o.addProperty("first_name", g.firstName);
        o.addProperty("balance", g.balance());
        o.addProperty("allow_third_party_data", g.allowThirdPartyData);
        o.add("tier", tierJson(g, m));
        o.add("actions", toArray(g.actions));
        o.add("redemptions", toArray(g.redemptions));
        JsonArray vouchers = new JsonArray();
        for (Map.Entry<Integer, JsonObject> v : g.vouchers.entrySet())
            if (!g.usedVouchers.contains(v.getKey())) vouchers.add(voucherJson(c, v.getValue()));
        o.add("vouchers", vouchers);
        return o;
    }

    private JsonObject tierOf(Guest g, Mall m) {
        if (g == null || !g.registered || m == null || m.tiers.isEmpty()) return null;
        JsonObject current = null;
        for (JsonObject t : m.tiers) if (t.get("points").getAsInt() <= g.earned()) current = t;
        return current;
    }

    private JsonElement tierJson(Guest g, Mall m) {
        JsonObject current = tierOf(g, m);
        if (current == null) return JsonNull.INSTANCE;
        JsonObject next = null;
        for (JsonObject t : m.tiers) if (next == null && t.get("points").getAsInt() > g.earned()) next = t;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "icon"}) o.add(k, current.get(k));
        o.addProperty("goal", (next != null ? next : current).get("points").getAsInt());
        o.addProperty("progress", g.earned());
        return o;
    }

    private JsonObject newAction(Guest g, int type, int value, String prettyName, String key, JsonObject region) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("action"));
        a.addProperty("action_type", type);
        a.addProperty("value", value);
        a.addProperty("pretty_name", prettyName);
        a.addProperty("key", key);
        a.addProperty("type", key);
        a.add("region_id", region == null ? JsonNull.INSTANCE : region.get("id"));
        a.add("subject_id", region == null ? JsonNull.INSTANCE : region.get("id"));
        a.add("subject_name", region == null ? JsonNull.INSTANCE : region.get("name"));
        a.addProperty("subject_type", region == null ? null : "Region");
        a.addProperty("subject_text", region == null ? prettyName : str(region, "notification_message"));
        a.addProperty("created_at", now());
        a.addProperty("updated_at", now());
        g.actions.add(a);
        return a;
    }

    private JsonObject newRedemption(Guest g, String type, int cost, String title, Integer prizeId, String code) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId("redemption"));
        r.addProperty("prize_id", prizeId);
        r.addProperty("screen_code", code);
        r.addProperty("cost", cost);
        r.addProperty("title", title);
        r.addProperty("type", type);
        r.addProperty("created_at", now());
        r.addProperty("updated_at", now());
        g.redemptions.add(r);
        return r;
    }

    private void spend(Guest g, int cost) {
        if (g.balance() < cost) throw new ApiError(422, "You need " + (cost - g.balance()) + " more points.", "balance");
    }

    private boolean visitedToday(Guest g, JsonObject region) {
        LocalDate today = LocalDate.now(zone);
        for (JsonObject a : g.actions)
            if ("Region".equals(str(a, "subject_type")) && a.get("subject_id").getAsInt() == region.get("id").getAsInt()
                    && OffsetDateTime.parse(str(a, "created_at")).atZoneSameInstant(zone).toLocalDate().equals(today))
                return true;
        return false;
    }

    /** A region visit: once a day per region, at most weekly_limit times a week, only while the region runs. */
    private JsonObject visitRegion(Guest g, JsonObject region, String key) {
        if (!active(region)) throw new ApiError(422, "This region is not active now.", "region_id");
        if (visitedToday(g, region)) throw new ApiError(422, "You have already checked in here today.", "action_type");
        if (region.has("weekly_limit")) {
            LocalDate monday = LocalDate.now(zone).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            int count = 0;
            for (JsonObject a : g.actions)
                if ("Region".equals(str(a, "subject_type")) && a.get("subject_id").getAsInt() == region.get("id").getAsInt()
                        && !OffsetDateTime.parse(str(a, "created_at")).atZoneSameInstant(zone).toLocalDate().isBefore(monday))
                    count++;
            if (count >= region.get("weekly_limit").getAsInt()) throw new ApiError(422, "The weekly check-in limit is reached.", "action_type");
        }
        return newAction(g, 4, region.get("value").getAsInt(), "Check-in: " + region.get("name").getAsString(), key, region);
    }

    private JsonObject postAction(Call c, Mall m, Guest g) {
        JsonObject body = c.obj();
        int type = body.get("action_type").getAsInt();
        if (type == 2) {
            for (JsonObject a : g.actions)
                if (a.get("action_type").getAsInt() == 2) throw new ApiError(422, "The first-login reward was already given.", "action_type");
            return newAction(g, 2, firstLoginPoints, "Welcome bonus", "first_login", null);
        }
        if (type == 1 || type == 4) {
            JsonElement regionId = body.get("region_id");
            JsonObject region = regionId == null || regionId.isJsonNull() ? null : m.regions.get(regionId.getAsInt());
            if (region == null) throw new ApiError(422, "The region does not exist.", "region_id");
            return visitRegion(g, region, "region_visit");
        }
        throw new ApiError(422, "Unknown action type.", "action_type");
    }

    private JsonObject scan(Call c, Mall m, Guest g) {
        String code = str(c.obj(), "code");
        JsonObject region = null;
        for (JsonObject r : m.regions.values())
            if (r.has("qr_code") && r.get("qr_code").getAsString().equals(code) && r.get("has_qr_code").getAsBoolean()) region = r;
        if (region == null) throw new ApiError(422, "The code does not belong to a region.", "region_id");
        JsonObject action = visitRegion(g, region, "qr_scan");
        int amount = action.get("value").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("message", "You checked in at " + region.get("name").getAsString() + " and got " + amount + " [POINTS=" + amount + "].");
        o.add("guest", guestJson(g, m));
        o.addProperty("amount", amount);
        o.add("region_id", region.get("id"));
        o.add("region_name", region.get("name"));
        return o;
    }

    private JsonObject trigger(Mall m, String type) {
        for (JsonObject t : m.triggers) if (t.get("trigger_type").getAsString().equals(type)) return t;
        return null;
    }

    private JsonArray triggers(Mall m, Guest g) {
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now(zone);
        for (JsonObject t : m.triggers) {
            String type = t.get("trigger_type").getAsString();
            JsonObject o = new JsonObject();
            o.add("title", t.get("title"));
            o.add("points", t.get("points"));
            o.add("icon", t.get("icon"));
            o.add("trigger_type", t.get("trigger_type"));
            boolean completed = false;
            JsonElement progress = JsonNull.INSTANCE, goal = JsonNull.INSTANCE, field = JsonNull.INSTANCE;
            if (type.equals("SCAN_QR") || type.equals("CHECK_IN")) {
                if (g != null)
                    for (JsonObject a : g.actions)
                        if (OffsetDateTime.parse(str(a, "created_at")).atZoneSameInstant(zone).toLocalDate().equals(today)
                                && (type.equals("SCAN_QR") ? "qr_scan".equals(str(a, "key")) : "Region".equals(str(a, "subject_type"))))
                            completed = true;
            } else if (type.equals("COMPLETE_PROFILE")) {
                JsonArray fields = dynamicFields(m, g);
                for (JsonElement f : fields)
                    if (field.isJsonNull() && f.getAsJsonObject().get("value").isJsonNull()) field = f;
                completed = g != null && field.isJsonNull();
            } else if (type.equals("FOLLOW_X_SHOPS")) {
                int n = t.get("goal").getAsInt();
                goal = new JsonPrimitive(n);
                progress = new JsonPrimitive(g == null ? 0 : Math.min(n, g.subscriptions.size()));
                completed = g != null && g.followShopsRewarded;
            }
            o.addProperty("completed", completed);
            o.add("progress", progress);
            o.add("goal", goal);
            o.add("field", field);
            list.add(o);
        }
        return list;
    }

    private JsonArray tiers(Mall m, Guest g) {
        JsonArray list = new JsonArray();
        for (JsonObject t : m.tiers) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "icon", "description"}) o.add(k, t.get(k));
            o.add("action_triggers", triggers(m, g));
            list.add(o);
        }
        return list;
    }

    private JsonObject followShops(Call c, Mall m, Guest g) {
        JsonObject t = trigger(m, "FOLLOW_X_SHOPS");
        if (t == null) throw new ApiError(422, "This mall gives no points for following shops.", "action_type");
        JsonElement ids = c.obj().get("shop_id");
        if (ids == null || !ids.isJsonArray()) throw new ApiError(422, "The shop ids are required.", "shop_id");
        Set<Integer> followed = new LinkedHashSet<>(g.subscriptions);
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!m.shops.containsKey(id.getAsInt())) throw new ApiError(422, "Shop " + id + " does not exist.", "shop_id");
            followed.add(id.getAsInt());
        }
        if (g.followShopsRewarded) throw new ApiError(422, "The reward for following shops was already given.", "action_type");
        int goal = t.get("goal").getAsInt();
        if (followed.size() < goal) throw new ApiError(422, "Follow at least " + goal + " shops.", "shop_id");
        g.subscriptions.addAll(followed);
        int points = t.get("points").getAsInt();
        newAction(g, 5, points, "Followed " + goal + " shops", "follow_x_shops", null);
        g.followShopsRewarded = true;
        JsonObject o = new JsonObject();
        o.addProperty("message", "You follow " + g.subscriptions.size() + " shops and got " + points + " [POINTS=" + points + "]!");
        o.add("guest", guestJson(g, m));
        o.addProperty("amount", points);
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Prizes, competitions, activities, vouchers

    private String whyNotRedeemable(Mall m, JsonObject p, Guest g) {
        if (g == null || !g.registered) return "Sign in to redeem prizes.";
        if (p.has("tier_id")) {
            JsonObject tier = tierOf(g, m);
            if (tier == null || !availableAtTier(m, p, tier.get("id").getAsInt())) {
                String name = "";
                for (JsonObject t : m.tiers) if (t.get("id").getAsInt() == p.get("tier_id").getAsInt()) name = t.get("name").getAsString();
                return "Only for " + name + " members.";
            }
        }
        if (p.has("limit_per_guest")) {
            int count = 0;
            for (JsonObject r : g.redemptions)
                if (!r.get("prize_id").isJsonNull() && r.get("prize_id").getAsInt() == p.get("id").getAsInt()) count++;
            if (count >= p.get("limit_per_guest").getAsInt()) return "You have already redeemed this prize.";
        }
        int cost = p.get("cost").getAsInt();
        if (g.balance() < cost) return "You need " + (cost - g.balance()) + " more points.";
        return null;
    }

    private static int tierPoints(Mall m, int tierId) {
        for (JsonObject t : m.tiers) if (t.get("id").getAsInt() == tierId) return t.get("points").getAsInt();
        return Integer.MAX_VALUE;
    }

    /** A prize without a tier is for everyone; one with a tier is for that tier and the ones above it. */
    private static boolean availableAtTier(Mall m, JsonObject p, int tierId) {
        return !p.has("tier_id") || tierPoints(m, p.get("tier_id").getAsInt()) <= tierPoints(m, tierId);
    }

    private JsonObject rewardItem(Mall m, Call c, JsonObject p, Guest g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "info", "cost", "categories", "exclusive", "redeem_type", "help_text"})
            o.add(k, p.has(k) ? p.get(k) : new JsonPrimitive(""));
        o.addProperty("limits", GSON.toJson(p.has("limits") ? p.get("limits") : new JsonArray()));
        o.add("thumbnail", media(c, str(p, "thumbnail")));
        String why = whyNotRedeemable(m, p, g);
        o.addProperty("user_can_redeem", why == null);
        o.addProperty("unavailable", why == null ? "" : why);
        o.addProperty("error_message", why == null ? "" : why);
        o.addProperty("warning", m.org.has("prize_warning") ? m.org.get("prize_warning").getAsString() : "");
        return o;
    }

    private JsonObject prizeList(Call c, Mall m, Guest g) {
        JsonArray prizes = new JsonArray();
        for (JsonObject p : m.prizes.values()) {
            if (c.query.containsKey("category") && !list(p, "categories").contains(new JsonPrimitive(c.query.get("category")))) continue;
            if (c.query.containsKey("tier_id") && !availableAtTier(m, p, num(c.query.get("tier_id")))) continue;
            prizes.add(rewardItem(m, c, p, g));
        }
        JsonObject o = new JsonObject();
        o.addProperty("description", "Spend your points on prizes from " + m.org.get("name").getAsString() + ".");
        o.add("prizes", prizes);
        return o;
    }

    private JsonObject redeemPrize(Call c, Mall m, Guest g) {
        JsonObject body = c.obj();
        JsonElement id = body.get("prize_id");
        JsonObject p = id == null || id.isJsonNull() ? null : m.prizes.get(id.getAsInt());
        if (p == null) throw new ApiError(422, "The prize does not exist.", "prize_id");
        String code = str(body, "screen_code");
        if (code != null && p.has("screen_code") && !p.get("screen_code").getAsString().equals(code))
            throw new ApiError(422, "The code is wrong.", "screen_code");
        String why = whyNotRedeemable(m, p, g);
        if (why != null) throw new ApiError(422, why, "prize_id");
        return newRedemption(g, "prize", p.get("cost").getAsInt(), p.get("name").getAsString(), p.get("id").getAsInt(), code);
    }

    private JsonObject competitionItem(Call c, JsonObject s, Guest g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "cost", "expires"}) o.add(k, s.get(k));
        o.add("thumbnail", media(c, str(s, "thumbnail")));
        o.addProperty("has_participated", g != null && g.competitionEntries.contains(s.get("id").getAsInt()));
        return o;
    }

    private JsonObject participate(Call c, Mall m, Guest g) {
        JsonElement id = c.obj().get("id");
        JsonObject s = id == null || id.isJsonNull() ? null : m.competitions.get(id.getAsInt());
        if (s == null) throw new ApiError(422, "The competition does not exist.", "id");
        if (g.competitionEntries.contains(s.get("id").getAsInt())) throw new ApiError(422, "You already take part in this competition.", "id");
        int cost = s.get("cost").getAsInt();
        spend(g, cost);
        if (cost > 0) newRedemption(g, "competition", cost, s.get("name").getAsString(), null, null);
        g.competitionEntries.add(s.get("id").getAsInt());
        return guestJson(g, m);
    }

    private JsonObject signUpForActivity(Mall m, Guest g, String id) {
        JsonObject s = find(m.activities, id, "activity");
        if (!s.get("has_sign_up").getAsBoolean()) throw new ApiError(422, "This activity takes no sign-ups.", "id");
        if (g.activitySignups.contains(s.get("id").getAsInt())) throw new ApiError(422, "You are already signed up.", "id");
        int cost = s.get("cost").getAsInt();
        spend(g, cost);
        if (cost > 0) newRedemption(g, "activity", cost, s.get("name").getAsString(), null, null);
        g.activitySignups.add(s.get("id").getAsInt());
        return guestJson(g, m);
    }

    private JsonObject redeemVoucher(Call c, Mall m, Guest g) {
        JsonElement id = c.obj().get("id");
        if (id == null || id.isJsonNull() || !g.vouchers.containsKey(id.getAsInt()) || g.usedVouchers.contains(id.getAsInt()))
            throw new ApiError(422, "This voucher is not available.", "id");
        g.usedVouchers.add(id.getAsInt());
        return guestJson(g, m);
    }

    // ---------------------------------------------------------------------------------------------
    // Rows and see-all lists

    private static final List<String> SINGLE_ROWS = Arrays.asList("POST", "REWARD", "ACTIVITY", "FILM", "COMPETITION");

    private static Set<Integer> subscriptionsHeader(Call c) {
        Set<Integer> ids = new LinkedHashSet<>();
        String header = c.header("X-Subscriptions");
        if (header != null)
            for (String id : header.split(","))
                if (!id.isBlank()) ids.add(num(id.trim()));
        return ids;
    }

    private JsonArray rows(Call c, Mall m, Guest g, String location, String id) {
        JsonElement rows = m.rows.get(location.toLowerCase(Locale.ROOT));
        if (rows == null) throw new ApiError(404, "Unknown rows location " + location + ".", null);
        JsonArray out = new JsonArray();
        for (JsonElement e : rows.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            if (!id.isEmpty() && row.has("tier_id") && row.get("tier_id").getAsInt() != num(id)) continue;
            out.add(rowJson(c, m, g, row, false));
        }
        return out;
    }

    private JsonArray rowsContent(Call c, Mall m, Guest g, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.isBlank()) continue;
            JsonObject row = row(m, num(id.trim()));
            if (row == null) throw new ApiError(404, "No row " + id + ".", null);
            out.add(rowJson(c, m, g, row, true));
        }
        return out;
    }

    private JsonObject row(Mall m, int id) {
        for (Map.Entry<String, JsonElement> location : m.rows.entrySet())
            for (JsonElement e : location.getValue().getAsJsonArray())
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** List rows come without items from rows/{location}; rows/content/{ids} fills them. */
    private JsonObject rowJson(Call c, Mall m, Guest g, JsonObject row, boolean withItems) {
        JsonObject o = new JsonObject();
        o.add("id", row.get("id"));
        o.add("row_type", row.get("row_type"));
        o.add("title", row.get("title"));
        o.add("ratio", row.get("ratio"));
        for (String k : new String[]{"see_all", "see_all_extra", "description"}) o.add(k, row.has(k) ? row.get(k) : new JsonPrimitive(""));
        String type = row.get("row_type").getAsString();
        if (SINGLE_ROWS.contains(type)) {
            String itemId = row.get("item_id").getAsString();
            switch (type) {
                case "POST": o.add("item", postItem(c, m, find(m.posts, itemId, "post"))); break;
                case "REWARD": o.add("item", rewardItem(m, c, find(m.prizes, itemId, "prize"), g)); break;
                case "ACTIVITY": o.add("item", activityItem(c, find(m.activities, itemId, "activity"))); break;
                case "FILM": o.add("item", filmItem(c, find(m.films, itemId, "film"))); break;
                default: o.add("item", competitionItem(c, find(m.competitions, itemId, "competition"), g)); break;
            }
        } else if (withItems) {
            JsonArray items = new JsonArray();
            switch (type) {
                case "POSTS":
                    Set<Integer> subscribed = subscriptionsHeader(c);
                    for (JsonObject p : m.posts.values())
                        if (subscribed.contains(p.get("shop_id").getAsInt()) && active(p)) items.add(postItem(c, m, p));
                    break;
                case "REWARDS":
                case "REWARD_CATEGORY":
                    for (JsonObject p : m.prizes.values()) {
                        if (row.has("category") && !list(p, "categories").contains(row.get("category"))) continue;
                        if (row.has("tier_id") && !availableAtTier(m, p, row.get("tier_id").getAsInt())) continue;
                        items.add(rewardItem(m, c, p, g));
                    }
                    break;
                case "ACTIVITIES":
                    for (JsonObject a : m.activities.values()) items.add(activityItem(c, a));
                    break;
                case "FILMS":
                    for (JsonObject f : m.films.values()) items.add(filmItem(c, f));
                    break;
                case "COMPETITIONS":
                    for (JsonObject s : m.competitions.values()) items.add(competitionItem(c, s, g));
                    break;
                default:
                    break;
            }
            o.add("items", items);
        }
        return o;
    }

    private JsonObject postItem(Call c, Mall m, JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("name", p.get("name"));
        o.add("thumbnail", media(c, str(p, "thumbnail")));
        o.addProperty("label", p.has("label") ? p.get("label").getAsString() : "");
        o.add("shop_id", p.get("shop_id"));
        o.addProperty("pricing_primary", p.has("pricing_primary") ? p.get("pricing_primary").getAsString() : "");
        o.addProperty("pricing_secondary", p.has("pricing_secondary") ? p.get("pricing_secondary").getAsString() : "");
        o.addProperty("expires", OffsetDateTime.parse(str(p, "stop")).toLocalDate().toString());
        o.add("author", m.shops.get(p.get("shop_id").getAsInt()).get("name"));
        return o;
    }

    private JsonObject activityItem(Call c, JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("name", a.get("name"));
        o.add("thumbnail", media(c, str(a, "image")));
        o.add("formatted_time", a.get("formatted_time"));
        return o;
    }

    private JsonObject filmItem(Call c, JsonObject f) {
        JsonObject o = new JsonObject();
        o.add("id", f.get("id"));
        o.add("title", f.get("title"));
        o.add("url", f.get("url"));
        o.add("thumbnail", media(c, str(f, "image")));
        o.addProperty("poster", mediaUrl(c, str(f, "poster")));
        return o;
    }

    private JsonArray feedPosts(Call c, Mall m) {
        Set<Integer> subscribed = subscriptionsHeader(c);
        JsonArray list = new JsonArray();
        for (JsonObject p : m.posts.values())
            if (subscribed.contains(p.get("shop_id").getAsInt()) && active(p)) list.add(postItem(c, m, p));
        return list;
    }

    /** Shops the guest does not follow yet, each with its running posts. */
    private JsonArray feedShops(Call c, Mall m) {
        Set<Integer> subscribed = subscriptionsHeader(c);
        JsonArray list = new JsonArray();
        for (JsonObject s : m.shops.values()) {
            int id = s.get("id").getAsInt();
            if (subscribed.contains(id)) continue;
            JsonArray posts = new JsonArray();
            for (JsonObject p : m.posts.values()) if (p.get("shop_id").getAsInt() == id && active(p)) posts.add(postItem(c, m, p));
            if (posts.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", "shop");
            o.addProperty("id", id);
            o.add("name", s.get("name"));
            o.add("logo", media(c, str(s, "logo")));
            o.add("posts", posts);
            o.addProperty("is_subscribed", false);
            o.add("shop", JsonNull.INSTANCE);
            list.add(o);
        }
        return list;
    }

    /** The shops with running posts for a row, those the guest does not follow first. */
    private JsonArray activeShops(Call c, Mall m, String rowId) {
        if (row(m, num(rowId)) == null) throw new ApiError(404, "No row " + rowId + ".", null);
        Set<Integer> subscribed = subscriptionsHeader(c);
        List<JsonObject> first = new ArrayList<>(), last = new ArrayList<>();
        for (JsonObject s : m.shops.values()) {
            boolean hasPosts = false;
            for (JsonObject p : m.posts.values()) if (p.get("shop_id").getAsInt() == s.get("id").getAsInt() && active(p)) hasPosts = true;
            if (hasPosts) (subscribed.contains(s.get("id").getAsInt()) ? last : first).add(s);
        }
        first.addAll(last);
        JsonArray list = new JsonArray();
        for (JsonObject s : first) list.add(shopJson(m, c, s, true));
        return list;
    }

    // ---------------------------------------------------------------------------------------------
    // Demographics

    private JsonArray dynamicFields(Mall m, Guest g) {
        JsonArray list = new JsonArray();
        for (JsonObject f : m.demographics) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"key", "name", "title", "description", "type", "validation", "show_help"}) o.add(k, f.get(k));
            o.addProperty("value", g == null ? null : valueOf(g, f.get("key").getAsString()));
            list.add(o);
        }
        return list;
    }

    private String valueOf(Guest g, String key) {
        String value = g.demographics.get(key);
        if (value == null && key.equals("name") && (g.firstName != null || g.lastName != null)) {
            JsonArray name = new JsonArray();
            name.add(g.firstName == null ? "" : g.firstName);
            name.add(g.lastName == null ? "" : g.lastName);
            value = GSON.toJson(name);
        }
        return value;
    }

    private JsonObject demographicField(Mall m, String key) {
        for (JsonObject f : m.demographics) if (f.get("key").getAsString().equals(key)) return f;
        return null;
    }

    /** Checks a value against the field's type, its rules in the app's rule syntax and its format, checked here only; null when valid. */
    private static String invalid(JsonObject field, String value) {
        String key = field.get("key").getAsString();
        String type = field.get("type").getAsString();
        List<String> rules = Arrays.asList(field.get("validation").getAsString().split("\\|"));
        boolean empty = value == null || value.isBlank();
        if (empty) return rules.contains("required") ? "The " + key + " field is required." : null;
        try {
            int choices = type.startsWith("choice:") ? type.substring(7).split(",").length : 0;
            if (choices > 0 && (Integer.parseInt(value.trim()) < 0 || Integer.parseInt(value.trim()) >= choices))
                return "The selected " + key + " is invalid.";
            if (type.equals("integer")) Integer.parseInt(value.trim());
            if (field.has("format") && !value.trim().matches(field.get("format").getAsString())) return "The " + key + " format is invalid.";
            if (type.equals("date")) LocalDate.parse(value.trim());
            for (String rule : rules) {
                String name = rule.contains(":") ? rule.substring(0, rule.indexOf(':')) : rule;
                String[] args = rule.contains(":") ? rule.substring(rule.indexOf(':') + 1).split(",") : new String[0];
                switch (name) {
                    case "integer":
                        Integer.parseInt(value.trim());
                        break;
                    case "between":
                        int v = Integer.parseInt(value.trim());
                        if (v < Integer.parseInt(args[0]) || v > Integer.parseInt(args[1]))
                            return "The " + key + " must be between " + args[0] + " and " + args[1] + ".";
                        break;
                    case "date":
                        LocalDate.parse(value.trim());
                        break;
                    case "before_or_equal":
                        if (LocalDate.parse(value.trim()).isAfter(LocalDate.parse(args[0])))
                            return "The " + key + " must be a date before or equal to " + args[0] + ".";
                        break;
                    case "required":
                        if (value.trim().startsWith("["))
                            for (JsonElement part : JsonParser.parseString(value).getAsJsonArray())
                                if (part.getAsString().isBlank()) return "The " + key + " field is required.";
                        break;
                    case "strings":
                        if (JsonParser.parseString(value).getAsJsonArray().size() != Integer.parseInt(args[0]))
                            return "The " + key + " needs " + args[0] + " parts.";
                        break;
                    default:
                        break;
                }
            }
        } catch (RuntimeException e) {
            return "The " + key + " is not valid.";
        }
        return null;
    }

    private void store(Guest g, String key, String value) {
        if (value == null || value.isBlank()) g.demographics.remove(key);
        else g.demographics.put(key, value);
        if (key.equals("name")) {
            JsonArray parts = value == null || value.isBlank() ? new JsonArray() : JsonParser.parseString(value).getAsJsonArray();
            g.firstName = parts.size() > 0 ? parts.get(0).getAsString() : null;
            g.lastName = parts.size() > 1 ? parts.get(1).getAsString() : null;
        }
    }

    private Map<String, String> readDemographics(Call c, Mall m) {
        Map<String, String> values = new LinkedHashMap<>();
        JsonObject errors = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.obj().entrySet()) {
            String value = e.getValue().isJsonNull() ? null : e.getValue().getAsString();
            JsonObject field = demographicField(m, e.getKey());
            String message = field == null ? "The " + e.getKey() + " field does not exist." : invalid(field, value);
            if (message != null) {
                JsonArray list = new JsonArray();
                list.add(message);
                errors.add(e.getKey(), list);
            }
            values.put(e.getKey(), value);
        }
        if (errors.size() > 0) {
            ApiError error = new ApiError(422, "The given data was invalid.", null);
            error.body.add("errors", errors);
            throw error;
        }
        return values;
    }

    private JsonArray putDemographics(Call c, Mall m, Guest g) {
        for (Map.Entry<String, String> e : readDemographics(c, m).entrySet()) store(g, e.getKey(), e.getValue());
        return dynamicFields(m, g);
    }

    /** One field: the first time a field gets a value it earns the complete-profile points. */
    private JsonObject putDemographicsItem(Call c, Mall m, Guest g) {
        Map<String, String> values = readDemographics(c, m);
        if (values.size() != 1) throw new ApiError(422, "Send exactly one field.", null);
        Map.Entry<String, String> e = values.entrySet().iterator().next();
        store(g, e.getKey(), e.getValue());
        JsonObject t = trigger(m, "COMPLETE_PROFILE");
        int amount = 0;
        if (t != null && e.getValue() != null && !e.getValue().isBlank() && g.rewardedProfileKeys.add(e.getKey())) {
            amount = t.get("points").getAsInt();
            newAction(g, 6, amount, "Profile: " + demographicField(m, e.getKey()).get("name").getAsString(), "complete_profile", null);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", amount > 0 ? "Thank you! You got " + amount + " [POINTS=" + amount + "]." : "Your profile was updated.");
        o.add("guest", guestJson(g, m));
        o.addProperty("amount", amount);
        return o;
    }

    // ---------------------------------------------------------------------------------------------
    // Conversations

    private JsonObject reserve(Call c, Mall m, Guest g) {
        JsonObject body = c.obj();
        JsonElement postId = body.get("post_id");
        JsonObject post = postId == null || postId.isJsonNull() ? null : m.posts.get(postId.getAsInt());
        if (post == null) throw new ApiError(422, "The post does not exist.", "post_id");
        String text = str(body, "message");
        JsonObject parameters = body.has("parameters") && body.get("parameters").isJsonObject() ? body.getAsJsonObject("parameters") : new JsonObject();
        if ((text == null || text.isBlank()) && parameters.size() == 0) throw new ApiError(422, "The message is required.", "message");
        int id = nextId("conversation");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", "reservation");
        o.addProperty("state", "waiting_for_shop");
        o.addProperty("created_at", now());
        o.addProperty("updated_at", now());
        o.add("pickup_deadline", JsonNull.INSTANCE);
        o.add("post", postJson(m, c, post));
        o.add("shop", shopJson(m, c, m.shops.get(post.get("shop_id").getAsInt()), false));
        JsonArray messages = new JsonArray();
        messages.add(message(text == null ? "" : text, postJson(m, c, post)));
        o.add("messages", messages);
        conversations.put(id, o);
        conversationOwners.put(id, g.id);
        return o;
    }

    private JsonObject message(String content, JsonElement post) {
        JsonObject msg = new JsonObject();
        msg.addProperty("content", content);
        msg.addProperty("sender_type", "Guest");
        msg.add("post", post);
        msg.addProperty("updated_at", now());
        return msg;
    }

    private JsonObject conversation(int id, Guest g) {
        JsonObject o = conversations.get(id);
        if (o == null || conversationOwners.get(id) != g.id) throw new ApiError(404, "No such conversation.", null);
        return o;
    }

    private static final List<String> RESOLVED = Arrays.asList("picked_up", "not_picked_up", "shop_declined", "guest_canceled");

    /** A guest's message; a cancel action closes the conversation, a reply to a ready order waits for the shop. */
    private JsonObject postMessage(Call c, Guest g) {
        JsonObject body = c.obj();
        JsonElement id = body.get("conversation_id");
        if (id == null || id.isJsonNull()) throw new ApiError(422, "The conversation is required.", "conversation_id");
        JsonObject conversation = conversation(id.getAsInt(), g);
        String state = conversation.get("state").getAsString();
        if (RESOLVED.contains(state)) throw new ApiError(422, "This conversation is closed.", "conversation_id");
        String action = str(body, "action");
        String content = str(body, "content");
        if ((content == null || content.isBlank()) && action == null) throw new ApiError(422, "The content is required.", "content");
        JsonObject msg = message(content == null ? "" : content, JsonNull.INSTANCE);
        conversation.getAsJsonArray("messages").add(msg);
        if (action != null && action.toLowerCase(Locale.ROOT).contains("cancel")) conversation.addProperty("state", "guest_canceled");
        else if (state.equals("ready_for_pickup")) conversation.addProperty("state", "rfp_wfs");
        conversation.addProperty("updated_at", now());
        return msg;
    }

    // ---------------------------------------------------------------------------------------------
    // Search, analytics, consent, parking

    private JsonObject searchResult(Call c, Mall m, String type) {
        String q = c.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        JsonArray items = new JsonArray();
        if (!q.isEmpty()) {
            switch (type) {
                case "shops":
                    for (JsonObject s : m.shops.values()) {
                        StringBuilder text = new StringBuilder(str(s, "name") + " " + str(s, "description"));
                        for (JsonElement id : list(s, "shopcategories")) text.append(' ').append(str(m.categories.get(id.getAsInt()), "name"));
                        if (matches(text.toString(), q)) items.add(searchItem(c, s, "name", "logo", type));
                    }
                    break;
                case "posts":
                    for (JsonObject p : m.posts.values())
                        if (active(p) && matches(str(p, "name") + " " + str(p, "html").replaceAll("<[^>]*>", " ") + " "
                                + str(m.shops.get(p.get("shop_id").getAsInt()), "name"), q))
                            items.add(searchItem(c, p, "name", "thumbnail", type));
                    break;
                case "activities":
                    for (JsonObject a : m.activities.values())
                        if (matches(str(a, "name") + " " + str(a, "description"), q)) items.add(searchItem(c, a, "name", "image", type));
                    break;
                case "prizes":
                    for (JsonObject p : m.prizes.values())
                        if (matches(str(p, "name") + " " + str(p, "description"), q)) items.add(searchItem(c, p, "name", "thumbnail", type));
                    break;
                case "films":
                    for (JsonObject f : m.films.values())
                        if (matches(str(f, "title"), q)) items.add(searchItem(c, f, "title", "image", type));
                    break;
                default:
                    throw new ApiError(404, "Unknown search type " + type + ".", null);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("group", type);
        o.add("items", items);
        return o;
    }

    private static boolean matches(String text, String q) {
        return text.toLowerCase(Locale.ROOT).contains(q);
    }

    private JsonObject searchItem(Call c, JsonObject s, String titleKey, String imageKey, String type) {
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("title", s.get(titleKey));
        o.addProperty("thumbnail", mediaUrl(c, str(s, imageKey)));
        o.addProperty("type", type);
        return o;
    }

    /**
     * For tests: a copy of what the backend holds under name: "endpoints" (push tokens), "postviews",
     * "events" (analytics), "sms" (the codes sent, as answered), or "guests/ID/subscriptions", "guests/ID/posts" and "guests/ID/categories" (shop, post and
     * followed category ids).
     */
    synchronized JsonArray recorded(String name) {
        String[] p = name.split("/");
        if (p.length == 3 && p[0].equals("guests")) {
            Guest g = guests.get(Integer.parseInt(p[1]));
            JsonArray ids = new JsonArray();
            for (int id : p[2].equals("posts") ? g.posts : p[2].equals("categories") ? g.followedCategories : g.subscriptions) ids.add(id);
            return ids;
        }
        return toArray(name.equals("endpoints") ? endpoints : name.equals("postviews") ? postViews : name.equals("sms") ? texts
                : analyticsEvents).deepCopy();
    }

    private JsonObject postEvents(Call c) {
        JsonArray body = c.arr();
        for (JsonElement e : body) analyticsEvents.add(e.getAsJsonObject());
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("status", "queued");
        o.add("body", body);
        return o;
    }

    /** The parking provider's user for this guest (or device): made by consent, refused before it. */
    private JsonObject parkingToken(Call c, Mall m, Guest me, boolean consent) {
        if (m.parkingToken == null) throw new ApiError(502, "PARKING provider not available for this mall.", null);
        String who = me != null ? "guest-" + me.id : "device-" + device(c).replaceAll("[^A-Za-z0-9]", "");
        if (!consent && !parkingUsers.containsKey(who)) throw new ApiError(403, "PARKING user not found; consent is needed.", null);
        int n = nextId("parking");
        JsonObject token = new JsonObject();
        token.addProperty("access", m.parkingToken.get("access").getAsString() + "-" + who + "-" + n);
        token.addProperty("refresh", m.parkingToken.get("refresh").getAsString() + "-" + who + "-" + n);
        parkingUsers.put(who, token);
        return token;
    }

    /** The forgot-password page the app opens in a WebView (QUANOLIO_BASE_URL + "password"). */
    synchronized String passwordPage(String method, String form) {
        String text = "<p>Enter the e-mail address of your account. We send you a link to choose a new password.</p>"
                + "<form method=\"post\"><input type=\"email\" name=\"email\"/><button type=\"submit\">Send link</button></form>";
        if (method.equals("POST")) {
            String email = "";
            for (String pair : form.split("&"))
                if (pair.startsWith("email=")) email = java.net.URLDecoder.decode(pair.substring(6), java.nio.charset.StandardCharsets.UTF_8);
            text = "<p>If " + email.replace("<", "&lt;") + " belongs to an account, a link is on its way.</p>";
        }
        return html("Forgot password", text);
    }

    /** A mall's page the app opens in a WebView, terms/{short key} or privacy/{short key} (its seeded text); null when none. */
    synchronized String page(String kind, String shortKey) {
        for (Mall m : malls)
            if (shortKey.equals(m.shortKey) && m.pages.has(kind))
                return html(kind.equals("terms") ? "Terms of service" : "Privacy policy", m.pages.get(kind).getAsString());
        return null;
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + text + "</body></html>";
    }

    // ---------------------------------------------------------------------------------------------
    // Media and helpers

    private Call currentCall;

    void begin(Call c) {
        currentCall = c;
    }

    private static int[] mediaSize(String name) {
        if (name.endsWith("-logo")) return new int[]{200, 200};
        if (name.endsWith("-poster")) return new int[]{400, 600};
        if (name.endsWith("-directions")) return new int[]{800, 600};
        return new int[]{800, 450};
    }

    private String mediaUrl(Call c, String name) {
        if (name == null) return null;
        int[] size = mediaSize(name);
        return c.base + "media/" + name + ".png?w=" + size[0] + "&h=" + size[1];
    }

    /** An image named in the seed, served as a plain placeholder by /media/. */
    private JsonElement media(Call c, String name) {
        if (name == null) return JsonNull.INSTANCE;
        int[] size = mediaSize(name);
        JsonObject urls = new JsonObject();
        for (String k : new String[]{"thumbnail", "mobile", "large", "original"}) urls.addProperty(k, mediaUrl(c, name));
        JsonObject o = new JsonObject();
        o.addProperty("id", mediaIds.computeIfAbsent(name, k -> mediaIds.size() + 1));
        o.addProperty("name", name);
        o.addProperty("type", "image/png");
        o.addProperty("width", size[0]);
        o.addProperty("height", size[1]);
        o.add("urls", urls);
        return o;
    }

    private interface View {
        JsonObject of(JsonObject s);
    }

    private static JsonArray all(Map<Integer, JsonObject> items, View view) {
        JsonArray list = new JsonArray();
        for (JsonObject s : items.values()) list.add(view.of(s));
        return list;
    }

    private static JsonObject find(Map<Integer, JsonObject> items, String id, String what) {
        JsonObject s = items.get(num(id));
        if (s == null) throw new ApiError(404, "No such " + what + ".", null);
        return s;
    }

    private static void index(JsonObject seed, String key, Map<Integer, JsonObject> into) {
        for (JsonElement e : list(seed, key)) into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "Not found.", null);
        }
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject o : items) list.add(o);
        return list;
    }

    private static JsonArray toIntArray(Set<Integer> items) {
        JsonArray list = new JsonArray();
        for (int i : items) list.add(i);
        return list;
    }

    private int nextId(String kind) {
        int id = nextIds.getOrDefault(kind, 1);
        nextIds.put(kind, id + 1);
        return id;
    }

    private String now() {
        return OffsetDateTime.now(zone).withNano(0).format(ISO);
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, json);
    }
}
