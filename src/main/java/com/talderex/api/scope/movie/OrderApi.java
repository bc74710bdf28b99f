/*
 * Wraps the movie order endpoints under /v2/movie. Each method builds a fresh RequestParams and
 * adds the client value when one is set. It then formats an order, ticket or schedule id into a
 * path and sends it through the shared Api with a GET or POST. The reply comes back as the raw
 * body, as one string member pulled from the JSON, or mapped onto a model class with the Api's
 * Gson. Order creation, lookup, cancellation and listing sit beside payment-request methods keyed
 * by order id, some taking a coupon entry, plus two phone-binding calls. The only mutable state is
 * client, read on every call.
 */
package com.talderex.api.scope.movie;

import com.talderex.api.Api;
import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.api.http.RequestParams;
import com.talderex.model.in.movie.AlipaySign;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Orders;
import com.talderex.model.in.movie.Tenpay;
import com.talderex.model.in.movie.Ticket;
import com.talderex.model.in.movie.WandaInfo;

import java.io.IOException;

public class OrderApi {

	/**
	 * Shared client used for URL building, HTTP calls and Gson mapping; it is final, so it cannot
	 * be replaced after construction.
	 */
	public final Api mApi;

	/**
	 * Optional value sent as the client parameter by every method here; null means the parameter
	 * is left out.
	 */
	private String client;

	/**
	 * Leaves client null, so requests carry no client parameter until setClient is called.
	 */
	public OrderApi(final Api api) {
		mApi = api;
	}

	public OrderApi(final Api api, String client) {
		mApi = api;
		this.client = client;
	}

	/**
	 * Affects only requests built after this call.
	 */
	public void setClient(String client) {
		this.client = client;
	}

	/**
	 * seatId is sent as the seats parameter in one string, and the JSON reply is mapped onto
	 * Order.
	 */
	public Order createOrder(String scheduleId, String seatId)
			throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("schedule_id", scheduleId);
		params.put("seats", seatId);
		if (client != null) {
			params.put("client", client);
		}
		final String url = mApi.url("/v2/movie/orders");
		return mApi.getGson().fromJson(mApi.post(url, params), Order.class);
	}

	/**
	 * Same request as the two-argument form plus a phone parameter.
	 */
	public Order createOrder(String scheduleId, String seatId,
			String phoneNumber) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		params.put("schedule_id", scheduleId);
		params.put("seats", seatId);
		params.put("phone", phoneNumber);
		if (client != null) {
			params.put("client", client);
		}
		final String url = mApi.url("/v2/movie/orders");
		return mApi.getGson().fromJson(mApi.post(url, params), Order.class);
	}
	
	/**
	 * Posts phone (and client) to the single-order path that getOrderInfo reads with GET, and maps
	 * the reply onto Order.
	 */
	public Order updatePhonenumber(final String orderId, final String numString) throws IOException, ApiError{
		RequestParams params = new RequestParams();
		params.put("phone", numString);
		if (client != null) {
			params.put("client", client);
		}
		final String url = mApi.url(String.format("/v2/movie/order/%1$s", orderId));
		return mApi.getGson().fromJson(mApi.post(url, params), Order.class);
	}
	
	/**
	 * 取消订单
	 * @param orderId
	 * @return
	 * @throws IOException
	 * @throws ApiError
	 */
	public String cancelOrder(final String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		String url = mApi.url(String.format("/v2/movie/order/%1$s/cancel",
				orderId));
		// Returns the raw response body without parsing it.
		return mApi.post(url, params);
	}

	/**
	 * 获取订单详情
	 * @param orderId
	 * @return
	 * @throws IOException
	 * @throws ApiError
	 */
	public Order getOrderInfo(final String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// Unlike the order POSTs above, the URL is built with url's second argument set to true.
		String url = mApi.url(String.format("/v2/movie/order/%1$s", orderId), true);
		return mApi.getGson().fromJson(mApi.get(url, params), Order.class);
	}

	public Ticket getTicket(final String showId, final String seatVer,
			boolean isSourceCenter) throws IOException, ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// seat_graph_ver is added only when a version is given; null leaves it out.
		if (seatVer != null)
			params.put("seat_graph_ver", seatVer);
		// isSourceCenter is passed straight through as url's second argument.
		String url = mApi.url(String.format("/v2/movie/ticket/%1$s", showId),
				isSourceCenter);
		return mApi.getGson().fromJson(mApi.get(url, params), Ticket.class);
	}

	/**
	 * Coupon-less form that sends no coupon_entry_id; the two-argument overload below adds one.
	 */
	@Deprecated
	public String getUnionpay(final String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/unionpay", orderId));
		// Parses the body and returns only the unionpay_response member as a string.
		return JsonUtils.parserJson(mApi.post(url, params)).get(
				"unionpay_response").getAsString();
	}

	@Deprecated
	public AlipaySign getAlipaySign(String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/security_alipay_sign", orderId));
		return mApi.getGson().fromJson(mApi.post(url, params),
				AlipaySign.class);
	}

	@Deprecated
	public String getAlipayWapUrl(String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/wap_alipay_url", orderId));
		return JsonUtils.parserJson(mApi.post(url, params)).get("request_url")
				.getAsString();
	}
	
	public String getUnionpay(final String orderId,String couponId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// Adds coupon_entry_id only if the id is non-null and not blank after trimming. For
		// example, "  " is dropped, while " 7 " is sent untrimmed as " 7 ".
		if(couponId!=null&&!couponId.trim().equals(""))
			params.put("coupon_entry_id", couponId);
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/unionpay", orderId));
		return JsonUtils.parserJson(mApi.post(url, params)).get(
				"unionpay_response").getAsString();
	}

	public AlipaySign getAlipaySign(String orderId,String couponId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		if(couponId!=null&&!couponId.trim().equals(""))
			params.put("coupon_entry_id", couponId);
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/security_alipay_sign", orderId));
		return mApi.getGson().fromJson(mApi.post(url, params),
				AlipaySign.class);
	}
	
	public Tenpay getTenpay(String orderId,String couponId) throws IOException,
		ApiError {
	    RequestParams params = new RequestParams();
	    if (client != null) {
		params.put("client", client);
	    }
	    if(couponId!=null&&!couponId.trim().equals(""))
			params.put("coupon_entry_id", couponId);
	    String url = mApi.url(String.format("/v2/movie/order/%1$s/tenpay_prepay", orderId));
	    // Maps the prepay reply onto Tenpay; the coupon rule matches the other two-argument
	    // payment methods.
	    return mApi.getGson().fromJson(mApi.post(url, params), Tenpay.class);
    }
	

	public String getAlipayWapUrl(String orderId,String couponId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		if(couponId!=null&&!couponId.trim().equals(""))
			params.put("coupon_entry_id", couponId);
		String url = mApi.url(String.format(
				"/v2/movie/order/%1$s/wap_alipay_url", orderId));
		// Returns only the request_url member of the JSON reply.
		return JsonUtils.parserJson(mApi.post(url, params)).get("request_url")
				.getAsString();
	}

	public String resendVerifyCode(String orderId) throws IOException,
			ApiError {
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		String url = mApi.url(String.format("/v2/movie/order/%1$s/resend_verify_code", orderId),true);
		// Returns the raw body of the POST without parsing it.
		return mApi.post(url, params);
	}
	
	/**
	 * 获取用户订单列表
	 * @return
	 * @throws IOException
	 * @throws ApiError
	 */
	public  Orders getOrders() throws IOException, ApiError{
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// Sends no start or count parameters.
		String url = mApi.url("/v2/movie/orders/mine",true);
		return mApi.getGson().fromJson(mApi.get(url, params), Orders.class);
	}
	
	/**
	 * 获取用户订单列表
	 * @param start
	 * @param count
	 * @return
	 * @throws IOException
	 * @throws ApiError
	 */
	public  Orders getOrders(final int start, final int count) throws IOException, ApiError{
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// Negative start or count is left out, but zero is sent: start=0, count=-1 yields only
		// start=0. TuanApi.getOrders drops zero as well.
		if(start>=0)
			params.put("start", String.valueOf(start));
		if(count>=0)
			params.put("count", String.valueOf(count));
		String url = mApi.url("/v2/movie/orders/mine",true);
		return mApi.getGson().fromJson(mApi.get(url, params), Orders.class);
	}
	
	public String UnionpayDebug(String orderId) throws IOException,ApiError {
	    RequestParams params = new RequestParams();
	    if (client != null) {
		params.put("client", client);
	    }
	    String url = mApi.url(String.format("/v2/movie/order/%1$s/unionpay_debug", orderId));

	    // Posts to the unionpay_debug path and, like getUnionpay, returns only unionpay_response.
	    return JsonUtils.parserJson(mApi.post(url, params)).get("unionpay_response").getAsString();
    }
	
	/**
	 * 获得跳转到万达的Url 接口
	 * @param scheduleId
	 * @return
	 * @throws IOException
	 * @throws ApiError
	 */
	public WandaInfo getWandaUrl(String scheduleId)throws IOException, ApiError
	{
		RequestParams params = new RequestParams();
		if (client != null) {
			params.put("client", client);
		}
		// scheduleId is formatted into the ticket path, and the reply is mapped onto WandaInfo.
		final String url = mApi.url(String.format("/v2/movie/ticket/%1$s/wanda_url", scheduleId),true);
		return mApi.getGson().fromJson(mApi.get(url, params), WandaInfo.class);
	}
	
	/**
	 * 万达绑定码接口
	 * @param phone
	 * @throws IOException
	 * @throws ApiError
	 */
	public void sendWandaVerifyCode(String phone)throws IOException,ApiError
	{
		RequestParams params=new RequestParams();
		if(client!=null)
		{
			params.put("client", client);
		}
		params.put("phone", phone);
		final String url=mApi.url("/v2/movie/ticket/wanda/send_verify_code",true);
		// The response body is discarded; the method returns normally unless post throws.
		mApi.post(url, params);
	}
	
	/**
	 * 万达确认绑定接口
	 * @param phone
	 * @param verifyCode
	 * @throws IOException 
	 * @throws ApiError
	 */
	public void confirmBindWanda(String phone,String verifyCode)throws IOException,ApiError
	{
		RequestParams params=new RequestParams();
		if(client!=null)
		{
			params.put("client", client);
		}
		params.put("phone", phone);
		params.put("verify_code", verifyCode);
		String url=mApi.url("/v2/movie/ticket/wanda/confirm_bind_wanda",true);
		// Sends phone together with verify_code; the response body is discarded.
		mApi.post(url, params);
	}
}
