/*
 * Volley request whose result is an XmlPullParser already set on the response body.
 * parseNetworkResponse builds the parser on Volley's worker thread, and deliverResponse hands it
 * to the listener.
 */
package com.cysalio.hicoupon.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * 返回 XmlPullParser 的请求
 */
public class XMLRequest extends Request<XmlPullParser> {

	private final Response.Listener<XmlPullParser> mListener;

	public XMLRequest(int method, String url, Response.Listener<XmlPullParser> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<XmlPullParser> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, or UTF-8 when the header names none.
			String xml = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			return Response.success(parser, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any failure in decoding the body or setting up the parser reaches the error listener
			// as a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(XmlPullParser response) {
		mListener.onResponse(response);
	}
}
