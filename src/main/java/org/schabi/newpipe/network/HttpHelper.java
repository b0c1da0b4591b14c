/*
 * Sends GET requests and JSON POST requests through one shared OkHttp client and returns each
 * response body as a string, blocking the calling thread. Both public methods build a request and
 * pass it to the same private execute step. The singleton is created lazily, so every caller
 * shares the client and its connection pool.
 */
package org.schabi.newpipe.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for the TV screens' servers; call them off the main thread.
 */
public class HttpHelper {
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static HttpHelper instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * Returns the response body.
     */
    public String doGet(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        return execute(request);
    }

    /**
     * Posts a JSON body and returns the response body.
     */
    public String doPost(String url, String jsonBody) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(jsonBody, JSON_TYPE))
                .build();
        return execute(request);
    }

    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body is returned whatever the HTTP status, so a 404 or 500 reply's body comes
            // back just as a 200's does. Try-with-resources closes the response after the body is
            // read.
            return response.body().string();
        }
    }
}
