/*
 * Wraps one Api client, built with the stored session, and three scoped clients created from it.
 * Nearly every public method forwards to one of them and lets IOException and ApiError through;
 * these are blocking calls. Local state lives in two places: the "provider" preferences hold
 * favourites, the last location, social tokens and review cache keys, while in-memory fields hold
 * paid orders and the clock offset only as long as this object lives. Older XML feeds go through
 * feedParams and parseFeed, with one SAX handler per feed.
 */
package com.talderex.movie.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.api.scope.movie.MovieApi;
import com.talderex.api.scope.movie.OrderApi;
import com.talderex.api.scope.movie.TuanApi;
import com.talderex.model.Session;
import com.talderex.model.User;
import com.talderex.model.in.movie.AlipaySign;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.CinemaCompact;
import com.talderex.model.in.movie.CinemaPromotion;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.Coupon;
import com.talderex.model.in.movie.Coupons;
import com.talderex.model.in.movie.MoviePromotion;
import com.talderex.model.in.movie.MovieTags;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Orders;
import com.talderex.model.in.movie.Schedules;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.model.in.movie.Tenpay;
import com.talderex.model.in.movie.Ticket;
import com.talderex.model.in.movie.WandaInfo;
import com.talderex.model.movie.CelebrityCompact;
import com.talderex.model.movie.CelebrityPhotos;
import com.talderex.model.movie.CelebrityWorks;
import com.talderex.model.movie.Collection;
import com.talderex.model.movie.Collections;
import com.talderex.model.movie.Comment;
import com.talderex.model.movie.Comments;
import com.talderex.model.movie.Province;
import com.talderex.model.movie.ReviewCompact;
import com.talderex.model.movie.Reviews;
import com.talderex.model.movie.SearchResults;
import com.talderex.model.movie.SubjectCompact;
import com.talderex.model.movie.SubjectPhotos;
import com.talderex.model.movie.SubjectTags;
import com.talderex.model.movie.Subjects;
import com.talderex.model.movie.SyncStatus;
import com.talderex.movie.data.DoubanApp;
import com.talderex.movie.data.Movie;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.data.Photo;
import com.talderex.movie.data.Review;
import com.talderex.movie.data.SearchResult;
import com.talderex.movie.data.parser.CelebrityListHandler;
import com.talderex.movie.data.parser.CelebrityPhotoHandler;
import com.talderex.movie.data.parser.MovieListHandler;
import com.talderex.movie.data.parser.PhotoListHandler;
import com.talderex.movie.data.model.ResultSet;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.data.model.TuanUser;
import com.talderex.ad.utils.ApiUtils;

import android.util.Xml;

import com.google.gson.reflect.TypeToken;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The older screens' data source: the signed-in session and the old API client's movie, order and
 * group-buying calls, plus the few values the screens keep between runs (favourite cinemas, the
 * last location, social tokens) in the "provider" preferences.
 */
public class OAuthDataProvider {

    /**
     * Name of the preferences file; the keys below, and the social and review keys built inside
     * methods, all live in it.
     */
    private static final String PREFS = "provider";
    private static final String KEY_FAV_CINEMAS = "fav_cinemas";
    private static final String KEY_FAV_UPDATE = "fav_update";
    private static final String KEY_LAST_LOCATION = "last_location";

    private final Context mContext;
    private final Api mApi;
    private final MovieApi mMovieApi;
    private final OrderApi mOrderApi;
    private final TuanApi mTuanApi;
    /**
     * Orders already seen as paid, keyed by order id; only isOrderSeccess fills it and only
     * clearSuccessOrders empties it.
     */
    private final Map<String, Order> mSuccessOrders = new HashMap<String, Order>();
    /** Server clock minus device clock, in milliseconds; 0 until an order gives it. */
    private long mDiffOfTime;

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances, each
     * with its own paid-order cache and clock offset.
     */
    private static OAuthDataProvider sInstance;

    /** The process's provider (the older screens share one session and API client). */
    public static synchronized OAuthDataProvider getInstance(Context context) {
        // The first caller's context is used, and later contexts are ignored.
        if (sInstance == null) {
            sInstance = new OAuthDataProvider(context);
        }
        return sInstance;
    }

    public OAuthDataProvider(Context context) {
        // Holding the application context keeps this long-lived object from holding on to an
        // activity; a context whose getApplicationContext is null is kept as it is.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every call starts with the session read here, until login or clearLoginedUser replaces
        // it.
        mApi = new Api.Builder(mContext).setSession(Session.get(mContext)).build();
        mMovieApi = new MovieApi(mApi);
        mOrderApi = new OrderApi(mApi);
        mTuanApi = new TuanApi(mApi);
    }

    public Api getApi() {
        return mApi;
    }

    /**
     * Looked up on each call; Android caches the SharedPreferences instance per name, so the
     * lookup does not re-read the file.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- session

    /** The signed-in user's session, or null. */
    public Session getLoginedUser() {
        return mApi.getSession();
    }

    /**
     * Signs in with a user name and password (OAuth password grant) and keeps the session.
     */
    public Session login(String username, String password) throws IOException, ApiError {
        // A password grant: client_id comes from ApiUtils.getApiKey, and the user's credentials go
        // as form parameters to the token endpoint.
        RequestParams params = new RequestParams();
        params.put("client_id", ApiUtils.getApiKey(mContext));
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        String json = mApi.post(mApi.url("/service/auth2/token", true), params, false, false);
        Session session = mApi.getGson().fromJson(json, Session.class);
        // Only a response with a non-empty access token is saved and installed. Otherwise the
        // parsed session, which may be null or have no token, is still returned and the old
        // session stays in force.
        if (session != null && session.accessToken != null && session.accessToken.length() > 0) {
            // create is the device time at which the token was received, not a time sent by the
            // server.
            session.create = System.currentTimeMillis();
            session.save(mContext);
            mApi.setSession(session);
        }
        return session;
    }

    public void clearLoginedUser() {
        // Session keeps the current user's id under "douban_current_user_id" in "douban_session".
        mContext.getSharedPreferences("douban_session", Context.MODE_PRIVATE).edit().remove("douban_current_user_id").apply();
        // After this the client sends no session on later calls.
        mApi.setSession(null);
    }

    /** The profile of the user with this id. */
    public User getMySelf(String userId) throws IOException, ApiError {
        // Reads /v2/user/ followed by the id, and Gson maps the JSON straight onto User.
        String url = mApi.url("/v2/user/" + userId, true);
        return mApi.getGson().fromJson(mApi.get(url, new RequestParams(), true), User.class);
    }

    /**
     * Keeps a partner's (sina 104, tencent 103) OAuth token for sharing.
     */
    public void saveSocialToken(String type, String accessToken, String openId, String refreshToken, long expireIn) {
        // Each value gets its own key made of "social_" and the partner type; for example type
        // "104" gives social_104_access_token. A second call for the same type overwrites all four
        // values.
        prefs().edit()
                .putString("social_" + type + "_access_token", accessToken)
                .putString("social_" + type + "_open_id", openId)
                .putString("social_" + type + "_refresh_token", refreshToken)
                .putLong("social_" + type + "_expire_in", expireIn)
                .apply();
    }

    public SyncStatus getSyncStatus(String status) throws IOException, ApiError {
        return mMovieApi.getSyncStatus(status);
    }

    public SyncStatus bindSyncStatus(String partner, String accessToken, String openId, String refreshToken,
                                     long expireIn) throws IOException, ApiError {
        // Note the argument order: the expiry goes as a string before the refresh token, the
        // reverse of this method's parameters.
        return mMovieApi.bindSyncPartner(partner, accessToken, openId, String.valueOf(expireIn), refreshToken);
    }

    public SyncStatus unbindSyncStatus(String partner) throws IOException, ApiError {
        return mMovieApi.unbindSyncPartner(partner);
    }

    public String getQQOAuthoUrl() {
        return mApi.url("/v2/movie/sync/auth/tencent", true);
    }

    public String getWeiboOAuthoUrl() {
        return mApi.url("/v2/movie/sync/auth/sina", true);
    }

    // ---- local values

    public Set<String> getFavPrefrence() {
        // The copy matters because the set returned by getStringSet must not be modified; callers
        // may edit the copy freely.
        return new HashSet<String>(prefs().getStringSet(KEY_FAV_CINEMAS, new HashSet<String>()));
    }

    public void setFavPreference(Set<String> set) {
        // A new set is stored each time, so later changes to the caller's set are not written
        // through.
        prefs().edit().putStringSet(KEY_FAV_CINEMAS, new HashSet<String>(set)).apply();
    }

    /** The favourite cinema ids, comma-separated. */
    public String getFavCinemas() {
        // Joins the ids with commas in HashSet iteration order, which is unspecified; one
        // favourite gives just that id, and no favourites gives no ids at all.
        StringBuilder sb = new StringBuilder();
        for (String id : getFavPrefrence()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    public boolean getFavUpdate() {
        return prefs().getBoolean(KEY_FAV_UPDATE, false);
    }

    public void setFavUpdate(boolean update) {
        prefs().edit().putBoolean(KEY_FAV_UPDATE, update).apply();
    }

    /** The last known location, or null. */
    public MyLocation getLastLocation() {
        String json = prefs().getString(KEY_LAST_LOCATION, null);
        // A missing key means no location was saved; otherwise Gson rebuilds the MyLocation from
        // the JSON that setLastLocation wrote.
        return json == null ? null : mApi.getGson().fromJson(json, MyLocation.class);
    }

    public void setLastLocation(MyLocation location) {
        // Putting null in SharedPreferences removes the key, so getLastLocation then returns null
        // again.
        prefs().edit().putString(KEY_LAST_LOCATION, location == null ? null : mApi.getGson().toJson(location)).apply();
    }

    public long getDiffofTime() {
        return mDiffOfTime;
    }

    /** Set from an order's expiry (SystemUtils.setTimeDiff). */
    public void setDiffTime(long diff) {
        mDiffOfTime = diff;
    }

    // ---- subjects, celebrities, marks

    public SubjectCompact getSubject(String id, String city) throws IOException, ApiError {
        return mMovieApi.getSubject(id, city, false);
    }

    public CelebrityCompact getCelebrity(String id) throws IOException, ApiError {
        return mMovieApi.getCelebrity(id);
    }

    public CelebrityPhotos getCelebrityPhotos(String id, int start, int count) throws IOException, ApiError {
        return mMovieApi.getCelebrityPhotos(id, start, count);
    }

    public CelebrityWorks getCelebrityWorks(String id, int start, int count) throws IOException, ApiError {
        return mMovieApi.getCelebrityWorks(id, start, count);
    }

    public SubjectPhotos getSubjectPhotos(String id, int start, int count) throws IOException, ApiError {
        return mMovieApi.getSubjectPhotos(id, start, count);
    }

    public SubjectTags getSubjectTags(String id, int count) throws IOException, ApiError {
        return mMovieApi.getSubjectTags(id, count);
    }

    public MovieTags getMovieTags(String id, int count) throws IOException, ApiError {
        return mMovieApi.getMovieTags(id, count);
    }

    public String getTrailer(String id) throws IOException, ApiError {
        return mMovieApi.getTrailer(id);
    }

    public Reviews getReviews(String subjectId, int start, int count) throws IOException, ApiError {
        return mMovieApi.getReviews(subjectId, start, count);
    }

    public ReviewCompact getReview(String id) throws IOException, ApiError {
        return mMovieApi.getReview(id);
    }

    public ReviewCompact reviewUseful(String id) throws IOException, ApiError {
        return mMovieApi.reviewUseful(id);
    }

    public ReviewCompact reviewUseless(String id) throws IOException, ApiError {
        return mMovieApi.reviewUseless(id);
    }

    public Comments getComments(String subjectId, int start, int count) throws IOException, ApiError {
        return mMovieApi.getComments(subjectId, start, count);
    }

    public Comment commentUseful(String id) throws IOException, ApiError {
        return mMovieApi.commentUseful(id);
    }

    public SearchResults query(String q, int start, int count) throws IOException, ApiError {
        return mMovieApi.search(q, null, start, count);
    }

    public Subjects getTop250(int start, int count) throws IOException, ApiError {
        return mMovieApi.getTop250(start, count);
    }

    /** count movies picked at random from the top 250. */
    public Subjects getTop250Random(int count) throws IOException, ApiError {
        return mMovieApi.getTop250(true, 0, count);
    }

    public Subjects getGuessSubjects() throws IOException, ApiError {
        // Fixed to the first page of 20 guesses.
        return mMovieApi.getGuess(0, 20);
    }

    public Collection getCollectionBySubject(String subjectId) throws IOException, ApiError {
        return mMovieApi.getCollectionBySubject(subjectId);
    }

    public Collection addCollection(String subjectId, String status, String comment, String privacy, int rating,
                                    String tags, int atType, String atId, String sync) throws IOException, ApiError {
        return mMovieApi.addCollection(subjectId, status, comment, privacy, rating, tags, atType, atId, sync);
    }

    public Collection updateCollection(String collectionId, String status, String comment, String privacy, int rating,
                                       String tags, int atType, String atId, String sync) throws IOException, ApiError {
        return mMovieApi.updateCollection(collectionId, status, comment, privacy, rating, tags, atType, atId, sync);
    }

    public Boolean deleteCollection(String id) throws IOException, ApiError {
        return mMovieApi.deleteCollection(id);
    }

    public Collections getMyWatchedCollections(int start, int count) throws IOException, ApiError {
        return mMovieApi.getMyCollections(MovieApi.COLLECTION_STATUS_WATCHED, start, count);
    }

    public Collections getMyWishCollections(int start, int count) throws IOException, ApiError {
        return mMovieApi.getMyCollections(MovieApi.COLLECTION_STATUS_WISH, start, count);
    }

    // ---- cinemas and schedules

    public List<Province> getCities() throws IOException, ApiError {
        return mMovieApi.getCinemaCities();
    }

    public CinemaCompact getCinema(String id) throws IOException, ApiError {
        return mMovieApi.getCinema(id);
    }

    public Cinemas getCinemaMine() throws IOException, ApiError {
        // Fixed to the first 100 of the user's cinemas.
        return mMovieApi.getCinemaMine(0, 100);
    }

    public Cinemas getNearCinemas(String city, double lat, double lng, int start, int count)
            throws IOException, ApiError {
        // The API takes latitude and longitude first and the city after them, so the parameters
        // are reordered here.
        return mMovieApi.getCinemaNearby(lat, lng, city, start, count);
    }

    public Cinemas getNearCinemas(String city, double lat, double lng, boolean auth, int start, int count)
            throws IOException, ApiError {
        return mMovieApi.getCinemaNearby(lat, lng, city, auth, start, count);
    }

    /**
     * Both Cinema versions delegate to the id versions below.
     */
    public Boolean cinemaLike(Cinema cinema) throws IOException, ApiError {
        return cinemaLike(cinema.id);
    }

    public Boolean cinemaUnlike(Cinema cinema) throws IOException, ApiError {
        return cinemaUnlike(cinema.id);
    }

    public Boolean cinemaLike(String id) throws IOException, ApiError {
        // Returns true whenever like returns; a failure arrives as IOException or ApiError, never
        // as false.
        mMovieApi.like(id);
        return true;
    }

    public Boolean cinemaUnlike(String id) throws IOException, ApiError {
        mMovieApi.unlike(id);
        return true;
    }

    public SiteSubjectSchedules getSiteSubjectSchedules(String subjectId, String city, double lat, double lng,
                                                        String date, int start, int count) throws IOException, ApiError {
        return mMovieApi.getScheduleSites(subjectId, city, lat, lng, date, start, count);
    }

    public SiteSubjectSchedules getSiteSubjectBookableSchedules(String subjectId, String city, double lat, double lng,
                                                                String date, int start, int count) throws IOException, ApiError {
        return mMovieApi.getBookableScheduleSites(subjectId, city, lat, lng, date, start, count);
    }

    /** Schedules of the subject in the given favourite cinemas (ids separated by '|'). */
    public SiteSubjectSchedules getFavScheduleSites(String subjectId, String city, String favCinemaIds, String date,
                                                    int start, int count) throws IOException, ApiError {
        // The date is passed before the cinema ids, the reverse of this method's parameters.
        return mMovieApi.getFavScheduleSites(subjectId, city, date, favCinemaIds, start, count);
    }

    public Schedules getSiteSchedule(String siteId, String subjectId, String date, int start, int count)
            throws IOException, ApiError {
        return mMovieApi.getSchedule(siteId, subjectId, date, start, count);
    }

    public Schedules getCinemaSchedules(String cinemaId, String date, int start, int count)
            throws IOException, ApiError {
        // Passes null as the subject to the same schedule call that getSiteSchedule uses.
        return mMovieApi.getSchedule(cinemaId, null, date, start, count);
    }

    public MoviePromotion getMoviePromotion(String id) throws IOException, ApiError {
        return mMovieApi.getMoviePromotion(id);
    }

    public CinemaPromotion getCinemaPromotion(String id) throws IOException, ApiError {
        return mMovieApi.getCinemaPromotion(id);
    }

    // ---- coupons

    public Coupons getMyCoupons(int start, int count) throws IOException, ApiError {
        return mMovieApi.getCoupons(start, count);
    }

    public Coupon exchageCoupon(String code) throws IOException, ApiError {
        return mMovieApi.newCoupon(code);
    }

    // ---- tickets and orders

    public Ticket getTicket(String scheduleId, String seatVersion, boolean auth) throws IOException, ApiError {
        return mOrderApi.getTicket(scheduleId, seatVersion, auth);
    }

    /** Orders the given seats ("row:col" ids) of a schedule. */
    public Order createOrder(String scheduleId, String[] seatIds) throws IOException, ApiError {
        // Joins the seat ids with '|'; for example {"3:5", "3:6"} becomes "3:5|3:6".
        StringBuilder sb = new StringBuilder();
        for (String seatId : seatIds) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(seatId);
        }
        return mOrderApi.createOrder(scheduleId, sb.toString());
    }

    /** The same, with the phone number the tickets' code goes to. */
    public Order createOrder(String scheduleId, String[] seatIds, String phone) throws IOException, ApiError {
        // Joins the seat ids the same way as the two-argument version.
        StringBuilder sb = new StringBuilder();
        for (String seatId : seatIds) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            sb.append(seatId);
        }
        return mOrderApi.createOrder(scheduleId, sb.toString(), phone);
    }

    public Order getOrderInfo(String orderId) throws IOException, ApiError {
        return mOrderApi.getOrderInfo(orderId);
    }

    public Order updateOrderPhone(String orderId, String phone) throws IOException, ApiError {
        return mOrderApi.updatePhonenumber(orderId, phone);
    }

    public String cancelOrder(String orderId) throws IOException, ApiError {
        return mOrderApi.cancelOrder(orderId);
    }

    public String resendVerifyCode(String orderId) throws IOException, ApiError {
        return mOrderApi.resendVerifyCode(orderId);
    }

    public Orders getMyOrders(int start, int count) throws IOException, ApiError {
        return mOrderApi.getOrders(start, count);
    }

    public String getUnionpay(String orderId, String couponId) throws IOException, ApiError {
        return mOrderApi.getUnionpay(orderId, couponId);
    }

    public AlipaySign getAlipaySign(String orderId, String couponId) throws IOException, ApiError {
        return mOrderApi.getAlipaySign(orderId, couponId);
    }

    public String getAlipayWapUrl(String orderId, String couponId) throws IOException, ApiError {
        return mOrderApi.getAlipayWapUrl(orderId, couponId);
    }

    /**
     * The order once it is paid and has its verify code, or null while it has none (or can't be
     * read now). Paid orders are kept until clearSuccessOrders.
     */
    public Order isOrderSeccess(String orderId) {
        // A cached paid order is returned without asking the server again.
        Order order = mSuccessOrders.get(orderId);
        if (order != null) {
            return order;
        }
        // Any failure, network or API, reads as not paid yet and is not remembered, so the next
        // poll tries again.
        try {
            order = mOrderApi.getOrderInfo(orderId);
        } catch (Exception e) {
            return null;
        }
        // Paid means a verify code that is not blank and is not the text "null" in any case; for
        // example " " and "NULL" both count as unpaid.
        if (order != null && order.verifyCode != null && order.verifyCode.trim().length() > 0
                && !order.verifyCode.equalsIgnoreCase("null")) {
            // Only paid orders are cached; unpaid ones are fetched on every call.
            mSuccessOrders.put(orderId, order);
            return order;
        }
        return null;
    }

    public void clearSuccessOrders() {
        mSuccessOrders.clear();
    }

    public WandaInfo getWandaUrl(String scheduleId) throws IOException, ApiError {
        return mOrderApi.getWandaUrl(scheduleId);
    }

    public void sendWandaVerifyCode(String phone) throws IOException, ApiError {
        mOrderApi.sendWandaVerifyCode(phone);
    }

    public void bindWanda(String phone, String verifyCode) throws IOException, ApiError {
        mOrderApi.confirmBindWanda(phone, verifyCode);
    }

    // ---- group buying

    public ResultSet<TuanDeal> getTuanDealsByCinema(String cinemaId, int start, int count) throws IOException, ApiError {
        return mTuanApi.getTuanDealsByCinema(cinemaId, start, count);
    }

    public TuanDeal getTuanDeal(String id) throws IOException, ApiError {
        return mTuanApi.getTuanDeal(id);
    }

    public TuanOrder createTuanOrder(String dealId, String phone, int quantity, String siteId) throws IOException, ApiError {
        return mTuanApi.createOrder(dealId, phone, quantity, siteId);
    }

    public TuanOrder getTuanOrder(String orderId) throws IOException, ApiError {
        return mTuanApi.getOrder(orderId);
    }

    public TuanOrder cancelTuanOrder(String orderId) throws IOException, ApiError {
        return mTuanApi.cancelOrder(orderId);
    }

    public ResultSet<TuanOrder> getMyTuanOrders(int start, int count) throws IOException, ApiError {
        return mTuanApi.getOrders(start, count);
    }

    public AlipaySign getTuanOrderAlipaySign(String orderId) throws IOException, ApiError {
        return mTuanApi.getAliPaySign(orderId);
    }

    public Tenpay getTuanTenpaySign(String orderId) throws IOException, ApiError {
        return mTuanApi.getTenpaySign(orderId);
    }

    public TuanUser getTuanUser() throws IOException, ApiError {
        return mTuanApi.getTuanUser();
    }

    // ---- the first version's feeds (XML, paged by start-index and max-results)

    private RequestParams feedParams(int start, int count) {
        RequestParams params = new RequestParams();
        // The feeds count from 1 while callers count from 0, so start 0 becomes start-index 1 and
        // start 20 becomes 21.
        params.put("start-index", String.valueOf(start + 1));
        params.put("max-results", String.valueOf(count));
        return params;
    }

    private void parseFeed(String path, RequestParams params, org.xml.sax.ContentHandler handler)
            throws IOException, ApiError {
        String xml = mApi.get(mApi.url(path, true), params);
        try {
            // The handler collects results while parsing; callers read them from the handler after
            // this returns.
            Xml.parse(xml, handler);
        } catch (SAXException e) {
            // SAX errors are wrapped in IOException, so callers get the same exception type for
            // network and parse failures.
            throw new IOException(e);
        }
    }

    public SearchResult<Movie> getWatchedMovie(long userId, int start, int count) throws IOException, ApiError {
        return getCollectionFeed(userId, MovieApi.COLLECTION_STATUS_WATCHED, start, count);
    }

    public SearchResult<Movie> getWishMovie(long userId, int start, int count) throws IOException, ApiError {
        return getCollectionFeed(userId, MovieApi.COLLECTION_STATUS_WISH, start, count);
    }

    private SearchResult<Movie> getCollectionFeed(long userId, String status, int start, int count)
            throws IOException, ApiError {
        RequestParams params = feedParams(start, count);
        // Limits the user's collection feed to movies with the given status.
        params.put("cat", "movie");
        params.put("status", status);
        MovieListHandler handler = new MovieListHandler();
        parseFeed("/people/" + userId + "/collection", params, handler);
        return handler.getResult();
    }

    public SearchResult<Movie> getRecommendMovie(int start, int count) throws IOException, ApiError {
        MovieListHandler handler = new MovieListHandler();
        parseFeed("/movie/subjects/recommendations", feedParams(start, count), handler);
        return handler.getResult();
    }

    /** A celebrity's movies; the last argument is not used. */
    public SearchResult<Movie> getCelebrityWorks(int start, int count, String celebrityId, String unused)
            throws IOException, ApiError {
        CelebrityListHandler handler = new CelebrityListHandler();
        parseFeed("/movie/celebrity/" + celebrityId + "/movies", feedParams(start, count), handler);
        return handler.getResult();
    }

    /** A subject's photos; start is already 1-based (its caller asks from 1). */
    public SearchResult<Photo> getPhotoList(String subjectId, int start, int count) throws IOException, ApiError {
        PhotoListHandler handler = new PhotoListHandler();
        // Subtracting 1 cancels feedParams' +1, so start 1 becomes start-index 1.
        parseFeed("/movie/subject/" + subjectId + "/photos", feedParams(start - 1, count), handler);
        return handler.getResult();
    }

    /** A celebrity's photos; the last argument is not used. */
    public SearchResult<Photo> getCelebrityPhotos(int start, int count, String celebrityId, String unused)
            throws IOException, ApiError {
        CelebrityPhotoHandler handler = new CelebrityPhotoHandler();
        parseFeed("/movie/celebrity/" + celebrityId + "/photos", feedParams(start, count), handler);
        return handler.getResult();
    }

    /** The app family's other apps. */
    public ArrayList<DoubanApp> getApps() throws IOException, ApiError {
        String json = mApi.get(mApi.url("/v2/movie/apps", true), new RequestParams());
        // The anonymous TypeToken subclass keeps the list's element type, which Gson needs in
        // order to build objects of that class rather than generic maps.
        return mApi.getGson().fromJson(json, new TypeToken<ArrayList<DoubanApp>>() {
        }.getType());
    }

    /**
     * Marks the movie with a status, a rating ("1".."5", or empty) and a short comment; the
     * review's tags go along.
     */
    public Collection sendComment(String movieId, String ratingScore, String status, String comment, Review review)
            throws IOException, ApiError {
        int rating = 0;
        try {
            // Parsed as a float and then truncated, so "4.5" becomes 4; null, empty or unparsable
            // text gives 0.
            rating = ratingScore == null || ratingScore.length() == 0 ? 0 : (int) Float.parseFloat(ratingScore);
        } catch (NumberFormatException e) {
            rating = 0;
        }
        String tags = null;
        // Tags are joined with single spaces, so [a, b] becomes "a b"; with no review or no tags,
        // null is sent.
        if (review != null && review.tags != null && !review.tags.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String tag : review.tags) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(tag);
            }
            tags = sb.toString();
        }
        // The privacy is always public here, whatever the caller shows.
        return mMovieApi.addCollection(movieId, status, comment, MovieApi.COLLECTION_PRIVACY_PUBLIC, rating, tags);
    }

    /** Drops the user's kept review of the movie, so it is read again from the server. */
    public void clearLocalReviewCache(long userId, String movieId) {
        // The key joins the user and movie ids; for example user 12 and movie 34 give
        // review_12_34.
        prefs().edit().remove("review_" + userId + "_" + movieId).apply();
    }

    public void postFeedback(String content) throws IOException, ApiError {
        RequestParams params = new RequestParams();
        params.put("content", content);
        // The response body is discarded, so only an exception signals failure.
        mApi.post(mApi.url("/v2/movie/feedback", true), params);
    }
}
