// Stand-in for okhttputils on real OkHttp 3: post().url().addParams().build().execute(callback).
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public RequestCall build() {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** Runs the request on OkHttp's threads; the callback runs on the main thread. */
        public void execute(final StringCallback callback) {
            // Only onError or onResponse is ever called here; okhttputils' RequestCall.execute
            // also calls the callback's onBefore before the request is sent and onAfter once the
            // result has been delivered.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    Exception error = null;
                    String body = null;
                    try {
                        if (response.isSuccessful()) {
                            body = response.body().string();
                        } else {
                            error = new IOException("request failed, response code " + response.code());
                        }
                    } catch (IOException e) {
                        error = e;
                    } finally {
                        response.close();
                    }
                    final Exception e = error;
                    final String s = body;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (e != null) {
                                callback.onError(call, e);
                            } else {
                                callback.onResponse(s);
                            }
                        }
                    });
                }
            });
        }
    }
}
