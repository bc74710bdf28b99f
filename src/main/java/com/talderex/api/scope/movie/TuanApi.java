/*
 * Wraps the group-deal (tuan) endpoints under /v2/movie: deal listings by cinema or location,
 * single deals, deal orders with their payment requests, and the user record. Every method starts
 * from getDefaultRequestParams, which adds the client value when set, then builds the URL with the
 * Api and sends a GET, POST or DELETE. Replies are read through a JsonReader over the body string
 * into a model class. List replies go into a ResultSet whose generic type is captured with a Gson
 * TypeToken. The WAP URL call returns one string member instead, and mClient is the only mutable
 * state.
 */
package com.talderex.api.scope.movie;

import com.talderex.api.JsonUtils;
import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.http.RequestParams;
import com.talderex.model.in.movie.AlipaySign;
import com.talderex.model.in.movie.Tenpay;
import com.talderex.movie.data.model.ResultSet;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.data.model.TuanUser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

public class TuanApi {

	private static final String TAG = TuanApi.class.getName();

	private final Api mApi;

	/**
	 * Optional client parameter value; null leaves it out of every request.
	 */
	private String mClient;

	public TuanApi(Api api) {
		mApi = api;
	}

	/**
	 * Delegates to the one-argument constructor, then sets the client value.
	 */
	public TuanApi(Api api, String client) {
		this(api);
		mClient = client;
	}

	public void setClient(String client) {
		mClient = client;
	}

	/**
	 * Builds a new RequestParams on each call, so parameters never carry over between requests;
	 * only client is preset.
	 */
	private RequestParams getDefaultRequestParams() {
		RequestParams params = new RequestParams();
		if (mClient != null) {
			params.put("client", mClient);
		}
		return params;
	}

	public ResultSet<TuanDeal> getTuanDealsByCinema(String cinemaId, int start,
			int count) throws IOException, ApiError {

		RequestParams params = getDefaultRequestParams();
		// Only positive paging values are sent: start=0, count=20 yields just count=20.
		if (start > 0) {
			params.put("start", String.valueOf(start));
		}

		if (count > 0) {
			params.put("count", String.valueOf(count));
		}

		final String url = mApi.url(String.format("/v2/movie/cinema/%1$s/tuans",
				cinemaId), false);

		// The anonymous TypeToken subclass keeps the generic ResultSet<TuanDeal> type, which a
		// plain class literal would lose to erasure.
		Type type = new TypeToken<ResultSet<TuanDeal>>() {
		}.getType();

		// The body string is wrapped in a JsonReader and deserialized to that captured type.
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params))), type);
	}

	public TuanDeal getTuanDeal(final String tuanDealId) throws IOException,
			ApiError {
		RequestParams params = getDefaultRequestParams();
		final String url = mApi.url(String.format("/v2/movie/tuan/deal/%1$s",
				tuanDealId), false);
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params))),
				TuanDeal.class);
	}

	public ResultSet<TuanDeal> getNearyTuanDeals(float lat, float lng,
			int start, int count, String city) throws IOException, ApiError {
		RequestParams params = getDefaultRequestParams();
		// Coordinates are sent as String.valueOf(float), so 31.25f becomes "31.25".
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));

		if (start > 0) {
			params.put("start", String.valueOf(start));
		}

		if (count > 0) {
			params.put("count", String.valueOf(count));
		}

		// city is added unconditionally, unlike start and count.
		params.put("city", city);
		final String url = mApi.url("/v2/movie/tuan/deals/nearby", false);
		Type type = new TypeToken<ResultSet<TuanDeal>>() {
		}.getType();

		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params))), type);
	}

	public TuanOrder createOrder(final String dealId, final String phone,
			final int quantity, final String dcId) throws IOException,
			ApiError {
		// Rejects a null deal id or phone with NullPointerException before any request is built.
		if (dealId == null) {
			throw new NullPointerException("tuanid can not be null");
		}
		if (phone == null) {
			throw new NullPointerException("phone can not be null");
		}
		RequestParams params = getDefaultRequestParams();
		params.put("deal_id", dealId);
		params.put("phone", phone);
		// quantity is sent as given, with no range check here.
		params.put("quantity", String.valueOf(quantity));
		// dcId is sent as site_id only when non-null.
		if (dcId != null) {
			params.put("site_id", dcId);
		}
		final String url = mApi.url("/v2/movie/tuan/orders", true);
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.post(url, params))),
				TuanOrder.class);
	}

	public TuanOrder cancelOrder(final String orderId) throws IOException,
			ApiError {
		RequestParams params = getDefaultRequestParams();
		// Cancels by sending a DELETE to the order path, and the reply is mapped onto TuanOrder.
		final String url = mApi.url("/v2/movie/tuan/order/" + orderId, true);
		return mApi.getGson().fromJson(
				new JsonReader(
						new StringReader(mApi.delete(url, params, true))),
				TuanOrder.class);
	}

	public TuanOrder getOrder(final String orderId) throws IOException,
			ApiError {
		// Unlike cancelOrder, a null id is rejected here before any request.
		if (orderId == null) {
			throw new NullPointerException("order_id can not be null");
		}
		RequestParams params = getDefaultRequestParams();
		final String url = mApi.url("/v2/movie/tuan/order/" + orderId, true);
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params))),
				TuanOrder.class);
	}

	public ResultSet<TuanOrder> getOrders(int start, int count)
			throws IOException, ApiError {
		RequestParams params = getDefaultRequestParams();
		// Same positive-only paging rule as the deal listings.
		if (start > 0)
			params.put("start", String.valueOf(start));
		if (count > 0)
			params.put("count", String.valueOf(count));
		final String url = mApi.url("/v2/movie/tuan/orders/mine", true);
		Type type = new TypeToken<ResultSet<TuanOrder>>() {
		}.getType();
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params))), type);
	}

	public AlipaySign getAliPaySign(String orderId) throws IOException,
			ApiError {
		// Each payment call posts to a per-order path built with url's second argument true and
		// parses the reply into the named model.
		final String url = mApi.url(String.format(
				"/v2/movie/tuan/order/%1$s/security_alipay_sign", orderId),
				true);
		RequestParams params = getDefaultRequestParams();
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.post(url, params))),
				AlipaySign.class);
	}

	public Tenpay getTenpaySign(String orderId) throws IOException, ApiError {
		final String url = mApi.url(String.format(
				"/v2/movie/tuan/order/%1$s/tenpay_prepay", orderId), true);
		RequestParams params = getDefaultRequestParams();
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.post(url, params))),
				Tenpay.class);
	}
	
	public String getAliPayWapUrl(String orderId) throws IOException,
			ApiError {
		final String url = mApi.url(String.format(
				"/v2/movie/tuan/order/%1$s/wap_alipay_url", orderId),
				true);
		RequestParams params = getDefaultRequestParams();
		// Returns only the request_url member of the JSON reply.
		return JsonUtils.parserJson(mApi.post(url, params)).get("request_url")
				.getAsString();
	}

	public TuanUser getTuanUser() throws IOException, ApiError {
		RequestParams params = getDefaultRequestParams();
		final String url = mApi.url("/v2/movie/tuan/user", true);
		// Uses the three-argument get with true, the only GET in this class that passes that flag.
		return mApi.getGson().fromJson(
				new JsonReader(new StringReader(mApi.get(url, params, true))),
				TuanUser.class);
	}

}
