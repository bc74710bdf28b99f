/*
 * Wraps movie-related HTTP endpoints behind typed Java calls. Each request method builds a fresh
 * RequestParams and adds the optional client tag. It resolves a path through api.url, sends GET,
 * POST, PUT or DELETE through the shared Api, and turns the JSON body into a model object with the
 * Api's Gson instance. The only state is the final api reference and the mutable client field,
 * which every method except the three parameterless DELETE calls reads at call time. Calls need no
 * particular order, but setClient affects every request made after it.
 */
package com.talderex.api.scope.movie;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.api.http.RequestParams;
import com.talderex.model.in.movie.CinemaCompact;
import com.talderex.model.in.movie.CinemaPromotion;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.Coupon;
import com.talderex.model.in.movie.Coupons;
import com.talderex.model.in.movie.MoviePromotion;
import com.talderex.model.in.movie.MovieTags;
import com.talderex.model.in.movie.Movies;
import com.talderex.model.in.movie.Schedules;
import com.talderex.model.in.movie.SiteSubjectSchedules;
import com.talderex.model.movie.BoxSubjects;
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
import com.talderex.model.movie.WeeklySubjects;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Stateless apart from its two fields, so one instance can serve any number of sequential calls;
 * each method allocates its own RequestParams and shares nothing between calls.
 */
public class MovieApi {
    /**
     * Optional tag added as the "client" parameter whenever it is non-null; the single-argument
     * constructor leaves it null, so requests omit the parameter until setClient or the
     * two-argument constructor supplies a value.
     */
    private String client;

	/**
	 * Values for the privacy argument of addCollection and updateCollection, which forward it
	 * unchanged as the "privacy" parameter.
	 */
	public static final String COLLECTION_PRIVACY_PUBLIC = "public";
	public static final String COLLECTION_PRIVACY_PRIVATE = "private";

	/**
	 * Values for the status argument of the collection methods; getMyCollections and
	 * getCollections send status unconditionally, while the add and update calls also send it as
	 * given.
	 */
	public static final String COLLECTION_STATUS_WATCHED = "watched";
	public static final String COLLECTION_STATUS_WATCHING = "watching";
	public static final String COLLECTION_STATUS_WISH = "wish";

	/**
	 * Every URL, HTTP call, API key and Gson instance in this class comes from this object, so its
	 * configuration decides authentication and parsing for all methods.
	 */
	public final Api api;


	/**
	 * Leaves client null, so no request carries a "client" parameter unless setClient is called
	 * later.
	 */
	public MovieApi(Api api) {
		this.api = api;
	}

    public MovieApi(Api api, String client) {
        this.api = api;
        this.client = client;
    }

    /**
     * Takes effect on the next request because methods read the field each time; passing null
     * stops the parameter from being sent.
     */
    public void setClient(String client) {
        this.client = client;
    }

    @Deprecated
	public Movies getNowPlaying(String city, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		// The second argument to api.url is false here, unlike the schedule-site and collection
		// calls, which pass true.
		String url = api.url("/v2/movie/nowplaying", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Movies.class);
	}

	/**
	 * Coordinates are floats here but doubles elsewhere; String.valueOf(31.2f) yields "31.2".
	 */
	public Subjects getInTheaters(String city, int start, int count, float lat, float lng) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		// A coordinate exactly equal to 0.0f counts as absent, so lat 31.2f with lng 0.0f sends
		// only "lat".
		if(lat != 0.0f)
			params.put("lat", String.valueOf(lat));
		if(lng != 0.0f)
			params.put("lng", String.valueOf(lng));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/in_theaters", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Subjects.class);
	}

    @Deprecated
	public Movies getComing(String city, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/coming", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Movies.class);
	}

	public Subjects getComingSoon(String city, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/coming_soon", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Subjects.class);
	}

    @Deprecated
	public MovieTags getMovieTags(String movieId, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/subject/%1$s/tags", movieId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, MovieTags.class);
	}

    public SubjectTags getSubjectTags(String subjectId, int count) throws IOException, ApiError {
        RequestParams params = new RequestParams();
        // A count of 0 or less leaves the parameter out, so the server picks the size.
        if(count > 0)
            params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
        String url = api.url(String.format("/v2/movie/subject/%1$s/tags", subjectId), false);
        String json = api.get(url, params);
        return api.getGson().fromJson(json, SubjectTags.class);
    }

    /**
     * Every argument is sent as given, including lat and lng of 0.0, which getScheduleSites would
     * drop; String.valueOf(39.9) gives "39.9".
     */
    public Schedules getSchedule(String movie_id, String date, String city,
                                 String district, double lat, double lng,
                                 int start,int count) throws IOException, ApiError {
        RequestParams params = new RequestParams();
        params.put("date", date);
        params.put("city", city);
        params.put("district", district);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
        String url = api.url(String.format("/v2/movie/subject/%1$s/schedule", movie_id), false);
        String json = api.get(url, params);
        return api.getGson().fromJson(json, Schedules.class);
    }

	/**
	 * Lat and lng are omitted only when exactly zero, and a null date is omitted; city, start and
	 * count are always sent.
	 */
	public SiteSubjectSchedules getScheduleSites(String subjectId, String city, double lat, double lng, String date,
								   int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		if(lat != 0)
			params.put("lat", String.valueOf(lat));
		if(lng != 0)
			params.put("lng", String.valueOf(lng));
		params.put("city", city);
		if(date != null)
			params.put("date", date);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		if(this.client != null)
			params.put("client", this.client);
		// Passes true as the api.url flag, as do the other schedule-site variants below.
		String url = api.url(String.format("/v2/movie/subject/%1$s/schedule_sites", subjectId), true);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SiteSubjectSchedules.class);
	}

	/**
	 * Unlike the other schedule-site calls it sends no coordinates, but it adds the comma-free
	 * string fav_cinema_ids verbatim and the API key read from api.getApikey() at call time.
	 */
	public SiteSubjectSchedules getFavScheduleSites(String subjectId, String city, String date, String fav_cinema_ids,
										   int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		if(date != null)
			params.put("date", date);
		params.put("fav_cinema_ids", fav_cinema_ids);
		// The key is placed in the query parameters on top of whatever api.url does with its flag.
		params.put("apikey", this.api.getApikey());
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		if(this.client != null)
			params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/subject/%1$s/fav_schedule_sites", subjectId), true);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SiteSubjectSchedules.class);
	}

    @Deprecated
    public SiteSubjectSchedules getFavSites(String subjectId, String city, String date, String fav_cinema_ids,
                                                   int start, int count) throws IOException, ApiError {
        RequestParams params = new RequestParams();
        params.put("city", city);
        if(date != null)
            params.put("date", date);
        params.put("fav_cinema_ids", fav_cinema_ids);
        params.put("apikey", this.api.getApikey());
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
        String url = api.url(String.format("/v2/movie/subject/%1$s/fav_sites", subjectId), true);
        String json = api.get(url, params);
        return api.getGson().fromJson(json, SiteSubjectSchedules.class);
    }

	/**
	 * Same zero-means-absent rule for coordinates and null-means-absent rule for date as
	 * getScheduleSites, on the bookable_schedule_sites path.
	 */
	public SiteSubjectSchedules getBookableScheduleSites(String subjectId, String city, double lat,double lng,
									  String date, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("city", city);
		if(lat != 0)
			params.put("lat", String.valueOf(lat));
		if(lng != 0)
			params.put("lng", String.valueOf(lng));
		if(date != null)
			params.put("date", date);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		if(this.client != null)
			params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/subject/%1$s/bookable_schedule_sites", subjectId), true);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SiteSubjectSchedules.class);
	}

	/**
	 * Returns only one field of the response rather than a model object, reading the body as a
	 * generic JsonObject.
	 */
	public String getTrailer(String id) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/trailer/%1$s/details", id),  true);
		String json = api.get(url, params);
        // The body is parsed loosely instead of through Gson, because only the "mp4_url" value is
        // needed.
        JsonObject object = JsonUtils.parserJson(json);
        // If the response lacks "mp4_url", JsonObject.get returns null and this line throws
        // NullPointerException; a JSON null value makes getAsString throw
        // UnsupportedOperationException.
        return object.get("mp4_url").getAsString();
	}

	/**
	 * Lists entries from the same path that newCoupon posts to; start and count are always sent
	 * here, even when zero.
	 */
	public Coupons getCoupons(int start, int count) throws ApiError, IOException {
		RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		final String url = api.url("/v2/movie/coupon_entries", true);
		final String json = this.api.get(url, params);
		return this.api.getGson().fromJson(json, Coupons.class);
	}

	public Coupon getCoupon(String id) throws ApiError, IOException {
		// Rejects null or whitespace-only ids before any network call; "  " trims to "" and throws
		// IllegalArgumentException.
		if(id==null || id.trim().equals(""))
			throw new IllegalArgumentException("id must be defined");
		RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/coupon_entry/%1$s", id), false);
		String json = this.api.get(url, params);
		return this.api.getGson().fromJson(json, Coupon.class);
	}

	/**
	 * POSTs the code to the coupon_entries collection and parses the response as the single
	 * created Coupon.
	 */
	public Coupon newCoupon(String code) throws ApiError, IOException {
		// Same blank check as getCoupon, so a whitespace-only code never reaches the server.
		if(code==null || code.trim().equals(""))
			throw new IllegalArgumentException("code must be defined");
		RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		params.put("code", code);
		String url = api.url("/v2/movie/coupon_entries", true);
		String json = this.api.post(url, params);
		return this.api.getGson().fromJson(json, Coupon.class);
	}

	/**
	 * Defaults to the first page with 30 entries, then to the unflagged variant below.
	 */
	public Cinemas getCinemaNearby(double lat, double lng, String city) throws IOException, ApiError {
		return getCinemaNearby(lat, lng, city, 0, 30);
	}
	
	/**
	 * Fixes the api.url flag to false; callers needing true use the six-argument overload.
	 */
	public Cinemas getCinemaNearby(double lat, double lng, String city, int start, int count) throws IOException, ApiError {
		return getCinemaNearby(lat, lng, city, false, start, count);
	}

	/**
	 * Here the auth flag is passed straight through to api.url, so it is the only getCinemaNearby
	 * variant that can pass true.
	 */
	public Cinemas getCinemaNearby(double lat, double lng, String city, boolean auth, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		// Only strictly positive coordinates are sent: a lat of 0 or of -33.9 is left out, and
		// likewise for lng.
		if(lat > 0)
			params.put("lat", String.valueOf(lat));
		if(lng > 0)
			params.put("lng", String.valueOf(lng));
		// start is always sent, but count only when positive, so count 0 lets the server choose
		// the page size.
		params.put("start", String.valueOf(start));
		if(count > 0)
			params.put("count", String.valueOf(count));
		params.put("city", city);
		if(this.client != null)
			params.put("client", this.client);
		String url = api.url("/v2/movie/cinemas/nearby", auth);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Cinemas.class);
	}

	public Cinemas getCinemaMine(int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		// Uses the one-argument form of api.url, as like and unlike do, instead of passing an
		// explicit flag.
		String url = api.url("/v2/movie/cinemas/mine");
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Cinemas.class);
	}

	/**
	 * POSTs with only the optional client parameter; the response body is ignored, so success is
	 * signalled only by returning without an exception.
	 */
	public void like(String id) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		// The id is concatenated without encoding, so it must already be a valid path segment.
		String url = api.url("/v2/movie/cinema/"+ id +"/like");
		api.post(url, params);
	}

	/**
	 * DELETE on the same path like posts to; it sends no parameters, so the client tag is never
	 * included.
	 */
	public void unlike(String id) throws IOException, ApiError {
		String url = api.url("/v2/movie/cinema/"+ id +"/like");
		api.delete(url);
	}

	public CinemaCompact getCinema(String cinema_id) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/cinema/%1$s", cinema_id), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, CinemaCompact.class);
	}

	/**
	 * Lists cinemas belonging to the chain identified in the path, with start and count always
	 * sent.
	 */
	public Cinemas getChain(String id, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/cinemas/chain/%1$s", id), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Cinemas.class);
	}

	/**
	 * Overload keyed by cinema id in the path rather than by subject; the subject filter goes out
	 * as "sid" only when non-null, while date is always sent.
	 */
	public Schedules getSchedule(String id, String subjectId, String date, int start, int count) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("date", date);
		if(subjectId!=null)
			params.put("sid", subjectId);
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/cinema/%1$s/schedule", id), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Schedules.class);
	}

	/**
	 * The id is appended directly to the path, and the parsed body is a CinemaPromotion;
	 * getMoviePromotion mirrors this for subjects.
	 */
	public CinemaPromotion getCinemaPromotion(String id) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/promotion/site/" + id, false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, CinemaPromotion.class);
	}

	public MoviePromotion getMoviePromotion(String id) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/promotion/subject/" + id, false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, MoviePromotion.class);
	}

	/**
	 * Returns a bare JSON array parsed into a list rather than a wrapper model.
	 */
	public List<Province> getCinemaCities() throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/cinemas/cities", false);
		// The anonymous TypeToken subclass keeps the generic List<Province> type at runtime, so
		// Gson builds Province elements instead of generic maps.
		Type type = new TypeToken<List<Province>>(){}.getType(); 
		String json = api.get(url, params);
		return api.getGson().fromJson(json, type);
	}

	/**
	 * City is optional and dropped when null; isEncrypt goes straight into api.url as its flag.
	 */
	public SubjectCompact getSubject(String id, String city, boolean isEncrypt)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
        if(city != null)
            params.put("city", city);
		String url = api.url("/v2/movie/subject/" + id, isEncrypt);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SubjectCompact.class);
	}

    /**
     * Delegates with a null city, so no "city" parameter is sent.
     */
    public SubjectCompact getSubject(String id, boolean isEncrypt)  throws IOException, ApiError {
        return getSubject(id, null, isEncrypt);
    }

    /**
     * Delegates with no city and the api.url flag set to false.
     */
    public SubjectCompact getSubject(String id)  throws IOException, ApiError {
        return getSubject(id, null, false);
    }

	public CelebrityCompact getCelebrity(String id)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/celebrity/" + id, false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, CelebrityCompact.class);
	}

	/**
	 * start and count are each sent only when positive, so start 0 and count 0 both leave the
	 * choice to the server; the same paging rule is used by the review, comment, celebrity,
	 * search, top-250, collection-list and guess calls.
	 */
	public SubjectPhotos getSubjectPhotos(String subjectId, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String url = api.url(String.format("/v2/movie/subject/%1$s/photos", subjectId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SubjectPhotos.class);
	}
	
	public Reviews getReviews(String subjectId, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String url = api.url(String.format("/v2/movie/subject/%1$s/reviews", subjectId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Reviews.class);
	}

	/**
	 * Fetches one review by id with the flag false; the useful/useless calls return the same
	 * ReviewCompact type after a PUT.
	 */
	public ReviewCompact getReview(String reviewId) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/review/%1$s", reviewId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, ReviewCompact.class);
	}

	public Comments getComments(String subjectId, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String url = api.url(String.format("/v2/movie/subject/%1$s/comments", subjectId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Comments.class);
	}
	
	/**
	 * Marks a comment through a PUT with the api.url flag true and returns the comment as the
	 * server reports it afterwards.
	 */
	public Comment commentUseful(String commentId)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/comment/%1$s/useful", commentId), true);
		String json = api.put(url, params);
		return api.getGson().fromJson(json, Comment.class);
	}
	
	/**
	 * PUT on the review's useful path; reviewUseless differs only in the final path segment.
	 */
	public ReviewCompact reviewUseful(String id)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/review/%1$s/useful", id), true);
		String json = api.put(url, params);
		return api.getGson().fromJson(json, ReviewCompact.class);
	}

	public ReviewCompact reviewUseless(String id)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url(String.format("/v2/movie/review/%1$s/useless", id), true);
		String json = api.put(url, params);
		return api.getGson().fromJson(json, ReviewCompact.class);
	}

	public CelebrityWorks getCelebrityWorks(String id, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String url = api.url(String.format("/v2/movie/celebrity/%1$s/works", id), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, CelebrityWorks.class);
	}

	/**
	 * The parameter is named subjectId, but it fills the celebrity id in the path.
	 */
	public CelebrityPhotos getCelebrityPhotos(String subjectId, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String url = api.url(String.format("/v2/movie/celebrity/%1$s/photos", subjectId), false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, CelebrityPhotos.class);
	}

	/**
	 * q and tag are each optional; with both null the request carries only paging and client
	 * parameters.
	 */
	public SearchResults search(String q, String tag, int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		if(q!=null)
			params.put("q", q);
		if(tag!=null)
			params.put("tag", tag);
		String url = api.url("/v2/movie/search", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SearchResults.class);
	}
	
	/**
	 * "random" is sent only when isRandom is true, and then as the string "true"; false leaves it
	 * out entirely.
	 */
	public Subjects getTop250(boolean isRandom,int start, int count)  throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
        if(isRandom)
            params.put("random", String.valueOf(isRandom));
		String url = api.url("/v2/movie/top250", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Subjects.class);
	}

	/**
	 * Delegates with isRandom false, so no "random" parameter goes out.
	 */
	public Subjects getTop250(int start, int count)  throws IOException, ApiError {
		return getTop250(false, start, count);
	}

	/**
	 * Takes no arguments besides the client tag and parses into BoxSubjects; getWeekly and
	 * getNewMovies follow the same shape with their own paths and models.
	 */
	public BoxSubjects getUSBox() throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/us_box", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, BoxSubjects.class);
	}
	
	public WeeklySubjects getWeekly() throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/weekly", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, WeeklySubjects.class);
	}

	public Subjects getNewMovies() throws IOException, ApiError {
		RequestParams params = new RequestParams();
        if(this.client != null)
            params.put("client", this.client);
		String url = api.url("/v2/movie/new_movies", false);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Subjects.class);
	}
	
	/**
	 * Delegates with atType 0 and null atId and syncVendor, so none of at_type, at_id or sync is
	 * sent.
	 */
	public Collection addCollection(String subjectId, String status, String comment, String privacy, int rating, String tags) throws IOException, ApiError {
        return addCollection(subjectId, status, comment, privacy, rating, tags, 0, null, null);
	} 

    /**
     * subject_id and status are always sent; every other field is optional and omitted when null
     * or out of range.
     */
    public Collection addCollection(String subjectId, String status, String comment, String privacy, int rating, String tags,
                                    int atType, String atId, String syncVendor) throws IOException, ApiError {
		RequestParams params = new RequestParams();
        params.put("subject_id", subjectId);
        params.put("status", status);
        if(comment != null)
            params.put("comment", comment);
        if(privacy != null)
            params.put("privacy", privacy);
        // Ratings outside 1 to 5 are dropped silently rather than rejected; 0 and 6 both produce a
        // request without "rating".
        if(rating > 0 && rating <=5)
            params.put("rating", String.valueOf(rating));
        if(tags != null)
            params.put("tags", tags);
        if(this.client != null)
            params.put("client", this.client);
        if(atType > 0)
            params.put("at_type", String.valueOf(atType));
        if(atId != null)
            params.put("at_id", atId);
        // The vendor string goes out under the key "sync", whereas updateCollection sends the same
        // argument as "sync_vendor_list".
        if(syncVendor != null)
            params.put("sync", syncVendor);
		String url = api.url("/v2/movie/collection", true);
		// Uses the three-argument api.post with true, the same form updateCollection uses; the
		// other POST calls use the two-argument form.
		String json = api.post(url, params, true);
		return api.getGson().fromJson(json, Collection.class);
	}
	
	/**
	 * Delegates with the at_type, at_id and vendor fields unset, mirroring the short addCollection
	 * overload.
	 */
	public Collection updateCollection(final String collectionId, final String status, final String comment, final String privacy, final int rating, String tags) throws IOException, ApiError {
        return updateCollection(collectionId, status, comment, privacy, rating, tags, 0, null, null);
	}

    /**
     * Identifies the collection by id in the path instead of sending subject_id; the optional
     * fields follow the same rules as addCollection.
     */
    public Collection updateCollection(final String collectionId, final String status, final String comment, final String privacy, final int rating, String tags,
                                       int atType, String atId, String syncVendor) throws IOException, ApiError {
		final RequestParams params = new RequestParams();
        params.put("status", status);
        if(comment != null)
            params.put("comment", comment);
        if(privacy != null)
            params.put("privacy", privacy);
        // Same 1 to 5 window as addCollection, so 0 keeps the current rating out of the request.
        if(rating > 0 && rating <= 5)
            params.put("rating", String.valueOf(rating));
        if(tags != null)
            params.put("tags", tags);
        if(this.client != null)
            params.put("client", this.client);
        if(atType > 0)
            params.put("at_type", String.valueOf(atType));
        if(atId != null)
            params.put("at_id", atId);
        if(syncVendor != null)
            params.put("sync_vendor_list", syncVendor);
		String url = api.url("/v2/movie/collection/" + collectionId, true);
		String json = api.post(url, params, true);
		return api.getGson().fromJson(json, Collection.class);
	}
	
	/**
	 * Returns true whenever api.delete returns normally; any failure reaches the caller only as a
	 * thrown exception, and the response body is discarded.
	 */
	public boolean deleteCollection(String id) throws IOException, ApiError {
		String url = api.url("/v2/movie/collection/" + id, true);
		api.delete(url);
		return true;
	}
	
	/**
	 * The URL is built before the parameters, but the order has no effect because both are passed
	 * together to api.get.
	 */
	public Collection getCollectionBySubject(String subjectId) throws IOException, ApiError {
		String url = api.url("/v2/movie/subject/" + subjectId + "/collection", true);
		final RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Collection.class);
	}
	
	/**
	 * Lists the current account's collections with the flag true and no user id; status is sent
	 * even when null is passed.
	 */
	public Collections getMyCollections(String status, int start, int count) throws IOException, ApiError {
		String url = api.url("/v2/movie/collections", true);
		final RequestParams params = new RequestParams();
		params.put("status", status);
		if(this.client != null)
			params.put("client", this.client);
		if(start > 0)
			params.put("start", String.valueOf(start));
		if(count > 0)
			params.put("count", String.valueOf(count));
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Collections.class);
	}
	
	/**
	 * Same query as getMyCollections but for the user id in the path, with the api.url flag false.
	 */
	public Collections getCollections(String userId, String status, int start, int count) throws IOException, ApiError {
		String url = api.url("/v2/movie/collections/"+userId, false);
		final RequestParams params = new RequestParams();
		params.put("status", status);
		if(this.client != null)
			params.put("client", this.client);
		if(start > 0)
			params.put("start", String.valueOf(start));
		if(count > 0)
			params.put("count", String.valueOf(count));
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Collections.class);
	}

	/**
	 * Subjects list on the guess path, requested with the flag true and the usual positive-only
	 * paging.
	 */
	public Subjects getGuess(int start, int count) throws IOException, ApiError {
		String url = api.url("/v2/movie/guess", true);
		final RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		if(start>0)
			params.put("start", String.valueOf(start));
		if(count>0)
			params.put("count", String.valueOf(count));
		String json = api.get(url, params);
		return api.getGson().fromJson(json, Subjects.class);
	}
	
	/**
	 * The status filter is optional and only sent when non-null.
	 */
	public SyncStatus getSyncStatus(String status) throws IOException, ApiError {
		String url = api.url("/v2/movie/sync/status", true);
		final RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		if (status != null) {
			params.put("status", status);
		}
		String json = api.get(url, params);
		return api.getGson().fromJson(json, SyncStatus.class);
	}
	
	/**
	 * access_token, openid and expires_in are always sent, with expires_in passed as the given
	 * string; refresh_token is added only when non-null, and the PUT response is parsed as the
	 * resulting SyncStatus.
	 */
	public SyncStatus bindSyncPartner(String partner, String token, String openId, String exp, String refresh_token) throws IOException, ApiError {
		String url = api.url("/v2/movie/sync/connect/" + partner, true);
		final RequestParams params = new RequestParams();
		if(this.client != null)
			params.put("client", this.client);
		params.put("access_token", token);
		params.put("openid", openId);
		params.put("expires_in", exp);
		if (refresh_token != null) {
			params.put("refresh_token", refresh_token);
		}
		String json = api.put(url, params);
		return api.getGson().fromJson(json, SyncStatus.class);
	}
	
	/**
	 * DELETE on the same path bindSyncPartner uses; unlike the other DELETE calls, its response
	 * body is parsed and returned as a SyncStatus.
	 */
	public SyncStatus unbindSyncPartner(String partner) throws IOException, ApiError {
		String url = api.url("/v2/movie/sync/connect/" + partner, true);
		String json = api.delete(url);
		return api.getGson().fromJson(json, SyncStatus.class);
	}
}
