package com.cysalio.hicoupon.volley.request;

import android.content.Context;
import android.os.Environment;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.cysalio.hicoupon.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private Gson mGson;
	private Class<T> mClass;
	private final Response.Listener<T> mListener;
	private Map<String, String> headers;
	private Map<String, String> params;

	private Context context;

	private static DefaultRetryPolicy defaultPolicy = new DefaultRetryPolicy(
			8000, 1, 1.0f);

	public GsonRequest(Context context, int method, String url,
			Class<T> clazz, Map<String, String> params,

			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.context = context;
		mGson = new Gson();
		mClass = clazz;
		mListener = listener;
		this.params = params;
		this.headers = null;
		this.setRetryPolicy(defaultPolicy);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json = null;
		String prefixFileName = "resp";
		String charset = "UTF-8";
		boolean error = false;
		Exception et = null;
		Cache.Entry cacheEntry = null;
		try {
			json = new String(response.data, charset);
			Logger.d("test", json);

		} catch (UnsupportedEncodingException e) {
			error = true;
			et = e;
		}
		try {
			cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		} catch (Exception e) {
			error = true;
			et = e;
		}
		if (error) {

			// Dump the unreadable response body to app storage for inspection
			try {
				File file = new File(context.getExternalFilesDir(
						Environment.DIRECTORY_PICTURES), prefixFileName
						+ String.valueOf(System.currentTimeMillis()) + ".data");
				String filePath = file.getAbsolutePath();
				Logger.d("test", filePath);
				FileOutputStream fOut = new FileOutputStream(file);
				try {
					fOut.write(response.data);
				} finally {
					fOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return Response.error(new ParseError(et));
		} else {
			Logger.d("test", json);
			T t = null;
			try {
				t = mGson.fromJson(json, mClass);
			} catch (Exception e) {
				e.printStackTrace();
				return Response.error(new ParseError(e));
			}
			return Response.success(t, cacheEntry);
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (headers != null)
			return headers;
		else
			return super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
		Logger.d("Response:", "deliverResponse:");
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		if (volleyError.networkResponse != null
				&& volleyError.networkResponse.data != null) {
			volleyError = new VolleyError(new String(
					volleyError.networkResponse.data));
		}
		Logger.d("Response:",
				"volleyError:" + volleyError.getLocalizedMessage());
		return volleyError;
	}
}
