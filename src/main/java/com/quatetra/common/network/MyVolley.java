/*
 * Keeps one shared Volley RequestQueue for the SDK and sends form requests whose UTF-8 body Gson
 * turns into a type the caller picks. newGsonRequest fixes that type, the builder collects URL,
 * params, method and listener, and request() queues a GsonRequest. The GsonRequest parses the
 * response and hands the result or the error to the RequestListener. Every request passes through
 * URL_REWRITER, which swaps in serverUrl's scheme and host when it is set. Call init before the
 * first request, because a queue that getQueue made earlier is kept.
 */
package com.quatetra.common.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One Volley queue for the SDK; responses are parsed with Gson.
 */
public class MyVolley {
    private static final Gson GSON = new Gson();
    /**
     * Created once, by init or getQueue, under the class lock, and never replaced afterwards.
     */
    private static RequestQueue queue;
    /**
     * When set, every request goes to this scheme, host and port instead of the one in its URL.
     */
    private static volatile String serverUrl;

    private static final HurlStack.UrlRewriter URL_REWRITER = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            // Read once into a local, so a concurrent init cannot change the value between the
            // check and its use.
            String base = serverUrl;
            if (base == null || base.isEmpty()) {
                return originalUrl;
            }
            // Example: when serverUrl names some host and port, a request for path /a?b=1 goes to
            // that host and port with serverUrl's scheme, still asking for /a?b=1.
            Uri server = Uri.parse(base);
            // Path and query stay as they were.
            return Uri.parse(originalUrl).buildUpon()
                    .scheme(server.getScheme())
                    .encodedAuthority(server.getEncodedAuthority())
                    .build().toString();
        }
    };

    public static synchronized void init(Context context, String serverUrl) {
        // serverUrl is replaced on every call, but the queue is created only on the first. Using
        // the application context keeps the queue from holding an activity.
        MyVolley.serverUrl = serverUrl;
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(URL_REWRITER));
        }
    }

    /**
     * The queue made by init; before init, one without a disk cache.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            // Unlike the queue from init, this one has no disk cache and has to be started by
            // hand; it still goes through URL_REWRITER.
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack(URL_REWRITER)));
            queue.start();
        }
        return queue;
    }

    /**
     * Starts a request whose body is parsed into raw&lt;args&gt;, e.g. Result&lt;User&gt;.
     */
    public static GsonRequestBuilder newGsonRequest(Class<?> raw, Type... args) {
        // e.g. newGsonRequest(Result.class, User.class) yields the type Result<User>; with no
        // args, the raw class itself is used.
        Type type = args.length == 0 ? raw : TypeToken.getParameterized(raw, args).getType();
        return new GsonRequestBuilder(type);
    }

    /**
     * Collects the parts of one request; request() sends it.
     */
    public static class GsonRequestBuilder {
        private final Type type;
        private String url;
        private Map<String, String> params;
        // Volley's default: POST when there are params, else GET.
        private int method = Request.Method.DEPRECATED_GET_OR_POST;
        private RequestListener<Object> listener;

        GsonRequestBuilder(Type type) {
            this.type = type;
        }

        public GsonRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GsonRequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public GsonRequestBuilder method(int method) {
            this.method = method;
            return this;
        }

        @SuppressWarnings("unchecked")
        public GsonRequestBuilder setListener(RequestListener<?> listener) {
            // The cast drops the listener's type argument. The parsed object is passed on as is,
            // so it must match the listener's T.
            this.listener = (RequestListener<Object>) listener;
            return this;
        }

        public void request() {
            GsonRequest request = new GsonRequest(this);
            // No retries: a failed request is reported at once.
            request.setRetryPolicy(new DefaultRetryPolicy(10_000, 0, 1f));
            getQueue().add(request);
        }
    }

    /**
     * A form request whose UTF-8 body is parsed with Gson.
     */
    private static class GsonRequest extends Request<Object> {
        private final Type type;
        private final Map<String, String> params;
        private final RequestListener<Object> listener;

        GsonRequest(GsonRequestBuilder builder) {
            super(builder.method, builder.url, null);
            this.type = builder.type;
            this.params = builder.params;
            this.listener = builder.listener;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            // Parse errors become a ParseError and reach deliverError. The null cache entry keeps
            // the response out of any cache.
            String body = new String(response.data, StandardCharsets.UTF_8);
            try {
                Object result = GSON.fromJson(body, type);
                return Response.success(result, null);
            } catch (JsonParseException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            // setListener must have been called before request(), because the listener is used
            // here without a check.
            listener.onSuccess(response);
        }

        @Override
        public void deliverError(VolleyError error) {
            listener.onFailed(error);
        }
    }
}
