/*
 * Sends every extractor request through one OkHttp client and maps the reply back into the
 * extractor's Response. init builds the shared instance that getInstance returns. execute adds the
 * User-Agent, then the account cookie chosen by getCookies, then the request's own headers, which
 * replace any default header of the same name. A 429 status is thrown as a ReCaptchaException
 * instead of being returned as a response.
 */
package org.schabi.newpipe;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

/**
 * The app's HTTP client for the extractor and its own requests, on OkHttp. The signed-in
 * account's cookie is kept in {@link #mCookies} and sent to YouTube hosts only.
 */
public final class DownloaderImpl extends Downloader {
    public static final String USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0";

    public static DownloaderImpl instance;

    /**
     * Only the values are sent, joined by "; ", and the keys never reach the request, so each
     * value has to be a complete cookie pair.
     */
    public final Map<String, String> mCookies = new ConcurrentHashMap<>();
    private final OkHttpClient client;

    private DownloaderImpl(final OkHttpClient.Builder builder) {
        // Only the read timeout is set here; every other setting comes from the builder handed to
        // init.
        client = builder.readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static DownloaderImpl init(@Nullable final OkHttpClient.Builder builder) {
        // Each call replaces the static instance, so a client from an earlier call stays only with
        // whoever kept a reference to it.
        instance = new DownloaderImpl(builder != null ? builder : new OkHttpClient.Builder());
        return instance;
    }

    public static DownloaderImpl getInstance() {
        return instance;
    }

    /** The cookies for a request to this URL: the account's cookie on YouTube hosts, else none. */
    @Nullable
    public String getCookies(final String url) {
        final HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || mCookies.isEmpty()) {
            return null;
        }
        final String host = parsed.host();
        final boolean youtube = host.equals("youtube.com") || host.endsWith(".youtube.com")
                || host.equals("youtu.be");
        return youtube ? String.join("; ", mCookies.values()) : null;
    }

    @Override
    public Response execute(final Request request) throws IOException, ReCaptchaException {
        final String url = request.url();
        final byte[] data = request.dataToSend();
        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .method(request.httpMethod(), data == null ? null : RequestBody.create(data))
                .url(url)
                .addHeader("User-Agent", USER_AGENT);
        final String cookies = getCookies(url);
        if (cookies != null) {
            builder.addHeader("Cookie", cookies);
        }
        if (request.headers() != null) {
            for (final Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                // Removing first lets a caller's header replace the default User-Agent or Cookie
                // instead of sending a second value next to it.
                builder.removeHeader(header.getKey());
                for (final String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
        }
        // try-with-resources closes the response after the body has been read fully into a string.
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            if (response.code() == 429) {
                throw new ReCaptchaException("reCaptcha Challenge requested", url);
            }
            final ResponseBody body = response.body();
            // The reported URL is the one OkHttp ended on, which differs from the request URL
            // after a redirect.
            return new Response(response.code(), response.message(), response.headers().toMultimap(),
                    body == null ? null : body.string(), response.request().url().toString());
        }
    }
}
