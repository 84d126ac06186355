/*
 * Builds request addresses for the app backend and the Xtream player API and fetches them as
 * strings through one shared OkHttp client. Every action helper goes through getPlayerApi, which
 * goes through get. setUrl must be called before any Xtream method, because each one uses url as
 * its prefix.
 */
package com.mivemex.enoplayerstbpro.remote;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the app's backend and to the Xtream Codes server set with setUrl. Requests are
 * synchronous, so callers run them off the main thread; a failed request gives
 * "null_error_response". The build*URL methods only format.
 */
public class ApiClient {
    /**
     * Callers compare answers against this marker. get returns it for a non-2xx status, a missing
     * body, and any exception such as a timeout.
     */
    public static final String ERROR_RESPONSE = "null_error_response";
    private final String backendUrl;
    private String url;
    /**
     * All calls share this one client and its connection pool. A connect taking over 30 s, or a
     * wait of over 60 s between reads, fails the call, and get turns that failure into
     * ERROR_RESPONSE.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public ApiClient(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    /**
     * base is scheme://host[:port], without a trailing slash.
     */
    public void setUrl(String base) {
        url = base;
    }

    public String getAppInfo(String mac) {
        return get(backendUrl + "/api/app_info/" + mac);
    }

    /**
     * The argument is appended raw, so it can carry its own path parts: "mac/android" gives
     * backendUrl/api/mac/android.
     */
    public String getAppSetting(String macSlashAndroid) {
        return get(backendUrl + "/api/" + macSlashAndroid);
    }

    /**
     * Only formats the address and sends no request.
     */
    public String getPlaylistPageUrl(String mac) {
        return backendUrl + "/playlist/" + mac;
    }

    /**
     * player_api.php for the account; query holds the action and its parameters, and an empty
     * query gives the login answer.
     */
    public String getPlayerApi(String username, String password, String query) {
        // HttpUrl.get parses the string with query as given, while addQueryParameter
        // percent-encodes the credentials. For example, a password a&b is sent as a%26b and cannot
        // split the query.
        return get(HttpUrl.get(url + "/player_api.php?" + query).newBuilder()
                .addQueryParameter("username", username)
                .addQueryParameter("password", password)
                .build().toString());
    }

    public String getSeriesInfo(String username, String password, String series_id) {
        // Ids are joined into query unencoded, so they must already be safe in a URL.
        return getPlayerApi(username, password, "action=get_series_info&series_id=" + series_id);
    }

    public String getShortEPG(String username, String password, String stream_id, int limit) {
        return getPlayerApi(username, password, "action=get_short_epg&stream_id=" + stream_id + "&limit=" + limit);
    }

    public String getAllEPGOfStream(String username, String password, String stream_id) {
        return getPlayerApi(username, password, "action=get_simple_data_table&stream_id=" + stream_id);
    }

    public String buildLiveStreamURL(String username, String password, String stream_id, String extension) {
        // Credentials go unencoded into the path. Stream 42 with extension ts gives
        // url/live/user/pass/42.ts.
        return url + "/live/" + username + "/" + password + "/" + stream_id + "." + extension;
    }

    public String buildMovieStreamURL(String username, String password, String stream_id, String extension) {
        return url + "/movie/" + username + "/" + password + "/" + stream_id + "." + extension;
    }

    public String buildSeriesStreamURL(String username, String password, String stream_id, String extension) {
        return url + "/series/" + username + "/" + password + "/" + stream_id + "." + extension;
    }

    public String buildCatchupStreamURL(String username, String password, String stream_id, String start, long duration) {
        // duration comes before start in the path, and the suffix is always ts. start is passed
        // through exactly as the caller formatted it.
        return url + "/timeshift/" + username + "/" + password + "/" + duration + "/" + start + "/" + stream_id + ".ts";
    }

    public String get(String requestUrl) {
        // try-with-resources closes the response and releases its connection on every path,
        // including after the body is read.
        try (Response response = okHttpClient.newCall(new Request.Builder().url(requestUrl).build()).execute()) {
            // string() reads the whole body into memory, and a body can be read only once.
            if (response.isSuccessful() && response.body() != null)
                return response.body().string();
        } catch (Exception e) {
            // Exceptions are only printed, so a caller cannot tell a timeout from an HTTP error.
            e.printStackTrace();
        }
        return ERROR_RESPONSE;
    }
}
