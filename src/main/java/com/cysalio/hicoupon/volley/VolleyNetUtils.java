/*
 * Static helpers that build Volley requests for string, JSON, Gson-mapped and XML responses, plus
 * images, and add them to the shared queue held by BaseApplication. Each data helper can show a
 * shared loading dialog first. Both its success and its error listener dismiss that dialog before
 * calling the AbstractNetCallBack. Errors are turned into display text by VolleyErrorHelper using
 * the application context, so onFailure receives a message instead of the VolleyError. onSuccess
 * receives the request URL back, which lets one callback object serve several requests.
 */
package com.cysalio.hicoupon.volley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cysalio.hicoupon.BaseApplication;
import com.cysalio.hicoupon.utils.DialogUtil;
import com.cysalio.hicoupon.volley.request.GsonRequest;
import com.cysalio.hicoupon.volley.request.XMLRequest;

import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class VolleyNetUtils {

    /***
     * 普通的String请求
     */
    public static void StringRequest(final Context context,
                                      int method,
                                      final String url,
                                      final AbstractNetCallBack callBack,
                                      boolean isCache,
                                      boolean isDialog) {

        // The dialog appears before the request is queued, so it stays visible for the whole round
        // trip.
        if (isDialog){
            DialogUtil.getInstance().showLoadingDialog(context, "请稍候...");
        }
        StringRequest srReq = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissal runs whether or not isDialog was true, because the listener
                        // does not know how the request was started.
                        DialogUtil.getInstance().dismissLoadingDialog();
                        // 请求成功回调
                        callBack.onSuccess(url, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance().dismissLoadingDialog();
                // 请求失败回调
                callBack.onFailure(VolleyErrorHelper.getMessage(error, BaseApplication.getInstance()));
            }
        }) {

            protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";

            // Force UTF-8 decoding when the server omits or uses another charset
            // (Volley reads the charset from the parameters after the media type)
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                // If put throws, for example on a read-only header map, the empty catch keeps the
                // original header. Parsing then uses whatever charset that header names, or
                // Volley's default charset.
                try {
                    String type = response.headers.get("Content-Type");
                    if (type == null) {
                        type = "text/plain;" + TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", type);
                    } else if (!type.contains("UTF-8")) {
                        // Example: "text/html; charset=GBK" becomes "text/html;charset=UTF-8". The
                        // check is case-sensitive, so "charset=utf-8" is also rewritten, to the
                        // same encoding.
                        type = type.split(";")[0] + ";" + TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", type);
                    }
                } catch (Exception e) {
                }
                return super.parseNetworkResponse(response);
            }


        };

        // isCache decides whether Volley may store this response in its cache and reuse it.
        srReq.setShouldCache(isCache);
        // Nothing is sent until this call adds the request to the shared queue.
        BaseApplication.getInstance().addToRequestQueueAndStart(srReq, context);
    }

    /**
     * json数据请求
     */
    public static void JsonRequest(final Context context,
                                    final String url,
                                    Map<String, String> map,
                                    final AbstractNetCallBack callBack,
                                    boolean isCache,
                                    boolean isDialog) {

        if (isDialog){
            DialogUtil.getInstance().showLoadingDialog(context, "请稍候...");
        }
        // An exception while building the body is caught and leaves param null, so the request is
        // still sent.
        JSONObject param = null;
        try {
            param = new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This Volley constructor uses POST when param is non-null and GET when it is null, so a
        // failed body build also changes the HTTP method.
        JsonObjectRequest srReq = new JsonObjectRequest(url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DialogUtil.getInstance().dismissLoadingDialog();
                        // The parsed object is turned back into a JSON string, so callers receive
                        // a String here just as they do from StringRequest.
                        callBack.onSuccess(url, response.toString());
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance().dismissLoadingDialog();
                callBack.onFailure(VolleyErrorHelper.getMessage(error, BaseApplication.getInstance()));
            }
        });

        srReq.setShouldCache(isCache);
        BaseApplication.getInstance().addToRequestQueueAndStart(srReq, context);
    }

    /**
     * Gson数据请求
     */
    public static <T> void GsonRequest(final Context context,
                                       int method,
                                       final String url,
                                       Map<String, String> params,
                                       Class<T> clazz,
                                       final AbstractNetCallBack callBack,
                                       boolean isCache,
                                       boolean isDialog) {

        if (isDialog){
            DialogUtil.getInstance().showLoadingDialog(context, "请稍候...");
        }
        // GsonRequest parses the body into an instance of clazz. The listener passes that typed
        // object to onSuccess as a plain Object, which callers must cast back.
        GsonRequest<T> gsonRequest = new GsonRequest<>(context, method, url, clazz, params,

                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T t) {
                        DialogUtil.getInstance().dismissLoadingDialog();
                        callBack.onSuccess(url, t);
                        DialogUtil.getInstance().dismissLoadingDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance().dismissLoadingDialog();
                callBack.onFailure(VolleyErrorHelper.getMessage(error, BaseApplication.getInstance()));
            }
        });

        gsonRequest.setShouldCache(isCache);
        BaseApplication.getInstance().addToRequestQueueAndStart(gsonRequest, context);
    }

    public static void XmlRequest(final Context context,
                                  int method,
                                  final String url,
                                  final AbstractNetCallBack callBack,
                                  boolean isCache,
                                  boolean isDialog) {
        if (isDialog){
            DialogUtil.getInstance().showLoadingDialog(context, "请稍候...");
        }
        XMLRequest xmlRequest = new XMLRequest(method,
                url, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                DialogUtil.getInstance().dismissLoadingDialog();
                // The callback receives the parser itself rather than parsed data, and it must
                // walk the XML events on its own.
                callBack.onSuccess(url, response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogUtil.getInstance().dismissLoadingDialog();
                callBack.onFailure(VolleyErrorHelper.getMessage(error, BaseApplication.getInstance()));
            }
        });

        xmlRequest.setShouldCache(isCache);
        BaseApplication.getInstance().addToRequestQueueAndStart(xmlRequest, context);
    }

    /**
     * Loads an image from the url into the given ImageView.
     */
    public static void getImageRequest(final ImageView iv,
                                       String url,
                                       int maxWidth,
                                       int maxHeight){
        // maxWidth and maxHeight limit the decoded size, and Volley scales down larger images. A
        // value of 0 for both keeps the original size.
        ImageRequest imReq = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        iv.setImageBitmap(bitmap);
                    }
                },
                maxWidth,
                maxHeight,
                Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            // Failures are ignored. This helper has no loading dialog, and the ImageView keeps
            // whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

       // No Context parameter is taken, so the ImageView's own context goes with the request.
       BaseApplication.getInstance().addToRequestQueueAndStart(imReq, iv.getContext());
    }

}
