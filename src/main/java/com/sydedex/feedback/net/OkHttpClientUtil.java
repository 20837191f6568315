package com.sydedex.feedback.net;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One OkHttp client for the feedback SDK. Requests run on OkHttp's own threads.
 */
public class OkHttpClientUtil {

    private static OkHttpClientUtil instance;

    private final OkHttpClient client = new OkHttpClient();

    public interface ResultCallback {
        /**
         * json is the response body, or null when the request failed or the server answered
         * with an error status.
         */
        void onResponse(String json);
    }

    public static synchronized OkHttpClientUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpClientUtil();
        }
        return instance;
    }

    /**
     * Posts params as a form, each value as its text.
     */
    public void postFormRequest(String url, Map<String, Object> params, final ResultCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResponse(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    callback.onResponse(response.isSuccessful() ? body.string() : null);
                }
            }
        });
    }
}
