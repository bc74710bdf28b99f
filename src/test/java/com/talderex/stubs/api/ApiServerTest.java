package com.talderex.stubs.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Rules of the local API stand-in, over HTTP on a free loopback port. */
public class ApiServerTest {
    private int port;
    private int status;

    @Before
    public void setUp() throws IOException {
        port = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        ApiServer.stop(port);
    }

    private JsonObject call(String method, String path, String form, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
    }

    @Test
    public void listsPageByStartAndCount() throws IOException {
        JsonObject page = call("GET", "/api/v2/movie/101/interests?start=1&count=1", null, null);

        assertEquals(1, page.get("start").getAsInt());
        assertEquals(3, page.get("total").getAsInt());
        JsonArray interests = page.getAsJsonArray("interests");
        assertEquals(1, interests.size());
        // newest first: the second newest of the three marks of movie 101
        assertEquals("5002", interests.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void searchKeepsOnlyMatchingSubjects() throws IOException {
        JsonObject results = call("GET", "/api/v2/search/subject_tab?q=salt", null, null);

        JsonArray items = results.getAsJsonArray("subjects").get(0).getAsJsonObject().getAsJsonArray("items");
        assertEquals(1, items.size());
        JsonObject row = items.get(0).getAsJsonObject();
        assertEquals("subject", row.get("layout").getAsString());
        assertEquals("The Salt Road", row.getAsJsonObject("target").get("title").getAsString());
    }

    @Test
    public void markChangesWhatTheSubjectReadsNext() throws IOException {
        JsonObject before = call("GET", "/api/v2/movie/103", null, null);
        assertFalse(before.has("interest"));
        assertEquals(0, before.getAsJsonObject("rating").get("count").getAsInt());

        call("POST", "/api/v2/movie/103/done", "rating=4&comment=Gentle", null);

        JsonObject after = call("GET", "/api/v2/movie/103", null, null);
        JsonObject interest = after.getAsJsonObject("interest");
        assertEquals("done", interest.get("status").getAsString());
        assertEquals("Gentle", interest.get("comment").getAsString());
        assertEquals(1, after.getAsJsonObject("rating").get("count").getAsInt());
        assertEquals(8.0f, after.getAsJsonObject("rating").get("value").getAsFloat(), 0.01f);
    }

    @Test
    public void postedCommentIsReadBackAndDeleted() throws IOException {
        JsonObject comment = call("POST", "/api/v2/group/topic/8001/create_comment", "text=Me%20too", null);
        String id = comment.get("id").getAsString();

        JsonObject list = call("GET", "/api/v2/group/topic/8001/comments", null, null);
        assertEquals(3, list.get("total").getAsInt());
        JsonArray comments = list.getAsJsonArray("comments");
        assertEquals("Me too", comments.get(2).getAsJsonObject().get("text").getAsString());

        call("POST", "/api/v2/group/topic/8001/delete_comment", "comment_id=" + id, null);
        assertEquals(2, call("GET", "/api/v2/group/topic/8001/comments", null, null).get("total").getAsInt());
    }

    @Test
    public void unknownIdAnswersTheErrorShape() throws IOException {
        JsonObject error = call("GET", "/api/v2/group/topic/424242", null, null);

        assertEquals(404, status);
        // the code the app names for a missing group topic (GroupTopicActivity)
        assertEquals(4005, error.get("code").getAsInt());
        assertNotNull(error.get("msg"));
        assertEquals("GET /api/v2/group/topic/424242", error.get("request").getAsString());
    }

    @Test
    public void signInRefusesEmptyCredentialsAndGrantsOthers() throws IOException {
        JsonObject refused = call("POST", "/service/auth2/token", "grant_type=password&username=ayla&password=", null);
        assertEquals(400, status);
        assertTrue(refused.has("msg"));

        JsonObject session = call("POST", "/service/auth2/token", "grant_type=password&username=bram&password=pw", null);
        assertEquals(200, status);
        JsonElement token = session.get("access_token");
        assertEquals("2", session.get("douban_user_id").getAsString());
        // the token signs the next requests in as that user
        assertEquals("Bram Keller", call("GET", "/api/v2/~me", null, token.getAsString()).get("name").getAsString());
    }

    @Test
    public void dealOrderKeepsTheDealsLimitsAndIsListedAsMine() throws IOException {
        JsonObject refused = call("POST", "/v2/movie/tuan/orders", "deal_id=t1&phone=5550100&quantity=5", null);
        assertEquals(400, status);
        assertTrue(refused.get("msg").getAsString().contains("1 to 4"));

        JsonObject order = call("POST", "/v2/movie/tuan/orders", "deal_id=t1&phone=5550100&quantity=2", null);
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(138.0, order.get("amount").getAsDouble(), 0.001);
        JsonArray mine = call("GET", "/v2/movie/tuan/orders/mine", null, null).getAsJsonArray("data");
        assertEquals(1, mine.size());
        assertEquals(order.get("id"), mine.get(0).getAsJsonObject().get("id"));
    }

    @Test
    public void likedCinemaBecomesAFavouriteSiteOfTheMovie() throws IOException {
        String favs = "/v2/movie/subject/101/fav_schedule_sites?city=%E5%8C%97%E4%BA%AC&date=2026-12-20";
        assertEquals(0, call("GET", favs, null, null).get("total").getAsInt());

        call("POST", "/v2/movie/cinema/c2/like", "", null);

        JsonArray sites = call("GET", favs, null, null).getAsJsonArray("entries");
        assertEquals(1, sites.size());
        JsonObject site = sites.get(0).getAsJsonObject();
        assertEquals("c2", site.getAsJsonObject("site").get("id").getAsString());
        assertEquals("2026-12-20", site.get("earliest_show_date").getAsString());
    }

    @Test
    public void soldSeatsCantBeOrderedUntilTheirOrderIsCancelled() throws IOException {
        // the data set's order of show s2 holds seats 2:3 and 2:4
        call("POST", "/v2/movie/orders", "schedule_id=s2&seats=2:2%7C2:3", null);
        assertEquals(400, status);

        JsonObject order = call("POST", "/v2/movie/orders", "schedule_id=s2&seats=2:5%7C2:6", null);
        assertEquals("ORDER_READY_TO_PAY", order.get("status").getAsString());
        assertEquals(120, order.get("amount").getAsInt());
        JsonArray sold = call("GET", "/v2/movie/ticket/s2?seat_graph_ver=1", null, null)
                .getAsJsonObject("seat_graph").getAsJsonArray("sold_seat_ids");
        assertEquals(4, sold.get(1).getAsJsonObject().getAsJsonArray("seat_ids").size());

        call("POST", "/v2/movie/order/" + order.get("id").getAsString() + "/cancel", "", null);
        assertEquals(200, status);
        call("POST", "/v2/movie/orders", "schedule_id=s2&seats=2:6", null);
        assertEquals(200, status);
    }

    @Test
    public void onlyAnOrderReadyToPayGetsItsPayRequest() throws IOException {
        call("POST", "/v2/movie/order/o1/security_alipay_sign", "", null);
        assertEquals(400, status);
        JsonObject order = call("POST", "/v2/movie/orders", "schedule_id=s1&seats=3:1", null);
        JsonObject sign = call("POST", "/v2/movie/order/" + order.get("id").getAsString() + "/security_alipay_sign", "", null);
        assertEquals("45", sign.get("total_fee").getAsString());
        assertEquals("The Lighthouse Keeper", sign.get("subject").getAsString());
    }

    @Test
    public void joinRequestWaitsForTheManagersAnswer() throws IOException {
        call("POST", "/api/v2/group/601/join", "type=request_join&reason=Long+takes+please", null);
        String owner = call("POST", "/service/auth2/token", "grant_type=password&username=bram&password=pw", null)
                .get("access_token").getAsString();

        // only the group's managers see the requests: Ayla's one in the data set and her new one
        call("GET", "/api/v2/group/601/requests", null, null);
        assertEquals(403, status);
        JsonArray requests = call("GET", "/api/v2/group/601/requests", null, owner).getAsJsonArray("requests");
        assertEquals(2, requests.size());
        assertEquals("Long takes please", requests.get(0).getAsJsonObject().get("reason").getAsString());
        assertEquals("Ayla Brook", requests.get(0).getAsJsonObject().getAsJsonObject("requester").get("name").getAsString());

        call("POST", "/api/v2/group/601/request/accept", "request_ids=r1", owner);
        assertEquals(1001, call("GET", "/api/v2/group/601", null, null).get("member_role").getAsInt());
        assertEquals(1, call("GET", "/api/v2/group/601/requests", null, owner).get("total").getAsInt());
    }
}
