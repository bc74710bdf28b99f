// Stand-in for the app's API server data (the real server can't be had): the in-memory data of the
// local API replacement (ApiServer). It loads the small data set in stubs/resources
// (com/talderex/stubs/api/data.json) and keeps the rules: marks, comments, posts, joins, follows
// and deletes change it, and the JSON it renders has the field names the app's model classes read.
package com.talderex.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class ApiStore {
    static final String SCHEME = "douban://talderex.com/";
    static final String WEB = "https://www.talderex.com/";

    final String defaultUser;
    /** Settings the app fetches by path, e.g. "feature_switch". */
    final JsonObject settings;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Keyed by path, e.g. "movie/101". */
    final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    final List<JsonObject> interests = new ArrayList<>();
    final List<JsonObject> reviews = new ArrayList<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();
    /** Comments by the path of what they are on, e.g. "group/topic/8001". */
    final Map<String, List<JsonObject>> comments = new HashMap<>();
    final Map<String, JsonObject> statuses = new LinkedHashMap<>();
    final Map<String, JsonObject> doulists = new LinkedHashMap<>();
    final Map<String, JsonObject> notes = new LinkedHashMap<>();
    /** Group chats; "group" is the id of the group they are related to, "owner" a user id. */
    final List<JsonObject> groupChats = new ArrayList<>();
    /** The skynet page's official sources: a subject collection ("collection") and who keeps it. */
    final List<JsonObject> skynetSources = new ArrayList<>();
    /** Book annotations (reading notes) by id; "subject" is the book path, "author" a user id. */
    final Map<String, JsonObject> annotations = new LinkedHashMap<>();
    /** Book authors by id; their works are the books whose "author" names them. */
    final Map<String, JsonObject> authors = new LinkedHashMap<>();
    /** The help center questions (feedback the users posted), by id. */
    final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** Photos by id; "owner" is the path of what they show (a subject, celebrity or ceremony). */
    final Map<String, JsonObject> photos = new LinkedHashMap<>();
    /** Pages of the web front end that take comments, by id. */
    final Map<String, JsonObject> neopages = new LinkedHashMap<>();
    /** Gallery topics (statuses and notes name theirs in "topic"). */
    final Map<String, JsonObject> galleryTopics = new LinkedHashMap<>();
    /** Subject collections (e.g. movie_showing) by id; "subjects" holds subject paths. */
    final Map<String, JsonObject> collections = new LinkedHashMap<>();
    /** Cinemas of the older movie screens, by id; "location.city" is the city they are in. */
    final Map<String, JsonObject> cinemas = new LinkedHashMap<>();
    /** Daily shows: "cinema" a cinema id, "subject" a movie path, "time" the time of day. */
    final List<JsonObject> schedules = new ArrayList<>();
    /** Group-buy deals (tuan) by id; "sites" are cinema ids. */
    final Map<String, JsonObject> deals = new LinkedHashMap<>();
    /** Orders of deals, oldest first; "user" a user id, "deal" a deal id. */
    final List<JsonObject> dealOrders = new ArrayList<>();
    /** The seats of every hall, row by row: {row_name, seat_ids}. */
    final JsonArray seatRows;
    /** Ticket orders of the shows, oldest first; their seats are sold until cancelled. */
    final List<JsonObject> ticketOrders = new ArrayList<>();
    /** Coupons of the older screens by id; "code" activates one for a user ("user"). */
    final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    /** Vouchers of the wallet by id; "user" a user id, "used_order" the order they paid. */
    final Map<String, JsonObject> vouchers = new LinkedHashMap<>();
    /** The app family's other apps (older screens), as the old client's DoubanApp reads them. */
    final JsonArray apps;
    /** Who liked what, by path. */
    final Map<String, Set<String>> likes = new HashMap<>();
    /** Who follows whom: user id to followed user ids. */
    final Map<String, Set<String>> following = new HashMap<>();
    /** When each user last opened each group's topics: "GROUP_ID USER_ID" to a time. */
    final Map<String, String> groupVisits = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    /** Ads given by a test (ApiServer.giveAd) and the ad stats the app posted. */
    final List<JsonObject> ads = new ArrayList<>();
    final List<String> adStats = new ArrayList<>();
    private long nextId = 100000;

    ApiStore() {
        JsonObject data;
        InputStream in = ApiStore.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IllegalStateException("com/talderex/stubs/api/data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        defaultUser = data.get("me").getAsString();
        settings = data.getAsJsonObject("settings");
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            subjects.put(str(s, "type") + "/" + str(s, "id"), s);
        }
        for (JsonElement e : data.getAsJsonArray("interests")) {
            interests.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("reviews")) {
            reviews.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("groups")) {
            groups.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("topics")) {
            topics.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject());
            }
            comments.put(e.getKey(), list);
        }
        for (JsonElement e : data.getAsJsonArray("statuses")) {
            statuses.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("doulists")) {
            doulists.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("collections")) {
            collections.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("photos")) {
            photos.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("neopages")) {
            neopages.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("gallery_topics")) {
            galleryTopics.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("annotations")) {
            annotations.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("authors")) {
            authors.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        data.getAsJsonArray("group_chats").forEach(e -> groupChats.add(e.getAsJsonObject()));
        data.getAsJsonArray("skynet_sources").forEach(e -> skynetSources.add(e.getAsJsonObject()));
        for (JsonElement e : data.getAsJsonArray("notes")) {
            notes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("cinemas")) {
            cinemas.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("schedules")) {
            schedules.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("deals")) {
            deals.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        seatRows = data.getAsJsonArray("seat_rows");
        for (JsonElement e : data.getAsJsonArray("ticket_orders")) {
            ticketOrders.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            coupons.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("vouchers")) {
            vouchers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        apps = data.getAsJsonArray("apps");
    }

    // ---- helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** The API's times: Beijing (GMT+8) wall-clock time with no zone, as the app reads them (TimeUtils). */
    static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    static String now() {
        return timeFormat().format(new Date());
    }

    static boolean matches(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    static List<String> stringList(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    // ---- sign-in

    /** Grants a new token pair to userId; returns the auth server's token answer. */
    JsonObject grant(String userId) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", 7776000);
        o.addProperty("douban_user_id", userId);
        o.addProperty("douban_user_name", str(users.get(userId), "name"));
        return o;
    }

    /** The user of a user name: an existing user with that uid or name, else a new user. */
    String userForName(String name) {
        for (JsonObject u : users.values()) {
            if (name.equals(str(u, "uid")) || name.equals(str(u, "name"))) {
                return str(u, "id");
            }
        }
        String id = newId();
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("uid", name);
        u.addProperty("name", name);
        u.addProperty("intro", "");
        u.addProperty("reg_time", now());
        users.put(id, u);
        return id;
    }

    // ---- rendering (the JSON shapes the model classes read)

    JsonObject user(String id, String me) {
        JsonObject src = users.get(id);
        if (src == null) {
            return null;
        }
        JsonObject u = src.deepCopy();
        u.addProperty("kind", "user");
        u.addProperty("type", "user");
        u.addProperty("uri", SCHEME + "user/" + id);
        u.addProperty("url", WEB + "people/" + id + "/");
        u.addProperty("sharing_url", WEB + "people/" + id + "/");
        JsonObject city = city(str(src, "loc_id"));
        if (city != null) {
            JsonObject loc = new JsonObject();
            for (String key : new String[]{"id", "uid", "name"}) {
                loc.add(key, city.get(key));
            }
            u.add("loc", loc);
            u.addProperty("loc_name", str(city, "name"));
        }
        String avatar = WEB + (src.has("avatar") ? str(src, "avatar") : "avatar/" + id);
        u.addProperty("avatar", avatar + ".png");
        u.addProperty("large_avatar", avatar + "_large.png");
        int followers = 0;
        for (Set<String> f : following.values()) {
            if (f.contains(id)) {
                followers++;
            }
        }
        Set<String> mine = following.get(id);
        u.addProperty("followers_count", followers);
        u.addProperty("display_followers_count", String.valueOf(followers));
        u.addProperty("following_count", mine == null ? 0 : mine.size());
        u.addProperty("followed", me != null && following.containsKey(me) && following.get(me).contains(id));
        int statusCount = 0;
        for (JsonObject s : statuses.values()) {
            if (id.equals(str(s, "author"))) {
                statusCount++;
            }
        }
        u.addProperty("statuses_count", statusCount);
        int noteCount = 0;
        for (JsonObject n : notes.values()) {
            if (id.equals(str(n, "author"))) {
                noteCount++;
            }
        }
        u.addProperty("notes_count", noteCount);
        int owned = 0;
        int followed = 0;
        for (JsonObject d : doulists.values()) {
            if (id.equals(str(d, "owner"))) {
                owned++;
            }
            if (stringList(d, "followers").contains(id)) {
                followed++;
            }
        }
        u.addProperty("owned_doulist_count", owned);
        u.addProperty("following_doulist_count", followed);
        int joined = 0;
        for (JsonObject g : groups.values()) {
            if (stringList(g, "members").contains(id)) {
                joined++;
            }
        }
        u.addProperty("joined_group_count", joined);
        int collected = 0;
        for (JsonObject i : interests) {
            if (id.equals(str(i, "user"))) {
                collected++;
            }
        }
        u.addProperty("collected_subjects_count", collected);
        u.addProperty("has_set_profile", true);
        u.addProperty("is_normal", true);
        if (!u.has("is_phone_verified")) {
            u.addProperty("is_phone_verified", true);
        }
        return u;
    }

    /** The city of the location picker's lists (settings "city_lists", their children too) with this id, or null. */
    JsonObject city(String id) {
        List<JsonElement> cities = new ArrayList<>();
        for (Map.Entry<String, JsonElement> scope : settings.getAsJsonObject("city_lists").entrySet()) {
            scope.getValue().getAsJsonArray().forEach(cities::add);
        }
        for (int i = 0; i < cities.size(); i++) {
            JsonObject c = cities.get(i).getAsJsonObject();
            if (c.has("children")) {
                c.getAsJsonArray("children").forEach(cities::add);
            }
            if (id != null && id.equals(str(c, "id"))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject image(String url) {
        JsonObject img = new JsonObject();
        img.addProperty("normal", url);
        img.addProperty("large", url);
        return img;
    }

    /** The subject's rating from the ratings users gave (interest ratings are 1..5, shown out of 10). */
    JsonObject subjectRating(String path) {
        int sum = 0;
        int count = 0;
        for (JsonObject i : interests) {
            if (path.equals(str(i, "subject")) && integer(i, "rating") > 0) {
                sum += integer(i, "rating");
                count++;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("max", 10);
        r.addProperty("count", count);
        float value = count == 0 ? 0f : Math.round(sum * 20f / count) / 10f;
        r.addProperty("value", value);
        r.addProperty("star_count", value / 2f);
        return r;
    }

    /**
     * Short form of a subject, for lists, search and doulist items, and the subject of a review or
     * a mark (whose share cards paint themselves in its colour scheme).
     */
    JsonObject subjectSummary(String path) {
        JsonObject s = subjects.get(path);
        if (s == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "type", "subtype", "title", "year", "card_subtitle", "is_tv", "color_scheme"}) {
            if (s.has(key)) {
                o.add(key, s.get(key));
            }
        }
        o.addProperty("uri", SCHEME + path);
        o.addProperty("url", WEB + path + "/");
        o.addProperty("sharing_url", WEB + path + "/");
        o.addProperty("cover_url", WEB + "cover/" + str(s, "id") + ".jpg");
        o.add("pic", image(WEB + "cover/" + str(s, "id") + ".jpg"));
        o.add("rating", subjectRating(path));
        return o;
    }

    JsonObject subject(String path, String me) {
        JsonObject s = subjects.get(path);
        if (s == null) {
            return null;
        }
        JsonObject o = s.deepCopy();
        JsonObject summary = subjectSummary(path);
        for (Map.Entry<String, JsonElement> e : summary.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        // an event's related subjects are paths, answered as a subject collection's items are
        if (s.has("subjects")) {
            JsonArray related = new JsonArray();
            for (String p : stringList(s, "subjects")) {
                related.add(subject(p, me));
            }
            o.add("subjects", related);
        }
        // the body's background (the comments card lays its list on it): the scheme's light
        // colour, as the subject page's tabs take it, unless the subject names its own
        if (!o.has("body_bg_color") && o.has("color_scheme")
                && o.getAsJsonObject("color_scheme").has("secondary_color")) {
            o.add("body_bg_color", o.getAsJsonObject("color_scheme").get("secondary_color"));
        }
        for (String key : new String[]{"directors", "actors"}) {
            if (o.has(key)) {
                for (JsonElement c : o.getAsJsonArray(key)) {
                    // a celebrity has a page; a name alone (a drama's directors) stays a name
                    if (!c.isJsonObject()) {
                        continue;
                    }
                    JsonObject cel = c.getAsJsonObject();
                    cel.addProperty("type", "celebrity");
                    cel.addProperty("uri", SCHEME + "celebrity/" + str(cel, "id"));
                    cel.add("avatar", image(WEB + "celebrity/" + str(cel, "id") + ".jpg"));
                }
            }
        }
        int done = 0;
        int wish = 0;
        int withComment = 0;
        for (JsonObject i : interests) {
            if (path.equals(str(i, "subject"))) {
                if ("done".equals(str(i, "status"))) {
                    done++;
                } else if ("mark".equals(str(i, "status"))) {
                    wish++;
                }
                if (str(i, "comment") != null && !str(i, "comment").isEmpty()) {
                    withComment++;
                }
            }
        }
        int reviewCount = 0;
        for (JsonObject r : reviews) {
            if (path.equals(str(r, "subject"))) {
                reviewCount++;
            }
        }
        List<JsonObject> subjectComments = comments.get(path);
        o.addProperty("comment_count", withComment + (subjectComments == null ? 0 : subjectComments.size()));
        o.addProperty("review_count", reviewCount);
        o.addProperty("collect_count", done);
        o.addProperty("wish_count", wish);
        o.addProperty("forum_topic_count", s.has("forum_topics") ? s.getAsJsonArray("forum_topics").size() : 0);
        o.addProperty("has_rated", myInterest(path, me) != null && integer(myInterest(path, me), "rating") > 0);
        // a film with shows has a ticket page
        for (JsonObject show : schedules) {
            if (path.equals(str(show, "subject"))) {
                o.addProperty("lineticket_url", WEB + "subject/" + str(s, "id") + "/cinema/");
                break;
            }
        }
        JsonObject mine = myInterest(path, me);
        if (mine != null) {
            o.add("interest", interest(mine, false, me));
        }
        return o;
    }

    JsonObject myInterest(String path, String me) {
        for (JsonObject i : interests) {
            if (path.equals(str(i, "subject")) && me.equals(str(i, "user"))) {
                return i;
            }
        }
        return null;
    }

    JsonObject interest(JsonObject i, boolean withSubject, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(i, "id"));
        o.addProperty("status", str(i, "status"));
        o.addProperty("comment", str(i, "comment") == null ? "" : str(i, "comment"));
        o.addProperty("create_time", str(i, "create_time"));
        o.addProperty("uri", SCHEME + str(i, "subject") + "/interest/" + str(i, "id"));
        // its place among the user's marks of that status and kind (films and series together)
        int place = 0;
        for (JsonObject other : interests) {
            if (str(i, "user").equals(str(other, "user")) && str(i, "status").equals(str(other, "status"))
                    && kind(str(i, "subject")).equals(kind(str(other, "subject")))
                    && str(other, "create_time").compareTo(str(i, "create_time")) <= 0) {
                place++;
            }
        }
        o.addProperty("done_index", place);
        int rating = integer(i, "rating");
        if (rating > 0) {
            JsonObject r = new JsonObject();
            r.addProperty("value", rating);
            r.addProperty("max", 5);
            r.addProperty("count", 1);
            r.addProperty("star_count", rating);
            o.add("rating", r);
        }
        JsonArray tags = i.has("tags") ? i.getAsJsonArray("tags") : new JsonArray();
        o.add("tags", tags);
        o.add("user", user(str(i, "user"), me));
        Set<String> voters = likes.get("interest/" + str(i, "id"));
        o.addProperty("vote_count", voters == null ? 0 : voters.size());
        o.addProperty("is_voted", voters != null && voters.contains(me));
        if (withSubject) {
            o.add("subject", subjectSummary(str(i, "subject")));
        }
        return o;
    }

    /** The kind of a subject path for counting marks: "movie" for films and series, else its type. */
    private static String kind(String subjectPath) {
        String type = subjectPath.substring(0, subjectPath.indexOf('/'));
        return type.equals("tv") ? "movie" : type;
    }

    JsonObject review(JsonObject r, String me) {
        JsonObject o = r.deepCopy();
        o.remove("subject");
        o.remove("user");
        o.remove("topic");
        if (topicRef(r) != null) {
            o.add("topic", topicRef(r));
        }
        o.addProperty("type", "review");
        o.addProperty("uri", SCHEME + "review/" + str(r, "id"));
        o.addProperty("url", WEB + "review/" + str(r, "id") + "/");
        o.add("user", user(str(r, "user"), me));
        JsonObject rating = new JsonObject();
        rating.addProperty("value", integer(r, "rating"));
        rating.addProperty("max", 5);
        o.add("rating", rating);
        o.add("subject", subjectSummary(str(r, "subject")));
        List<JsonObject> list = comments.get("review/" + str(r, "id"));
        o.addProperty("comments_count", list == null ? 0 : list.size());
        return o;
    }

    JsonObject annotation(JsonObject a, String me) {
        JsonObject o = a.deepCopy();
        o.remove("subject");
        o.remove("author");
        o.addProperty("type", "annotation");
        o.addProperty("uri", SCHEME + "annotation/" + str(a, "id"));
        o.addProperty("url", WEB + "annotation/" + str(a, "id") + "/");
        o.add("author", user(str(a, "author"), me));
        o.add("subject", subjectSummary(str(a, "subject")));
        List<JsonObject> list = comments.get("annotation/" + str(a, "id"));
        o.addProperty("comments_count", list == null ? 0 : list.size());
        return o;
    }

    /** The book paths whose "author" list holds the author's name. */
    List<String> authorWorks(JsonObject author) {
        List<String> works = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : subjects.entrySet()) {
            if (e.getKey().startsWith("book/") && stringList(e.getValue(), "author").contains(str(author, "name"))) {
                works.add(e.getKey());
            }
        }
        return works;
    }

    JsonObject author(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("type", "author");
        o.addProperty("uri", SCHEME + "author/" + str(a, "id"));
        o.addProperty("url", WEB + "author/" + str(a, "id") + "/");
        o.addProperty("sharing_url", WEB + "author/" + str(a, "id") + "/");
        o.addProperty("works_count", authorWorks(a).size());
        // the name the author rows show, and what the author is known for: the works' titles
        o.addProperty("title", str(a, "name"));
        List<String> titles = new ArrayList<>();
        for (String work : authorWorks(a)) {
            titles.add(str(subjects.get(work), "title"));
        }
        o.addProperty("stand_for", String.join(", ", titles));
        return o;
    }

    JsonObject group(JsonObject g, String me) {
        JsonObject o = g.deepCopy();
        String id = str(g, "id");
        List<String> members = stringList(g, "members");
        o.remove("members");
        o.remove("owner");
        o.remove("admins");
        o.remove("manager_invitations");
        o.remove("requests");
        o.remove("banned");
        o.remove("sticky_for");
        o.addProperty("is_sticky", stringList(g, "sticky_for").contains(me));
        o.addProperty("request_count", g.has("requests") ? g.getAsJsonArray("requests").size() : 0);
        o.addProperty("type", "group");
        o.addProperty("uri", SCHEME + "group/" + id);
        o.addProperty("url", WEB + "group/" + id + "/");
        o.addProperty("sharing_url", WEB + "group/" + id + "/");
        o.addProperty("avatar", WEB + "group/" + id + ".png");
        o.addProperty("large_avatar", WEB + "group/" + id + "_large.png");
        o.addProperty("member_count", members.size());
        o.add("owner", user(str(g, "owner"), me));
        // the roles of Group.MEMBER_ROLE_*: manager, member, banned, join request waiting, else none
        boolean requested = false;
        for (JsonElement r : g.has("requests") ? g.getAsJsonArray("requests") : new JsonArray()) {
            requested |= me.equals(str(r.getAsJsonObject(), "user"));
        }
        int role = 1000;
        if (me.equals(str(g, "owner")) || stringList(g, "admins").contains(me)) {
            role = 1002;
        } else if (members.contains(me)) {
            role = 1001;
        } else if (stringList(g, "banned").contains(me)) {
            role = 1004;
        } else if (requested) {
            role = 1005;
        }
        o.addProperty("member_role", role);
        o.addProperty("is_invited_as_manager", stringList(g, "manager_invitations").contains(me));
        o.addProperty("desc_abstract", str(g, "desc"));
        // its topics, and those updated (their update_time is their create_time) since the user
        // last opened the group (all, if never)
        String visited = groupVisits.getOrDefault(id + " " + me, "");
        int topicCount = 0;
        int unread = 0;
        for (JsonObject t : topics.values()) {
            if (id.equals(str(t, "group"))) {
                topicCount++;
                unread += str(t, "create_time").compareTo(visited) > 0 ? 1 : 0;
            }
        }
        o.addProperty("topic_count", topicCount);
        o.addProperty("unread_count_str", String.valueOf(unread));
        return o;
    }

    JsonObject topic(JsonObject t, String me) {
        JsonObject o = t.deepCopy();
        String id = str(t, "id");
        String path = "group/topic/" + id;
        o.remove("group");
        o.remove("author");
        o.addProperty("type", "topic");
        o.addProperty("uri", SCHEME + path);
        o.addProperty("url", WEB + path + "/");
        o.addProperty("sharing_url", WEB + path + "/");
        o.addProperty("abstract", str(t, "content"));
        o.addProperty("update_time", str(t, "create_time"));
        o.add("author", user(str(t, "author"), me));
        JsonObject g = groups.get(str(t, "group"));
        if (g != null) {
            o.add("group", group(g, me));
        }
        List<JsonObject> list = comments.get(path);
        o.addProperty("comments_count", list == null ? 0 : list.size());
        Set<String> likers = likes.get(path);
        o.addProperty("like_count", likers == null ? 0 : likers.size());
        o.addProperty("likers_count", likers == null ? 0 : likers.size());
        o.addProperty("liked", likers != null && likers.contains(me));
        // a reaction (BaseApi.postReaction) is a like
        o.addProperty("reactions_count", likers == null ? 0 : likers.size());
        o.addProperty("reaction_type", likers != null && likers.contains(me) ? 1 : 0);
        o.add("photos", new JsonArray());
        return o;
    }

    JsonObject comment(JsonObject c, String ownerPath, String me) {
        JsonObject o = c.deepCopy();
        o.remove("author");
        o.add("author", user(str(c, "author"), me));
        o.addProperty("uri", SCHEME + ownerPath + "/comment/" + str(c, "id"));
        Set<String> voters = likes.get("comment/" + str(c, "id"));
        o.addProperty("vote_count", voters == null ? 0 : voters.size());
        o.addProperty("is_voted", voters != null && voters.contains(me));
        String ref = str(c, "ref_cid");
        JsonObject refComment = null;
        if (ref != null && comments.get(ownerPath) != null) {
            for (JsonObject other : comments.get(ownerPath)) {
                if (ref.equals(str(other, "id"))) {
                    refComment = other;
                }
            }
        }
        o.addProperty("has_ref", refComment != null);
        if (refComment != null) {
            JsonObject r = refComment.deepCopy();
            r.remove("author");
            r.add("author", user(str(refComment, "author"), me));
            o.add("ref_comment", r);
        }
        o.add("photos", new JsonArray());
        o.add("entities", new JsonArray());
        return o;
    }

    JsonObject status(JsonObject s, String me) {
        JsonObject o = s.deepCopy();
        String id = str(s, "id");
        String path = "status/" + id;
        o.remove("author");
        o.remove("topic");
        if (topicRef(s) != null) {
            o.add("topic", topicRef(s));
        }
        o.addProperty("type", "status");
        o.addProperty("activity", "said");
        o.addProperty("uri", SCHEME + path);
        o.addProperty("sharing_url", WEB + path + "/");
        o.add("author", user(str(s, "author"), me));
        List<JsonObject> list = comments.get(path);
        o.addProperty("comments_count", list == null ? 0 : list.size());
        Set<String> likers = likes.get(path);
        o.addProperty("like_count", likers == null ? 0 : likers.size());
        o.addProperty("liked", likers != null && likers.contains(me));
        int reshares = 0;
        for (JsonObject r : statuses.values()) {
            reshares += path.equals(str(r, "reshared")) ? 1 : 0;
        }
        o.addProperty("reshares_count", reshares);
        o.remove("reshared");
        if (str(s, "reshared") != null && str(s, "reshared").startsWith("status/")) {
            o.add("reshared_status", render(str(s, "reshared"), me));
        }
        if (!o.has("images")) {
            o.add("images", new JsonArray());
        }
        o.add("entities", new JsonArray());
        return o;
    }

    JsonObject galleryTopic(JsonObject t, String me) {
        JsonObject o = t.deepCopy();
        String id = str(t, "id");
        List<String> subscribers = stringList(t, "subscribers");
        o.remove("subscribers");
        o.remove("creator");
        o.addProperty("type", "gallery_topic");
        o.addProperty("uri", SCHEME + "gallery/topic/" + id);
        o.addProperty("sharing_url", WEB + "gallery/topic/" + id + "/");
        o.addProperty("cover_url", WEB + "gallery/topic/" + id + ".jpg");
        o.add("creator", user(str(t, "creator"), me));
        o.addProperty("subscription_count", subscribers.size());
        o.addProperty("is_subscribed", subscribers.contains(me));
        o.addProperty("is_public", true);
        int posts = 0;
        List<String> participants = new ArrayList<>();
        for (JsonObject s : statuses.values()) {
            if (id.equals(str(s, "topic"))) {
                posts++;
                if (!participants.contains(str(s, "author"))) {
                    participants.add(str(s, "author"));
                }
            }
        }
        for (JsonObject n : notes.values()) {
            if (id.equals(str(n, "topic"))) {
                posts++;
                if (!participants.contains(str(n, "author"))) {
                    participants.add(str(n, "author"));
                }
            }
        }
        for (JsonObject r : reviews) {
            if (id.equals(str(r, "topic"))) {
                posts++;
                if (!participants.contains(str(r, "user"))) {
                    participants.add(str(r, "user"));
                }
            }
        }
        o.addProperty("post_count", posts);
        o.addProperty("participant_count", participants.size());
        return o;
    }

    /** The {id, name} of the gallery topic something was posted in, or null. */
    private JsonObject topicRef(JsonObject item) {
        JsonObject t = galleryTopics.get(String.valueOf(str(item, "topic")));
        if (t == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(t, "id"));
        o.addProperty("name", str(t, "name"));
        o.addProperty("uri", SCHEME + "gallery/topic/" + str(t, "id"));
        return o;
    }

    JsonObject doulist(JsonObject d, String me) {
        JsonObject o = d.deepCopy();
        String id = str(d, "id");
        o.remove("items");
        o.remove("followers");
        o.remove("owner");
        o.addProperty("type", "doulist");
        o.addProperty("category", "movie");
        o.addProperty("uri", SCHEME + "doulist/" + id);
        o.addProperty("url", WEB + "doulist/" + id + "/");
        o.addProperty("sharing_url", WEB + "doulist/" + id + "/");
        o.addProperty("cover_url", WEB + (d.has("cover") ? str(d, "cover") : "doulist/" + id) + ".jpg");
        o.add("owner", user(str(d, "owner"), me));
        JsonArray items = d.getAsJsonArray("items");
        o.addProperty("items_count", items.size());
        o.addProperty("total", items.size());
        // how many of its items the signed-in user has marked done
        int done = 0;
        for (JsonElement e : items) {
            JsonObject mine = myInterest(str(e.getAsJsonObject(), "target"), me);
            done += mine != null && "done".equals(str(mine, "status")) ? 1 : 0;
        }
        o.addProperty("done_count", done);
        List<String> followers = stringList(d, "followers");
        o.addProperty("followers_count", followers.size());
        o.addProperty("is_follow", followers.contains(me));
        List<String> abstracts = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject target = subjects.get(str(e.getAsJsonObject(), "target"));
            if (target != null && abstracts.size() < 3) {
                abstracts.add(str(target, "title"));
            }
        }
        o.add("item_abstracts", strings(abstracts));
        if (!o.has("create_time")) {
            o.addProperty("create_time", "2026-10-01 00:00:00");
        }
        if (!o.has("update_time")) {
            // A doulist that has not been changed here was last changed when its newest item came.
            String last = str(o, "create_time");
            for (JsonElement e : items) {
                String added = str(e.getAsJsonObject(), "create_time");
                last = added != null && added.compareTo(last) > 0 ? added : last;
            }
            o.addProperty("update_time", last);
        }
        return o;
    }

    JsonObject doulistItem(JsonObject item, String me) {
        JsonObject o = new JsonObject();
        String target = str(item, "target");
        JsonObject summary = subjectSummary(target);
        o.addProperty("id", str(item, "id"));
        o.addProperty("uid", str(item, "id"));
        o.addProperty("comment", str(item, "comment"));
        o.addProperty("collection_reason", str(item, "comment"));
        o.addProperty("create_time", str(item, "create_time"));
        o.addProperty("collection_time", str(item, "create_time"));
        o.addProperty("target_id", target.substring(target.indexOf('/') + 1));
        if (summary != null) {
            // the signed-in user's mark, as subject answers carry it
            JsonObject mine = myInterest(target, me);
            if (mine != null) {
                summary.add("interest", interest(mine, false, me));
            }
            o.addProperty("title", str(summary, "title"));
            o.addProperty("uri", str(summary, "uri"));
            o.addProperty("type", str(summary, "type"));
            o.addProperty("subtitle", str(summary, "card_subtitle"));
            o.addProperty("card_subtitle", str(summary, "card_subtitle"));
            o.addProperty("cover_url", str(summary, "cover_url"));
            o.add("rating", summary.get("rating"));
            JsonObject content = new JsonObject();
            content.add("subject", summary);
            o.add("content", content);
            o.add("subject", summary);
        }
        return o;
    }

    /**
     * A forum topic of a subject (kept in the subject as "forum_topics") as SubjectForumTopic reads
     * it; its replies are the comments on "forum_topic/ID".
     */
    JsonObject forumTopic(String subjectPath, JsonObject t, String me) {
        JsonObject o = t.deepCopy();
        o.addProperty("type", "forum_topic");
        o.addProperty("uri", SCHEME + "forum_topic/" + str(t, "id"));
        o.add("author", user(str(t, "author"), me));
        o.add("subject", subjectSummary(subjectPath));
        List<JsonObject> replies = comments.get("forum_topic/" + str(t, "id"));
        o.addProperty("comments_count", replies == null ? 0 : replies.size());
        return o;
    }

    /**
     * A trailer of a subject (kept in the subject as "trailers") by id, as MovieTrailer reads it,
     * with its comments and reactions (likes) on "trailer/ID"; or a short video (kept as "videos",
     * as MovieVideo reads it, on "short_video/ID"); null when no subject has it.
     */
    JsonObject trailer(String kind, String id, String me) {
        String key = kind.equals("trailer") ? "trailers" : "videos";
        for (JsonObject s : subjects.values()) {
            for (JsonElement e : s.has(key) ? s.getAsJsonArray(key) : new JsonArray()) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    String path = kind + "/" + id;
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("uri", SCHEME + path);
                    o.addProperty("sharing_url", WEB + path + "/");
                    if (o.has("author")) {
                        o.add("author", user(str(o, "author"), me));
                    }
                    List<JsonObject> list = comments.get(path);
                    o.addProperty("n_comments", list == null ? 0 : list.size());
                    Set<String> likers = likes.get(path);
                    o.addProperty("reactions_count", likers == null ? 0 : likers.size());
                    o.addProperty("reaction_type", likers != null && likers.contains(me) ? 1 : 0);
                    return o;
                }
            }
        }
        return null;
    }

    JsonObject note(JsonObject n, String me) {
        JsonObject o = n.deepCopy();
        String path = "note/" + str(n, "id");
        o.remove("author");
        o.remove("topic");
        if (topicRef(n) != null) {
            o.add("topic", topicRef(n));
        }
        o.addProperty("type", "note");
        o.addProperty("uri", SCHEME + path);
        o.addProperty("url", WEB + path + "/");
        o.addProperty("sharing_url", WEB + path + "/");
        o.addProperty("update_time", str(n, "create_time"));
        o.add("author", user(str(n, "author"), me));
        return commentable(o, path, me);
    }

    /** Adds what a commentable object (note, photo) carries: its comment and liker counts. */
    private JsonObject commentable(JsonObject o, String path, String me) {
        List<JsonObject> list = comments.get(path);
        o.addProperty("comments_count", list == null ? 0 : list.size());
        Set<String> likers = likes.get(path);
        o.addProperty("likers_count", likers == null ? 0 : likers.size());
        o.addProperty("liked", likers != null && likers.contains(me));
        o.addProperty("allow_comment", true);
        return o;
    }

    /** A photo with its image sizes, author, owner and counts; position is its place among its owner's. */
    JsonObject photo(JsonObject ph, String me) {
        JsonObject o = ph.deepCopy();
        String path = "photo/" + str(ph, "id");
        String owner = str(ph, "owner");
        for (String key : new String[]{"owner", "kind", "author", "width", "height"}) {
            o.remove(key);
        }
        o.addProperty("type", "photo");
        o.addProperty("uri", SCHEME + path);
        o.addProperty("url", WEB + path + "/");
        o.addProperty("sharing_url", WEB + path + "/");
        JsonObject image = new JsonObject();
        for (String size : new String[]{"raw", "large", "normal", "small"}) {
            JsonObject item = new JsonObject();
            item.addProperty("url", WEB + "view/photo/" + size + "/" + str(ph, "id") + ".jpg");
            item.addProperty("width", integer(ph, "width"));
            item.addProperty("height", integer(ph, "height"));
            image.add(size, item);
        }
        o.add("image", image);
        o.add("author", user(str(ph, "author"), me));
        JsonObject shown = render(owner, me);
        JsonObject ownerRef = new JsonObject();
        ownerRef.addProperty("id", owner.substring(owner.indexOf('/') + 1));
        ownerRef.addProperty("type", owner.substring(0, owner.indexOf('/')));
        ownerRef.addProperty("title", shown != null ? str(shown, "title") : null);
        ownerRef.addProperty("uri", SCHEME + owner);
        o.add("owner", ownerRef);
        o.addProperty("owner_uri", SCHEME + owner);
        o.addProperty("position", photosOf(owner, str(ph, "kind")).indexOf(ph));
        return commentable(o, path, me);
    }

    /** The photos of an owner path (e.g. "movie/101"), of one kind ("photo" or "cover") or of all when kind is null. */
    List<JsonObject> photosOf(String owner, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ph : photos.values()) {
            if (owner.equals(str(ph, "owner")) && (kind == null || kind.equals(str(ph, "kind")))) {
                list.add(ph);
            }
        }
        return list;
    }

    JsonObject collection(JsonObject c) {
        JsonObject o = c.deepCopy();
        String id = str(c, "id");
        o.remove("subjects");
        o.addProperty("type", "subject_collection");
        o.addProperty("title", str(c, "name"));
        o.addProperty("uri", SCHEME + "subject_collection/" + id);
        o.addProperty("url", WEB + "subject_collection/" + id + "/");
        o.addProperty("sharing_url", WEB + "subject_collection/" + id + "/");
        o.addProperty("total", String.valueOf(c.getAsJsonArray("subjects").size()));
        return o;
    }

    /** The JSON of what path names (subject, user, group, topic, status, doulist, note, review), or null. */
    JsonObject render(String path, String me) {
        String[] p = path.split("/");
        if (subjects.containsKey(path)) {
            return subject(path, me);
        }
        if (p.length == 2 && p[0].equals("subject")) {
            for (String key : subjects.keySet()) {
                if (key.endsWith("/" + p[1])) {
                    return subject(key, me);
                }
            }
            return null;
        }
        if (p.length == 2 && p[0].equals("user")) {
            return user(p[1], me);
        }
        if (p.length == 3 && p[0].equals("gallery") && p[1].equals("topic") && galleryTopics.containsKey(p[2])) {
            return galleryTopic(galleryTopics.get(p[2]), me);
        }
        if (p.length == 2 && p[0].equals("subject_collection") && collections.containsKey(p[1])) {
            JsonObject o = collection(collections.get(p[1]));
            // how many of the listed subjects the signed-in user has marked done
            List<String> listed = stringList(collections.get(p[1]), "subjects");
            int done = 0;
            for (JsonObject i : interests) {
                if (me != null && me.equals(str(i, "user")) && "done".equals(str(i, "status"))
                        && listed.contains(str(i, "subject"))) {
                    done++;
                }
            }
            o.addProperty("done_count", String.valueOf(done));
            return o;
        }
        if (p.length == 2 && p[0].equals("group") && groups.containsKey(p[1])) {
            return group(groups.get(p[1]), me);
        }
        if (p.length == 3 && p[0].equals("group") && p[1].equals("topic") && topics.containsKey(p[2])) {
            return topic(topics.get(p[2]), me);
        }
        if (p.length == 2 && p[0].equals("status") && statuses.containsKey(p[1])) {
            return status(statuses.get(p[1]), me);
        }
        if (p.length == 2 && p[0].equals("doulist") && doulists.containsKey(p[1])) {
            return doulist(doulists.get(p[1]), me);
        }
        if (p.length == 2 && p[0].equals("note") && notes.containsKey(p[1])) {
            return note(notes.get(p[1]), me);
        }
        if (p.length == 2 && p[0].equals("photo") && photos.containsKey(p[1])) {
            return photo(photos.get(p[1]), me);
        }
        if (p.length == 2 && p[0].equals("neopage") && neopages.containsKey(p[1])) {
            JsonObject o = neopages.get(p[1]).deepCopy();
            o.addProperty("type", "neopage");
            o.addProperty("uri", SCHEME + path);
            o.add("author", user(str(neopages.get(p[1]), "author"), me));
            return o;
        }
        if (p.length == 2 && p[0].equals("annotation") && annotations.containsKey(p[1])) {
            return annotation(annotations.get(p[1]), me);
        }
        if (p.length == 2 && p[0].equals("author") && authors.containsKey(p[1])) {
            return author(authors.get(p[1]));
        }
        if (p.length == 2 && p[0].equals("forum_topic")) {
            for (Map.Entry<String, JsonObject> e : subjects.entrySet()) {
                for (JsonElement t : e.getValue().has("forum_topics") ? e.getValue().getAsJsonArray("forum_topics") : new JsonArray()) {
                    if (p[1].equals(str(t.getAsJsonObject(), "id"))) {
                        return forumTopic(e.getKey(), t.getAsJsonObject(), me);
                    }
                }
            }
        }
        if (p.length == 2 && (p[0].equals("trailer") || p[0].equals("short_video"))) {
            return trailer(p[0], p[1], me);
        }
        if (p.length == 2 && p[0].equals("review")) {
            for (JsonObject r : reviews) {
                if (p[1].equals(str(r, "id"))) {
                    return review(r, me);
                }
            }
        }
        return null;
    }

    /** Removes what path names; false when there is no such thing. */
    boolean delete(String path) {
        String[] p = path.split("/");
        boolean removed = false;
        if (p.length == 2 && p[0].equals("status")) {
            removed = statuses.remove(p[1]) != null;
        } else if (p.length == 2 && p[0].equals("doulist")) {
            removed = doulists.remove(p[1]) != null;
        } else if (p.length == 2 && p[0].equals("note")) {
            removed = notes.remove(p[1]) != null;
        } else if (p.length == 3 && p[0].equals("group") && p[1].equals("topic")) {
            removed = topics.remove(p[2]) != null;
        } else if (p.length == 2 && p[0].equals("photo")) {
            removed = photos.remove(p[1]) != null;
        } else if (p.length == 2 && p[0].equals("annotation")) {
            removed = annotations.remove(p[1]) != null;
        } else if (p.length == 2 && p[0].equals("review")) {
            removed = reviews.removeIf(r -> p[1].equals(str(r, "id")));
        } else if (p.length == 2 && p[0].equals("group")) {
            removed = groups.remove(p[1]) != null;
            topics.values().removeIf(t -> p[1].equals(str(t, "group")));
        }
        if (removed) {
            comments.remove(path);
            likes.remove(path);
        }
        return removed;
    }

    /** A snapshot of the followers of a user set, for tests and renderers. */
    static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }
}
