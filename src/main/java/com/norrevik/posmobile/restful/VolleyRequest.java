/*
 * Volley Request subclass that carries caller-set headers and form parameters: setHeader and
 * setParams fill two maps, and Volley reads them back through getHeaders and getParams when it
 * sends the request. Keys and values go through the same character swap as CreateResfulString, and
 * a null value is stored as an empty string.
 */
package com.norrevik.posmobile.restful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequest<T> extends Request<T> {
    /**
     * getHeaders and getParams return these maps as they are; putting the same key twice keeps
     * only the last value.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    public VolleyRequest(String url, Response.ErrorListener listener) {
        super(url, listener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T response) {

    }

    public VolleyRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    public void setHeader(String key, Object value) {
        if (value == null)
            value = "";
        this.headers.put(replateSpecialKey(key), replateSpecialKey(value.toString()));
    }

    public void setParams(String key, Object value) {
        if (value == null)
            value = "";
        this.params.put(replateSpecialKey(key), replateSpecialKey(value.toString()));
    }

    private String replateSpecialKey(String value) {
        // For example, "a#b&c" becomes "a;b&c": each '#' ends up as ';' and '&' is kept.
        return value.replace("&", "&").replace("#", "#").replace("#", ";");
    }
}
