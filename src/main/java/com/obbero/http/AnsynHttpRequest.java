/*
 * Sends HTTP GET or POST requests through the Volley request queue that `MyApplication` provides,
 * and reports each reply to an `ObserverCallBack` along with the caller's request code. Every
 * string reply goes through `isContinue`, which reads the JSON `state` field to choose
 * `SUCCESS_HTTP` or `FAILURE_HTTP`. Network errors show a toast and call back with a null string.
 * Helpers percent-encode non-Latin-1 characters in URLs, build query strings from maps, and load a
 * scaled bitmap into an `ImageView`.
 */
package com.obbero.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.obbero.utils.LogUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问类
 * 
 *
 */
public class AnsynHttpRequest {
	public static final String ENCODED_TYPE = "UTF-8";
	public static final int POST = 1;
	public static final int GET = 2;

	/**
	 * `sendType` must be `POST` or `GET`; any other value queues nothing, so the callback is never
	 * called. `status` supplies the form body for POST only.
	 */
	@SuppressWarnings("deprecation")
	public static void requestGetOrPost(final int sendType,
			final Context context, String url,
			final Map<String, String> status,
			final ObserverCallBack callBack, final int requestCode) {
		// Only characters above 255 are encoded here, so a URL that is already ASCII passes
		// through unchanged.
		url = AnsynHttpRequest.Utf8URLencode(url);
		switch (sendType) {
		case POST:
			LogUtil.e("LLKJ" + url + status.toString());
			StringRequest stringRequestPOST = new StringRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						public void onResponse(String response) {
							LogUtil.e("LLKJ=========POST===:" + response);
							if (isContinue(context, response)) {
								callBack.back(response,
										HttpStaticApi.SUCCESS_HTTP, requestCode);
							} else {
								callBack.back(response, HttpStaticApi.FAILURE_HTTP,
										requestCode);
							}

						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							ToastUtil.makeShortText(context, "请检查网络连接");
							LogUtil.e(error.toString());

							// On transport failure `str` is null, so callbacks must check for null
							// before parsing.
							callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestCode);
						}
					}) {
				@Override
				protected String getParamsEncoding() {
					return AnsynHttpRequest.ENCODED_TYPE;
				}

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					// Volley form-encodes these pairs with `getParamsEncoding` (UTF-8) to build
					// the POST body.
					return status;
				}

				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> result = null;
					try {
						// The body is decoded as UTF-8 whatever charset the response headers
						// declare.
						String str = new String(response.data,
								"UTF-8");
						result = Response.success(str,
								HttpHeaderParser
										.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					} catch (Exception je) {
						result = Response.error(new ParseError(je));
					}
					return result;
				}

			};
			// Volley's backoff adds timeout × multiplier on each retry, so the first attempt gets
			// 8000 ms and the single retry gets 16000 ms.
			stringRequestPOST
					.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
			MyApplication.getRequestQueue(context).add(stringRequestPOST);
			break;

		case GET:
			LogUtil.e("LLKJ" + url);
			StringRequest stringRequestGET = new StringRequest(url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtil.e("LLKJ" + response);
							if (isContinue(context, response)) {
								callBack.back(response,
										HttpStaticApi.SUCCESS_HTTP, requestCode);
							} else {
								callBack.back(response, HttpStaticApi.FAILURE_HTTP,
										requestCode);
							}

						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							ToastUtil.makeShortText(context, "请检查网络连接");
							LogUtil.e(error.toString());
							callBack.back(null, HttpStaticApi.FAILURE_HTTP,
									requestCode);
						}
					}) {
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> result = null;
					try {
						String str = new String(response.data,
								"UTF-8");
						result = Response.success(str,
								HttpHeaderParser
										.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						result = Response.error(new ParseError(e));
					} catch (Exception je) {
						result = Response.error(new ParseError(je));
					}
					return result;
				}

				// `getParams` is not overridden for GET, so this encoding does not change the URL;
				// parameters must already be in `url`.
				@Override
				protected String getParamsEncoding() {
					return AnsynHttpRequest.ENCODED_TYPE;
				}
			};
			stringRequestGET
					.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
			MyApplication.getRequestQueue(context).add(stringRequestGET);
			LogUtil.e("REQUEST URL GET = " + url);
			break;
		default:
			break;
		}
	}

	/**
	 * 是否继续
	 */
	private static boolean isContinue(Context context, String respone) {
		// Replies with `state` "1" or "2" continue. "0" toasts the server's `message` and stops. A
		// missing `state`, a body that is not JSON, or a missing `message` (whose `JSONException`
		// is caught here) also stops.
		try {
			JSONObject json = new JSONObject(respone);
			if (json == null || !json.has("state")) {
				return false;
			}
			if (json.getString("state").equals("1")) {
				return true;
			} else if (json.getString("state").equals("0")) {
				ToastUtil.makeShortText(context, json.getString("message"));
				return false;
			} else if (json.getString("state").equals("2")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		// Reached when `state` is some other value, such as "3", which counts as success.
		return true;
	}

	public static String Utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Characters 0–255 are copied unchanged, including spaces and '&'. For example, '艺'
			// (U+827A) becomes UTF-8 bytes E8 89 BA, written as "%E8%89%BA".
			if (c >= 0 && c <= 255) {
				result.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("UTF-8");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed, so 0xE8 arrives as -24; adding 256 gives 232, whose
					// hex form is "E8".
					if (k < 0)
						k += 256;
					result.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return result.toString();
	}

	public static void readBitmapViaVolley(final String imgUrl,
			final ImageView imageView, Context ctx) {
		if (!StringUtil.isEmpty(imgUrl)) {
			// Volley scales the decoded image to fit within 300×200. A failed load shows the
			// launcher icon instead, and an empty `imgUrl` leaves the view unchanged.
			ImageRequest imgRequest = new ImageRequest(imgUrl,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
						}
					}, 300, 200, Bitmap.Config.ARGB_8888,
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							imageView
									.setImageResource(R.drawable.ic_launcher);
						}
					});
			MyApplication.getRequestQueue(ctx).add(imgRequest);
		}
	}

	public static String getUrl(String baseUrl,
			HashMap<String, String> paramsMap) {
		StringBuilder url = new StringBuilder(baseUrl);
		if (paramsMap != null && !paramsMap.isEmpty()) {
			// A '&' is added straight after `baseUrl`, so `baseUrl` must already hold a '?' and a
			// parameter. For example, "a?x=1" with {k:"v w"} gives "a?x=1&k=v+w".
			url.append("&");
			// Parameter order follows `HashMap` iteration, which is not defined.
			ArrayList<String> keys = new ArrayList<String>(paramsMap.keySet());
			int len = keys.size();
			for (int i = 0; i < len; i++) {
				String key = keys.get(i);
				try {
					url.append(URLEncoder.encode(key, ENCODED_TYPE))
							.append("=")
							.append(URLEncoder.encode(
									paramsMap.get(key), ENCODED_TYPE))
							.append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			url.deleteCharAt(url.length() - 1); // 删除最后一个&
		}
		return url.toString();
	}
}
