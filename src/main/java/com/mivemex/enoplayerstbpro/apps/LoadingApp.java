/*
 * Subclasses call goToLogin with an Xtream account URL or reloadM3UData with an M3U URL. Both wrap
 * a loader in load, which runs it and turns any exception into failure. Each loader parses its
 * source into categories, live channels, movies, series and, for M3U only, episodes, and then
 * calls store. store writes the category lists, with the virtual categories added, to preferences
 * and replaces all four Realm tables in one transaction.
 */
package com.mivemex.enoplayerstbpro.apps;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.models.EpisodeInfoModel;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.models.SeriesModel;
import com.mivemex.enoplayerstbpro.remote.ApiClient;
import com.mivemex.enoplayerstbpro.service.EpgDownloadService;
import com.mivemex.enoplayerstbpro.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a playlist, from an Xtream Codes account or an M3U file, into the shared preferences and
 * the Realm store that every screen reads, then starts the EPG download. The load runs on a worker
 * thread; doNextTask(true) is called on that thread, doNextTask(false) on the main thread.
 */
public abstract class LoadingApp extends AppCompatActivity {
    /**
     * Matches key="value" attributes such as group-title="News". The key is letters, digits,
     * underscore or hyphen, and the value is anything up to the next quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    /**
     * Lazily captures the text before the first S<digits> E<digits>, ignoring case and any spaces
     * before S or between the two parts. "Lost S01 E02" gives "Lost", "01" and "02", and "lost
     * s1e2" also matches; a name that starts with S01E02 gives an empty series name.
     */
    private static final Pattern EPISODE = Pattern.compile("(.*?)\\s*S(\\d+)\\s*E(\\d+)", Pattern.CASE_INSENSITIVE);

    protected abstract void doNextTask(boolean isLoadSuccess);

    /**
     * url holds the account as query parameters, e.g. http://host:port/get.php?username=U&password=P.
     */
    public void goToLogin(String url) {
        // The URL is parsed inside the loader, so a malformed URL becomes an ordinary failure.
        load(() -> loadXtream(url));
    }

    public void reloadM3UData(String url) {
        load(() -> loadM3U(url));
    }

    private void load(Callable<Boolean> loader) {
        Observable.fromCallable(() -> {
            boolean isLoadSuccess;
            try {
                // A network, JSON or number-format error all count as a failed load.
                isLoadSuccess = loader.call();
            } catch (Exception e) {
                e.printStackTrace();
                isLoadSuccess = false;
            }
            // On success, the service start and doNextTask(true) run inside the callable before
            // any result is emitted.
            if (isLoadSuccess) {
                startService(new Intent(this, EpgDownloadService.class));
                doNextTask(true);
            }
            return isLoadSuccess;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLoadSuccess -> {
                    // Only failure is handled here, so doNextTask runs exactly once per load.
                    if (!isLoadSuccess)
                        doNextTask(false);
                });
    }

    private boolean loadXtream(String url) throws Exception {
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() + "://" + uri.getEncodedAuthority();
        String username = uri.getQueryParameter("username");
        String password = uri.getQueryParameter("password");
        ApiClient apiClient = IboPlayerAPP.instance.getApiClient();
        apiClient.setUrl(base);
        // The call with an empty action returns the object holding user_info and server_info.
        JSONObject login = new JSONObject(apiClient.getPlayerApi(username, password, ""));
        JSONObject user_info = login.getJSONObject("user_info");
        // A missing auth reads as 0, so the load fails before anything is stored and the previous
        // data stays.
        if (user_info.optInt("auth") != 1)
            return false;
        // A throw from any of these requests ends the load before anything is stored.
        List<CategoryModel> liveCategories = getCategories(apiClient.getPlayerApi(username, password, "action=get_live_categories"));
        List<CategoryModel> vodCategories = getCategories(apiClient.getPlayerApi(username, password, "action=get_vod_categories"));
        List<CategoryModel> seriesCategories = getCategories(apiClient.getPlayerApi(username, password, "action=get_series_categories"));
        Gson gson = new Gson();
        String live_streams = apiClient.getPlayerApi(username, password, "action=get_live_streams");
        // live_streams is parsed twice, by Gson into models and by org.json for is_adult. Both
        // come from the same array, so index i refers to the same stream in both.
        List<EPGChannel> channels = Arrays.asList(gson.fromJson(live_streams, EPGChannel[].class));
        // Adult streams, marked is_adult 1 or "1", ask for the PIN.
        JSONArray streams = new JSONArray(live_streams);
        for (int i = 0; i < channels.size(); i++)
            channels.get(i).setIs_locked(streams.getJSONObject(i).optString("is_adult").equals("1"));
        List<MovieModel> movies = Arrays.asList(gson.fromJson(apiClient.getPlayerApi(username, password, "action=get_vod_streams"), MovieModel[].class));
        List<SeriesModel> series = Arrays.asList(gson.fromJson(apiClient.getPlayerApi(username, password, "action=get_series"), SeriesModel[].class));

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The full account URL is stored under the same key an M3U load uses.
        sharedPreferenceHelper.setSharedPreferenceM3U(url);
        sharedPreferenceHelper.setSharedPreferenceServerUrl(base);
        sharedPreferenceHelper.setSharedPreferenceUsername(username);
        sharedPreferenceHelper.setSharedPreferencePassword(password);
        String exp_date = user_info.optString("exp_date");
        // Only an all-digit string is parsed. An empty value, a non-numeric string or a JSON null,
        // which optString returns as "null", is stored as 0.
        sharedPreferenceHelper.setSharedPreferenceExpireDate(exp_date.matches("\\d+") ? Long.parseLong(exp_date) : 0);
        JSONObject server_info = login.getJSONObject("server_info");
        Utils.setServerTimeOffset(server_info.getLong("timestamp_now"), server_info.getString("time_now"));
        // The Xtream load stores an empty episode list, which still clears the episode table in
        // store.
        store(sharedPreferenceHelper, liveCategories, vodCategories, seriesCategories, channels, movies, series, new ArrayList<>());
        return true;
    }

    private List<CategoryModel> getCategories(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        List<CategoryModel> categoryModels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getString throws on a missing category_id or category_name, and that fails the whole
            // load.
            categoryModels.add(category(array.getJSONObject(i).getString("category_id"), array.getJSONObject(i).getString("category_name")));
        }
        return categoryModels;
    }

    /**
     * Live, movie and series entries are told apart by the path of their URL. A series entry is
     * named "Series S01 E02"; its series and season come from that name.
     */
    private boolean loadM3U(String url) {
        String m3u = IboPlayerAPP.instance.getApiClient().get(url);
        // Content that does not start with #EXTM3U, such as an error page, fails the load without
        // storing anything.
        if (!m3u.startsWith("#EXTM3U"))
            return false;
        // Maps keyed by group title remove duplicate categories. Putting an existing key again
        // replaces its value but keeps its first position, so categories stay in order of first
        // appearance.
        Map<String, CategoryModel> liveCategories = new LinkedHashMap<>();
        Map<String, CategoryModel> vodCategories = new LinkedHashMap<>();
        Map<String, CategoryModel> seriesCategories = new LinkedHashMap<>();
        Map<String, SeriesModel> series = new LinkedHashMap<>();
        List<EPGChannel> channels = new ArrayList<>();
        List<MovieModel> movies = new ArrayList<>();
        List<EpisodeModel> episodes = new ArrayList<>();
        String[] lines = m3u.split("\r?\n");
        // The loop stops before the last line because every #EXTINF takes the next line as its
        // URL. An #EXTINF on the final line is therefore skipped.
        for (int i = 0; i < lines.length - 1; i++) {
            if (!lines[i].startsWith("#EXTINF"))
                continue;
            Map<String, String> attributes = new LinkedHashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(lines[i]);
            int end = 0;
            while (matcher.find()) {
                attributes.put(matcher.group(1), matcher.group(2));
                // end marks the end of the last attribute, so the title search below skips commas
                // inside quoted values. In #EXTINF:-1 tvg-name="A, B" group-title="News",CNN the
                // name is CNN.
                end = matcher.end();
            }
            // With no comma after end, indexOf returns -1, and adding 1 gives 0, so the whole line
            // becomes the name.
            String name = lines[i].substring(lines[i].indexOf(',', end) + 1).trim();
            // An entry without group-title goes into a category with an empty id and name.
            String group = attributes.containsKey("group-title") ? attributes.get("group-title") : "";
            String logo = attributes.get("tvg-logo");
            // ++i consumes the URL line, and the loop's own i++ then moves past it.
            String stream_url = lines[++i].trim();
            // The id is the index of the URL line, so it is unique within one file but changes
            // whenever lines shift.
            String stream_id = String.valueOf(i);
            // The text after the last dot, e.g. "mkv" for .../movie/u/p/55.mkv. A URL with no dot
            // yields the whole URL.
            String extension = stream_url.substring(stream_url.lastIndexOf('.') + 1);
            // "/movie/" is checked before "/series/", and any other URL counts as a live channel.
            if (stream_url.contains("/movie/")) {
                vodCategories.put(group, category(group, group));
                MovieModel movie = new MovieModel();
                movie.setStream_id(stream_id);
                movie.setName(name);
                movie.setStream_icon(logo);
                movie.setCategory_id(group);
                movie.setExtension(extension);
                movie.setUrl(stream_url);
                movies.add(movie);
            } else if (stream_url.contains("/series/")) {
                Matcher episodeName = EPISODE.matcher(name);
                boolean isEpisodeName = episodeName.find();
                // A name without the S..E.. pattern becomes its own series with season 1.
                String series_name = isEpisodeName ? episodeName.group(1) : name;
                seriesCategories.put(group, category(group, group));
                // The first episode of a series sets its id, icon and category. Later episodes
                // join that series even when their group differs. num is the 1-based order of
                // first appearance.
                if (!series.containsKey(series_name)) {
                    SeriesModel model = new SeriesModel();
                    model.setSeries_id(stream_id);
                    model.setName(series_name);
                    model.setStream_icon(logo);
                    model.setCategory_id(group);
                    model.setCategory_name(group);
                    model.setNum(String.valueOf(series.size() + 1));
                    series.put(series_name, model);
                }
                EpisodeModel episode = new EpisodeModel();
                episode.setSeries_name(series_name);
                // parseInt drops leading zeros, so S01 and S1 both give "Season 1".
                episode.setSeason_name("Season " + (isEpisodeName ? Integer.parseInt(episodeName.group(2)) : 1));
                episode.setCategory_name(group);
                episode.setTitle(name);
                episode.setStream_id(stream_id);
                episode.setContainer_extension(extension);
                episode.setUrl(stream_url);
                // An M3U entry carries no episode info; SeasonActivity reads it on selection.
                episode.setEpisodeInfoModel(new EpisodeInfoModel());
                episodes.add(episode);
            } else {
                liveCategories.put(group, category(group, group));
                EPGChannel channel = new EPGChannel();
                channel.setStream_id(stream_id);
                // num is the channel's 1-based position among live entries only.
                channel.setNum(String.valueOf(channels.size() + 1));
                channel.setName(name);
                channel.setStream_icon(logo);
                channel.setId(attributes.get("tvg-id"));
                channel.setCategory_id(group);
                channel.setTv_archive("0");
                channel.setUrl(stream_url);
                channels.add(channel);
            }
        }
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceM3U(url);
        // Only the first live channel's URL is passed on, and the call is skipped when the file
        // has no live entries.
        if (!channels.isEmpty())
            Utils.setPlayListUrl(channels.get(0).getUrl(), this);
        // An M3U playlist stores 0 as its expiry, the same value an Xtream account with no numeric
        // exp_date gets.
        sharedPreferenceHelper.setSharedPreferenceExpireDate(0);
        store(sharedPreferenceHelper, new ArrayList<>(liveCategories.values()), new ArrayList<>(vodCategories.values()),
                new ArrayList<>(seriesCategories.values()), channels, movies, new ArrayList<>(series.values()), episodes);
        return true;
    }

    private static CategoryModel category(String id, String name) {
        CategoryModel categoryModel = new CategoryModel();
        categoryModel.setId(id);
        categoryModel.setName(name);
        return categoryModel;
    }

    /**
     * Recently Viewed comes first and Favorites last, so the categories offered for hiding, all
     * but the first and the last, are All and the real ones.
     */
    private static List<CategoryModel> withVirtualCategories(List<CategoryModel> categoryModels) {
        List<CategoryModel> list = new ArrayList<>();
        // For the categories [News, Sports] the result is Recently Viewed, All, News, Sports,
        // Favorites.
        list.add(category(Constants.recent_id, Constants.Recently_Viewed));
        list.add(category(Constants.all_id, Constants.All));
        list.addAll(categoryModels);
        list.add(category(Constants.fav_id, Constants.Favorites));
        return list;
    }

    private void store(SharedPreferenceHelper sharedPreferenceHelper, List<CategoryModel> liveCategories, List<CategoryModel> vodCategories,
                       List<CategoryModel> seriesCategories, List<EPGChannel> channels, List<MovieModel> movies,
                       List<SeriesModel> series, List<EpisodeModel> episodes) {
        sharedPreferenceHelper.setSharedLiveCategory(withVirtualCategories(liveCategories));
        sharedPreferenceHelper.setSharedVodCategory(withVirtualCategories(vodCategories));
        sharedPreferenceHelper.setSharedSeriesCategory(withVirtualCategories(seriesCategories));
        // deleteRealmIfMigrationNeeded makes Realm delete the file rather than migrate it when the
        // schema changes.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm realm = Realm.getInstance(configuration);
        // All deletes and inserts run in one transaction, so the tables hold either the old set or
        // the new set. If an insert throws, Realm cancels the transaction and the exception
        // reaches load as a failure.
        realm.executeTransaction(r -> {
            // All four tables are cleared on every load, so episodes from an earlier M3U load are
            // gone after an Xtream load.
            r.delete(EPGChannel.class);
            r.delete(MovieModel.class);
            r.delete(SeriesModel.class);
            r.delete(EpisodeModel.class);
            r.insert(channels);
            r.insert(movies);
            r.insert(series);
            r.insert(episodes);
        });
    }
}
