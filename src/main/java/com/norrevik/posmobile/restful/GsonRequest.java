package com.norrevik.posmobile.restful;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrevik.posmobile.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request whose reply body is parsed with Gson into clazz. GET parameters travel in the
 * url; POST form parameters are added with setParams, and a Map passed as params is added the
 * same way.
 */
public class GsonRequest<T> extends VolleyRequest<T> {
    private static final String TAG = "GsonRequest";
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Object params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        if (params instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
                setParams(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    /**
     * The body is decoded with the charset from the headers (UTF-8 when none is given). A body
     * that is not valid JSON for clazz becomes a ParseError for the error listener.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Log.d(TAG, "response " + getUrl() + " " + json);
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
