// Stand-in for the app's API server (the real one can't be had): a small working HTTP server on
// 127.0.0.1 that serves the paths the app's Api classes call (under /api/v2, plus the sign-in
// token path), from the data set in stubs/resources/com/talderex/stubs/api/data.json (ApiStore).
// Lists page by start/count, search filters by q, marks, ratings, comments, posts, joins, follows
// and deletes change the data, unknown ids answer the error JSON {msg, code, request}. Sign-in
// grants a token to any non-empty user name and password. The ad paths (app_ads/*, a subject's ad)
// serve no ads until a test's own call gives some (giveAd). It also serves the Rexxar route table
// (frodo_rexxar/api/routes, from the data set) and the stand-in page its partial routes name
// (frodo_rexxar/html/partial.html, in rexxar/ beside the data set), and the older movie screens'
// cinemas, shows, seats, ticket orders, pay requests, group-buy deals, movies, marks, coupons and
// apps (/v2/movie/...; orders stay unpaid), the first version's Atom feeds (their paths without
// /v2), and, for the older screens' QQ sign-in, QQ's openid answer (oauth2.0/me) for the tokens it
// granted. The wallet pays orders from the user's balance; the other payment channels leave them
// unpaid.
// Start: ApiServer.start(port) or main.
package com.talderex.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.talderex.stubs.api.ApiStore.str;

public final class ApiServer {
    private static final Map<Integer, HttpServer> RUNNING = new HashMap<>();
    private static final Map<Integer, ApiServer> APIS = new HashMap<>();
    private static final Pattern SUBJECT = Pattern.compile("(movie|tv|book|music|subject)/(\\w+)");

    private final ApiStore store = new ApiStore();
    /** Payment orders (admiring), by id. */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Polls made in the rich editor, by id. */
    private final Map<String, JsonObject> polls = new LinkedHashMap<>();
    /** The codes sent to phones to bind a Wanda account (older screens), by phone. */
    private final Map<String, String> wandaCodes = new HashMap<>();
    /** When a user last visited a subject's forum, by "subject path, space, user id". */
    private final Map<String, String> forumVisits = new HashMap<>();
    /** The older screens' feedback, oldest first. */
    private final List<JsonObject> feedback = new ArrayList<>();
    /** What the older screens' pay buttons ask of a ticket order (see payment()). */
    private static final String PAYMENTS = "security_alipay_sign|wap_alipay_url|unionpay|unionpay_debug|tenpay_prepay";

    /** Starts a server with a fresh copy of the data set on 127.0.0.1; port 0 picks a free port. */
    public static synchronized int start(int port) throws IOException {
        ApiServer api = new ApiServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", api::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-api");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        int bound = server.getAddress().getPort();
        RUNNING.put(bound, server);
        APIS.put(bound, api);
        return bound;
    }

    public static synchronized void stop(int port) {
        HttpServer server = RUNNING.remove(port);
        APIS.remove(port);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * For tests only: the ad paths serve this ad (the JSON of the ad module's DoubanAd, or, on a
     * subject's ad path, of the subject page's MovieAd or the reviews' FeedAd) from now on;
     * returns the ad stats that the app reported so far, as the "r" values it posted.
     */
    public static synchronized List<String> giveAd(int port, JsonObject ad) {
        ApiStore store = APIS.get(port).store;
        synchronized (store) {
            store.ads.add(ad);
            return store.adStats;
        }
    }

    /** Usage: ApiServer [port] (default 8089; 0 picks a free port). */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Local API stand-in listening on http://127.0.0.1:" + port + "/api/v2/");
    }

    // ---- request and answer

    static final class ApiException extends RuntimeException {
        final int status;
        final int code;

        ApiException(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    static final class Req {
        String method;
        String path;
        String raw;
        final Map<String, String> params = new HashMap<>();
        HttpExchange exchange;

        String param(String name) {
            String v = params.get(name);
            if (v == null && exchange != null) {
                // Some Api classes hand their values to the builder's header(): accept those too.
                v = exchange.getRequestHeaders().getFirst(name);
            }
            return v;
        }

        String param(String name, String def) {
            String v = param(name);
            return v == null || v.isEmpty() ? def : v;
        }

        /** The values of a list parameter ("name[]"). */
        List<String> params(String name) {
            String v = params.get(name);
            return v == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.split("\n")));
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String required(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiException(400, 999, name + " must not be empty");
            }
            return v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.exchange = ex;
        req.method = ex.getRequestMethod().toUpperCase();
        req.raw = ex.getRequestURI().getRawPath();
        if (req.raw.startsWith("/frodo_rexxar/html/") && rexxarPage(ex, req.raw.substring(19))) {
            return;
        }
        int status = 200;
        JsonElement body;
        try {
            parseParams(req, ex);
            req.path = normalize(URLDecoder.decode(req.raw, "UTF-8"));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String me = store.defaultUser;
            // A missing, non-Bearer or unknown token is not refused: the request runs as the data
            // set's default user, where an OAuth 2.0 resource server answers 401 with
            // invalid_token.
            if (auth != null && auth.startsWith("Bearer ")) {
                String user = store.tokens.get(auth.substring(7).trim());
                if (user != null) {
                    me = user;
                }
            }
            if (!req.raw.matches("/(api/)?v2/.*")) {
                // The first version's XML feeds, on their paths without /v2, and QQ's openid answer.
                boolean qq = req.path.equals("oauth2.0/me");
                String feed;
                synchronized (store) {
                    feed = qq ? qqOpenId(req.param("access_token", "")) : feed(req, me);
                }
                if (feed != null) {
                    byte[] bytes = feed.getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", qq ? "text/javascript; charset=utf-8"
                            : "application/atom+xml; charset=utf-8");
                    ex.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
            }
            synchronized (store) {
                body = route(req, me);
            }
            if (body == null) {
                throw new ApiException(404, missingCode(req.path), "not found: " + req.path);
            }
        } catch (ApiException e) {
            status = e.status;
            body = error(req, e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            body = error(req, 500, String.valueOf(e));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The html of the Rexxar route table's pages (settings "frodo_rexxar/api/routes"): the stand-in
     * pages under rexxar/ beside the data set. False when there is no such page.
     */
    private static boolean rexxarPage(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[\\w.-]+") ? ApiServer.class.getResourceAsStream("rexxar/" + name) : null;
        if (in == null) {
            return false;
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /**
     * QQ's graph service (oauth2.0/me; the real one can't be had here): the openid of a token that
     * this server granted (one for each user), as QQ answers it (JSONP); any other token gets QQ's
     * error, as the real service answers a token it did not grant.
     */
    private String qqOpenId(String token) {
        String user = store.tokens.get(token);
        String openid = user == null ? null : UUID.nameUUIDFromBytes(("qq:" + user).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").toUpperCase(Locale.ROOT);
        // client_id is always "local" here, while QQ's answer carries the app id that the token
        // was granted to.
        return "callback( " + (openid == null ? "{\"error\":100016,\"error_description\":\"access token check failed\"}"
                : "{\"client_id\":\"local\",\"openid\":\"" + openid + "\"}") + " );\n";
    }

    /** The error JSON that the app's ApiError reads. */
    private static JsonObject error(Req req, int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        o.addProperty("code", code);
        o.addProperty("request", req.method + " " + req.raw);
        o.addProperty("localized_message", msg);
        return o;
    }

    /** "/api/v2/movie/101/" gives "movie/101"; the sign-in path keeps its own name. */
    static String normalize(String path) {
        String p = path;
        for (String prefix : new String[]{"/api/v2", "/v2"}) {
            if (p.startsWith(prefix + "/")) {
                p = p.substring(prefix.length());
                break;
            }
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        // "neopage/note/12/comments" is about note 12; "neopage/7701/comments" about neopage 7701
        if (p.startsWith("neopage/") && p.split("/").length > 3) {
            p = p.substring("neopage/".length());
        }
        return p;
    }

    private static void parseParams(Req req, HttpExchange ex) throws IOException {
        decodeForm(req.params, ex.getRequestURI().getRawQuery());
        if (!"POST".equals(req.method) && !"PUT".equals(req.method) && !"DELETE".equals(req.method)) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] data = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(data, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
                if (m.find()) {
                    String value = part.substring(headerEnd + 4);
                    if (value.endsWith("\r\n")) {
                        value = value.substring(0, value.length() - 2);
                    }
                    if (part.contains("filename=")) {
                        // a file part is named by its size: "file:<bytes>"
                        putParam(req.params, m.group(1), "file:" + value.length());
                        continue;
                    }
                    putParam(req.params, m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            decodeForm(req.params, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static void decodeForm(Map<String, String> into, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) {
                putParam(into, k, v);
            }
        }
    }

    /** A list parameter ("name[]", sent once per value) keeps its values one a line. */
    private static void putParam(Map<String, String> into, String k, String v) {
        into.put(k, k.endsWith("[]") && into.containsKey(k) ? into.get(k) + "\n" + v : v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- lists

    /** {start, count, total, key: [...]} with the page that start/count ask for (count 20 by default). */
    static JsonObject page(String key, List<JsonObject> all, Req req) {
        int start = Math.max(0, req.intParam("start", 0));
        int count = req.intParam("count", 20);
        if (count <= 0) {
            count = 20;
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("start", start);
        o.addProperty("count", items.size());
        o.addProperty("total", all.size());
        o.add(key, items);
        return o;
    }

    /** The ad paths of the ad module's AdApi: splash_show/common_ads, splash_preload, ads_stat. */
    private JsonElement ads(Req req, String what) {
        JsonObject o = new JsonObject();
        switch (what) {
            case "splash_show":
            case "common_ads":
                if (!store.ads.isEmpty()) {
                    o.add("ad_info", store.ads.get(store.ads.size() - 1));
                }
                return o;
            case "splash_preload": {
                JsonArray ads = new JsonArray();
                store.ads.forEach(ads::add);
                o.add("ads", ads);
                return o;
            }
            case "ads_stat":
                store.adStats.add(req.param("r"));
                o.addProperty("r", 0);
                return o;
            default:
                return notFound(what);
        }
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /**
     * The help center: feedback posted to helpcenter/feedback becomes one of the user's questions,
     * which list, open and take comments. Its question types and hot questions are settings: a
     * category's (qtype_id) sub-categories and hot questions, or the top categories and all hot questions.
     */
    private JsonElement helpcenter(Req req, String me, String path, boolean post) {
        Matcher m;
        if (!post && (path.equals("helpcenter/qtypes") || path.equals("helpcenter/hot_questions"))) {
            String qtype = req.param("qtype_id", null);
            boolean types = path.endsWith("qtypes");
            JsonObject o = store.settings.getAsJsonObject(path).deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("items")) {
                String of = str(e.getAsJsonObject(), types ? "parent" : "qtype_id");
                if (qtype == null ? !types || of == null : qtype.equals(of)) {
                    items.add(e);
                }
            }
            o.add("items", items);
            if (o.has("count")) {
                o.addProperty("count", items.size());
            }
            return o;
        }
        if (post && path.equals("helpcenter/feedback")) {
            String qtype = req.param("qtype_id", "");
            String qtypeTitle = null;
            JsonObject types = store.settings.getAsJsonObject("helpcenter/qtypes");
            for (JsonElement e : types.getAsJsonArray("items")) {
                if (qtype.equals(str(e.getAsJsonObject(), "id"))) {
                    qtypeTitle = str(e.getAsJsonObject(), "title");
                }
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", store.newId());
            q.addProperty("author", me);
            q.addProperty("qtype_id", qtype);
            q.addProperty("qtype_title", qtypeTitle);
            q.addProperty("tag", req.param("tag", ""));
            q.addProperty("title", qtypeTitle != null ? qtypeTitle : req.param("tag", ""));
            q.addProperty("content", req.required("content"));
            q.addProperty("status", 0);
            q.addProperty("update_time", ApiStore.now());
            store.questions.put(str(q, "id"), q);
            JsonObject o = new JsonObject();
            o.addProperty("result", "true");
            o.addProperty("id", str(q, "id"));
            return o;
        }
        if (!post && path.equals("helpcenter/questions")) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject q : store.questions.values()) {
                if (me.equals(str(q, "author"))) {
                    mine.add(0, question(q, me));
                }
            }
            return page("items", mine, req);
        }
        if ((m = match("helpcenter/question/(\\w+)(/comments|/create_comment)?", path)) != null) {
            JsonObject q = store.questions.get(m.group(1));
            if (q == null) {
                return notFound("question " + m.group(1));
            }
            List<JsonObject> list = comments("helpcenter/question/" + m.group(1));
            if (m.group(2) == null && !post) {
                return question(q, me);
            }
            if ("/comments".equals(m.group(2)) && !post) {
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject c : list) {
                    JsonObject r = c.deepCopy();
                    r.add("author", store.user(str(c, "author"), me));
                    shown.add(r);
                }
                return page("comments", shown, req);
            }
            if ("/create_comment".equals(m.group(2)) && post) {
                JsonObject c = new JsonObject();
                c.addProperty("id", store.newId());
                c.addProperty("author", me);
                c.addProperty("text", req.required("content"));
                c.addProperty("create_time", ApiStore.now());
                c.add("images", new JsonArray());
                list.add(c);
                q.addProperty("update_time", ApiStore.now());
                JsonObject r = c.deepCopy();
                r.add("author", store.user(me, me));
                return r;
            }
        }
        return null;
    }

    private JsonObject question(JsonObject q, String me) {
        JsonObject r = q.deepCopy();
        r.add("author", store.user(str(q, "author"), me));
        r.addProperty("comments_count", comments("helpcenter/question/" + str(q, "id")).size());
        return r;
    }

    /** The id of the user who wrote what path names (its author or user), or null. */
    private String authorOf(String path, String me) {
        JsonObject o = store.render(path, me);
        JsonElement author = o == null ? null : o.has("author") ? o.get("author") : o.get("user");
        return author != null && author.isJsonObject() ? str(author.getAsJsonObject(), "id") : null;
    }

    /** Pays the order (its amount, less its voucher) from the user's wallet, which must hold enough. */
    private void payFromWallet(JsonObject order, String me) {
        JsonObject user = store.users.get(me);
        double balance = user.has("wallet_balance") ? user.get("wallet_balance").getAsDouble() : 0;
        double amount = order.get("amount").getAsDouble();
        if (balance < amount) {
            throw new ApiException(400, 1201, "the wallet holds too little");
        }
        user.addProperty("wallet_balance", balance - amount);
        order.addProperty("status", "success");
        order.addProperty("success_at", ApiStore.now());
        JsonObject voucher = store.vouchers.get(str(order, "voucher_id"));
        if (voucher != null) {
            voucher.addProperty("used_order", str(order, "id"));
        }
    }

    /** An order as the cashier reads it: with the wallet's balance, its voucher and how many of the user's vouchers can pay it. */
    private JsonObject cashierOrder(JsonObject order, String me) {
        JsonObject shown = order.deepCopy();
        shown.remove("voucher_id");
        JsonObject user = store.users.get(me);
        shown.addProperty("cny_balance", user.has("wallet_balance") ? user.get("wallet_balance").getAsDouble() : 0);
        int usable = 0;
        for (JsonObject v : store.vouchers.values()) {
            JsonObject shownVoucher = voucher(v, order);
            if (me.equals(str(v, "user")) && shownVoucher.get("can_use").getAsBoolean()) {
                usable++;
            }
            if (str(v, "id").equals(str(order, "voucher_id"))) {
                shown.add("voucher", shownVoucher);
            }
        }
        shown.addProperty("usable_vouchers_count", usable);
        return shown;
    }

    /**
     * A voucher as the app's Voucher reads it; for an order (or null): whether it can pay that
     * order (in its time, unused, the price at its minimum), is bound to it, and what it takes off.
     */
    private static JsonObject voucher(JsonObject v, JsonObject order) {
        JsonObject o = v.deepCopy();
        o.remove("user");
        o.remove("used_order");
        String now = ApiStore.now();
        boolean expired = now.compareTo(str(v, "expiration_time")) > 0;
        o.addProperty("is_expired", expired);
        o.addProperty("is_used", v.has("used_order"));
        if (order != null) {
            double price = order.get("price").getAsDouble();
            o.addProperty("can_use", !expired && !v.has("used_order") && now.compareTo(str(v, "effective_time")) >= 0
                    && price >= v.get("minimum_amount").getAsDouble());
            o.addProperty("is_bound", str(v, "id").equals(str(order, "voucher_id")));
            o.addProperty("discount_amount", discount(v, price));
        }
        return o;
    }

    /** What the voucher takes off the price: its amount (up to the price), or that part of the price (amount_type 1). */
    private static double discount(JsonObject v, double price) {
        double amount = v.get("amount").getAsDouble();
        return ApiStore.integer(v, "amount_type") == 1 ? Math.round(price * amount * 100) / 100.0 : Math.min(amount, price);
    }

    private JsonObject notFound(String what) {
        return notFound(missingCode(what), what);
    }

    /** An unknown id, answered with the code the app names for its kind (404 for the kinds it names none for). */
    private JsonObject notFound(int code, String what) {
        throw new ApiException(404, code, what + " not found");
    }

    /**
     * The code of a missing doulist (1200), note (1210) or group topic (4005), named by its path or
     * "kind id" (ErrorMessageHelper, DouListActivity, GroupTopicActivity); 404 for other kinds.
     */
    static int missingCode(String what) {
        if (what.matches("doulist[ /]\\w+")) {
            return 1200;
        }
        if (what.matches("note[ /]\\w+")) {
            return 1210;
        }
        return what.matches("group/topic/\\d+") ? 4005 : 404;
    }

    // ---- routes

    private JsonElement route(Req req, String me) {
        // "~me" names the signed-in user, e.g. user/~me/interests
        String path = req.path.replace("user/~me/", "user/" + me + "/");
        boolean post = !"GET".equals(req.method);
        Matcher m;

        if (path.endsWith("auth2/token")) {
            return token(req);
        }
        if (path.equals("unregister_device2") && post) {
            // sign-out: the device (device_id) no longer gets the user's notifications
            JsonObject devices = store.settings.getAsJsonObject("user/devices");
            String device = req.required("device_id");
            for (java.util.Iterator<JsonElement> it = devices.getAsJsonArray("devices").iterator(); it.hasNext(); ) {
                if (device.equals(str(it.next().getAsJsonObject(), "device_id"))) {
                    it.remove();
                }
            }
            for (String key : new String[]{"count", "total"}) {
                devices.addProperty(key, devices.getAsJsonArray("devices").size());
            }
            return new JsonObject();
        }
        if (path.startsWith("app_ads/")) {
            return ads(req, path.substring("app_ads/".length()));
        }
        JsonElement current = currentPaths(req, me, path, post);
        if (current != null) {
            return current;
        }
        if (store.settings.has(path) && !post && !path.startsWith("helpcenter/")) {
            return store.settings.get(path);
        }
        if (path.equals("global_tag/search") && !post) {
            // the subjects' tags whose name holds q, of one subject type (target_type) or all
            String q = req.param("q", "");
            String type = req.param("target_type", "");
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (JsonObject subject : store.subjects.values()) {
                if (!type.isEmpty() && !type.equals(str(subject, "type")) || !subject.has("tags")) {
                    continue;
                }
                for (JsonElement e : subject.getAsJsonArray("tags")) {
                    JsonObject tag = e.getAsJsonObject();
                    if (ApiStore.matches(str(tag, "name"), q) && !found.containsKey(str(tag, "name"))) {
                        JsonObject t = tag.deepCopy();
                        t.addProperty("uri", ApiStore.SCHEME + "global_tag/" + str(tag, "name"));
                        found.put(str(tag, "name"), t);
                    }
                }
            }
            return page("tags", new ArrayList<>(found.values()), req);
        }
        if (path.equals("donate/orders") && !post) {
            // who admired (donated to) a note or other target, newest first: the data set's
            // admirers and the admiring orders paid here
            String target = req.required("type") + "/" + req.required("id");
            JsonArray given = store.settings.getAsJsonObject("donate_orders").getAsJsonArray(target);
            if (given == null && store.render(target, me) == null) {
                return notFound("donations of " + target);
            }
            List<JsonObject> donations = new ArrayList<>();
            (given != null ? given : new JsonArray()).forEach(e -> donations.add(e.getAsJsonObject()));
            for (JsonObject paid : orders.values()) {
                JsonObject t = paid.getAsJsonObject("target");
                if ("success".equals(str(paid, "status")) && target.equals(str(t, "type") + "/" + str(t, "id"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", str(paid, "id"));
                    d.add("money", paid.get("price"));
                    d.addProperty("comment", str(paid, "comment"));
                    d.addProperty("success_at", str(paid, "success_at"));
                    d.addProperty("sender", str(paid, "user_id"));
                    d.addProperty("receiver", str(paid, "receiver"));
                    donations.add(d);
                }
            }
            List<JsonObject> list = new ArrayList<>();
            Set<String> senders = new HashSet<>();
            float money = 0;
            String receiver = authorOf(target, me);
            for (JsonObject e : donations) {
                JsonObject o = e.deepCopy();
                senders.add(str(o, "sender"));
                receiver = str(o, "receiver");
                money += o.get("money").getAsFloat();
                o.add("sender", store.user(str(o, "sender"), me));
                o.add("receiver", store.user(receiver, me));
                list.add(0, o);
            }
            JsonObject page = page("orders", list, req);
            page.addProperty("money", money);
            page.addProperty("user_count", senders.size());
            page.add("author", store.user(receiver, me));
            return page;
        }
        if (path.equals("cities") && !post) {
            // the city lists of the location picker, by scope (china, abroad)
            JsonArray list = store.settings.getAsJsonObject("city_lists").getAsJsonArray(req.param("scope", "china"));
            if (list == null) {
                return notFound("city list " + req.param("scope"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", list.size());
            o.add("locations", list.deepCopy());
            return o;
        }
        if (path.equals("sharing/status") && !post || path.equals("sharing/weibo/bind") && post) {
            // whether the signed-in user's account shares to Weibo; binding takes the Weibo token
            JsonObject u = store.users.get(me);
            if (post) {
                req.required("access_token");
                req.required("openid");
                u.addProperty("weibo_bound", true);
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_weibo_bind", u.has("weibo_bound") && u.get("weibo_bound").getAsBoolean());
            o.addProperty("is_douban_bind", true);
            return o;
        }
        if ((m = match("ceremony/(\\w+)", path)) != null && !post) {
            // a film festival (ceremony) by id
            JsonObject ceremony = store.settings.getAsJsonObject("ceremonies").getAsJsonObject(m.group(1));
            return ceremony != null ? ceremony.deepCopy() : notFound("ceremony " + m.group(1));
        }
        if (path.startsWith("helpcenter/")) {
            return helpcenter(req, me, path, post);
        }
        if (path.equals("~me") || path.equals("user/~me")) {
            return store.user(me, me);
        }
        // an uploaded picture (the "avatar" file part) becomes the user's avatar or the doulist's
        // cover under a new address; the handlers below save the other fields
        if (post && req.param("avatar") != null
                && (m = match("user/update_profile|doulist/(\\w+)/update", path)) != null) {
            JsonObject owner = m.group(1) == null ? store.users.get(me) : requireDoulist(m.group(1));
            owner.addProperty(m.group(1) == null ? "avatar" : "cover", "upload/" + store.newId());
        }
        if (post && path.matches("user/update_(profile|location)")) {
            // The location path (user/update_location) takes the city alone and answers it as a Location.
            JsonObject u = store.users.get(me);
            for (String key : new String[]{"name", "intro", "gender", "birthday"}) {
                if (req.param(key) != null) {
                    u.addProperty(key, req.param(key));
                }
            }
            // the city, one of the location picker's (loc_id)
            if (req.param("loc_id") != null) {
                if (store.city(req.param("loc_id")) == null) {
                    notFound("location " + req.param("loc_id"));
                }
                u.addProperty("loc_id", req.param("loc_id"));
            }
            return path.equals("user/update_location") ? store.user(me, me).get("loc") : store.user(me, me);
        }
        if ((m = match("user/(\\w+)", path)) != null && !post) {
            return store.user(m.group(1), me);
        }
        if ((m = match("user/(\\w+)/(follow|unfollow)", path)) != null && post) {
            requireUser(m.group(1));
            Set<String> mine = ApiStore.set(store.following, me);
            if (m.group(2).equals("follow")) {
                mine.add(m.group(1));
            } else {
                mine.remove(m.group(1));
            }
            return store.user(m.group(1), me);
        }
        if ((m = match("user/(\\w+)/(following|followers)", path)) != null) {
            String id = requireUser(m.group(1));
            List<JsonObject> users = new ArrayList<>();
            for (String other : store.users.keySet()) {
                boolean listed = m.group(2).equals("following")
                        ? ApiStore.set(store.following, id).contains(other)
                        : ApiStore.set(store.following, other).contains(id);
                if (listed) {
                    users.add(store.user(other, me));
                }
            }
            return page("users", users, req);
        }
        if ((m = match("user/(\\w+)/interests", path)) != null) {
            String id = requireUser(m.group(1));
            String type = req.param("type", null);
            String status = req.param("status", null);
            // a tag the user gave (tag) or one of the subject's tags (subject_tag)
            String tag = req.param("tag", null);
            String subjectTag = req.param("subject_tag", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : newestFirst(store.interests)) {
                String subject = str(i, "subject");
                if (id.equals(str(i, "user")) && (type == null || subject.startsWith(type + "/"))
                        && (status == null || status.equals(str(i, "status")))
                        && (tag == null || ApiStore.stringList(i, "tags").contains(tag))
                        && (subjectTag == null || subjectTags(subject, "name").contains(subjectTag))) {
                    list.add(store.interest(i, true, me));
                }
            }
            return page("interests", list, req);
        }
        if ((m = match("user/(\\w+)/collection/(tags|subject_tags)", path)) != null && !post) {
            // the tags of the user's marks of one status (action: wish, doing, collect) and type:
            // those the user gave (tags, most used first), or the subjects' own with how many
            // marks carry each (subject_tags)
            String id = requireUser(m.group(1));
            String action = req.param("action", "");
            String status = action.equals("wish") ? "mark" : action.equals("collect") ? "done" : action;
            String type = req.param("type", "");
            Map<String, Integer> counts = new LinkedHashMap<>();
            int marks = 0;
            for (JsonObject i : store.interests) {
                String subject = str(i, "subject");
                if (id.equals(str(i, "user")) && (status.isEmpty() || status.equals(str(i, "status")))
                        && (type.isEmpty() || subject.startsWith(type + "/"))) {
                    marks++;
                    for (String t : m.group(2).equals("tags") ? ApiStore.stringList(i, "tags") : subjectTags(subject, "name")) {
                        counts.merge(t, 1, Integer::sum);
                    }
                }
            }
            List<String> names = new ArrayList<>(counts.keySet());
            names.sort((a, b) -> counts.get(b) - counts.get(a));
            JsonObject o = new JsonObject();
            if (m.group(2).equals("tags")) {
                o.add("tags", ApiStore.strings(names));
                return o;
            }
            JsonArray tags = new JsonArray();
            for (String name : names) {
                JsonObject t = new JsonObject();
                t.addProperty("name", name);
                t.addProperty("count", counts.get(name));
                tags.add(t);
            }
            o.add("tags", tags);
            o.addProperty("tags_count", marks);
            return o;
        }
        if ((m = match("user/(\\w+)/notes", path)) != null) {
            String id = requireUser(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : newestFirst(new ArrayList<>(store.notes.values()))) {
                if (id.equals(str(n, "author"))) {
                    list.add(store.note(n, me));
                }
            }
            return page("notes", list, req);
        }
        if ((m = match("user/(\\w+)/(doulists|owned_doulists|following_doulists)", path)) != null) {
            String id = requireUser(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : store.doulists.values()) {
                boolean listed = m.group(2).equals("following_doulists")
                        ? ApiStore.stringList(d, "followers").contains(id)
                        : id.equals(str(d, "owner"));
                if (listed) {
                    list.add(store.doulist(d, me));
                }
            }
            return page("doulists", list, req);
        }
        if ((m = match("user/(\\w+)/reviews", path)) != null) {
            String id = requireUser(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : store.reviews) {
                if (id.equals(str(r, "user"))) {
                    list.add(store.review(r, me));
                }
            }
            return page("reviews", list, req);
        }

        if ((m = match("user/(\\w+)/tickets", path)) != null) {
            // the ticket orders the user made, newest first
            requireUser(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : store.ticketOrders) {
                if (m.group(1).equals(str(o, "user"))) {
                    JsonObject show = requireShow(str(o, "schedule"));
                    JsonObject t = new JsonObject();
                    t.addProperty("id", str(o, "id"));
                    t.addProperty("status", str(o, "status"));
                    t.addProperty("url", ApiStore.WEB + "movie/order/" + str(o, "id") + "/");
                    t.addProperty("language", str(show, "language"));
                    t.addProperty("version", str(show, "version"));
                    t.addProperty("datetime", str(o, "date") + " " + str(show, "time") + ":00");
                    t.add("target", store.subject(str(show, "subject"), me));
                    JsonArray codes = new JsonArray();
                    if (o.has("verify_code")) {
                        JsonObject code = new JsonObject();
                        code.addProperty("name", "Verify code");
                        code.addProperty("code", str(o, "verify_code"));
                        codes.add(code);
                    }
                    t.add("verify_code", codes);
                    list.add(0, t);
                }
            }
            return page("orders", list, req);
        }
        if ((m = match("user/(\\w+)/ticket_guide", path)) != null && !post) {
            // the ticket list's coupon header: shown while the user holds usable coupons
            requireUser(m.group(1));
            int usable = 0;
            for (JsonObject c : store.coupons.values()) {
                usable += m.group(1).equals(str(c, "user")) && c.get("is_available").getAsBoolean() ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("show", usable > 0);
            o.addProperty("coupon_count", usable);
            o.addProperty("coupon_uri", ApiStore.WEB + "movie/coupons/");
            o.addProperty("redeem_uri", ApiStore.WEB + "movie/coupons/redeem/");
            return o;
        }
        if (path.equals("movie/banner")) {
            // One banner per film now showing, pointing at its page.
            JsonArray banners = new JsonArray();
            for (String subject : ApiStore.stringList(store.collections.get("movie_showing"), "subjects")) {
                JsonObject s = store.subjectSummary(subject);
                JsonObject b = new JsonObject();
                b.addProperty("image_url", str(s, "cover_url"));
                b.addProperty("target_url", str(s, "uri"));
                banners.add(b);
            }
            JsonObject o = new JsonObject();
            o.add("banner", banners);
            return o;
        }

        // subject collections (movie_showing, movie_soon, ...)
        if ((m = match("subject_collection/(\\w+)/(subjects|items)", path)) != null) {
            JsonObject c = store.collections.get(m.group(1));
            if (c == null) {
                notFound("subject collection " + m.group(1));
            }
            List<JsonObject> list = new ArrayList<>();
            for (String subject : ApiStore.stringList(c, "subjects")) {
                list.add(store.subject(subject, me));
            }
            return page(m.group(2), list, req);
        }

        // the tv series (or shows: "is_show") that have a next episode, soonest first; "mine": those
        // the signed-in user marked
        if ((m = match("(tv|show)/updates(/mine)?", path)) != null && !post) {
            List<JsonObject> list = new ArrayList<>();
            for (String s : store.subjects.keySet()) {
                JsonObject tv = store.subjects.get(s);
                boolean show = tv.has("is_show") && tv.get("is_show").getAsBoolean();
                if (s.startsWith("tv/") && tv.has("next_episode") && show == m.group(1).equals("show")
                        && (m.group(2) == null || store.myInterest(s, me) != null)) {
                    list.add(store.subject(s, me));
                }
            }
            list.sort((a, b) -> str(a.getAsJsonObject("next_episode"), "broadcast_date")
                    .compareTo(str(b.getAsJsonObject("next_episode"), "broadcast_date")));
            JsonObject o = page("tvs", list, req);
            o.add("tags", new JsonArray());
            return o;
        }

        // a book by its ISBN
        if ((m = match("book/isbn/(\\d+)", path)) != null) {
            for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                if (m.group(1).equals(str(e.getValue(), "isbn13"))) {
                    return store.subject(e.getKey(), me);
                }
            }
            return notFound("book with ISBN " + m.group(1));
        }

        // book annotations: create one on a book (the editor then publishes its content), and
        // the works of a book author (the books whose "author" names them)
        if ((m = match("book/(\\w+)/create_annotation", path)) != null && post) {
            if (!store.subjects.containsKey("book/" + m.group(1))) {
                return notFound("book " + m.group(1));
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", store.newId());
            a.addProperty("subject", "book/" + m.group(1));
            a.addProperty("author", me);
            a.addProperty("page", req.intParam("page", 0));
            a.addProperty("chapter", req.param("chapter", ""));
            a.addProperty("content", "");
            a.addProperty("create_time", ApiStore.now());
            store.annotations.put(str(a, "id"), a);
            return store.annotation(a, me);
        }
        if ((m = match("annotation/(\\w+)/publish", path)) != null && post) {
            JsonObject a = store.annotations.get(m.group(1));
            if (a == null) {
                return notFound("annotation " + m.group(1));
            }
            if (!me.equals(str(a, "author"))) {
                throw new ApiException(403, 1003, "only the author can edit this annotation");
            }
            for (String key : new String[]{"title", "content", "chapter"}) {
                if (req.param(key) != null) {
                    a.addProperty(key, req.param(key));
                }
            }
            // what the annotations list shows: the text of the content
            a.addProperty("abstract", plainText(str(a, "content")));
            if (req.param("page") != null) {
                a.addProperty("page", req.intParam("page", 0));
            }
            return store.annotation(a, me);
        }
        if ((m = match("author/(\\w+)/works", path)) != null && !post) {
            JsonObject author = store.authors.get(m.group(1));
            if (author == null) {
                return notFound("author " + m.group(1));
            }
            List<JsonObject> works = new ArrayList<>();
            for (String book : store.authorWorks(author)) {
                JsonObject w = store.subject(book, me);
                w.add("roles", author.has("roles") ? author.get("roles").deepCopy() : new JsonArray());
                works.add(w);
            }
            return page("works", works, req);
        }

        // the older movie screens' cinemas, shows, seats, ticket orders, payments, group-buy deals,
        // subjects, marks, coupons, apps and feedback (the old client's /v2/movie/... paths)
        if (path.matches("movie/(orders(/mine)?|order/\\w+(/(cancel|" + PAYMENTS + "))?|ticket/.+)")) {
            return ticketOrders(req, me, path, post);
        }
        if (path.startsWith("movie/tuan/") || path.matches("movie/cinema/\\w+/tuans")) {
            return deals(req, me, path, post);
        }
        if (path.startsWith("movie/cinema") || path.matches("movie/subject/\\w+/(schedule|\\w*sites)")) {
            return cinemas(req, me, path, post);
        }
        if (path.matches("movie/(subject/\\w+(/\\w+)?|review/.+|comment/.+|collection(/\\w+)?|celebrity/.+)")) {
            return olderSubjects(req, me, path, post);
        }
        if (path.matches("movie/(coupon_entr(ies|y/\\w+)|apps|feedback|sync/.+)")) {
            return olderServices(req, me, path, post);
        }
        JsonElement subjectList = subjectLists(req, me, path, post);
        if (subjectList != null) {
            return subjectList;
        }
        // subjects
        if ((m = match("(movie|tv|book|music|event|game|app|drama|subject)/(\\w+)/(.+)", path)) != null) {
            JsonElement answer = subjectRoute(req, me, post, m.group(1) + "/" + m.group(2), m.group(3));
            if (answer != null) {
                return answer;
            }
        }

        // a celebrity (a person named in subjects' directors or actors) and the person's elessar page,
        // which lists the subjects the person is credited in
        if ((m = match("(celebrity|elessar/subject)/(\\w+)(/photos)?", path)) != null && !post) {
            JsonObject person = null;
            List<String> works = new ArrayList<>();
            JsonArray credited = new JsonArray();
            for (String s : store.subjects.keySet()) {
                JsonObject subject = store.subject(s, me);
                for (String key : new String[]{"directors", "actors"}) {
                    for (JsonElement c : subject.has(key) ? subject.getAsJsonArray(key) : new JsonArray()) {
                        // names alone (a drama's directors) are no celebrity
                        if (c.isJsonObject() && m.group(2).equals(str(c.getAsJsonObject(), "id"))) {
                            person = c.getAsJsonObject();
                            works.add(str(subject, "title"));
                            JsonObject work = new JsonObject();
                            JsonArray roles = new JsonArray();
                            roles.add(key.equals("directors") ? "director" : "actor");
                            work.add("roles", roles);
                            work.add("subject", store.subjectSummary(s));
                            credited.add(work);
                        }
                    }
                }
            }
            if (person == null) {
                return notFound("celebrity " + m.group(2));
            }
            if (m.group(3) != null) {
                return photoPage("celebrity/" + m.group(2), null, req, me);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", m.group(2));
            o.addProperty("type", "subject");
            o.addProperty("subtype", "person");
            o.addProperty("title", str(person, "name"));
            o.addProperty("uri", ApiStore.SCHEME + "subject/" + m.group(2) + "?subtype=person");
            o.addProperty("sharing_url", ApiStore.WEB + "celebrity/" + m.group(2) + "/");
            o.addProperty("desc", String.join(" / ", works));
            // what the celebrity page (Celebrity) reads: the name, info line, intro and number of works
            o.addProperty("name", str(person, "name"));
            o.add("info", person.get("info"));
            o.add("intro", person.get("intro"));
            o.addProperty("works_count", works.size());
            // the elessar page's works module: one collection of the subjects the person is credited in
            JsonObject collection = new JsonObject();
            collection.addProperty("id", "works");
            collection.addProperty("title", "Works");
            collection.addProperty("total", credited.size());
            collection.add("works", credited);
            JsonArray collections = new JsonArray();
            collections.add(collection);
            JsonObject payload = new JsonObject();
            payload.add("collections", collections);
            JsonObject module = new JsonObject();
            module.addProperty("type", "work_collections");
            module.add("payload", payload);
            JsonArray modules = new JsonArray();
            modules.add(module);
            o.add("modules", modules);
            return o;
        }

        // a channel's home feed: the reviews of the subjects tagged with it, as article items (layout 1)
        if ((m = match("lembas/channel/(\\w+)/feed", path)) != null && !post) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject r : store.reviews) {
                JsonObject subject = store.subjects.get(str(r, "subject"));
                boolean tagged = false;
                for (JsonElement t : subject != null && subject.has("tags") ? subject.getAsJsonArray("tags") : new JsonArray()) {
                    tagged |= t.isJsonObject() && m.group(1).equals(str(t.getAsJsonObject(), "id"));
                }
                if (tagged) {
                    JsonObject review = store.review(r, me);
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(r, "id"));
                    item.addProperty("type", "review");
                    item.addProperty("layout", 1);
                    item.addProperty("uri", str(review, "uri"));
                    item.addProperty("url", str(review, "url"));
                    item.addProperty("title", str(r, "title"));
                    item.addProperty("abstract", str(r, "abstract"));
                    item.addProperty("create_time", str(r, "create_time"));
                    item.addProperty("comments_count", review.get("comments_count").getAsInt());
                    item.add("author", review.get("user"));
                    item.add("photos", new JsonArray());
                    items.add(item);
                }
            }
            JsonObject o = page("items", items, req);
            o.add("navs", new JsonArray());
            return o;
        }

        // a channel: a tag that subjects carry, with the number of subjects tagged with it
        if ((m = match("elessar/channel/(\\w+)", path)) != null && !post) {
            JsonObject tag = null;
            int tagged = 0;
            Set<String> taggedSubjects = new HashSet<>();
            for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                JsonObject subject = e.getValue();
                for (JsonElement t : subject.has("tags") ? subject.getAsJsonArray("tags") : new JsonArray()) {
                    if (t.isJsonObject() && m.group(1).equals(str(t.getAsJsonObject(), "id"))) {
                        tag = t.getAsJsonObject();
                        tagged++;
                        taggedSubjects.add(e.getKey());
                    }
                }
            }
            if (tag == null) {
                return notFound("channel " + m.group(1));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", m.group(1));
            o.addProperty("type", "channel");
            o.addProperty("title", str(tag, "name"));
            o.addProperty("uri", ApiStore.SCHEME + "channel/" + m.group(1));
            o.addProperty("sharing_url", ApiStore.WEB + "channel/" + m.group(1) + "/");
            o.addProperty("desc", tagged + (tagged == 1 ? " subject" : " subjects"));
            // one tab: the channel's home feed (lembas/channel/ID/feed)
            JsonArray tabs = new JsonArray();
            JsonObject home = new JsonObject();
            home.addProperty("uid", "home");
            home.addProperty("title", "Home");
            home.addProperty("uri", ApiStore.SCHEME + "channel/" + m.group(1) + "/home/");
            tabs.add(home);
            o.add("tabs", tabs);
            // the channel's top users: who marked its subjects
            Set<String> markers = new java.util.LinkedHashSet<>();
            for (JsonObject i : store.interests) {
                if (taggedSubjects.contains(str(i, "subject"))) {
                    markers.add(str(i, "user"));
                }
            }
            JsonArray recUsers = new JsonArray();
            markers.forEach(u -> recUsers.add(store.user(u, me)));
            o.add("rec_users", recUsers);
            return o;
        }
        // the line over a channel's top users (channel_id, channel_name): how many marked its subjects
        if (path.equals("myrne/app/elessar/template/rec_user_guide_word/format") && !post) {
            String channel = req.required("channel_id");
            Set<String> markers = new HashSet<>();
            for (JsonObject i : store.interests) {
                if (subjectTags(str(i, "subject"), "id").contains(channel)) {
                    markers.add(str(i, "user"));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("text", markers.size() + (markers.size() == 1 ? " person has" : " people have")
                    + " marked subjects tagged " + req.param("channel_name", channel));
            return o;
        }

        // groups and topics
        if ((m = match("group/(\\d+)/topics", path)) != null) {
            requireGroup(m.group(1));
            // the user has opened the group: its topics up to now are read
            store.groupVisits.put(m.group(1) + " " + me, ApiStore.now());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newestFirst(new ArrayList<>(store.topics.values()))) {
                if (m.group(1).equals(str(t, "group"))) {
                    list.add(store.topic(t, me));
                }
            }
            JsonObject o = page("topics", list, req);
            o.add("sticky_topics", new JsonArray());
            return o;
        }
        if ((m = match("group/(\\d+)/(join|quit|leave)", path)) != null && post) {
            JsonObject g = requireGroup(m.group(1));
            List<String> members = ApiStore.stringList(g, "members");
            // the app posts all three to "join" with type=join|request_join|quit
            String action = m.group(2).equals("join") ? req.param("type", "join") : m.group(2);
            if (action.contains("join") && ApiStore.stringList(g, "banned").contains(me)) {
                throw new ApiException(403, 1003, "banned from the group");
            }
            if (action.equals("request_join")) {
                // a join request, which the group's managers answer (group/ID/requests)
                JsonArray requests = g.has("requests") ? g.getAsJsonArray("requests") : new JsonArray();
                JsonObject r = new JsonObject();
                r.addProperty("id", store.newId());
                r.addProperty("user", me);
                r.addProperty("reason", req.param("reason", ""));
                r.addProperty("time", ApiStore.now());
                requests.add(r);
                g.add("requests", requests);
                return store.group(g, me);
            }
            if (action.equals("join")) {
                if (!members.contains(me)) {
                    members.add(me);
                }
            } else {
                if (me.equals(str(g, "owner"))) {
                    throw new ApiException(400, 1008, "the owner can't leave the group");
                }
                members.remove(me);
            }
            g.add("members", ApiStore.strings(members));
            return store.group(g, me);
        }
        if ((m = match("group/(\\d+)/(kick|ban)", path)) != null && post) {
            JsonObject g = requireManager(m.group(1), me);
            String member = req.required("user_id");
            List<String> members = ApiStore.stringList(g, "members");
            if (member.equals(str(g, "owner")) || !members.remove(member)) {
                notFound("member " + member);
            }
            g.add("members", ApiStore.strings(members));
            if (m.group(2).equals("ban")) {
                List<String> banned = ApiStore.stringList(g, "banned");
                banned.add(member);
                g.add("banned", ApiStore.strings(banned));
            }
            return store.group(g, me);
        }
        if ((m = match("group/(\\d+)/request/(accept|reject)_manager_invitation", path)) != null && post) {
            JsonObject g = requireGroup(m.group(1));
            List<String> invited = ApiStore.stringList(g, "manager_invitations");
            if (!invited.remove(me)) {
                notFound("manager invitation of group " + m.group(1));
            }
            g.add("manager_invitations", ApiStore.strings(invited));
            if (m.group(2).equals("accept")) {
                List<String> admins = ApiStore.stringList(g, "admins");
                admins.add(me);
                g.add("admins", ApiStore.strings(admins));
                List<String> members = ApiStore.stringList(g, "members");
                if (!members.contains(me)) {
                    members.add(me);
                }
                g.add("members", ApiStore.strings(members));
            }
            return store.group(g, me);
        }
        if ((m = match("group/(\\d+)/members", path)) != null) {
            JsonObject g = requireGroup(m.group(1));
            List<String> admins = ApiStore.stringList(g, "admins");
            admins.add(0, str(g, "owner"));
            // The owner and the managers come first, in that order, then the others as they joined.
            List<String> ids = ApiStore.stringList(g, "members");
            ids.sort(Comparator.comparingInt(id -> admins.contains(id) ? admins.indexOf(id) : admins.size()));
            List<JsonObject> list = new ArrayList<>();
            for (String id : ids) {
                list.add(store.user(id, me));
            }
            JsonObject o = page("members", list, req);
            o.addProperty("owner_id", str(g, "owner"));
            o.add("admin_ids", ApiStore.strings(admins));
            return o;
        }
        if ((m = match("group/(\\d+)/search/member", path)) != null && !post) {
            // the group's members whose name or uid holds q
            JsonObject g = requireGroup(m.group(1));
            String q = req.param("q", "");
            List<JsonObject> list = new ArrayList<>();
            for (String id : ApiStore.stringList(g, "members")) {
                JsonObject u = store.users.get(id);
                if (ApiStore.matches(str(u, "name"), q) || ApiStore.matches(str(u, "uid"), q)) {
                    list.add(store.user(id, me));
                }
            }
            return page("members", list, req);
        }
        if ((m = match("group/(\\d+)/(post|create_topic)", path)) != null && post) {
            requireGroup(m.group(1));
            JsonObject t = new JsonObject();
            t.addProperty("id", store.newId());
            t.addProperty("group", m.group(1));
            t.addProperty("author", me);
            t.addProperty("title", req.required("title"));
            t.addProperty("content", plainText(req.param("content", req.param("data", req.param("text", "")))));
            t.addProperty("create_time", ApiStore.now());
            store.topics.put(str(t, "id"), t);
            return store.topic(t, me);
        }
        if ((m = match("group/topic/(\\d+)/post", path)) != null && post) {
            JsonObject t = store.topics.get(m.group(1));
            if (t == null) {
                notFound("group/topic/" + m.group(1));
            }
            if (!me.equals(str(t, "author"))) {
                throw new ApiException(403, 1003, "only the author can edit this topic");
            }
            t.addProperty("title", req.param("title", str(t, "title")));
            String content = req.param("content", req.param("data", req.param("text", null)));
            if (content != null) {
                t.addProperty("content", plainText(content));
            }
            return store.topic(t, me);
        }
        if ((m = match("group/topic/(\\d+)/admin_delete", path)) != null && post) {
            // a manager deletes a topic of the group, for a reason, and may ban its author
            JsonObject t = store.topics.get(m.group(1));
            if (t == null) {
                notFound("topic " + m.group(1));
            }
            JsonObject g = requireManager(str(t, "group"), me);
            String author = str(t, "author");
            if ("1".equals(req.param("ban_author")) && !author.equals(str(g, "owner"))) {
                List<String> members = ApiStore.stringList(g, "members");
                members.remove(author);
                g.add("members", ApiStore.strings(members));
                List<String> banned = ApiStore.stringList(g, "banned");
                banned.add(author);
                g.add("banned", ApiStore.strings(banned));
            }
            store.delete("group/topic/" + m.group(1));
            return new JsonObject();
        }
        if ((m = match("group/user/(\\w+)/joined_(tv_)?groups", path)) != null) {
            String id = requireUser(m.group(1));
            // TV groups are the groups of a TV subject ("tv": true); the data set has none yet
            boolean tv = m.group(2) != null;
            List<JsonObject> list = new ArrayList<>();
            int sticky = 0;
            for (JsonObject g : store.groups.values()) {
                boolean tvGroup = g.has("tv") && g.get("tv").getAsBoolean();
                if (ApiStore.stringList(g, "members").contains(id) && tvGroup == tv) {
                    // the groups the user keeps sticky come first
                    int at = ApiStore.stringList(g, "sticky_for").contains(id) ? sticky++ : list.size();
                    list.add(at, store.group(g, me));
                }
            }
            return page("groups", list, req);
        }
        if ((m = match("group/user/(\\w+)/set_sticky_groups", path)) != null && post) {
            // which of my joined groups stay on top (group_ids: their ids, comma separated)
            if (!me.equals(requireUser(m.group(1)))) {
                throw new ApiException(403, 1003, "only the user can pick their sticky groups");
            }
            List<String> ids = Arrays.asList(req.param("group_ids", "").split(","));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (ApiStore.stringList(g, "members").contains(me)) {
                    List<String> sticky = ApiStore.stringList(g, "sticky_for");
                    sticky.remove(me);
                    if (ids.contains(str(g, "id"))) {
                        sticky.add(me);
                    }
                    g.add("sticky_for", ApiStore.strings(sticky));
                    list.add(store.group(g, me));
                }
            }
            return page("groups", list, req);
        }
        if (path.equals("group/user/recent_topics_feed")) {
            // the topics of the groups I am in, newest first
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newestFirst(new ArrayList<>(store.topics.values()))) {
                JsonObject g = store.groups.get(str(t, "group"));
                if (g != null && ApiStore.stringList(g, "members").contains(me)) {
                    JsonObject feed = new JsonObject();
                    feed.add("topic", store.topic(t, me));
                    list.add(feed);
                }
            }
            return page("feeds", list, req);
        }
        if (path.equals("group/user/posted_topics") || path.equals("group/user/replied_topics")) {
            boolean posted = path.endsWith("posted_topics");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newestFirst(new ArrayList<>(store.topics.values()))) {
                boolean listed = posted ? me.equals(str(t, "author")) : commented("group/topic/" + str(t, "id"), me);
                if (listed) {
                    list.add(store.topic(t, me));
                }
            }
            return page("topics", list, req);
        }
        if (path.equals("group/search/group")) {
            String q = req.param("q", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (ApiStore.matches(str(g, "name"), q) || ApiStore.matches(str(g, "desc"), q)) {
                    list.add(store.group(g, me));
                }
            }
            return page("groups", list, req);
        }
        if ((m = match("group/(?:(\\d+)/)?search/topic", path)) != null) {
            return page("topics", searchTopics(req.param("q", ""), m.group(1), me), req);
        }

        // statuses
        if ((m = match("status/(home_timeline|anonymous_timeline|user_timeline/(\\w+))", path)) != null) {
            return timeline(req, me, m.group(2));
        }
        if (path.equals("status/notifications")) {
            // What others said on my statuses, newest first.
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : store.statuses.values()) {
                String statusPath = "status/" + str(st, "id");
                if (!me.equals(str(st, "author"))) {
                    continue;
                }
                for (JsonObject c : comments(statusPath)) {
                    if (me.equals(str(c, "author"))) {
                        continue;
                    }
                    JsonObject n = new JsonObject();
                    n.addProperty("id", str(c, "id"));
                    n.addProperty("time", str(c, "create_time"));
                    n.addProperty("target_uri", ApiStore.SCHEME + statusPath);
                    n.addProperty("text", str(store.users.get(str(c, "author")), "name") + ": " + str(c, "text"));
                    n.addProperty("category", "comment");
                    n.addProperty("is_read", false);
                    list.add(n);
                }
            }
            list.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
            return page("notifications", list, req);
        }
        // hashtags: "#name#" in a status's text
        if (path.equals("status/topic")) {
            String name = req.required("name");
            int count = 0;
            Set<String> authors = new HashSet<>();
            for (JsonObject st : store.statuses.values()) {
                if (str(st, "text").contains("#" + name + "#")) {
                    count++;
                    authors.add(str(st, "author"));
                }
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            tag.addProperty("uri", ApiStore.SCHEME + "status/topic?name=" + name);
            tag.addProperty("statuses_count", count);
            tag.addProperty("participant_count", authors.size());
            tag.add("guests", new JsonArray());
            return tag;
        }
        if (path.equals("status/topic/timeline")) {
            return timeline(req, me, null, req.required("name"));
        }
        if ((m = match("status/(\\d+)/likers", path)) != null) {
            String statusPath = requireObject("status/" + m.group(1), me);
            List<JsonObject> list = new ArrayList<>();
            for (String id : ApiStore.set(store.likes, statusPath)) {
                list.add(store.user(id, me));
            }
            return page("likers", list, req);
        }
        if (post && path.equals("status/upload")) {
            // an image for a status to come: kept by id, answered with its url
            String image = req.required("image");
            if (!image.startsWith("file:") || image.equals("file:0")) {
                throw new ApiException(400, 999, "image must be a non-empty file");
            }
            JsonObject img = new JsonObject();
            String id = store.newId();
            img.addProperty("id", id);
            img.addProperty("url", ApiStore.WEB + "view/status/upload/" + id + ".jpg");
            return img;
        }
        if (post && (m = match("(.+)/reshare", path)) != null) {
            // a reshare is a new status of mine that carries what it reshares
            String owner = requireObject(m.group(1), me);
            JsonObject s = new JsonObject();
            s.addProperty("id", store.newId());
            s.addProperty("author", me);
            s.addProperty("text", req.param("text", ""));
            s.addProperty("create_time", ApiStore.now());
            s.addProperty("reshared", owner);
            store.statuses.put(str(s, "id"), s);
            return store.status(s, me);
        }
        if (path.equals("user/recommended_users/has_new_recs")) {
            // new recommendations: users other than me whom I don't follow yet
            Set<String> mine = ApiStore.set(store.following, me);
            boolean has = false;
            for (String id : store.users.keySet()) {
                has |= !id.equals(me) && !mine.contains(id);
            }
            JsonObject o = new JsonObject();
            o.addProperty("has_new_recs", has);
            return o;
        }
        if (path.equals("status/recommended_timeline")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : newestFirst(new ArrayList<>(store.statuses.values()))) {
                list.add(store.status(s, me));
            }
            return page("items", list, req);
        }
        if (post && (path.equals("status/create_status") || path.equals("lifestream/statuses"))) {
            String text = req.param("text", "");
            String images = req.param("image_urls", "");
            if (text.trim().isEmpty() && images.isEmpty()) {
                throw new ApiException(400, 999, "a status needs text or images");
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", store.newId());
            s.addProperty("author", me);
            s.addProperty("text", text);
            s.addProperty("create_time", ApiStore.now());
            JsonArray imgs = new JsonArray();
            for (String url : images.split(",")) {
                if (!url.trim().isEmpty()) {
                    JsonObject img = new JsonObject();
                    JsonObject size = new JsonObject();
                    size.addProperty("url", url.trim());
                    img.add("normal", size);
                    img.add("large", size);
                    imgs.add(img);
                }
            }
            s.add("images", imgs);
            String topic = req.param("gallery_topic_id", null);
            if (topic != null) {
                if (!store.galleryTopics.containsKey(topic)) {
                    notFound("topic " + topic);
                }
                s.addProperty("topic", topic);
            }
            store.statuses.put(str(s, "id"), s);
            return store.status(s, me);
        }

        // skynet play lists: the doulists, with their films and series as videos
        if (path.equals("skynet/playlists")) {
            String owner = req.param("user_id", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : store.doulists.values()) {
                if (owner == null || owner.equals(str(d, "owner"))) {
                    list.add(playlist(d, me));
                }
            }
            return page("data", list, req);
        }
        if ((m = match("skynet/playlist/(\\w+)", path)) != null) {
            return playlist(requireDoulist(m.group(1)), me);
        }
        if ((m = match("skynet/playlist/(\\w+)/videos", path)) != null) {
            // a doulist's films and series; "wishlist": those the signed-in user wishes to watch
            List<String> targets = new ArrayList<>();
            if (m.group(1).equals("wishlist")) {
                for (JsonObject i : newestFirst(store.interests)) {
                    if (me.equals(str(i, "user")) && "mark".equals(str(i, "status"))) {
                        targets.add(str(i, "subject"));
                    }
                }
            } else {
                requireDoulist(m.group(1)).getAsJsonArray("items").forEach(e -> targets.add(str(e.getAsJsonObject(), "target")));
            }
            List<JsonObject> list = new ArrayList<>();
            int done = 0;
            for (String target : targets) {
                if (target.startsWith("movie/") || target.startsWith("tv/")) {
                    list.add(store.subject(target, me));
                    JsonObject mine = store.myInterest(target, me);
                    done += mine != null && "done".equals(str(mine, "status")) ? 1 : 0;
                }
            }
            JsonObject o = page("videos", list, req);
            o.addProperty("done_count", done);
            return o;
        }

        // gallery topics
        if ((m = match("gallery/topic/(\\d+)", path)) != null) {
            JsonObject t = store.galleryTopics.get(m.group(1));
            if (t == null) {
                notFound("topic " + m.group(1));
            }
            return store.galleryTopic(t, me);
        }
        if ((m = match("gallery/topic/(\\d+)/related_cards", path)) != null) {
            // Cards of the other gallery topics.
            JsonArray cards = new JsonArray();
            for (JsonObject t : store.galleryTopics.values()) {
                if (!m.group(1).equals(str(t, "id"))) {
                    JsonObject topic = store.galleryTopic(t, me);
                    JsonObject card = new JsonObject();
                    card.addProperty("id", str(topic, "id"));
                    card.addProperty("title", str(topic, "name"));
                    card.addProperty("uri", str(topic, "uri"));
                    card.addProperty("cover_url", str(topic, "cover_url"));
                    cards.add(card);
                }
            }
            JsonObject o = new JsonObject();
            o.add("cards", cards);
            return o;
        }
        // the gallery's columns, and its topics by column ("related" to a topic: the others in its column)
        if (path.equals("gallery/columns")) {
            Map<String, JsonObject> columns = new LinkedHashMap<>();
            for (JsonObject t : store.galleryTopics.values()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", str(t, "column_id"));
                c.addProperty("name", str(t, "column_name"));
                columns.putIfAbsent(str(t, "column_id"), c);
            }
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            columns.values().forEach(list::add);
            o.add("columns", list);
            return o;
        }
        if (path.equals("gallery/channel_topics") || path.equals("gallery/applied_topics")) {
            // the gallery topics tied to a channel (channel_id); a subject (subject_id) has none applied
            String channel = req.param("channel_id", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : store.galleryTopics.values()) {
                if (channel != null && channel.equals(str(t, "channel"))) {
                    list.add(store.galleryTopic(t, me));
                }
            }
            JsonObject page = page("items", list, req);
            page.addProperty("channel_id", channel);
            return page;
        }
        if (path.equals("gallery/related_topics")) {
            String channel = req.param("channel_id", null);
            JsonObject topic = channel == null ? null : store.galleryTopics.get(channel);
            String column = topic != null ? str(topic, "column_id") : channel;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : store.galleryTopics.values()) {
                if ((column == null || column.equals(str(t, "column_id"))) && t != topic) {
                    list.add(store.galleryTopic(t, me));
                }
            }
            return page("items", list, req);
        }
        // admiring (donating to) an author, and the orders it makes, paid outside (unpaid until a
        // payment service settles them, which never happens here) or from the wallet
        if (post && (path.equals("donate/create") || path.equals("donate/pay"))) {
            String target = req.required("type") + "/" + req.required("id");
            if (store.render(target, me) == null) {
                notFound(target);
            }
            double money = Double.parseDouble(req.required("money"));
            if (money <= 0) {
                throw new ApiException(400, 999, "money must be positive");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", store.newId());
            order.addProperty("user_id", me);
            order.addProperty("title", "Admire");
            order.addProperty("target_title", str(store.render(target, me), "title"));
            JsonObject orderTarget = new JsonObject();
            orderTarget.addProperty("id", req.required("id"));
            orderTarget.addProperty("type", req.required("type"));
            orderTarget.addProperty("kind", req.required("type"));
            orderTarget.addProperty("title", str(store.render(target, me), "title"));
            orderTarget.addProperty("uri", ApiStore.SCHEME + target);
            order.add("target", orderTarget);
            order.addProperty("amount", money);
            order.addProperty("price", money);
            order.addProperty("orig_price", money);
            order.addProperty("currency", "CNY");
            order.addProperty("status", "unpaid");
            order.addProperty("comment", req.param("comment", ""));
            order.addProperty("receiver", authorOf(target, me));
            order.addProperty("send_status", "1".equals(req.param("send_status")));
            if (path.equals("donate/pay")) {
                payFromWallet(order, me);
            } else {
                order.addProperty("pay_channel", req.required("pay_channel"));
                order.addProperty("order_str", "out_trade_no=" + str(order, "id") + "&total_fee=" + money);
            }
            order.addProperty("success_message", "Thank you!");
            orders.put(str(order, "id"), order);
            return order;
        }
        if (path.equals("wallet")) {
            JsonObject user = store.users.get(req.param("user_id", me));
            JsonObject wallet = new JsonObject();
            wallet.addProperty("balance", user != null && user.has("wallet_balance") ? user.get("wallet_balance").getAsDouble() : 0);
            return wallet;
        }
        if (path.equals("bran/wallet/vouchers") && !post) {
            // the signed-in user's vouchers
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : store.vouchers.values()) {
                if (me.equals(str(v, "user"))) {
                    list.add(voucher(v, null));
                }
            }
            return page("vouchers", list, req);
        }
        // the cashier: an order, paid from the wallet (the other channels' stand-ins answer
        // unpaid), with one of the user's vouchers bound to it or none, and whether it is told
        // to the user's followers (send_status)
        if ((m = match("bran/order/(\\w+)(/get_signature|/pay|/bind_voucher|/usable_vouchers|/update)?", path)) != null
                && post == (m.group(2) != null && !m.group(2).equals("/usable_vouchers"))) {
            JsonObject order = orders.get(m.group(1));
            if (order == null || !me.equals(str(order, "user_id"))) {
                notFound("order " + m.group(1));
            }
            if (m.group(2) == null) {
                return cashierOrder(order, me);
            }
            if (m.group(2).equals("/usable_vouchers")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject v : store.vouchers.values()) {
                    if (me.equals(str(v, "user"))) {
                        list.add(voucher(v, order));
                    }
                }
                return page("vouchers", list, req);
            }
            if (m.group(2).equals("/update")) {
                order.addProperty("send_status", "1".equals(req.param("send_status")));
                return cashierOrder(order, me);
            }
            if (!m.group(2).equals("/get_signature") && !"unpaid".equals(str(order, "status"))) {
                throw new ApiException(400, 1005, "order " + m.group(1) + " is paid already");
            }
            if (m.group(2).equals("/pay")) {
                payFromWallet(order, me);
                return cashierOrder(order, me);
            }
            if (m.group(2).equals("/bind_voucher")) {
                String id = req.param("voucher_id", null);
                JsonObject v = id == null ? null : store.vouchers.get(id);
                if (id != null && (v == null || !me.equals(str(v, "user")))) {
                    notFound("voucher " + id);
                }
                if (v != null && !voucher(v, order).get("can_use").getAsBoolean()) {
                    throw new ApiException(400, 1006, "voucher " + id + " can't pay this order");
                }
                double price = order.get("price").getAsDouble();
                order.addProperty("voucher_id", id);
                order.addProperty("amount", v == null ? price : Math.round((price - discount(v, price)) * 100) / 100.0);
                return cashierOrder(order, me);
            }
            JsonObject signature = new JsonObject();
            signature.addProperty("id", str(order, "id"));
            signature.addProperty("signature", "out_trade_no=" + str(order, "id") + "&total_fee=" + str(order, "amount")
                    + "&channel=" + req.param("pay_channel", "alipay"));
            return signature;
        }
        // notes written with the rich editor: "content" is its JSON, whose blocks hold the text
        if (post && path.equals("note/post")) {
            String title = req.required("title");
            StringBuilder text = new StringBuilder();
            JsonObject content = new JsonParser().parse(req.required("content")).getAsJsonObject();
            for (JsonElement b : content.getAsJsonArray("blocks")) {
                text.append(text.length() > 0 ? "\n" : "").append(str(b.getAsJsonObject(), "text"));
            }
            String topic = req.param("topic", null);
            if (topic != null && !store.galleryTopics.containsKey(topic)) {
                notFound("topic " + topic);
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", store.newId());
            n.addProperty("author", me);
            n.addProperty("title", title);
            n.addProperty("abstract", req.param("introduction", ""));
            n.addProperty("content", text.toString());
            n.addProperty("create_time", ApiStore.now());
            if (topic != null) {
                n.addProperty("topic", topic);
            }
            store.notes.put(str(n, "id"), n);
            return store.note(n, me);
        }
        // polls made in the rich editor
        if (post && path.equals("ceorl/poll/create")) {
            List<String> options = req.params("options[]");
            if (options.size() < 2) {
                throw new ApiException(400, 999, "a poll needs two options at least");
            }
            JsonObject poll = new JsonObject();
            poll.addProperty("id", store.newId());
            poll.addProperty("title", req.required("title"));
            poll.addProperty("vote_limit", req.intParam("vote_limit", 1));
            poll.add("options", ApiStore.strings(options));
            polls.put(str(poll, "id"), poll);
            return poll;
        }
        // the rich editor's subject search: subjects whose title matches
        if (path.equals("search/mix_suggest")) {
            String q = req.param("q", "");
            String type = req.param("type", null);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                if (ApiStore.matches(str(e.getValue(), "title"), q)
                        && (type == null || type.isEmpty() || e.getKey().startsWith(type + "/"))) {
                    list.add(store.subjectSummary(e.getKey()));
                }
            }
            return page("items", list, req);
        }
        // inviting users to a topic: those who have not subscribed yet are suggested
        if ((m = match("gallery/topic/(\\d+)/(rec_users_for_invite|invite)", path)) != null) {
            JsonObject topic = store.galleryTopics.get(m.group(1));
            if (topic == null) {
                notFound("topic " + m.group(1));
            }
            if (m.group(2).equals("invite") && post) {
                JsonArray invited = topic.has("invited") ? topic.getAsJsonArray("invited") : new JsonArray();
                for (String uid : req.required("invitees").split(",")) {
                    requireUser(uid.trim());
                    invited.add(uid.trim());
                }
                topic.add("invited", invited);
                return new JsonObject();
            }
            List<JsonObject> list = new ArrayList<>();
            for (String uid : store.users.keySet()) {
                if (!uid.equals(me) && !ApiStore.stringList(topic, "subscribers").contains(uid)) {
                    list.add(store.user(uid, me));
                }
            }
            return page("items", list, req);
        }
        if ((m = match("gallery/topic/(\\d+)/add_item", path)) != null && post) {
            // The author puts one of their statuses, notes or reviews into the topic.
            if (!store.galleryTopics.containsKey(m.group(1))) {
                notFound("topic " + m.group(1));
            }
            String kind = req.required("target_kind");
            JsonObject item = (kind.equals("note") ? store.notes : store.statuses).get(req.required("target_id"));
            if (kind.equals("review")) {
                item = null;
                for (JsonObject r : store.reviews) {
                    if (req.param("target_id").equals(str(r, "id"))) {
                        item = r;
                    }
                }
            }
            if (item == null) {
                notFound(kind + " " + req.param("target_id"));
            }
            if (!me.equals(str(item, kind.equals("review") ? "user" : "author"))) {
                throw new ApiException(403, 1003, "only the author can add this " + kind);
            }
            item.addProperty("topic", m.group(1));
            return new JsonObject();
        }
        if ((m = match("gallery/topic/(\\d+)/items", path)) != null) {
            String id = m.group(1);
            if (!store.galleryTopics.containsKey(id)) {
                notFound("topic " + id);
            }
            List<JsonObject> list = new ArrayList<>();
            List<JsonObject> posts = new ArrayList<>(store.statuses.values());
            posts.addAll(store.notes.values());
            posts.addAll(store.reviews);
            for (JsonObject item : newestFirst(posts)) {
                if (!id.equals(str(item, "topic"))) {
                    continue;
                }
                JsonObject target;
                if (store.statuses.containsValue(item)) {
                    target = new JsonObject();
                    target.addProperty("type", "status");
                    target.add("status", store.status(item, me));
                } else if (store.notes.containsValue(item)) {
                    target = store.note(item, me);
                } else {
                    target = store.review(item, me);
                }
                JsonObject row = new JsonObject();
                row.add("target", target);
                row.addProperty("source", "topic");
                list.add(row);
            }
            JsonObject o = page("items", list, req);
            o.addProperty("folded_total", 0);
            return o;
        }
        if ((m = match("gallery/topic/(\\d+)/(subscribe|unsubscribe)", path)) != null && post) {
            JsonObject t = store.galleryTopics.get(m.group(1));
            if (t == null) {
                notFound("topic " + m.group(1));
            }
            List<String> subscribers = ApiStore.stringList(t, "subscribers");
            subscribers.remove(me);
            if (m.group(2).equals("subscribe")) {
                subscribers.add(me);
            }
            t.add("subscribers", ApiStore.strings(subscribers));
            return new JsonObject();
        }

        // search
        if (path.equals("search") || path.startsWith("search/")) {
            return search(req, me, path);
        }

        // doulists
        if (post && path.equals("doulist/create")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", store.newId());
            d.addProperty("owner", me);
            d.addProperty("title", req.required("title"));
            d.addProperty("desc", req.param("desc", ""));
            d.addProperty("is_private", "true".equals(req.param("is_private")));
            d.addProperty("create_time", ApiStore.now());
            d.add("tags", new JsonArray());
            d.add("followers", new JsonArray());
            d.add("items", new JsonArray());
            store.doulists.put(str(d, "id"), d);
            return store.doulist(d, me);
        }
        if ((m = match("doulist/(\\w+)/(items|posts)", path)) != null) {
            JsonObject d = requireDoulist(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("items")) {
                list.add(store.doulistItem(e.getAsJsonObject(), me));
            }
            return page("items", list, req);
        }
        if ((m = match("doulist/(\\w+)/(follow|unfollow)", path)) != null && post) {
            JsonObject d = requireDoulist(m.group(1));
            List<String> followers = ApiStore.stringList(d, "followers");
            followers.remove(me);
            if (m.group(2).equals("follow")) {
                followers.add(me);
            }
            d.add("followers", ApiStore.strings(followers));
            return store.doulist(d, me);
        }
        if ((m = match("doulist/(\\w+)/update", path)) != null && post) {
            JsonObject d = requireDoulist(m.group(1));
            for (String key : new String[]{"title", "desc"}) {
                if (req.param(key) != null) {
                    d.addProperty(key, req.param(key));
                }
            }
            d.addProperty("update_time", ApiStore.now());
            return store.doulist(d, me);
        }
        if ((m = match("doulist/(\\w+)/item/(\\w+)/comment", path)) != null && post) {
            JsonObject d = requireDoulist(m.group(1));
            JsonObject item = requireItem(d, m.group(2));
            item.addProperty("comment", req.param("comment", ""));
            d.addProperty("update_time", ApiStore.now());
            return store.doulistItem(item, me);
        }
        if ((m = match("doulist/(\\w+)/(?:item/(\\w+)/(?:delete|remove)|(?:remove_item|delete_item))", path)) != null && post) {
            JsonObject d = requireDoulist(m.group(1));
            String itemId = m.group(2) != null ? m.group(2) : req.param("item_id", req.param("id"));
            JsonObject item = requireItem(d, itemId);
            d.getAsJsonArray("items").remove(item);
            d.addProperty("update_time", ApiStore.now());
            return new JsonObject();
        }

        // one comment with the object it is on ("note/comment/9005"), and the replies to it
        if ((m = match("(\\w+)/comment/(\\w+)(/replies)?", path)) != null && !post) {
            String owner = commentOwner(m.group(1), m.group(2));
            JsonObject c = requireComment(owner, m.group(2));
            if (m.group(3) == null) {
                JsonObject detail = new JsonObject();
                detail.add("comment", store.comment(c, owner, me));
                detail.add("target", store.render(owner, me));
                return detail;
            }
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject r : comments(owner)) {
                if (m.group(2).equals(str(r, "ref_cid"))) {
                    replies.add(store.comment(r, owner, me));
                }
            }
            return page("replies", replies, req);
        }
        // what any object has: comments, likes, votes, deletes
        if ((m = match("(.+)/comments", path)) != null && !post) {
            String owner = requireObject(m.group(1), me);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments(owner)) {
                list.add(store.comment(c, owner, me));
            }
            JsonObject o = page("comments", list, req);
            o.add("popular_comments", new JsonArray());
            return o;
        }
        if ((m = match("(.+)/create_comment", path)) != null && post) {
            String owner = requireObject(m.group(1), me);
            JsonObject c = new JsonObject();
            c.addProperty("id", store.newId());
            c.addProperty("author", me);
            c.addProperty("text", req.required("text"));
            c.addProperty("create_time", ApiStore.now());
            String ref = req.param("ref_cid", null);
            if (ref != null) {
                requireComment(owner, ref);
                c.addProperty("ref_cid", ref);
            }
            comments(owner).add(c);
            return store.comment(c, owner, me);
        }
        if ((m = match("(.+)/delete_comment", path)) != null && post) {
            String owner = requireObject(m.group(1), me);
            JsonObject c = requireComment(owner, req.required("comment_id"));
            comments(owner).remove(c);
            return new JsonObject();
        }
        if ((m = match("(.+)/vote_comment", path)) != null && post) {
            String owner = requireObject(m.group(1), me);
            JsonObject c = requireComment(owner, req.required("comment_id"));
            ApiStore.set(store.likes, "comment/" + str(c, "id")).add(me);
            return store.comment(c, owner, me);
        }
        if ((m = match("(.+)/(like|unlike)", path)) != null && post) {
            String owner = requireObject(m.group(1), me);
            Set<String> likers = ApiStore.set(store.likes, owner);
            if (m.group(2).equals("like")) {
                likers.add(me);
            } else {
                likers.remove(me);
            }
            return store.render(owner, me);
        }
        if ((m = match("(.+)/react", path)) != null && post) {
            // a reaction: reaction_type 1 likes the object, 0 takes the like back
            String owner = requireObject(m.group(1), me);
            boolean like = req.required("reaction_type").equals("1");
            if (like) {
                ApiStore.set(store.likes, owner).add(me);
            } else {
                ApiStore.set(store.likes, owner).remove(me);
            }
            return reaction(owner, me, like ? 1 : 0, me);
        }
        if ((m = match("(.+)/reactions", path)) != null && !post) {
            // who reacted to (liked) the object
            String owner = requireObject(m.group(1), me);
            List<JsonObject> list = new ArrayList<>();
            for (String id : ApiStore.set(store.likes, owner)) {
                list.add(reaction(owner, id, 1, me));
            }
            return page("items", list, req);
        }
        if ((m = match("(.+)/(delete|remove)", path)) != null && post) {
            String owner = normalizeObject(m.group(1));
            if (!store.delete(owner)) {
                notFound(owner);
            }
            return new JsonObject();
        }
        JsonObject object = store.render(normalizeObject(path), me);
        if (object != null && !post) {
            return object;
        }
        return null;
    }

    /**
     * Paths of the current screens: the profile's gender, photos and their owners' photo lists,
     * group profiles, join requests, similar topics, category tags and related groups, the status
     * editor's post suggestions and the skynet vendor settings. Null for other paths.
     */
    private JsonElement currentPaths(Req req, String me, String path, boolean post) {
        Matcher m;
        if (post && path.equals("account/update_gender")) {
            store.users.get(me).addProperty("gender", req.required("gender"));
            return store.user(me, me);
        }
        if ((m = match("ceremony/(\\w+)/photos", path)) != null && !post) {
            if (!store.settings.getAsJsonObject("ceremonies").has(m.group(1))) {
                notFound("ceremony " + m.group(1));
            }
            return photoPage("ceremony/" + m.group(1), null, req, me);
        }
        if ((m = match("photo/(\\w+)/desc", path)) != null && post) {
            JsonObject photo = store.photos.get(m.group(1));
            if (photo == null) {
                notFound("photo " + m.group(1));
            }
            if (!me.equals(str(photo, "author"))) {
                throw new ApiException(403, 1003, "only the author can edit this photo");
            }
            photo.addProperty("description", req.param("desc", ""));
            return store.photo(photo, me);
        }
        if ((m = match("group/(\\d+)/update/profile", path)) != null && post) {
            JsonObject g = requireManager(m.group(1), me);
            JsonObject profile = new JsonObject();
            for (String key : new String[]{"desc", "manager_name", "member_name"}) {
                if (req.param(key) != null) {
                    g.addProperty(key, req.param(key));
                    profile.addProperty(key, req.param(key));
                }
            }
            return profile;
        }
        if ((m = match("group/(\\d+)/requests", path)) != null && !post) {
            JsonObject g = requireManager(m.group(1), me);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : g.has("requests") ? g.getAsJsonArray("requests") : new JsonArray()) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.add("requester", store.user(str(r, "user"), me));
                r.remove("user");
                list.add(0, r);
            }
            return page("requests", list, req);
        }
        if (path.equals("group/user/requested_groups") && !post) {
            // the groups I manage that have join requests waiting
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (isManager(g, me) && g.has("requests") && g.getAsJsonArray("requests").size() > 0) {
                    list.add(store.group(g, me));
                }
            }
            return page("groups", list, req);
        }
        if ((m = match("group/(\\d+)/request/(accept|reject|ban)", path)) != null && post) {
            // the managers answer join requests (request_ids: their ids, comma separated)
            JsonObject g = requireManager(m.group(1), me);
            List<String> ids = Arrays.asList(req.required("request_ids").split(","));
            List<String> members = ApiStore.stringList(g, "members");
            List<String> banned = ApiStore.stringList(g, "banned");
            JsonArray left = new JsonArray();
            for (JsonElement e : g.has("requests") ? g.getAsJsonArray("requests") : new JsonArray()) {
                String user = str(e.getAsJsonObject(), "user");
                if (!ids.contains(str(e.getAsJsonObject(), "id"))) {
                    left.add(e);
                } else if (m.group(2).equals("accept") && !members.contains(user)) {
                    members.add(user);
                } else if (m.group(2).equals("ban")) {
                    banned.add(user);
                }
            }
            g.add("requests", left);
            g.add("members", ApiStore.strings(members));
            g.add("banned", ApiStore.strings(banned));
            return new JsonObject();
        }
        if ((m = match("group/topic/(\\d+)/similar_topics", path)) != null && !post) {
            // the other topics of the topic's group, newest first
            JsonObject t = store.topics.get(m.group(1));
            if (t == null) {
                notFound("group/topic/" + m.group(1));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject other : newestFirst(new ArrayList<>(store.topics.values()))) {
                if (other != t && str(t, "group").equals(str(other, "group"))) {
                    list.add(store.topic(other, me));
                }
            }
            return page("topics", list, req);
        }
        if (path.equals("group/available_category_tags") || path.equals("group/rec_groups_by_tag")) {
            // the groups' categories, and the groups of one category (tag)
            Set<String> tags = new java.util.LinkedHashSet<>();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (g.has("category")) {
                    tags.add(str(g, "category"));
                }
                if (req.param("tag", "").equals(str(g, "category"))) {
                    list.add(store.group(g, me));
                }
            }
            if (path.endsWith("rec_groups_by_tag")) {
                return page("groups", list, req);
            }
            JsonObject o = new JsonObject();
            o.add("tags", ApiStore.strings(new ArrayList<>(tags)));
            return o;
        }
        if ((m = match("(group|tag)/([^/]+)/related_groups", path)) != null && !post) {
            // the other groups that share a category or tag with the group, or the groups of the
            // tag (a tag is named by its name, as the groups name their category and tags)
            JsonObject of = m.group(1).equals("group") ? requireGroup(m.group(2)) : null;
            Set<String> wanted = of != null ? groupTags(of)
                    : Collections.singleton(m.group(2).toLowerCase(Locale.ROOT));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : store.groups.values()) {
                if (g != of && !Collections.disjoint(groupTags(g), wanted)) {
                    list.add(store.group(g, me));
                }
            }
            return page("groups", list, req);
        }
        if (path.equals("post_suggestion") && !post) {
            // what to post next: a status in the gallery topics I follow, a review of what I
            // marked done and have not reviewed
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject t : store.galleryTopics.values()) {
                if (ApiStore.stringList(t, "subscribers").contains(me)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(t, "id"));
                    item.addProperty("type", "gallery_topic");
                    item.addProperty("title", str(t, "name"));
                    item.addProperty("subtitle", str(t, "introduction"));
                    item.addProperty("uri", ApiStore.SCHEME + "gallery/topic/" + str(t, "id"));
                    item.addProperty("post_type", "status");
                    item.addProperty("content_type", 1);
                    item.addProperty("reason", "Topic you follow");
                    items.add(item);
                }
            }
            for (JsonObject i : newestFirst(store.interests)) {
                String subject = str(i, "subject");
                boolean reviewed = false;
                for (JsonObject r : store.reviews) {
                    reviewed |= me.equals(str(r, "user")) && subject.equals(str(r, "subject"));
                }
                if (me.equals(str(i, "user")) && "done".equals(str(i, "status")) && !reviewed) {
                    JsonObject s = store.subjectSummary(subject);
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(s, "id"));
                    item.addProperty("type", str(s, "type"));
                    item.addProperty("title", str(s, "title"));
                    item.addProperty("subtitle", str(s, "card_subtitle"));
                    item.addProperty("icon", str(s, "cover_url"));
                    item.addProperty("uri", str(s, "uri"));
                    item.addProperty("post_type", "review");
                    item.addProperty("reason", "Marked, not reviewed yet");
                    items.add(item);
                }
            }
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            items.forEach(list::add);
            o.add("items", list);
            return o;
        }
        if (post && path.equals("skynet/update_settings")) {
            // the video apps the user picked (selected_apps: their ids, comma separated)
            JsonObject settings = store.settings.getAsJsonObject("skynet/settings");
            List<String> picked = Arrays.asList(req.param("selected_apps", "").split(","));
            int selected = 0;
            for (JsonElement e : settings.getAsJsonArray("settings_info")) {
                boolean on = picked.contains(str(e.getAsJsonObject(), "id"));
                e.getAsJsonObject().addProperty("selected", on);
                selected += on ? 1 : 0;
            }
            settings.addProperty("selected_count", selected);
            return settings;
        }
        return moreCurrentPaths(req, me, path, post);
    }

    /**
     * Paths that the screens call beside those above: the skynet "recommend" play list (the films
     * and series the user has not marked) and official sources, the subjects to rate (of a type,
     * matching q, not yet rated by the user), the chats related to a group, which its managers
     * remove, the join requests waiting for me, the recommended groups by category, and the tags
     * a draft names. Null for other paths.
     */
    private JsonElement moreCurrentPaths(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("skynet/playlist/recommend(/videos)?", path)) != null && !post) {
            List<JsonObject> videos = new ArrayList<>();
            for (String subject : store.subjects.keySet()) {
                if ((subject.startsWith("movie/") || subject.startsWith("tv/")) && store.myInterest(subject, me) == null) {
                    videos.add(store.subject(subject, me));
                }
            }
            if (m.group(1) != null) {
                return page("videos", videos, req);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", "recommend");
            o.addProperty("title", "Recommended");
            o.addProperty("type", "recommend");
            o.addProperty("uri", ApiStore.SCHEME + "skynet/playlist/recommend");
            o.addProperty("total", videos.size());
            return o;
        }
        if (path.equals("skynet/video_sources") && !post) {
            // the official sources: subject collections, each with the user who keeps it
            JsonArray sources = new JsonArray();
            for (JsonObject source : store.skynetSources) {
                JsonObject o = store.collection(store.collections.get(str(source, "collection")));
                o.addProperty("source_kind", "subject_collection");
                o.addProperty("release_info", str(source, "release_info"));
                o.addProperty("updated_at", str(source, "updated_at"));
                o.add("owner", store.user(str(source, "owner"), me));
                sources.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("data", sources);
            return o;
        }
        if (path.equals("rate_subjects") && !post) {
            String type = req.param("type", "");
            String q = req.param("q", "");
            List<JsonObject> list = new ArrayList<>();
            for (String subject : store.subjects.keySet()) {
                JsonObject mine = store.myInterest(subject, me);
                boolean ofType = type.isEmpty() || subject.startsWith(type + "/") || (type.equals("movie") && subject.startsWith("tv/"));
                if (ofType && (mine == null || ApiStore.integer(mine, "rating") == 0)
                        && ApiStore.matches(str(store.subjects.get(subject), "title"), q)) {
                    list.add(store.subject(subject, me));
                }
            }
            return page("subjects", list, req);
        }
        if (path.equals("group_chat/group_related") && !post) {
            JsonObject g = requireGroup(req.required("group_id"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject chat : store.groupChats) {
                if (str(g, "id").equals(str(chat, "group"))) {
                    JsonObject o = chat.deepCopy();
                    o.addProperty("uri", ApiStore.SCHEME + "group_chat/" + str(chat, "id"));
                    o.addProperty("type", "group_chat");
                    o.add("owner", store.user(str(chat, "owner"), me));
                    list.add(o);
                }
            }
            return page("group_chats", list, req);
        }
        if ((m = match("group/(\\d+)/remove_group_chats", path)) != null && post) {
            JsonObject g = requireManager(m.group(1), me);
            List<String> ids = Arrays.asList(req.required("group_chat_ids").split(","));
            store.groupChats.removeIf(chat -> str(g, "id").equals(str(chat, "group")) && ids.contains(str(chat, "id")));
            return new JsonObject();
        }
        if (path.equals("group/notification/request_status") && !post) {
            // the join requests waiting in the groups I manage
            int waiting = 0;
            for (JsonObject g : store.groups.values()) {
                waiting += isManager(g, me) && g.has("requests") ? g.getAsJsonArray("requests").size() : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("request_count", waiting);
            return o;
        }
        if (path.equals("group/mixed_rec_group_categories") && !post) {
            // one card a category: its groups that I am not in, the first one's avatar as its image
            Map<String, JsonObject> cards = new LinkedHashMap<>();
            for (JsonObject g : store.groups.values()) {
                if (g.has("category") && !ApiStore.stringList(g, "members").contains(me)) {
                    JsonObject group = store.group(g, me);
                    JsonObject card = cards.computeIfAbsent(str(g, "category"), name -> new JsonObject());
                    if (!card.has("name")) {
                        card.addProperty("name", str(g, "category"));
                        card.add("image", group.get("avatar"));
                        card.add("groups", new JsonArray());
                    }
                    card.getAsJsonArray("groups").add(group);
                }
            }
            JsonArray categories = new JsonArray();
            cards.values().forEach(categories::add);
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            return o;
        }
        if (path.equals("global_tag/parse") && post) {
            // the subjects' tags that the title or text (a rich-editor draft or plain) names
            String text = req.param("title", "") + "\n" + plainText(req.param("text", ""));
            Map<String, JsonObject> found = new LinkedHashMap<>();
            for (JsonObject subject : store.subjects.values()) {
                for (JsonElement e : subject.has("tags") ? subject.getAsJsonArray("tags") : new JsonArray()) {
                    if (ApiStore.matches(text, str(e.getAsJsonObject(), "name"))) {
                        found.putIfAbsent(str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
                    }
                }
            }
            return page("tags", new ArrayList<>(found.values()), req);
        }
        return null;
    }

    /** A group's category and tags, in lower case. */
    private static Set<String> groupTags(JsonObject group) {
        Set<String> tags = new HashSet<>();
        List<String> names = ApiStore.stringList(group, "tags");
        names.add(str(group, "category"));
        for (String name : names) {
            if (name != null) {
                tags.add(name.toLowerCase(Locale.ROOT));
            }
        }
        return tags;
    }

    /** The page of an owner's photos (of one kind, or all when kind is null). */
    private JsonObject photoPage(String owner, String kind, Req req, String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject photo : store.photosOf(owner, kind)) {
            list.add(store.photo(photo, me));
        }
        return page("photos", list, req);
    }

    /**
     * The tag lines a film, TV or music tag page offers to choose from: the genres, the countries and
     * (last, open to the user's own tags) the tags of the subjects of the type, each after "All".
     */
    private JsonArray tagLines(String type) {
        JsonArray lines = new JsonArray();
        String[][] kinds = {{"Genre", "genres"}, {"Country", "countries"}, {"Tag", "tags"}};
        for (String[] kind : kinds) {
            Set<String> names = new LinkedHashSet<>();
            names.add("All");
            for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                JsonObject subject = e.getValue();
                if (!e.getKey().startsWith(type + "/")) {
                    continue;
                }
                if (kind[1].equals("tags")) {
                    for (JsonElement t : subject.has("tags") ? subject.getAsJsonArray("tags") : new JsonArray()) {
                        names.add(str(t.getAsJsonObject(), "name"));
                    }
                } else {
                    names.addAll(ApiStore.stringList(subject, kind[1]));
                }
            }
            JsonObject line = new JsonObject();
            line.addProperty("type", kind[0]);
            line.addProperty("editable", kind[1].equals("tags"));
            line.add("data", ApiStore.strings(new ArrayList<>(names)));
            lines.add(line);
        }
        return lines;
    }

    /**
     * Subjects by tag, the subject collections of a type, the recommended lists' categories (the
     * genres of the films or books) and the user's mark QR code.
     */
    private JsonElement subjectLists(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("(movie|tv|book|music)/tag", path)) != null && !post) {
            // the subjects of the type that carry every tag asked for (q, comma-separated) as a tag or genre
            List<String> wanted = new ArrayList<>();
            for (String t : req.param("q", "").split(",")) {
                if (!t.trim().isEmpty()) {
                    wanted.add(t.trim().toLowerCase(java.util.Locale.ROOT));
                }
            }
            List<JsonObject> list = new ArrayList<>();
            Set<String> related = new java.util.LinkedHashSet<>();
            for (String s : store.subjects.keySet()) {
                Set<String> tags = new java.util.LinkedHashSet<>(ApiStore.stringList(store.subjects.get(s), "genres"));
                for (JsonElement t : store.subjects.get(s).has("tags") ? store.subjects.get(s).getAsJsonArray("tags") : new JsonArray()) {
                    tags.add(str(t.getAsJsonObject(), "name"));
                }
                Set<String> lower = new HashSet<>();
                tags.forEach(t -> lower.add(t.toLowerCase(java.util.Locale.ROOT)));
                if (s.startsWith(m.group(1) + "/") && lower.containsAll(wanted)) {
                    list.add(store.subject(s, me));
                    related.addAll(tags);
                }
            }
            JsonObject o = page("data", list, req);
            o.add("related_tags", ApiStore.strings(new ArrayList<>(related)));
            JsonArray sorts = new JsonArray();
            for (String sort : new String[]{"T", "R", "S"}) {
                JsonObject f = new JsonObject();
                f.addProperty("name", sort);
                f.addProperty("text", sort.equals("T") ? "Popular" : sort.equals("R") ? "Newest" : "Top rated");
                f.addProperty("checked", sort.equals(req.param("sort", "T")));
                sorts.add(f);
            }
            o.add("sorts", sorts);
            o.add("filters", new JsonArray());
            o.addProperty("show_rating_filter", false);
            if (!m.group(1).equals("book")) {
                o.add("tags", tagLines(m.group(1)));
            }
            return o;
        }
        if ((m = match("collection_lists/(\\w+)", path)) != null && !post) {
            JsonArray items = new JsonArray();
            for (JsonObject c : store.collections.values()) {
                if (m.group(1).equals(str(c, "subject_type"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(c, "id"));
                    item.addProperty("title", str(c, "name"));
                    item.addProperty("uri", "douban://partial.talderex.com/subject_collection/" + str(c, "id") + "/_content");
                    items.add(item);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", "Lists: " + m.group(1));
            o.add("items", items);
            return o;
        }
        if ((m = match("skynet/(playlist|readlist)_category", path)) != null && !post) {
            String type = m.group(1).equals("playlist") ? "movie/" : "book/";
            Map<String, JsonObject> tabs = new LinkedHashMap<>();
            for (String s : store.subjects.keySet()) {
                for (String genre : s.startsWith(type) ? ApiStore.stringList(store.subjects.get(s), "genres") : new ArrayList<String>()) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("key", genre.toLowerCase(java.util.Locale.ROOT).replaceAll("\\W+", "_"));
                    tab.addProperty("title", genre);
                    tabs.putIfAbsent(genre, tab);
                }
            }
            JsonArray items = new JsonArray();
            tabs.values().forEach(items::add);
            JsonObject category = new JsonObject();
            category.addProperty("name", "Genres");
            category.add("items", items);
            JsonArray categories = new JsonArray();
            categories.add(category);
            JsonObject o = new JsonObject();
            o.add("categories", categories);
            return o;
        }
        if (path.equals("sharing/mark_qrcode") && !post) {
            JsonObject u = store.users.get(me);
            JsonObject o = new JsonObject();
            o.addProperty("url", ApiStore.WEB + "people/" + str(u, "uid") + "/");
            o.addProperty("text", "Scan to see what " + str(u, "name") + " marked");
            return o;
        }
        return null;
    }

    /** The subject's forum topics (kept in the subject as "forum_topics"), newest first. */
    private List<JsonObject> forumTopics(String path, String me) {
        JsonObject s = store.subjects.get(path);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.has("forum_topics") ? s.getAsJsonArray("forum_topics") : new JsonArray()) {
            list.add(0, store.forumTopic(path, e.getAsJsonObject(), me));
        }
        return list;
    }

    /** The subject's forum topics updated since the user last visited its forum (all, if never). */
    private int unvisitedTopics(String path, String me) {
        String visited = forumVisits.getOrDefault(path + " " + me, "");
        int count = 0;
        for (JsonObject t : forumTopics(path, me)) {
            count += str(t, "update_time").compareTo(visited) > 0 ? 1 : 0;
        }
        return count;
    }

    private JsonElement subjectRoute(Req req, String me, boolean post, String subjectPath, String rest) {
        String path = subjectPath;
        if (subjectPath.startsWith("subject/")) {
            JsonObject s = store.render(subjectPath, me);
            if (s == null) {
                notFound(subjectPath);
            }
            path = str(s, "type") + "/" + str(s, "id");
        }
        // the app asks a show's videos and trailers under movie/ID, as a film's
        if (subjectPath.startsWith("movie/") && rest.matches("videos|trailers") && !store.subjects.containsKey(path)) {
            path = "tv/" + subjectPath.substring("movie/".length());
        }
        if (!store.subjects.containsKey(path)) {
            notFound(subjectPath);
        }
        switch (rest) {
            case "interests":
            case "hot_interests": {
                String status = req.param("status", null);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject i : newestFirst(store.interests)) {
                    String comment = str(i, "comment");
                    if (path.equals(str(i, "subject")) && (status == null || status.equals(str(i, "status")))
                            && (rest.equals("interests") || (comment != null && !comment.isEmpty()))) {
                        list.add(store.interest(i, false, me));
                    }
                }
                return page("interests", list, req);
            }
            case "interest": {
                String id = req.param("interest_id", null);
                for (JsonObject i : store.interests) {
                    if (path.equals(str(i, "subject")) && (id != null ? id.equals(str(i, "id")) : me.equals(str(i, "user")))) {
                        JsonObject o = store.interest(i, true, me);
                        return o;
                    }
                }
                if (id == null) {
                    // the user hasn't marked it: an interest without id or status (the app counts it as none)
                    JsonObject o = new JsonObject();
                    o.add("tags", new JsonArray());
                    o.add("subject", store.subjectSummary(path));
                    return o;
                }
                return notFound("interest");
            }
            case "mark":
            case "doing":
            case "done": {
                if (!post) {
                    return null;
                }
                int rating = req.intParam("rating", 0);
                if (rating < 0 || rating > 5) {
                    throw new ApiException(400, 999, "rating must be 0 to 5");
                }
                JsonObject i = store.myInterest(path, me);
                if (i == null) {
                    i = new JsonObject();
                    i.addProperty("id", store.newId());
                    i.addProperty("subject", path);
                    i.addProperty("user", me);
                    store.interests.add(i);
                }
                i.addProperty("status", rest);
                i.addProperty("rating", rating);
                i.addProperty("comment", req.param("comment", ""));
                i.addProperty("create_time", ApiStore.now());
                List<String> tags = new ArrayList<>();
                for (String t : req.param("tags", "").split("[ ,]+")) {
                    if (!t.isEmpty()) {
                        tags.add(t);
                    }
                }
                i.add("tags", ApiStore.strings(tags));
                return store.interest(i, true, me);
            }
            case "unmark": {
                if (!post) {
                    return null;
                }
                JsonObject i = store.myInterest(path, me);
                if (i == null) {
                    return notFound("interest");
                }
                store.interests.remove(i);
                JsonObject o = store.interest(i, true, me);
                o.remove("status");
                return o;
            }
            case "vote_interest": {
                String id = req.required("interest_id");
                for (JsonObject i : store.interests) {
                    if (path.equals(str(i, "subject")) && id.equals(str(i, "id"))) {
                        ApiStore.set(store.likes, "interest/" + id).add(me);
                        return store.interest(i, false, me);
                    }
                }
                return notFound("interest");
            }
            case "rating": {
                JsonObject r = store.subjectRating(path);
                int[] stars = new int[5];
                int rated = 0;
                int done = 0;
                int wish = 0;
                int doing = 0;
                for (JsonObject i : store.interests) {
                    if (path.equals(str(i, "subject"))) {
                        int v = ApiStore.integer(i, "rating");
                        if (v > 0) {
                            stars[v - 1]++;
                            rated++;
                        }
                        String st = str(i, "status");
                        done += "done".equals(st) ? 1 : 0;
                        wish += "mark".equals(st) ? 1 : 0;
                        doing += "doing".equals(st) ? 1 : 0;
                    }
                }
                JsonArray stats = new JsonArray();
                for (int s : stars) {
                    stats.add(rated == 0 ? 0f : (float) s / rated);
                }
                r.add("stats", stats);
                r.addProperty("done_count", done);
                r.addProperty("wish_count", wish);
                r.addProperty("doing_count", doing);
                r.add("type_ranks", new JsonArray());
                return r;
            }
            case "reviews":
            case "my_reviews": {
                List<JsonObject> list = new ArrayList<>();
                String author = rest.equals("my_reviews") ? me : req.param("author_id", "");
                for (JsonObject r : store.reviews) {
                    if (path.equals(str(r, "subject")) && (author.isEmpty() || author.equals(str(r, "user")))) {
                        list.add(store.review(r, me));
                    }
                }
                return page("reviews", list, req);
            }
            case "related_doulists":
            case "available_doulists": {
                boolean available = rest.equals("available_doulists");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject d : store.doulists.values()) {
                    boolean holds = findItemByTarget(d, path) != null;
                    if (available ? me.equals(str(d, "owner")) : holds) {
                        JsonObject o = store.doulist(d, me);
                        o.addProperty("is_collected", holds);
                        list.add(o);
                    }
                }
                return page("doulists", list, req);
            }
            case "collect":
            case "uncollect": {
                if (!post) {
                    return null;
                }
                JsonObject d = requireDoulist(req.required("doulist_id"));
                if (!me.equals(str(d, "owner"))) {
                    throw new ApiException(403, 1003, "not the owner of this doulist");
                }
                JsonObject item = findItemByTarget(d, path);
                if (rest.equals("collect")) {
                    if (item == null) {
                        item = new JsonObject();
                        item.addProperty("id", store.newId());
                        item.addProperty("target", path);
                        item.addProperty("comment", req.param("comment", ""));
                        item.addProperty("create_time", ApiStore.now());
                        d.getAsJsonArray("items").add(item);
                        d.addProperty("update_time", ApiStore.now());
                    }
                    return store.doulistItem(item, me);
                }
                if (item != null) {
                    d.getAsJsonArray("items").remove(item);
                    d.addProperty("update_time", ApiStore.now());
                }
                JsonObject o = new JsonObject();
                o.add("doulist", store.doulist(d, me));
                o.addProperty("doulist_id", str(d, "id"));
                o.addProperty("is_collected", false);
                return o;
            }
            case "recommendations": {
                JsonArray list = new JsonArray();
                for (String other : store.subjects.keySet()) {
                    if (!other.equals(path) && other.startsWith(path.substring(0, path.indexOf('/') + 1))) {
                        list.add(store.subjectSummary(other));
                    }
                }
                return list;
            }
            case "related_subjects": {
                // Subjects of the same type that share a genre with this one.
                List<String> genres = ApiStore.stringList(store.subjects.get(path), "genres");
                JsonArray related = new JsonArray();
                for (String other : store.subjects.keySet()) {
                    if (other.equals(path) || !other.startsWith(path.substring(0, path.indexOf('/') + 1))) {
                        continue;
                    }
                    List<String> shared = new ArrayList<>(ApiStore.stringList(store.subjects.get(other), "genres"));
                    shared.retainAll(genres);
                    if (!shared.isEmpty()) {
                        JsonObject r = new JsonObject();
                        r.addProperty("text", shared.get(0));
                        r.add("subject", store.subjectSummary(other));
                        related.add(r);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("related_subjects", related);
                return o;
            }
            case "verify_users": {
                // the verified users (users with verify_roles) who reviewed the subject
                Map<String, JsonObject> verified = new LinkedHashMap<>();
                for (JsonObject r : store.reviews) {
                    JsonObject u = store.users.get(str(r, "user"));
                    if (path.equals(str(r, "subject")) && u != null && u.has("verify_roles")) {
                        JsonObject v = verified.computeIfAbsent(str(r, "user"), id -> {
                            JsonObject o = new JsonObject();
                            o.add("verify_roles", u.get("verify_roles").deepCopy());
                            o.add("user", store.user(id, me));
                            o.addProperty("review_count", 0);
                            return o;
                        });
                        v.addProperty("review_count", v.get("review_count").getAsInt() + 1);
                    }
                }
                return page("verify_users", new ArrayList<>(verified.values()), req);
            }
            case "buyinfos": {
                // the book's shops and online reads (kept in the subject as "buyinfos" and "online_reads")
                JsonObject s = store.subjects.get(path);
                JsonObject o = new JsonObject();
                o.add("buyinfos", s.has("buyinfos") ? s.get("buyinfos").deepCopy() : new JsonArray());
                o.add("online_reads", s.has("online_reads") ? s.get("online_reads").deepCopy() : new JsonArray());
                return o;
            }
            case "photos":
            case "popular_photos":
                return photoPage(path, "photo", req, me);
            case "covers":
                return photoPage(path, "cover", req, me);
            case "celebrities": {
                JsonObject s = store.subject(path, me);
                JsonObject o = new JsonObject();
                JsonArray directors = s.has("directors") ? s.getAsJsonArray("directors") : new JsonArray();
                JsonArray actors = s.has("actors") ? s.getAsJsonArray("actors") : new JsonArray();
                o.add("directors", directors);
                o.add("actors", actors);
                o.addProperty("total", directors.size() + actors.size());
                return o;
            }
            case "forum_topic/topics": {
                // of one episode when asked
                int episode = req.intParam("episode", 0);
                List<JsonObject> topics = forumTopics(path, me);
                topics.removeIf(t -> episode > 0
                        && (!t.has("episode") || ApiStore.integer(t.getAsJsonObject("episode"), "number") != episode));
                return page("topics", topics, req);
            }
            case "forum_topic/hot_episodes": {
                // the episodes that have forum topics, those with the most first
                Map<Integer, Integer> counts = new HashMap<>();
                for (JsonObject t : forumTopics(path, me)) {
                    if (t.has("episode")) {
                        counts.merge(ApiStore.integer(t.getAsJsonObject("episode"), "number"), 1, Integer::sum);
                    }
                }
                List<Integer> numbers = new ArrayList<>(counts.keySet());
                numbers.sort((a, b) -> counts.get(b) - counts.get(a));
                JsonArray episodes = new JsonArray();
                for (int number : numbers) {
                    JsonObject e = new JsonObject();
                    e.addProperty("number", number);
                    episodes.add(e);
                }
                JsonObject o = new JsonObject();
                o.add("episodes", episodes);
                return o;
            }
            case "mark_forum_topic_visit": {
                if (!post) {
                    return null;
                }
                // the user has seen the forum's topics up to now
                forumVisits.put(path + " " + me, ApiStore.now());
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("unvisited_count", String.valueOf(unvisitedTopics(path, me)));
                return o;
            }
            case "forum_topic/forum": {
                // the subject's forum: its topics and who wrote or replied to them
                List<JsonObject> topics = forumTopics(path, me);
                Set<String> participants = new java.util.LinkedHashSet<>();
                for (JsonObject t : topics) {
                    participants.add(str(t.getAsJsonObject("author"), "id"));
                    comments("forum_topic/" + str(t, "id")).forEach(c -> participants.add(str(c, "author")));
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", str(store.subjects.get(path), "id"));
                o.addProperty("type", "forum");
                o.addProperty("uri", ApiStore.SCHEME + path + "/forum_topics");
                o.addProperty("topic_count", topics.size());
                o.addProperty("unvisited_count", unvisitedTopics(path, me));
                o.addProperty("participant_count", participants.size());
                JsonArray users = new JsonArray();
                participants.forEach(u -> users.add(store.user(u, me)));
                o.add("participants", users);
                o.add("subject", store.subjectSummary(path));
                return o;
            }
            case "create_forum_topic": {
                if (!post) {
                    return null;
                }
                JsonObject s = store.subjects.get(path);
                JsonObject t = new JsonObject();
                t.addProperty("id", store.newId());
                t.addProperty("title", req.required("title"));
                t.addProperty("content", plainText(req.param("content", "")));
                t.addProperty("author", me);
                if (req.intParam("episode", 0) > 0) {
                    // the episode the topic is about, as SubjectEpisode reads it
                    JsonObject episode = new JsonObject();
                    episode.addProperty("number", req.intParam("episode", 0));
                    t.add("episode", episode);
                }
                t.addProperty("update_time", ApiStore.now());
                if (!s.has("forum_topics")) {
                    s.add("forum_topics", new JsonArray());
                }
                s.getAsJsonArray("forum_topics").add(t);
                return store.forumTopic(path, t, me);
            }
            case "can_post_review":
            case "create_review": {
                // one review of a subject each
                boolean reviewed = false;
                for (JsonObject r : store.reviews) {
                    reviewed |= path.equals(str(r, "subject")) && me.equals(str(r, "user"));
                }
                if (rest.equals("can_post_review")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("result", !reviewed);
                    o.addProperty("msg", reviewed ? "You have reviewed this already." : "");
                    return o;
                }
                if (!post) {
                    return null;
                }
                if (reviewed) {
                    throw new ApiException(400, 1010, "you have reviewed " + path + " already");
                }
                String content = plainText(req.required("content"));
                JsonObject r = new JsonObject();
                r.addProperty("id", store.newId());
                r.addProperty("subject", path);
                r.addProperty("user", me);
                r.addProperty("title", req.required("title"));
                r.addProperty("abstract", req.param("introduction", content.length() > 80 ? content.substring(0, 80) : content));
                r.addProperty("content", content);
                r.addProperty("rating", req.intParam("rating", 0));
                r.addProperty("create_time", ApiStore.now());
                r.addProperty("rtype", req.param("rtype", "review"));
                store.reviews.add(r);
                return store.review(r, me);
            }
            case "annotations": {
                // the book's annotations, of one user (user_id) or all, newest first
                String user = req.param("user_id", null);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : newestFirst(new ArrayList<>(store.annotations.values()))) {
                    if (path.equals(str(a, "subject")) && (user == null || user.equals(str(a, "author")))) {
                        list.add(store.annotation(a, me));
                    }
                }
                return page("annotations", list, req);
            }
            case "versions": {
                // the editions of the book: the books of the same work
                String work = str(store.subjects.get(path), "work");
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                    if (work != null && work.equals(str(e.getValue(), "work"))) {
                        list.add(store.subject(e.getKey(), me));
                    }
                }
                return page("versions", list, req);
            }
            case "authors": {
                // the book's authors: the data set's authors that its "author" list names; the
                // other names as unrelated authors (a name and roles)
                JsonArray authors = new JsonArray();
                JsonArray unrelated = new JsonArray();
                for (String name : ApiStore.stringList(store.subjects.get(path), "author")) {
                    JsonObject known = null;
                    for (JsonObject a : store.authors.values()) {
                        known = name.equals(str(a, "name")) ? a : known;
                    }
                    if (known != null) {
                        authors.add(store.author(known));
                    } else {
                        JsonObject a = new JsonObject();
                        a.addProperty("name", name);
                        a.add("roles", ApiStore.strings(Collections.singletonList("author")));
                        unrelated.add(a);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("authors", authors);
                o.add("translators", new JsonArray());
                o.add("unrelated_authors", unrelated);
                return o;
            }
            case "videos":
            case "trailers": {
                // the subject's videos or trailers (kept in the subject under that name)
                JsonObject s = store.subjects.get(path);
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : s.has(rest) ? s.getAsJsonArray(rest) : new JsonArray()) {
                    JsonObject v = e.getAsJsonObject().deepCopy();
                    v.addProperty("uri", ApiStore.SCHEME + "video/" + str(v, "id"));
                    v.addProperty("sharing_url", ApiStore.WEB + "video/" + str(v, "id") + "/");
                    v.add("author", store.user(str(v, "author"), me));
                    list.add(v);
                }
                JsonObject o = page(rest, list, req);
                o.add("subject", store.subjectSummary(path));
                return o;
            }
            case "awards": {
                // the subject's awards (kept in the subject as "awards"), each at a ceremony of the settings
                JsonObject s = store.subjects.get(path);
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : s.has("awards") ? s.getAsJsonArray("awards") : new JsonArray()) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    a.add("ceremony", store.settings.getAsJsonObject("ceremonies").get(str(a, "ceremony")).deepCopy());
                    list.add(a);
                }
                return page("awards", list, req);
            }
            case "credits": {
                // the directors and the actors, one credit each
                JsonObject s = store.subject(path, me);
                JsonArray credits = new JsonArray();
                for (String key : new String[]{"directors", "actors"}) {
                    if (s.has(key)) {
                        JsonObject credit = new JsonObject();
                        credit.addProperty("title", key.equals("directors") ? "Directors" : "Actors");
                        credit.add("celebrities", s.get(key));
                        credits.add(credit);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("credits", credits);
                return o;
            }
            case "skynet_vendors":
                // the film or series with where to watch it (the subject's "vendors")
                return store.subject(path, me);
            case "vendors": {
                // the vendor screen's sections: where to watch or listen (the subject's "vendors"),
                // where to buy and read a book (its "buyinfos" and "online_reads")
                JsonObject s = store.subjects.get(path);
                JsonArray sections = new JsonArray();
                String[][] kinds = {{"vendors", path.startsWith("music/") ? "Listen online" : "Watch online"},
                        {"buyinfos", "Buy"}, {"online_reads", "Read online"}};
                for (String[] kind : kinds) {
                    JsonArray vendors = new JsonArray();
                    for (JsonElement e : s.has(kind[0]) ? s.getAsJsonArray(kind[0]) : new JsonArray()) {
                        JsonObject v = e.getAsJsonObject();
                        JsonObject vendor = new JsonObject();
                        vendor.addProperty("title", str(v, "title"));
                        vendor.addProperty("icon", str(v, "icon"));
                        // a web address opens in the browser, an app link (douban://) in the app
                        String link = v.has("url") ? str(v, "url") : str(v, "uri");
                        vendor.addProperty(link.startsWith("http") ? "url" : "uri", link);
                        List<String> labels = new ArrayList<>();
                        if (v.has("is_vip") && v.get("is_vip").getAsBoolean()) {
                            labels.add("VIP");
                        }
                        if (str(v, "extra_info") != null) {
                            labels.add(str(v, "extra_info"));
                        }
                        vendor.add("labels", ApiStore.strings(labels));
                        vendor.add("payments", new JsonArray());
                        vendors.add(vendor);
                    }
                    if (vendors.size() > 0) {
                        JsonObject section = new JsonObject();
                        section.addProperty("title", kind[1]);
                        section.add("vendors", vendors);
                        sections.add(section);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("sections", sections);
                return o;
            }
            case "skynet_recommendations": {
                // films and series like this one: those of its type or sharing a genre with it, the
                // closest first (one point for the type, one for each shared genre); with playable,
                // only those with where to watch them ("vendors")
                JsonObject s = store.subjects.get(path);
                List<String> genres = ApiStore.stringList(s, "genres");
                Map<String, Integer> scores = new LinkedHashMap<>();
                for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                    JsonObject other = e.getValue();
                    boolean video = e.getKey().startsWith("movie/") || e.getKey().startsWith("tv/");
                    boolean playable = other.has("vendors") && other.getAsJsonArray("vendors").size() > 0;
                    if (!video || e.getKey().equals(path) || req.param("playable", "false").equals("true") && !playable) {
                        continue;
                    }
                    int score = str(other, "type").equals(str(s, "type")) ? 1 : 0;
                    for (String genre : ApiStore.stringList(other, "genres")) {
                        score += genres.contains(genre) ? 1 : 0;
                    }
                    if (score > 0) {
                        scores.put(e.getKey(), score);
                    }
                }
                List<String> similar = new ArrayList<>(scores.keySet());
                similar.sort((a, b) -> scores.get(b) - scores.get(a));
                JsonArray videos = new JsonArray();
                similar.forEach(v -> videos.add(store.subject(v, me)));
                return videos;
            }
            case "recommends": {
                // apps like this one: the other apps of its category, and those of other categories
                String category = str(store.subjects.get(path), "app_cate_name");
                JsonArray same = new JsonArray();
                JsonArray others = new JsonArray();
                for (String app : store.subjects.keySet()) {
                    if (app.startsWith("app/") && !app.equals(path)) {
                        boolean sameCategory = String.valueOf(category).equals(str(store.subjects.get(app), "app_cate_name"));
                        (sameCategory ? same : others).add(store.subject(app, me));
                    }
                }
                JsonObject o = new JsonObject();
                o.add("same_category", same);
                o.add("other_category", others);
                return o;
            }
            case "nearby_events": {
                // the other events in the event's city (its address's last part), soonest first
                String city = city(store.subjects.get(path));
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
                    if (e.getKey().startsWith("event/") && !e.getKey().equals(path) && city.equals(city(e.getValue()))) {
                        list.add(store.subject(e.getKey(), me));
                    }
                }
                list.sort((a, b) -> String.valueOf(str(a, "begin_time")).compareTo(String.valueOf(str(b, "begin_time"))));
                return page("events", list, req);
            }
            case "ad":
                // The subject page's ad and the reviews' feed ad: the ad a test's own call gave
                // last (giveAd), else none.
                return store.ads.isEmpty() ? new JsonObject() : store.ads.get(store.ads.size() - 1).deepCopy();
            case "preview": {
                // a music subject's song previews (kept in the subject as "songs"); each song's
                // preview_url is where it plays from (the player's source_url)
                JsonObject s = store.subjects.get(path);
                JsonObject o = new JsonObject();
                o.add("songs", s.has("songs") ? s.getAsJsonArray("songs").deepCopy() : new JsonArray());
                return o;
            }
            case "action_tab": {
                // the "mine" tab's header: when the signed-in user reached the status of their mark
                // (no dates, and the quick mark offered, while they haven't marked it)
                JsonObject i = store.myInterest(path, me);
                JsonObject dates = new JsonObject();
                if (i != null) {
                    dates.addProperty(str(i, "status"), str(i, "create_time"));
                }
                JsonObject o = new JsonObject();
                o.add("date_info", dates);
                o.addProperty("show_quick_mark", i == null);
                return o;
            }
            case "user_actions": {
                // the "mine" tab's list: the signed-in user's mark, reviews and annotations of the subject
                List<JsonObject> list = new ArrayList<>();
                JsonObject mine = store.myInterest(path, me);
                if (mine != null) {
                    list.add(action("interest", store.interest(mine, false, me)));
                }
                for (JsonObject r : store.reviews) {
                    if (path.equals(str(r, "subject")) && me.equals(str(r, "user"))) {
                        list.add(action("review", store.review(r, me)));
                    }
                }
                for (JsonObject a : store.annotations.values()) {
                    if (path.equals(str(a, "subject")) && me.equals(str(a, "author"))) {
                        list.add(action("annotation", store.annotation(a, me)));
                    }
                }
                return page("actions", list, req);
            }
            default:
                return null;
        }
    }

    /**
     * The older movie screens' subjects, reviews, comments, marks (collections) and celebrities, in
     * the old client's models: a movie with its photos, tags, reviews, comments and the user's mark;
     * a review and its votes; a comment's vote; marking (a new mark or a change of one) and
     * unmarking; a celebrity with works and photos. Marks, votes and photos are the current API's.
     */
    private JsonElement olderSubjects(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("movie/subject/(\\w+)(/(photos|tags|reviews|comments|collection))?", path)) != null && !post) {
            String movie = "movie/" + m.group(1);
            if (!store.subjects.containsKey(movie)) {
                return notFound(5000, movie);
            }
            List<JsonObject> list = new ArrayList<>();
            switch (m.group(2) == null ? "" : m.group(3)) {
                case "":
                    return oldSubject(movie, me, true);
                case "photos":
                    return oldPhotos(req, me, movie + "/photos", "subject", oldSubject(movie, me, false));
                case "tags": {
                    JsonObject subject = store.subjects.get(movie);
                    List<String> tags = new ArrayList<>();
                    for (JsonElement t : subject.has("tags") ? subject.getAsJsonArray("tags") : new JsonArray()) {
                        if (tags.size() < req.intParam("count", 20)) {
                            tags.add(str(t.getAsJsonObject(), "name"));
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", m.group(1));
                    o.add("tags", ApiStore.strings(tags));
                    return o;
                }
                case "reviews": {
                    for (JsonObject r : store.reviews) {
                        if (movie.equals(str(r, "subject"))) {
                            list.add(oldReview(r, me));
                        }
                    }
                    JsonObject o = page("reviews", list, req);
                    o.add("subject", oldSubject(movie, me, false));
                    return o;
                }
                case "comments":
                    return page("comments", oldComments(movie, me), req);
                default: {
                    JsonObject i = store.myInterest(movie, me);
                    return i != null ? oldCollection(i, me, true) : notFound("collection of " + movie);
                }
            }
        }
        if ((m = match("movie/review/(\\w+)(/useful|/useless)?", path)) != null && post == (m.group(2) != null)) {
            for (JsonObject r : store.reviews) {
                if (m.group(1).equals(str(r, "id"))) {
                    if (post) {
                        ApiStore.set(store.likes, "movie/review/" + m.group(1) + "/useful").remove(me);
                        ApiStore.set(store.likes, "movie/review/" + m.group(1) + "/useless").remove(me);
                        ApiStore.set(store.likes, path).add(me);
                    }
                    return oldReview(r, me);
                }
            }
            return notFound("review " + m.group(1));
        }
        if ((m = match("movie/comment/(\\w+)/useful", path)) != null && post) {
            for (JsonObject i : store.interests) {
                if (m.group(1).equals(str(i, "id"))) {
                    ApiStore.set(store.likes, "interest/" + m.group(1)).add(me);
                    return oldComment(i, me);
                }
            }
            return notFound("comment " + m.group(1));
        }
        if ((m = match("movie/collection(/\\w+)?", path)) != null && post) {
            // a new mark names its movie; a change or removal names the mark
            String movie = "movie/" + (m.group(1) == null ? req.required("subject_id") : "");
            for (JsonObject i : store.interests) {
                if (m.group(1) != null && m.group(1).substring(1).equals(str(i, "id")) && me.equals(str(i, "user"))) {
                    movie = str(i, "subject");
                }
            }
            if (!store.subjects.containsKey(movie)) {
                return notFound(m.group(1) == null ? 5000 : 404, m.group(1) == null ? movie : "collection " + m.group(1).substring(1));
            }
            if ("DELETE".equals(req.method)) {
                return subjectRoute(req, me, true, movie, "unmark");
            }
            String status = req.required("status");
            int at = Arrays.asList(OLD_STATUSES).indexOf(status);
            if (at < 0) {
                throw new ApiException(400, 999, "status must be wish, watching or watched");
            }
            subjectRoute(req, me, true, movie, STATUSES[at]);
            return oldCollection(store.myInterest(movie, me), me, true);
        }
        if ((m = match("movie/celebrity/(\\w+)(/works|/photos)?", path)) != null && !post) {
            JsonObject c = oldCelebrity(m.group(1), me);
            if (m.group(2) == null) {
                return c;
            }
            JsonObject person = oldPerson(c);
            if (m.group(2).equals("/photos")) {
                return oldPhotos(req, me, "celebrity/" + m.group(1) + "/photos", "celebrity", person);
            }
            List<JsonObject> works = new ArrayList<>();
            for (JsonElement w : c.getAsJsonArray("works")) {
                works.add(w.getAsJsonObject());
            }
            JsonObject o = page("works", works, req);
            o.add("celebrity", person);
            return o;
        }
        return null;
    }

    /**
     * The first version's Atom feeds (OAuthDataProvider.parseFeed), paged by start-index (from 1)
     * and max-results: a movie's or a celebrity's photos, a celebrity's movies, a user's movies
     * marked watched or wished (cat=movie, status), and recommended movies (those the user has not
     * marked). Null for other paths.
     */
    private String feed(Req req, String me) {
        Matcher m;
        List<String> entries = new ArrayList<>();
        if ((m = match("movie/(subject|celebrity)/(\\w+)/photos", req.path)) != null) {
            String owner = (m.group(1).equals("subject") ? "movie/" : "celebrity/") + m.group(2);
            if (m.group(1).equals("subject") && !store.subjects.containsKey(owner)) {
                notFound(5000, owner);
            } else if (m.group(1).equals("celebrity")) {
                oldCelebrity(m.group(2), me);
            }
            for (JsonObject ph : store.photosOf(owner, m.group(1).equals("subject") ? "photo" : null)) {
                JsonObject image = store.photo(ph, me).getAsJsonObject("image");
                entries.add("<entry><id>" + xml(ApiStore.WEB + "photo/" + str(ph, "id") + "/") + "</id>"
                        + "<title>" + xml(str(ph, "description")) + "</title>"
                        + "<content>" + xml(str(ph, "description")) + "</content>"
                        + "<link rel=\"alternate\" href=\"" + xml(ApiStore.WEB + "photo/" + str(ph, "id") + "/") + "\"/>"
                        + "<link rel=\"image\" href=\"" + xml(str(image.getAsJsonObject("large"), "url")) + "\"/>"
                        + "<link rel=\"thumb\" href=\"" + xml(str(image.getAsJsonObject("normal"), "url")) + "\"/></entry>");
            }
        } else if ((m = match("movie/celebrity/(\\w+)/movies", req.path)) != null) {
            for (JsonElement work : oldCelebrity(m.group(1), me).getAsJsonArray("works")) {
                String movie = "movie/" + str(work.getAsJsonObject().getAsJsonObject("subject"), "id");
                entries.add(movieEntry(movie, null, me));
            }
        } else if ((m = match("people/(\\w+)/collection", req.path)) != null) {
            requireUser(m.group(1));
            int status = Arrays.asList(OLD_STATUSES).indexOf(req.param("status", "watched"));
            for (JsonObject i : newestFirst(store.interests)) {
                if (m.group(1).equals(str(i, "user")) && str(i, "subject").startsWith(req.param("cat", "movie") + "/")
                        && status >= 0 && STATUSES[status].equals(str(i, "status"))) {
                    entries.add(movieEntry(str(i, "subject"), i, me));
                }
            }
        } else if (req.path.equals("movie/subjects/recommendations")) {
            for (String movie : store.subjects.keySet()) {
                if (movie.startsWith("movie/") && store.myInterest(movie, me) == null) {
                    entries.add(movieEntry(movie, null, me));
                }
            }
        } else {
            return null;
        }
        int start = Math.max(1, req.intParam("start-index", 1));
        int count = req.intParam("max-results", 10);
        // The feed has no atom:id or atom:updated, and its entries have no atom:updated, though
        // the Atom format requires them in both places.
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:db=\"" + ApiStore.WEB + "xmlns/\""
                + " xmlns:gd=\"http://schemas.google.com/g/2005\" xmlns:opensearch=\"http://a9.com/-/spec/opensearchrss/1.0/\">"
                + "<title>" + xml(req.path) + "</title>"
                + "<opensearch:startIndex>" + start + "</opensearch:startIndex>"
                + "<opensearch:totalResults>" + entries.size() + "</opensearch:totalResults>"
                + "<opensearch:itemsPerPage>" + count + "</opensearch:itemsPerPage>");
        for (int i = start - 1; i < entries.size() && i < start - 1 + count; i++) {
            feed.append(entries.get(i));
        }
        return feed.append("</feed>").toString();
    }

    /** A movie as a feed entry; with the user's mark, its rating as the rating's value. */
    private String movieEntry(String path, JsonObject mark, String me) {
        JsonObject s = store.subject(path, me);
        StringBuilder e = new StringBuilder("<entry><id>" + xml(ApiStore.WEB + "movie/subject/" + str(s, "id")) + "</id>"
                + "<title>" + xml(str(s, "title")) + "</title><summary>" + xml(str(s, "intro")) + "</summary>"
                + "<link rel=\"alternate\" href=\"" + xml(str(s, "url")) + "\"/>"
                + "<link rel=\"image\" href=\"" + xml(str(s, "cover_url")) + "\"/>");
        for (String key : new String[]{"directors", "actors"}) {
            for (JsonElement c : s.has(key) ? s.getAsJsonArray(key) : new JsonArray()) {
                e.append("<db:attribute name=\"").append(key.equals("directors") ? "director" : "cast").append("\">")
                        .append(xml(str(c.getAsJsonObject(), "name"))).append("</db:attribute>");
            }
        }
        for (String genre : ApiStore.stringList(s, "genres")) {
            e.append("<db:attribute name=\"movie_type\">").append(xml(genre)).append("</db:attribute>");
        }
        for (String date : ApiStore.stringList(s, "pubdate")) {
            e.append("<db:attribute name=\"pubdate\">").append(xml(date)).append("</db:attribute>");
        }
        JsonObject rating = s.getAsJsonObject("rating");
        e.append("<gd:rating min=\"0\" max=\"10\" average=\"").append(rating.get("value").getAsFloat())
                .append("\" numRaters=\"").append(ApiStore.integer(rating, "count")).append("\"");
        if (mark != null && ApiStore.integer(mark, "rating") > 0) {
            e.append(" value=\"").append(ApiStore.integer(mark, "rating")).append("\"");
        }
        return e.append("/></entry>").toString();
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The marks' statuses in the old client's words, and the same in the current API's. */
    private static final String[] OLD_STATUSES = {"wish", "watching", "watched"};
    private static final String[] STATUSES = {"mark", "doing", "done"};

    /** A subject as the old client's Subject reads it; compact: as its SubjectCompact (the movie page). */
    private JsonObject oldSubject(String path, String me, boolean compact) {
        JsonObject s = store.subject(path, me);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "original_title", "subtype", "year"}) {
            o.add(key, s.get(key));
        }
        o.addProperty("alt", str(s, "url"));
        o.add("images", oldImages(str(s, "cover_url")));
        JsonObject rating = s.getAsJsonObject("rating");
        JsonObject r = new JsonObject();
        r.addProperty("max", 10);
        r.addProperty("min", 0);
        r.addProperty("average", rating.get("value").getAsFloat());
        r.addProperty("stars", String.valueOf(Math.round(rating.get("value").getAsFloat()) * 5));
        o.add("rating", r);
        o.add("pubdates", s.has("pubdate") ? s.get("pubdate") : new JsonArray());
        o.add("collect_count", s.get("collect_count"));
        if (!compact) {
            return o;
        }
        o.add("summary", s.get("intro"));
        o.addProperty("share_url", str(s, "sharing_url"));
        o.addProperty("ratings_count", ApiStore.integer(rating, "count"));
        for (String key : new String[]{"countries", "genres", "durations"}) {
            o.add(key, s.has(key) ? s.get(key) : new JsonArray());
        }
        o.add("trailer_urls", new JsonArray());
        for (String key : new String[]{"directors", "actors"}) {
            JsonArray people = new JsonArray();
            for (JsonElement c : s.has(key) ? s.getAsJsonArray(key) : new JsonArray()) {
                people.add(oldPerson(c.getAsJsonObject()));
            }
            o.add(key.equals("actors") ? "casts" : key, people);
        }
        boolean showing = false;
        boolean bookable = false;
        for (JsonObject show : store.schedules) {
            if (path.equals(str(show, "subject"))) {
                showing = true;
                bookable |= show.get("bookable").getAsBoolean() && store.cinemas.get(str(show, "cinema")).get("bookable").getAsBoolean();
            }
        }
        o.addProperty("has_schedule", showing);
        o.addProperty("has_ticket", bookable);
        JsonArray popular = new JsonArray();
        for (JsonObject c : oldComments(path, me)) {
            if (popular.size() < 4) {
                popular.add(c);
            }
        }
        o.add("popular_comments", popular);
        JsonObject mine = store.myInterest(path, me);
        if (mine != null) {
            o.add("collection", oldCollection(mine, me, false));
        }
        return o;
    }

    /** The old client's Image: one url in its three sizes. */
    private static JsonObject oldImages(String url) {
        JsonObject images = new JsonObject();
        for (String size : new String[]{"small", "medium", "large"}) {
            images.addProperty(size, url);
        }
        return images;
    }

    /** A celebrity as a subject's directors and casts name them: id, name, page and avatars. */
    private static JsonObject oldPerson(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("alt", ApiStore.WEB + "celebrity/" + str(c, "id") + "/");
        o.add("avatars", oldImages(ApiStore.WEB + "celebrity/" + str(c, "id") + "/avatar.jpg"));
        return o;
    }

    private JsonObject oldUser(String id, String me) {
        JsonObject u = store.user(id, me);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "uid", "name", "avatar"}) {
            o.add(key, u.get(key));
        }
        o.add("signature", u.get("intro"));
        o.add("alt", u.get("url"));
        return o;
    }

    private static JsonObject oldRating(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("max", 5);
        r.addProperty("min", 0);
        r.addProperty("value", value);
        return r;
    }

    /** The movie's marks that have a comment, newest first, as the old client's comments. */
    private List<JsonObject> oldComments(String movie, String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : newestFirst(store.interests)) {
            if (movie.equals(str(i, "subject")) && str(i, "comment") != null && !str(i, "comment").isEmpty()) {
                list.add(oldComment(i, me));
            }
        }
        return list;
    }

    /** A mark's comment as the old client's Comment reads it; its votes are the mark's. */
    private JsonObject oldComment(JsonObject i, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(i, "id"));
        o.addProperty("content", str(i, "comment"));
        o.addProperty("created_at", str(i, "create_time"));
        o.addProperty("useful_count", ApiStore.set(store.likes, "interest/" + str(i, "id")).size());
        o.add("rating", oldRating(ApiStore.integer(i, "rating")));
        o.add("author", oldUser(str(i, "user"), me));
        return o;
    }

    private JsonObject oldReview(JsonObject r, String me) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "content"}) {
            o.add(key, r.get(key));
        }
        o.add("summary", r.get("abstract"));
        o.addProperty("alt", ApiStore.WEB + "review/" + str(r, "id") + "/");
        o.addProperty("created_at", str(r, "create_time"));
        o.addProperty("useful_count", ApiStore.set(store.likes, "movie/review/" + str(r, "id") + "/useful").size());
        o.addProperty("useless_count", ApiStore.set(store.likes, "movie/review/" + str(r, "id") + "/useless").size());
        o.add("rating", oldRating(ApiStore.integer(r, "rating")));
        o.add("author", oldUser(str(r, "user"), me));
        o.add("subject", oldSubject(str(r, "subject"), me, false));
        return o;
    }

    /** A mark as the old client's Collection reads it (its status in the old words). */
    private JsonObject oldCollection(JsonObject i, String me, boolean withSubject) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(i, "id"));
        o.addProperty("status", OLD_STATUSES[Arrays.asList(STATUSES).indexOf(str(i, "status"))]);
        o.add("rating", oldRating(ApiStore.integer(i, "rating")));
        o.add("tags", i.has("tags") ? i.get("tags") : new JsonArray());
        o.addProperty("comment", str(i, "comment"));
        o.addProperty("created_at", str(i, "create_time"));
        if (withSubject) {
            o.add("subject", oldSubject(str(i, "subject"), me, false));
        }
        return o;
    }

    /**
     * The current API's photo list at photosPath, as the old client's photo list reads it (the
     * photos' sizes as image, thumb and icon), with the subject or celebrity it is of.
     */
    private JsonObject oldPhotos(Req req, String me, String photosPath, String ofKey, JsonObject of) {
        Req current = new Req();
        current.method = "GET";
        current.path = photosPath;
        current.raw = req.raw;
        current.exchange = req.exchange;
        current.params.putAll(req.params);
        JsonObject list = route(current, me).getAsJsonObject();
        JsonArray photos = new JsonArray();
        for (JsonElement e : list.getAsJsonArray("photos")) {
            JsonObject image = e.getAsJsonObject().getAsJsonObject("image");
            JsonObject p = new JsonObject();
            p.add("id", e.getAsJsonObject().get("id"));
            p.add("alt", e.getAsJsonObject().get("url"));
            p.add("image", image.getAsJsonObject("large").get("url"));
            p.add("thumb", image.getAsJsonObject("normal").get("url"));
            p.add("icon", image.getAsJsonObject("small").get("url"));
            photos.add(p);
        }
        list.add("photos", photos);
        list.add(ofKey, of);
        return list;
    }

    /**
     * The older movie screens' celebrity: the person named in subjects' directors or actors, with
     * those subjects as works (role by the list that names the person).
     */
    private JsonObject oldCelebrity(String id, String me) {
        JsonObject person = null;
        JsonArray works = new JsonArray();
        for (String s : store.subjects.keySet()) {
            JsonObject subject = store.subject(s, me);
            for (String key : new String[]{"directors", "actors"}) {
                for (JsonElement c : subject.has(key) ? subject.getAsJsonArray(key) : new JsonArray()) {
                    if (c.isJsonObject() && id.equals(str(c.getAsJsonObject(), "id"))) {
                        person = c.getAsJsonObject();
                        JsonObject work = new JsonObject();
                        JsonArray roles = new JsonArray();
                        roles.add(key.equals("directors") ? "导演" : "演员");
                        work.add("roles", roles);
                        work.add("subject", oldSubject(s, me, false));
                        works.add(work);
                    }
                }
            }
        }
        if (person == null) {
            return notFound(5010, "celebrity " + id);
        }
        JsonObject o = oldPerson(person);
        o.add("works", works);
        return o;
    }

    /**
     * Cinemas (in the city asked for), a cinema's or a movie's shows on the day asked for (today by
     * default; the data set's shows are daily), the sites showing a movie (all, bookable ones, or
     * favourites: the ids sent plus the cinemas the user likes), and liking a cinema.
     */
    private JsonElement cinemas(Req req, String me, String path, boolean post) {
        Matcher m;
        String city = req.param("city", null);
        String date = req.param("date", ApiStore.now().substring(0, 10));
        if ((m = match("movie/cinema/(\\w+)/like", path)) != null && post) {
            JsonObject c = requireCinema(m.group(1));
            Set<String> fans = ApiStore.set(store.likes, "movie/cinema/" + m.group(1));
            if ("DELETE".equals(req.method)) {
                fans.remove(me);
            } else {
                fans.add(me);
            }
            return cinema(c, me);
        }
        if (post) {
            return null;
        }
        if ((m = match("movie/cinema/(\\w+)", path)) != null) {
            return cinema(requireCinema(m.group(1)), me);
        }
        boolean mine = path.equals("movie/cinemas/mine");
        if (mine || path.equals("movie/cinemas/nearby")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : store.cinemas.values()) {
                if (mine ? ApiStore.set(store.likes, "movie/cinema/" + str(c, "id")).contains(me)
                        : city == null || city.equals(str(c.getAsJsonObject("location"), "city"))) {
                    list.add(cinema(c, me));
                }
            }
            return page("entries", list, req);
        }
        List<JsonObject> shows = new ArrayList<>();
        if ((m = match("movie/cinema/(\\w+)/schedule", path)) != null) {
            requireCinema(m.group(1));
            String sid = req.param("sid", null);
            for (JsonObject s : store.schedules) {
                if (m.group(1).equals(str(s, "cinema")) && (sid == null || ("movie/" + sid).equals(str(s, "subject")))) {
                    shows.add(show(s, date, me));
                }
            }
        } else if ((m = match("movie/subject/(\\w+)/(schedule|\\w*sites)", path)) != null) {
            String movie = "movie/" + m.group(1);
            if (!store.subjects.containsKey(movie)) {
                return notFound(5000, movie);
            }
            String kind = m.group(2);
            Set<String> favs = new HashSet<>(Arrays.asList(req.param("fav_cinema_ids", "").split("[|,]")));
            List<JsonObject> sites = new ArrayList<>();
            for (JsonObject c : store.cinemas.values()) {
                String id = str(c, "id");
                boolean liked = ApiStore.set(store.likes, "movie/cinema/" + id).contains(me);
                if (city != null && !city.equals(str(c.getAsJsonObject("location"), "city"))
                        || kind.startsWith("fav") && !liked && !favs.contains(id)
                        || kind.startsWith("bookable") && !c.get("bookable").getAsBoolean()) {
                    continue;
                }
                List<JsonObject> here = new ArrayList<>();
                for (JsonObject s : store.schedules) {
                    if (id.equals(str(s, "cinema")) && movie.equals(str(s, "subject"))) {
                        here.add(show(s, date, me));
                    }
                }
                shows.addAll(here);
                if (here.isEmpty()) {
                    continue;
                }
                JsonObject site = new JsonObject();
                site.add("site", cinema(c, me));
                site.addProperty("all_show_count", here.size());
                site.addProperty("left_show_count", here.size());
                site.addProperty("earliest_show_date", date);
                site.addProperty("is_favorite", liked || favs.contains(id));
                int min = Integer.MAX_VALUE;
                int max = 0;
                for (JsonObject s : here) {
                    min = Math.min(min, ApiStore.integer(s, "price"));
                    max = Math.max(max, ApiStore.integer(s, "price"));
                }
                site.addProperty("min_price", String.valueOf(min));
                site.addProperty("max_price", String.valueOf(max));
                sites.add(site);
            }
            if (!kind.equals("schedule")) {
                return page("entries", sites, req);
            }
        } else {
            return null;
        }
        shows.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return page("schedules", shows, req);
    }

    /**
     * Group-buy deals: a cinema's deals, the deals of the cinemas in a city, one deal; orders: a
     * new order (unpaid: nothing is paid here) of a deal on sale, in the deal's order limits; the
     * user's orders, newest first; one of them; cancelling one.
     */
    private JsonElement deals(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("movie/cinema/(\\w+)/tuans", path)) != null && !post) {
            requireCinema(m.group(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : store.deals.values()) {
                if (d.getAsJsonArray("sites").contains(new com.google.gson.JsonPrimitive(m.group(1)))) {
                    list.add(deal(d, me));
                }
            }
            return page("data", list, req);
        }
        if (path.equals("movie/tuan/deals/nearby") && !post) {
            String city = req.param("city", null);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : store.deals.values()) {
                for (JsonElement site : d.getAsJsonArray("sites")) {
                    if (city == null || city.equals(str(store.cinemas.get(site.getAsString()).getAsJsonObject("location"), "city"))) {
                        list.add(deal(d, me));
                        break;
                    }
                }
            }
            return page("data", list, req);
        }
        if ((m = match("movie/tuan/deal/(\\w+)", path)) != null && !post) {
            return deal(requireDeal(m.group(1)), me);
        }
        if (path.equals("movie/tuan/orders") && post) {
            JsonObject d = requireDeal(req.required("deal_id"));
            String phone = req.required("phone");
            int quantity = req.intParam("quantity", 0);
            if (!d.get("is_selling").getAsBoolean()) {
                throw new ApiException(400, 1001, "deal " + str(d, "id") + " is not on sale");
            }
            if (quantity < ApiStore.integer(d, "single_order_limit_min") || quantity > ApiStore.integer(d, "single_order_limit_max")) {
                throw new ApiException(400, 1002, "quantity must be " + str(d, "single_order_limit_min") + " to " + str(d, "single_order_limit_max"));
            }
            String site = req.param("site_id", d.getAsJsonArray("sites").get(0).getAsString());
            String now = ApiStore.now();
            JsonObject o = new JsonObject();
            o.addProperty("id", store.newId());
            o.addProperty("user", me);
            o.addProperty("deal", str(d, "id"));
            o.addProperty("phone", phone);
            o.addProperty("quantity", quantity);
            o.addProperty("price", d.get("price").getAsDouble());
            o.addProperty("amount", d.get("price").getAsDouble() * quantity);
            o.addProperty("site_name", str(requireCinema(site), "title"));
            o.addProperty("createdDate", now.substring(0, 10));
            o.addProperty("createdTime", now.substring(11));
            o.addProperty("status", "unpaid");
            store.dealOrders.add(o);
            return dealOrder(o, me);
        }
        if (path.equals("movie/tuan/orders/mine") && !post) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : store.dealOrders) {
                if (me.equals(str(o, "user"))) {
                    list.add(0, dealOrder(o, me));
                }
            }
            return page("data", list, req);
        }
        if (path.equals("movie/tuan/user") && !post) {
            JsonObject u = new JsonObject();
            u.addProperty("phone", lastPhone(store.dealOrders, me));
            return u;
        }
        if ((m = match("movie/tuan/order/(\\w+)/(" + PAYMENTS + ")", path)) != null && post) {
            for (JsonObject o : store.dealOrders) {
                if (m.group(1).equals(str(o, "id")) && me.equals(str(o, "user"))) {
                    if (!"unpaid".equals(str(o, "status"))) {
                        throw new ApiException(400, 1005, "order " + m.group(1) + " can't be paid");
                    }
                    JsonObject d = store.deals.get(str(o, "deal"));
                    return payment(m.group(2), m.group(1), str(d, "title"), str(o, "amount"), str(d, "short_title") + " x" + str(o, "quantity"));
                }
            }
            return notFound(9001, "order " + m.group(1));
        }
        if ((m = match("movie/tuan/order/(\\w+)", path)) != null) {
            for (JsonObject o : store.dealOrders) {
                if (m.group(1).equals(str(o, "id")) && me.equals(str(o, "user"))) {
                    if ("DELETE".equals(req.method)) {
                        o.addProperty("status", "cancelled");
                    } else if (post) {
                        return null;
                    }
                    return dealOrder(o, me);
                }
            }
            return notFound(9001, "order " + m.group(1));
        }
        return null;
    }

    /**
     * A show's seats (the hall's rows, sent again only when the app's copy is of another version,
     * and the seats sold: those of the show's orders not cancelled); ticket orders: a new one
     * (ready to pay: nothing is paid here) of free seats of a bookable show; the user's orders,
     * newest first; one of them; its phone changed; cancelling one that is not paid.
     */
    private JsonElement ticketOrders(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("movie/ticket/(\\w+)", path)) != null && !post) {
            JsonObject show = requireShow(m.group(1));
            JsonObject o = new JsonObject();
            o.add("schedule", show(show, ApiStore.now().substring(0, 10), me));
            if (!"1".equals(req.param("seat_graph_ver"))) {
                JsonObject graph = new JsonObject();
                graph.addProperty("version", 1);
                graph.add("seats", store.seatRows.deepCopy());
                o.add("static_seat_graph", graph);
            }
            JsonArray sold = new JsonArray();
            for (JsonElement row : store.seatRows) {
                JsonArray ids = new JsonArray();
                for (JsonElement seat : row.getAsJsonObject().getAsJsonArray("seat_ids")) {
                    if (soldSeats(m.group(1)).contains(seat.getAsString())) {
                        ids.add(seat);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("row_name", row.getAsJsonObject().get("row_name"));
                r.add("seat_ids", ids);
                sold.add(r);
            }
            JsonObject graph = new JsonObject();
            graph.add("sold_seat_ids", sold);
            o.add("seat_graph", graph);
            o.addProperty("phone", lastPhone(store.ticketOrders, me));
            JsonObject vendor = new JsonObject();
            vendor.addProperty("info", "Tickets by the cinema");
            o.add("vendor", vendor);
            return o;
        }
        if (path.equals("movie/orders") && post) {
            String showId = req.required("schedule_id");
            JsonObject show = requireShow(showId);
            if (!show.get("bookable").getAsBoolean()) {
                throw new ApiException(400, 1003, "show " + showId + " sells no tickets here");
            }
            JsonArray seats = new JsonArray();
            for (String seat : req.required("seats").split("\\|")) {
                boolean known = false;
                for (JsonElement row : store.seatRows) {
                    known |= row.getAsJsonObject().getAsJsonArray("seat_ids").contains(new com.google.gson.JsonPrimitive(seat));
                }
                if (!known || soldSeats(showId).contains(seat)) {
                    throw new ApiException(400, 1004, "seat " + seat + (known ? " is sold" : " is not in the hall"));
                }
                seats.add(seat);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", store.newId());
            o.addProperty("user", me);
            o.addProperty("schedule", showId);
            o.addProperty("date", ApiStore.now().substring(0, 10));
            o.add("seats", seats);
            o.addProperty("phone", req.param("phone", ""));
            o.addProperty("status", "ORDER_READY_TO_PAY");
            o.addProperty("created_at", ApiStore.now());
            store.ticketOrders.add(o);
            return ticketOrder(o, me);
        }
        if (path.equals("movie/orders/mine") && !post) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : store.ticketOrders) {
                if (me.equals(str(o, "user"))) {
                    list.add(0, ticketOrder(o, me));
                }
            }
            return page("orders", list, req);
        }
        if ((m = match("movie/order/(\\w+)(/cancel|/" + PAYMENTS.replace("|", "|/") + ")?", path)) != null) {
            JsonObject order = null;
            for (JsonObject o : store.ticketOrders) {
                if (m.group(1).equals(str(o, "id")) && me.equals(str(o, "user"))) {
                    order = o;
                }
            }
            if (order == null) {
                return notFound(3150, "order " + m.group(1));
            }
            if (m.group(2) != null && !post) {
                return null;
            } else if (m.group(2) != null && !"ORDER_READY_TO_PAY".equals(str(order, "status"))) {
                throw new ApiException(400, 1005, "order " + m.group(1) + " can't be " + (m.group(2).equals("/cancel") ? "cancelled" : "paid"));
            } else if ("/cancel".equals(m.group(2))) {
                order.addProperty("status", "ORDER_CANCELED_BY_USER");
            } else if (m.group(2) != null) {
                JsonObject shown = ticketOrder(order, me);
                String title = str(shown.getAsJsonObject("schedule").getAsJsonObject("subject"), "title");
                return payment(m.group(2).substring(1), m.group(1), title, str(shown, "amount"),
                        title + " x" + order.getAsJsonArray("seats").size());
            } else if (post) {
                order.addProperty("phone", req.required("phone"));
            }
            return ticketOrder(order, me);
        }
        // Wanda's own seat page for a show of the user's bound Wanda account; binding one: a code
        // sent to the phone (no text message can be sent here: the server prints it) and confirmed
        if ((m = match("movie/ticket/(\\w+)/wanda_url", path)) != null && !post) {
            requireShow(m.group(1));
            JsonObject user = store.users.get(me);
            if (!user.has("wanda_phone")) {
                throw new ApiException(400, 5200, "bind a Wanda account first");
            }
            JsonObject o = new JsonObject();
            o.addProperty("wanda_url", ApiStore.WEB + "wanda/schedule/" + m.group(1) + "?phone=" + str(user, "wanda_phone"));
            return o;
        }
        if (path.equals("movie/ticket/wanda/send_verify_code") && post) {
            String phone = req.required("phone");
            wandaCodes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
            System.out.println("local API: Wanda code for " + phone + ": " + wandaCodes.get(phone));
            return new JsonObject();
        }
        if (path.equals("movie/ticket/wanda/confirm_bind_wanda") && post) {
            String phone = req.required("phone");
            if (!req.required("verify_code").equals(wandaCodes.remove(phone))) {
                throw new ApiException(400, 5203, "wrong verify code");
            }
            store.users.get(me).addProperty("wanda_phone", phone);
            return new JsonObject();
        }
        return null;
    }

    /**
     * The older screens' coupons (the user's; a code activates a coupon that no one has yet), the
     * app family's other apps, feedback, and the user's sharing accounts (Weibo, as the current
     * sharing/weibo/bind keeps it, and Tencent): whether bound, binding and unbinding.
     */
    private JsonElement olderServices(Req req, String me, String path, boolean post) {
        Matcher m;
        if ((m = match("movie/sync/(status|connect/(sina|tencent))", path)) != null && post == (m.group(2) != null)) {
            JsonObject u = store.users.get(me);
            if (post) {
                String bound = m.group(2).equals("sina") ? "weibo_bound" : "tencent_bound";
                if (!"DELETE".equals(req.method)) {
                    req.required("access_token");
                }
                u.addProperty(bound, !"DELETE".equals(req.method));
            }
            JsonObject o = new JsonObject();
            o.addProperty("has_shuo", true);
            o.addProperty("has_sina", u.has("weibo_bound") && u.get("weibo_bound").getAsBoolean());
            o.addProperty("has_tencent", u.has("tencent_bound") && u.get("tencent_bound").getAsBoolean());
            o.addProperty("check_shuo", true);
            o.add("check_sina", o.get("has_sina"));
            o.add("check_tencent", o.get("has_tencent"));
            return o;
        }
        if (path.equals("movie/coupon_entries") && post) {
            String code = req.required("code");
            for (JsonObject c : store.coupons.values()) {
                if (code.equalsIgnoreCase(str(c, "code")) && !c.has("user")) {
                    c.addProperty("user", me);
                    c.addProperty("activated_date", ApiStore.now().substring(0, 10));
                    c.addProperty("is_available", true);
                    c.addProperty("status", "available");
                    return c;
                }
            }
            throw new ApiException(400, 1010, "code " + code + " is not valid");
        }
        if (path.equals("movie/coupon_entries")) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : store.coupons.values()) {
                if (me.equals(str(c, "user"))) {
                    list.add(c);
                }
            }
            return page("coupons", list, req);
        }
        if ((m = match("movie/coupon_entry/(\\w+)", path)) != null && !post) {
            JsonObject c = store.coupons.get(m.group(1));
            return c != null && me.equals(str(c, "user")) ? c : notFound(3200, "coupon " + m.group(1));
        }
        if (path.equals("movie/apps") && !post) {
            return store.apps;
        }
        if (path.equals("movie/feedback") && post) {
            JsonObject f = new JsonObject();
            f.addProperty("id", store.newId());
            f.addProperty("user", me);
            f.addProperty("content", req.required("content"));
            f.addProperty("created_at", ApiStore.now());
            feedback.add(f);
            return f;
        }
        return null;
    }

    /** The phone the user's last order of these went to, or null. */
    private static String lastPhone(List<JsonObject> orders, String me) {
        String phone = null;
        for (JsonObject order : orders) {
            if (me.equals(str(order, "user")) && !str(order, "phone").isEmpty()) {
                phone = str(order, "phone");
            }
        }
        return phone;
    }

    /**
     * What a payment service takes to be paid an order (kind: the Alipay sign, the Alipay web page,
     * the UnionPay plugin's request, the WeChat prepay). Nothing pays here: the services' stand-ins answer unpaid.
     */
    private static JsonObject payment(String kind, String id, String title, String fee, String body) {
        JsonObject o = new JsonObject();
        if (kind.startsWith("unionpay")) {
            o.addProperty("unionpay_response", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\">"
                    + "<merchantOrderId>" + id + "</merchantOrderId><merchantOrderAmt>" + Math.round(Double.parseDouble(fee) * 100)
                    + "</merchantOrderAmt><merchantOrderDesc>" + title + "</merchantOrderDesc></upomp>");
        } else if (kind.equals("tenpay_prepay")) {
            // WeChat Pay's app request also carries the app id and a sign over these fields, and
            // this answer has neither; its noncestr is the hash of the order id, the same on every
            // call, where WeChat's is a random string.
            o.addProperty("timestamp", System.currentTimeMillis() / 1000);
            o.addProperty("noncestr", Integer.toHexString(id.hashCode()));
            o.addProperty("partnerid", "talderex");
            o.addProperty("prepayid", "prepay-" + id);
            o.addProperty("package", "Sign=WXPay");
        } else if (kind.equals("wap_alipay_url")) {
            o.addProperty("request_url", ApiStore.WEB + "pay/alipay?out_trade_no=" + id + "&total_fee=" + fee);
        } else {
            // partner and seller are fixed values here, where Alipay takes the merchant's own
            // partner id and seller account.
            o.addProperty("partner", "talderex");
            o.addProperty("seller", "pay@talderex.com");
            o.addProperty("out_trade_no", Long.parseLong(id.replaceAll("\\D", "")));
            o.addProperty("subject", title);
            o.addProperty("body", body);
            o.addProperty("total_fee", fee);
            o.addProperty("notify_url", ApiStore.WEB + "pay/alipay/notify");
            o.addProperty("sign_type", "RSA");
            // sign_type says RSA, but the sign is the hex hash code of the JSON built so far,
            // where Alipay's sign is an RSA signature of the order fields made with the merchant's
            // private key.
            o.addProperty("sign", Integer.toHexString(o.toString().hashCode()));
        }
        return o;
    }

    private JsonObject requireShow(String id) {
        for (JsonObject s : store.schedules) {
            if (id.equals(str(s, "id"))) {
                return s;
            }
        }
        return notFound(3102, "show " + id);
    }

    /** The seats of a show's orders that are not cancelled. */
    private Set<String> soldSeats(String showId) {
        Set<String> sold = new HashSet<>();
        for (JsonObject o : store.ticketOrders) {
            if (showId.equals(str(o, "schedule")) && !str(o, "status").startsWith("ORDER_CANCELED")) {
                for (JsonElement seat : o.getAsJsonArray("seats")) {
                    sold.add(seat.getAsString());
                }
            }
        }
        return sold;
    }

    /** A ticket order as the old client's Order reads it: payable for 15 minutes from its making. */
    private JsonObject ticketOrder(JsonObject order, String me) {
        JsonObject o = order.deepCopy();
        JsonObject show = requireShow(str(order, "schedule"));
        o.add("schedule", show(show, str(order, "date"), me));
        o.add("user", store.user(str(order, "user"), me));
        o.addProperty("amount", ApiStore.integer(show, "price") * order.getAsJsonArray("seats").size());
        o.addProperty("fee", 0);
        long created;
        try {
            created = ApiStore.timeFormat().parse(str(order, "created_at")).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("expired_at", ApiStore.timeFormat().format(new java.util.Date(created + 15 * 60 * 1000)));
        o.addProperty("expired_in", Math.max(0, (created + 15 * 60 * 1000 - System.currentTimeMillis()) / 1000));
        o.add("available_payment_methods", new JsonArray());
        o.addProperty("is_alipay_available", false);
        o.addProperty("is_tenpay_available", false);
        o.addProperty("ticket_service_phone", "400-555-0100");
        o.addProperty("vendor", str(store.cinemas.get(str(show, "cinema")), "title"));
        return o;
    }

    private JsonObject requireDeal(String id) {
        JsonObject d = store.deals.get(id);
        return d != null ? d : notFound(9009, "deal " + id);
    }

    /** A deal as the old client's TuanDeal reads it: its sites are the cinemas themselves. */
    private JsonObject deal(JsonObject d, String me) {
        JsonObject o = d.deepCopy();
        JsonArray sites = new JsonArray();
        for (JsonElement site : d.getAsJsonArray("sites")) {
            sites.add(cinema(store.cinemas.get(site.getAsString()), me));
        }
        o.add("sites", sites);
        return o;
    }

    private JsonObject dealOrder(JsonObject order, String me) {
        JsonObject o = order.deepCopy();
        JsonObject d = store.deals.get(str(order, "deal"));
        o.add("deal", deal(d, me));
        o.add("user", store.user(str(order, "user"), me));
        o.add("tokens", new JsonArray());
        o.addProperty("can_be_used", false);
        o.addProperty("service_start_at", str(d, "service_start_at"));
        o.addProperty("service_stop_at", str(d, "service_stop_at"));
        o.addProperty("tuan_service_phone", str(d, "tuan_service_phone"));
        return o;
    }

    private JsonObject requireCinema(String id) {
        JsonObject c = store.cinemas.get(id);
        return c != null ? c : notFound("cinema " + id);
    }

    /** A cinema as the old client's Cinema reads it; is_favorite says whether the user likes it. */
    private JsonObject cinema(JsonObject c, String me) {
        JsonObject o = c.deepCopy();
        o.addProperty("is_favorite", ApiStore.set(store.likes, "movie/cinema/" + str(c, "id")).contains(me));
        o.addProperty("alt", ApiStore.WEB + "movie/cinema/" + str(c, "id") + "/");
        return o;
    }

    /** A daily show on the given day (its time as date and time of day), with its cinema and movie. */
    private JsonObject show(JsonObject s, String date, String me) {
        JsonObject o = s.deepCopy();
        o.remove("cinema");
        o.addProperty("date", date);
        o.addProperty("time", date + " " + str(s, "time") + ":00");
        o.add("site", cinema(store.cinemas.get(str(s, "cinema")), me));
        JsonObject movie = store.subjects.get(str(s, "subject"));
        JsonObject subject = new JsonObject();
        subject.addProperty("id", str(movie, "id"));
        subject.addProperty("title", str(movie, "title"));
        JsonObject rating = store.subjectRating(str(s, "subject"));
        float value = rating.get("value").getAsFloat();
        subject.addProperty("rating", value == 0 ? "0" : String.valueOf(value));
        subject.addProperty("collection", ApiStore.integer(rating, "count"));
        subject.add("images", oldImages(ApiStore.WEB + "cover/" + str(movie, "id") + ".jpg"));
        o.add("subject", subject);
        // the movie's running time ("104 min") in minutes
        o.addProperty("duration", Integer.parseInt(movie.getAsJsonArray("durations").get(0).getAsString().replaceAll("\\D.*", "")));
        return o;
    }

    /** A user's reaction to the object at path, as React reads it. */
    private JsonObject reaction(String path, String user, int type, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", path + "/reaction/" + user);
        o.add("user", store.user(user, me));
        o.addProperty("reaction_type", type);
        return o;
    }

    /** One entry of a user_actions list: {type, data}. */
    private static JsonObject action(String type, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return o;
    }

    private JsonObject token(Req req) {
        String grant = req.param("grant_type", "");
        String user;
        switch (grant) {
            case "password": {
                String name = req.param("username", "");
                String password = req.param("password", "");
                if (name.trim().isEmpty() || password.isEmpty()) {
                    throw new ApiException(400, 1011, "user name and password must not be empty");
                }
                user = store.userForName(name.trim());
                break;
            }
            case "refresh_token": {
                user = store.refreshTokens.remove(req.param("refresh_token", ""));
                if (user == null) {
                    throw new ApiException(400, 119, "invalid refresh token");
                }
                break;
            }
            case "authorization_code":
            case "openid":
            case "web_register": {
                // Any non-empty code, openid or login_code signs in the data set's default user,
                // and the same code works again, where an OAuth 2.0 server takes an authorization
                // code only once and only for the user who authorised it.
                String key = grant.equals("openid") ? "openid" : grant.equals("web_register") ? "login_code" : "code";
                req.required(key);
                user = store.defaultUser;
                break;
            }
            default:
                throw new ApiException(400, 1009, "unsupported grant_type: " + grant);
        }
        return store.grant(user);
    }

    private JsonObject timeline(Req req, String me, String userId) {
        return timeline(req, me, userId, null);
    }

    /** The statuses newest first, of one user and/or with a hashtag ("#name#" in the text). */
    private JsonObject timeline(Req req, String me, String userId, String hashtag) {
        if (userId != null) {
            requireUser(userId);
        }
        String maxId = req.param("max_id", null);
        int count = req.intParam("count", 15);
        JsonArray items = new JsonArray();
        for (JsonObject s : newestFirst(new ArrayList<>(store.statuses.values()))) {
            if (userId != null && !userId.equals(str(s, "author"))) {
                continue;
            }
            if (hashtag != null && !str(s, "text").contains("#" + hashtag + "#")) {
                continue;
            }
            if (maxId != null && Long.parseLong(str(s, "id")) >= Long.parseLong(maxId)) {
                continue;
            }
            if (items.size() >= count) {
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("type", "status");
            item.add("status", store.status(s, me));
            JsonArray latest = new JsonArray();
            String path = "status/" + str(s, "id");
            for (JsonObject c : comments(path)) {
                latest.add(store.comment(c, path, me));
            }
            item.add("comments", latest);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(items.size()));
        o.add("items", items);
        return o;
    }

    private JsonElement search(Req req, String me, String path) {
        String q = req.param("q", "");
        if (path.equals("search/hots")) {
            JsonObject o = new JsonObject();
            JsonArray subjects = new JsonArray();
            for (String s : store.subjects.keySet()) {
                subjects.add(store.subjectSummary(s));
            }
            o.add("subjects", subjects);
            for (String key : new String[]{"roofs", "collections", "groups", "gallery_topics"}) {
                o.add(key, new JsonArray());
            }
            return o;
        }
        if (path.equals("search/suggestion")) {
            JsonObject o = new JsonObject();
            JsonArray words = new JsonArray();
            JsonArray cards = new JsonArray();
            for (String s : store.subjects.keySet()) {
                if (!q.isEmpty() && ApiStore.matches(str(store.subjects.get(s), "title"), q)) {
                    words.add(str(store.subjects.get(s), "title"));
                    cards.add(result("subject", str(store.subjects.get(s), "type"), store.subjectSummary(s)));
                }
            }
            o.add("words", words);
            o.add("cards", cards);
            o.addProperty("banned", false);
            return o;
        }
        List<JsonObject> subjects = new ArrayList<>();
        String onlyType = null;
        Matcher typed = match("search/(" + String.join("|", SUBJECT_KINDS) + ")", path);
        if (typed != null) {
            onlyType = typed.group(1);
        }
        for (Map.Entry<String, JsonObject> e : store.subjects.entrySet()) {
            JsonObject s = e.getValue();
            boolean hit = ApiStore.matches(str(s, "title"), q) || ApiStore.matches(str(s, "original_title"), q)
                    || ApiStore.matches(str(s, "card_subtitle"), q);
            if (hit && (onlyType == null || onlyType.equals(str(s, "type")))) {
                subjects.add(result("subject", str(s, "type"), store.subjectSummary(e.getKey())));
            }
        }
        List<JsonObject> users = new ArrayList<>();
        for (String id : store.users.keySet()) {
            JsonObject u = store.users.get(id);
            if (ApiStore.matches(str(u, "name"), q) || ApiStore.matches(str(u, "uid"), q)) {
                users.add(result("user", "user", store.user(id, me)));
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : store.groups.values()) {
            if (ApiStore.matches(str(g, "name"), q) || ApiStore.matches(str(g, "desc"), q)) {
                groups.add(result("group", "group", store.group(g, me)));
            }
        }
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject t : searchTopics(q, null, me)) {
            topics.add(result("content", "topic", t));
        }
        List<JsonObject> contents = new ArrayList<>(topics);
        for (JsonObject n : store.notes.values()) {
            if (ApiStore.matches(str(n, "title"), q) || ApiStore.matches(str(n, "content"), q)) {
                contents.add(result("content", "note", store.note(n, me)));
            }
        }
        List<JsonObject> reviewHits = new ArrayList<>();
        for (JsonObject r : store.reviews) {
            if (ApiStore.matches(str(r, "title"), q) || ApiStore.matches(str(r, "content"), q)) {
                reviewHits.add(result("content", "review", store.review(r, me)));
            }
        }
        switch (path) {
            case "search": {
                JsonObject o = new JsonObject();
                o.add("subjects", page("x", subjects, req).get("x"));
                o.add("contents", page("x", contents, req).get("x"));
                o.add("smart_box", new JsonArray());
                o.add("promotion", new JsonArray());
                o.add("reviews", reviewModule(reviewHits, req));
                o.addProperty("banned", false);
                return o;
            }
            case "search/subject_tab": {
                JsonObject o = new JsonObject();
                // one module of each kind found, in the order of SUBJECT_KINDS
                JsonArray modules = new JsonArray();
                for (String kind : SUBJECT_KINDS) {
                    List<JsonObject> ofKind = new ArrayList<>();
                    for (JsonObject s : subjects) {
                        if (kind.equals(str(s, "target_type"))) {
                            ofKind.add(s);
                        }
                    }
                    if (!ofKind.isEmpty()) {
                        modules.add(module(kind, ofKind, req));
                    }
                }
                o.add("subjects", modules);
                o.add("smart_box", new JsonArray());
                o.addProperty("banned", false);
                return o;
            }
            case "search/user": {
                JsonObject o = page("items", users, req);
                o.addProperty("banned", false);
                return o;
            }
            case "search/group_tab": {
                JsonObject o = new JsonObject();
                o.add("groups", module("group", groups, req));
                o.add("topics", module("topic", topics, req));
                o.addProperty("banned", false);
                return o;
            }
            case "search/content_tab": {
                JsonObject o = new JsonObject();
                o.add("contents", module("content", contents, req));
                o.add("reviews", reviewModule(reviewHits, req));
                o.addProperty("banned", false);
                return o;
            }
            default: {
                // one module of results: "/search/" + module
                String name = path.substring("search/".length());
                switch (name) {
                    case "subject":
                        return module(name, subjects, req);
                    case "user":
                        return module(name, users, req);
                    case "group":
                        return module(name, groups, req);
                    case "topic":
                    case "group_topic":
                        return module("topic", topics, req);
                    case "note":
                    case "content":
                        return module(name, contents, req);
                    case "review":
                        return module(name, reviewHits, req);
                    default:
                        return onlyType != null ? module(onlyType, subjects, req) : null;
                }
            }
        }
    }

    private JsonObject playlist(JsonObject d, String me) {
        JsonObject doulist = store.doulist(d, me);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "owner", "total", "done_count", "is_follow", "followers_count", "sharing_url"}) {
            o.add(key, doulist.get(key));
        }
        o.addProperty("uri", ApiStore.SCHEME + "skynet/playlist/" + str(d, "id"));
        o.addProperty("type", "doulist");
        o.addProperty("source_kind", "doulist");
        o.addProperty("is_owner", me.equals(str(d, "owner")));
        o.add("target_doulist", doulist);
        return o;
    }

    /** The text of a rich-editor draft ({"blocks": [{"text": ...}]}), or the value as it is. */
    static String plainText(String value) {
        if (value == null || !value.trim().startsWith("{")) {
            return value;
        }
        try {
            JsonObject draft = new com.google.gson.JsonParser().parse(value).getAsJsonObject();
            if (!draft.has("blocks")) {
                return value;
            }
            StringBuilder text = new StringBuilder();
            for (JsonElement block : draft.getAsJsonArray("blocks")) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(str(block.getAsJsonObject(), "text"));
            }
            return text.toString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** The kinds of subject that search finds, each served as "search/" + kind. */
    private static final List<String> SUBJECT_KINDS =
            List.of("movie", "tv", "book", "music", "drama", "game", "event", "app");

    /**
     * The name of each kind of search result, as its row shows it (type_name), and of each module
     * of results (mod_name: a module's header and the title of its full list).
     */
    private static final Map<String, String> TYPE_NAMES = Map.ofEntries(Map.entry("movie", "Movie"),
            Map.entry("tv", "TV"), Map.entry("book", "Book"), Map.entry("music", "Music"), Map.entry("drama", "Drama"),
            Map.entry("game", "Game"), Map.entry("event", "Event"), Map.entry("app", "App"), Map.entry("user", "User"),
            Map.entry("group", "Group"), Map.entry("topic", "Group topic"), Map.entry("note", "Note"),
            Map.entry("review", "Review"), Map.entry("content", "Post"), Map.entry("subject", "Subject"));

    /** One search row: the SearchResult shape (layout picks the row's class, target is the item). */
    private static JsonObject result(String layout, String targetType, JsonObject target) {
        JsonObject o = new JsonObject();
        o.addProperty("layout", layout);
        o.addProperty("target_type", targetType);
        o.addProperty("type_name", TYPE_NAMES.get(targetType));
        o.add("target", target);
        return o;
    }

    /** The reviews found, with the subject of the first as the module's link (its "more"). */
    private static JsonObject reviewModule(List<JsonObject> reviewHits, Req req) {
        JsonObject o = module("review", reviewHits, req);
        if (!reviewHits.isEmpty()) {
            JsonObject subject = reviewHits.get(0).getAsJsonObject("target").getAsJsonObject("subject");
            o.addProperty("target_uri", str(subject, "uri"));
            o.addProperty("target_name", str(subject, "title"));
        }
        return o;
    }

    /** A page of one module of results: its path ("search/" + mod) and its display name. */
    private static JsonObject module(String mod, List<JsonObject> items, Req req) {
        JsonObject o = page("items", items, req);
        o.addProperty("mod", mod);
        o.addProperty("mod_name", TYPE_NAMES.get(mod));
        o.addProperty("target_name", TYPE_NAMES.get(mod));
        return o;
    }

    private List<JsonObject> searchTopics(String q, String groupId, String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : newestFirst(new ArrayList<>(store.topics.values()))) {
            if ((groupId == null || groupId.equals(str(t, "group")))
                    && (ApiStore.matches(str(t, "title"), q) || ApiStore.matches(str(t, "content"), q))) {
                list.add(store.topic(t, me));
            }
        }
        return list;
    }

    // ---- look-ups that answer 404 for unknown ids

    private List<JsonObject> comments(String owner) {
        return store.comments.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    private boolean commented(String owner, String me) {
        for (JsonObject c : comments(owner)) {
            if (me.equals(str(c, "author"))) {
                return true;
            }
        }
        return false;
    }

    /** "subject/101" names the subject by its own type path, so comments land on one list. */
    private String normalizeObject(String path) {
        if (path.startsWith("subject/")) {
            for (String key : store.subjects.keySet()) {
                if (key.endsWith(path.substring(path.indexOf('/')))) {
                    return key;
                }
            }
        }
        return path;
    }

    private String requireObject(String path, String me) {
        String p = normalizeObject(path);
        if (store.render(p, me) == null) {
            notFound(path);
        }
        return p;
    }

    private String requireUser(String id) {
        if (!store.users.containsKey(id)) {
            notFound("user " + id);
        }
        return id;
    }

    private JsonObject requireGroup(String id) {
        JsonObject g = store.groups.get(id);
        return g != null ? g : notFound("group " + id);
    }

    private static boolean isManager(JsonObject group, String me) {
        return me.equals(str(group, "owner")) || ApiStore.stringList(group, "admins").contains(me);
    }

    private JsonObject requireManager(String groupId, String me) {
        JsonObject g = requireGroup(groupId);
        if (!isManager(g, me)) {
            throw new ApiException(403, 1003, "only the group's managers can do this");
        }
        return g;
    }

    private JsonObject requireDoulist(String id) {
        JsonObject d = store.doulists.get(id);
        return d != null ? d : notFound("doulist " + id);
    }

    private JsonObject requireItem(JsonObject doulist, String itemId) {
        for (JsonElement e : doulist.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return notFound("doulist item " + itemId);
    }

    private static JsonObject findItemByTarget(JsonObject doulist, String target) {
        for (JsonElement e : doulist.getAsJsonArray("items")) {
            if (target.equals(str(e.getAsJsonObject(), "target"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The object of the given type ("note") that has the comment, or 404. */
    private String commentOwner(String type, String id) {
        for (Map.Entry<String, List<JsonObject>> e : store.comments.entrySet()) {
            if (e.getKey().startsWith(type + "/")) {
                for (JsonObject c : e.getValue()) {
                    if (id.equals(str(c, "id"))) {
                        return e.getKey();
                    }
                }
            }
        }
        notFound("comment " + id);
        return null;
    }

    private JsonObject requireComment(String owner, String id) {
        for (JsonObject c : comments(owner)) {
            if (id.equals(str(c, "id"))) {
                return c;
            }
        }
        return notFound("comment " + id);
    }

    /** The names or ids (field) of a subject's tags (kept in the subject as "tags"). */
    private List<String> subjectTags(String subjectPath, String field) {
        List<String> values = new ArrayList<>();
        JsonObject s = store.subjects.get(subjectPath);
        for (JsonElement t : s != null && s.has("tags") ? s.getAsJsonArray("tags") : new JsonArray()) {
            values.add(str(t.getAsJsonObject(), field));
        }
        return values;
    }

    /** An event's city: the last part of its address. */
    private static String city(JsonObject event) {
        String address = String.valueOf(str(event, "address"));
        return address.substring(address.lastIndexOf(',') + 1).trim();
    }

    /** By create_time, newest first; equal times by id, the newest (longest, then greatest) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "create_time")))
                .thenComparing(o -> String.valueOf(str(o, "id")).length())
                .thenComparing(o -> String.valueOf(str(o, "id"))).reversed());
        return copy;
    }
}
