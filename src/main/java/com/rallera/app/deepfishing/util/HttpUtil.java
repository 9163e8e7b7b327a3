/*
 * Sends JSON POST and query-string GET requests with OkHttp and hands results to an HttpCallback,
 * plus one bitmap scaling helper. Each request builds a fresh client with 60-second connect and
 * read timeouts, optionally adds the saved AppPrefs token as the Authorization header, and is
 * enqueued asynchronously. Callbacks therefore run on OkHttp's worker thread, not the main thread:
 * success passes the raw body string and the Type, a non-2xx status passes its code to
 * onRequestError, and transport failures go to onNetworkError.
 */
package com.rallera.app.deepfishing.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.rallera.app.deepfishing.base.BaseFragmentActivity;
import com.rallera.app.deepfishing.callback.HttpCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
	public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Returns a bitmap of exactly w by h; when a new bitmap is created the input is recycled, so
	 * callers must not use the original afterward.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
		// 得到图片的宽，高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) w / width;
		float scaleHeight = (float) h / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		// 释放图片
		if (bitmap != newbmp) {
			bitmap.recycle();
		}
		return newbmp;
	}

	/**
	 * 把参数编码后拼接成查询地址
	 */
	public static String buildQueryUrl(String baseURL, final LinkedHashMap<String, String> params) {

		// Keys and values are walked by two iterators in step, which lines up because a
		// LinkedHashMap returns both in insertion order. Only values are URL-encoded: {a: "x y",
		// b: "1"} gives "?a=x+y&b=1", and an empty map leaves baseURL unchanged.
		Iterator<String> parameterNames = params.keySet().iterator();
		Iterator<String> parameterValues = params.values().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("?");
		for (int i = 0; i < params.size(); i++) {
			String string = null;
			try {
				string = URLEncoder.encode(parameterValues.next(), "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			stringBuffer.append(parameterNames.next() + "=" + string);
			if (i != params.size() - 1) {
				stringBuffer.append("&");
			}
			Log.i("stringBuffer == ", stringBuffer.toString());
		}
		if (params.size() > 0) {
			baseURL += stringBuffer.toString();
		}
		return baseURL;
	}

	public static void postJson(BaseFragmentActivity activity,String url, final Object requestObj, final Type type,
			final HttpCallback callback, boolean auth) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
		Log.d("PostHttp Url -- ", url);
		// HTML escaping is off, so characters such as < and = reach the server literally rather
		// than as unicode escapes.
		String requestJson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(requestObj);
		Log.i("PostHttp", "PostHttp request json ---" + requestJson);

		Request.Builder requestBuilder = new Request.Builder().url(url);
		// add auth header
		if (auth)
			requestBuilder.addHeader("Authorization", AppPrefs.getInstance().getToken(activity));
		// add request body json  
		requestBuilder.post(RequestBody.create(JSON_MEDIA_TYPE, requestJson));
		Request request = requestBuilder.build();
		OkHttpClient okHttpClient = builder.build();
		// 执行请求
		Call call = okHttpClient.newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("PAY_GET", "服务器请求错误");
				callback.onNetworkError(null, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
					if (response.isSuccessful()) {
						try {
							// The body can be read only once; POST results pass requestObj and a
							// null tag, while getJson passes a null request and its tag.
							String json = response.body().string();
							callback.onResponse(requestObj, null, json, type);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
							// An exception here arrives as the first argument, while transport
							// failures in onFailure arrive as the second.
							callback.onNetworkError(e, null);
						}
					} else {
						response.close();
						// The status code stays readable after close(), which releases the
						// connection before the callback runs.
						callback.onRequestError(response.code());
					}
				}
		});

	}

	public static void getJson(BaseFragmentActivity activity,String baseURL, final LinkedHashMap<String, String> params, final Object tag,
			final Type type, final HttpCallback callback, boolean auth) {
		String url = buildQueryUrl(baseURL, params);
		Log.d("GetHttp Url -- ", url);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

		Request.Builder requestBuilder = new Request.Builder().url(url);
		// add auth header
		if (auth)
			requestBuilder.addHeader("Authorization", AppPrefs.getInstance().getToken(activity));
		Request request = requestBuilder.build();
		OkHttpClient okHttpClient = builder.build();
		// 执行请求
		Call call = okHttpClient.newCall(request);

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("PAY_GET", "服务器请求错误");
				callback.onNetworkError(null, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					callback.onResponse(null, tag, response.body().string(), type);
				} else {
					response.close();
					callback.onRequestError(response.code());
				}
			}
		});

	}

}
