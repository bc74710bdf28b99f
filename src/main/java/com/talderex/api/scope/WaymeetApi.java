/*
 * Calls the Waymeet endpoints through one shared Api client. Each method rejects a null id where
 * it checks one, builds a path (often with a positional String.format pattern), and optionally
 * puts paging or form fields into a RequestParams. It then hands these to mApi.get, post or
 * delete. Read and create calls turn the returned JSON string into a model class with mApi's Gson,
 * while like, unlike and delete calls ignore the response body. The final Api reference given to
 * the constructor is the only state, and no method depends on an earlier call having been made.
 */
package com.talderex.api.scope;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.Comment;
import com.talderex.model.CommentList;
import com.talderex.model.waymeet.Area;
import com.talderex.model.waymeet.Areas;
import com.talderex.model.waymeet.Discoveries;
import com.talderex.model.waymeet.Discovery;
import com.talderex.model.waymeet.Locations;
import com.talderex.model.waymeet.Notifications;
import com.talderex.model.waymeet.Place;
import com.talderex.model.waymeet.Places;
import com.talderex.model.waymeet.Users;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WaymeetApi {

    /**
     * Supplies url building, the HTTP verbs and the Gson used for parsing. Every method goes
     * through it, and it is never reassigned.
     */
    private final Api mApi;

    /**
     * No null check: a null api only fails with a NullPointerException on the first request.
     */
    public WaymeetApi(Api api) {
        mApi = api;
    }

    public Area getArea(String id) throws IOException, ApiError {
        // The check runs before any path is built, so a null id never reaches string
        // concatenation, which would put the text "null" into the path.
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }
        // Most calls here pass true as the second argument to url. Keep the same flag when adding
        // a sibling endpoint, since its effect is decided inside Api.url.
        String url = mApi.url("/v2/waymeet/area/" + id, true);
        return mApi.getGson().fromJson(mApi.get(url), Area.class);
    }

    public Discoveries getAreaDiscoveries(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        // Paging fields are sent only when positive. For example, count=20 and start=0 send just
        // count=20, and a zero or negative value leaves that field out of the request entirely.
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        // %1$s is filled by the first format argument. An id of "a12" yields
        // /v2/waymeet/area/a12/discoveries.
        String pathFormat = "/v2/waymeet/area/%1$s/discoveries";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), Discoveries.class);
    }

    /**
     * Uses the same conditional paging as the discoveries call, and the response is parsed as a
     * list of users.
     */
    public Users getAreaLikers(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String pathFormat = "/v2/waymeet/area/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), Users.class);
    }

    /**
     * Adding and removing a like share the same likers path (see deleteAreaLiker), and only the
     * HTTP verb differs. The null params mean no form fields are sent.
     */
    public void addAreaLiker(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/area/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.post(url, null);
    }

    public void deleteAreaLiker(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/area/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.delete(url);
    }

    /**
     * Coordinates are always sent, even 0.0, unlike count and start. String.valueOf(31.23f)
     * produces "31.23".
     */
    public Areas getAreas(float lat, float lng, int count, int start)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }
        p.put("lat", String.valueOf(lat));
        p.put("lng", String.valueOf(lng));

        String url = mApi.url("/v2/waymeet/areas");
        return mApi.getGson().fromJson(mApi.get(url, p), Areas.class);
    }

    /**
     * Takes no id; only the optional paging fields are added.
     */
    public Locations getOpenLocations(int count, int start)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url("/v2/waymeet/loc/open_list", true);
        return mApi.getGson().fromJson(mApi.get(url, p), Locations.class);
    }

    /**
     * Lists the areas under a location id, using the same paging rules as the other list calls.
     */
    public Areas getAreasFromLocation(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String pathFormat = "/v2/waymeet/loc/%1$s/areas";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), Areas.class);
    }

    public Place getPlace(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/place/%1$s";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url), Place.class);
    }

    /**
     * Photos come back in the same Discoveries shape as the discovery lists.
     */
    public Discoveries getPlacePhotos(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String pathFormat = "/v2/waymeet/place/%1$s/photos";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), Discoveries.class);
    }

    /**
     * Likes a place. It mirrors addAreaLiker, with a POST to the likers path and no form fields.
     */
    public void addPlaceLiker(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/place/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.post(url, null);
    }

    public void deletePlaceLiker(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/place/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.delete(url);
    }

    public Discovery getDiscovery(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/discovery/%1$s";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url), Discovery.class);
    }


    /**
     * Delegates with a null image, so the request carries no image field at all.
     */
    public Discovery addDiscovery(String placeId, String content,
                                  List<String> tags) throws IOException, ApiError {
        return addDiscovery(placeId, content, null, tags);
    }

    public Discovery addDiscovery(String placeId, String content,
                                  InputStream image, List<String> tags)
            throws IOException, ApiError {
        // placeId and content are not checked here; they are put as given.
        RequestParams requestParams = new RequestParams();
        requestParams.put("place_id", placeId);
        requestParams.put("content", content);
        // The stream is passed along only when present. This method never closes it, so the caller
        // keeps ownership.
        if (image != null) {
            requestParams.put("image", image);
        }

        // Each tag is followed by a newline. For example, ["cafe","park"] becomes "cafe\npark\n",
        // and an empty list sends "". tags must be non-null because the loop dereferences it.
        StringBuilder sb = new StringBuilder();
        for (String tag : tags) {
            sb.append(tag).append("\n");
        }
        requestParams.put("tags", sb.toString());

        String url = mApi.url("/v2/waymeet/discovery/add", true);
        return mApi.getGson().fromJson(mApi.post(url, requestParams),
                Discovery.class);
    }

    public Discoveries getPlaceDiscoveries(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String pathFormat = "/v2/waymeet/place/%1$s/discoveries";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), Discoveries.class);
    }

    /**
     * Returns comments as the shared CommentList model rather than a Waymeet-specific type.
     */
    public CommentList getDiscoveryComments(String id, int count, int start)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String pathFormat = "/v2/waymeet/discovery/%1$s/comments";
        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.get(url, p), CommentList.class);
    }

    /**
     * Posts one comment to the same comments path used for listing, and parses the single created
     * Comment from the response.
     */
    public Comment addDiscoveryComments(String id, String content)
            throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        RequestParams p = new RequestParams();
        p.put("content", content);

        String pathFormat = "/v2/waymeet/discovery/%1$s/comments";

        String url = mApi.url(String.format(pathFormat, id), true);
        return mApi.getGson().fromJson(mApi.post(url, p), Comment.class);
    }

    /**
     * Both ids are required and are checked in order, so a null discoveryId is reported first.
     */
    public void deleteDiscoveryComment(String discoveryId, String id) throws IOException, ApiError {
        if (discoveryId == null) {
            throw new IllegalArgumentException("discoveryId is null");
        }

        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        // The two positional arguments fill the path in order. ("d1","c9") gives
        // /v2/waymeet/discovery/d1/comment/c9, which uses the singular "comment" unlike the
        // collection path.
        String pathFormat = "/v2/waymeet/discovery/%1$s/comment/%2$s";
        String url = mApi.url(String.format(pathFormat, discoveryId, id), true);
        mApi.delete(url);
    }

    /**
     * Likes a discovery. unlikeDiscovery sends DELETE to the same likers path.
     */
    public void likeDiscovery(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/discovery/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.post(url, null);
    }

    public void unlikeDiscovery(String id) throws IOException, ApiError {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }

        String pathFormat = "/v2/waymeet/discovery/%1$s/likers";
        String url = mApi.url(String.format(pathFormat, id), true);
        mApi.delete(url);
    }

    /**
     * The scope selector is written into the path string itself, while count and start travel
     * separately in RequestParams.
     */
    public Areas getLikedAreas(int count, int start) throws IOException,
            ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url("/v2/waymeet/like?scope=area", true);
        return mApi.getGson().fromJson(mApi.get(url, p), Areas.class);
    }

    /**
     * Same shape as getLikedAreas with scope=place, but the result is parsed as Places.
     */
    public Places getLikedPlaces(int count, int start) throws IOException,
            ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url("/v2/waymeet/like?scope=place");
        return mApi.getGson().fromJson(mApi.get(url, p), Places.class);
    }

    /**
     * Unlike the other id lookups, id is not checked here, so callers must supply a non-null
     * value.
     */
    public Places getAreaPlaces(String id, int count, int start)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url(String.format("/v2/waymeet/area/%1$s/places", id));
        return mApi.getGson().fromJson(mApi.get(url, p), Places.class);
    }

    /**
     * Uses the same liked-items path with scope=discovery.
     */
    public Discoveries getLikedDiscovery(int count, int start)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url("/v2/waymeet/like?scope=discovery");
        return mApi.getGson().fromJson(mApi.get(url, p), Discoveries.class);
    }

    /**
     * city_id and area_id are optional filters added only when non-null, while name is always put.
     */
    public Places searchPlaces(String name, String cityId, String areaId)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (cityId != null) {
            p.put("city_id", cityId);
        }
        if (areaId != null) {
            p.put("area_id", areaId);
        }
        p.put("name", name);

        String url = mApi.url("/v2/waymeet/search/place", true);
        return mApi.getGson().fromJson(mApi.get(url, p), Places.class);
    }

    /**
     * Pages notifications with the same positive-only count and start rule.
     */
    public Notifications getNotifications(int count, int start)
            throws IOException, ApiError {
        RequestParams p = new RequestParams();
        if (count > 0) {
            p.put("count", String.valueOf(count));
        }
        if (start > 0) {
            p.put("start", String.valueOf(start));
        }

        String url = mApi.url("/v2/waymeet/notifications", true);
        return mApi.getGson().fromJson(mApi.get(url, p), Notifications.class);
    }
}
