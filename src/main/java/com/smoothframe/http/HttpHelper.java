/*
 * Runs the app's requests on one started Volley queue, held by a singleton tied to the application
 * context. NetObject parses a JSON answer into a given class with Gson on Volley's worker thread.
 * NetMap hands the raw text on. Both pass params to Volley through getParams.
 */
package com.smoothframe.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Sends the app's requests on one Volley queue. Answers reach the listeners on the main thread.
 */
public class HttpHelper {
    private static HttpHelper sInstance;
    private final Context mContext;
    private final RequestQueue mQueue;
    private final Gson mGson = new Gson();

    private HttpHelper(Context context) {
        mContext = context;
        // Built by hand: Volley.newRequestQueue also refers to the Apache client, which Android no
        // longer carries.
        mQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    public static synchronized HttpHelper getInstance(Context context) {
        // The application context keeps the singleton from holding an activity. A new helper, with
        // its own queue, is made only if that context differs.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new HttpHelper(app);
        }
        return sInstance;
    }

    public void NetObject(int method, String url, Map<String, String> params, Class clazz,
                          Response.Listener listener) {
        NetObject(method, url, params, clazz, listener, null);
    }

    /**
     * A GET, or a POST with params as form fields, whose JSON answer is parsed into clazz.
     */
    public void NetObject(int method, String url, final Map<String, String> params, final Class clazz,
                          final Response.Listener listener, Response.ErrorListener errorListener) {
        mQueue.add(new Request<Object>(method, url, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley writes getParams as a form body only for methods that carry a body, such
                // as POST; for GET they are not added to the URL.
                return params;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, or UTF-8 when the header
                    // names none.
                    String json = new String(response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                    // The cache entry is built from the response's headers.
                    return Response.success(mGson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
                } catch (RuntimeException e) {
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object response) {
                // Volley calls this on the main thread; the raw listener receives the parsed
                // object as Object.
                listener.onResponse(response);
            }
        });
    }

    /**
     * Posts params as a form and hands on the answer as text.
     */
    public void NetMap(String url, final Map<String, String> params, Response.Listener listener,
                       Response.ErrorListener errorListener) {
        // StringRequest decodes by the header charset and falls back to ISO-8859-1, not to UTF-8
        // as NetObject does.
        mQueue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
