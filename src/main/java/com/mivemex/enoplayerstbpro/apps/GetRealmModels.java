/*
 * Reads and updates a local Realm database of channels, EPG entries, movies, series and episodes.
 * Before each query or update it calls getRealm, which stores a fresh instance in the shared
 * static realm field. getLiveChannels, getMovieModels and getSeriesModels send the sentinel ids
 * from Constants to recent, favorite or all-items queries, and any other id to a category filter.
 * Results come back as ArrayLists whose elements are still Realm-managed objects, except EPG
 * events, which are copied field by field. Setters run inside executeTransaction, and seasons are
 * built by grouping a series' episodes by season name in the static episodeModelHashMap.
 */
package com.mivemex.enoplayerstbpro.apps;

import android.content.Context;

import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.LiveChannelWithEpgModel;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.models.EPGModel;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.models.SeasonModel;
import com.mivemex.enoplayerstbpro.models.SeriesModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class GetRealmModels {

    /**
     * Shared handle, reassigned by each getRealm call and read by that caller straight after.
     */
    public static Realm realm;
    /**
     * Scratch map from season name to its episodes; getSeasonFromEpisodes replaces it and
     * addEpisodeToSeason fills it.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;

    /**
     * Runs Realm.init and rebuilds the same configuration on every call: schema version 1, the
     * file wiped instead of migrated when the schema no longer matches, and writes allowed on the
     * UI thread. It is made the default before the instance is opened.
     */
    private static Realm getRealm(Context context) {
        Realm.init( context );
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name( "IboTV.realm" )
                .schemaVersion( 1 )
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread( true )
                .build();
        Realm.setDefaultConfiguration( configuration );
        realm = Realm.getInstance( configuration );
        return realm;
    }

    /**
     * Picks the query from the id: "1000" gives recent channels, "3000" favorites, "2000" every
     * channel, and any other string is matched against category_id. A null id throws
     * NullPointerException from the string switch.
     */
    public static List<EPGChannel> getLiveChannels(Context context, String category_id) {
        List<EPGChannel> channels = null;

        switch (category_id) {

            case Constants.recent_id:
                channels = getRecentChannels( context );
                break;

            case Constants.fav_id:
                channels = getFavChannels( context );
                break;

            case Constants.all_id:
                channels = getAllChannels( context );
                break;

            default:
                channels = getChannelsByCategory( context, category_id );
                break;
        }

        return channels;
    }

    /**
     * Wraps each channel from getLiveChannels in a LiveChannelWithEpgModel, keeping the same
     * order; only the channel is set here.
     */
    public static List<LiveChannelWithEpgModel> getLiveChannelByCategory(Context context, String category) {

        List<LiveChannelWithEpgModel> liveModels = new ArrayList<>();

        List<EPGChannel> channels = getLiveChannels( context, category );

        for (int i = 0; i < channels.size(); i++) {

            LiveChannelWithEpgModel model = new LiveChannelWithEpgModel();
            model.setLiveTVModel( channels.get( i ) );

            liveModels.add( model );
        }

        return liveModels;
    }

    /**
     * Returns an empty list, without opening Realm, for a null channel or a null or empty id.
     */
    public static List<EpgEventModel> getEpgEvents(Context context,EPGChannel channel) {

        List<EpgEventModel> eventModels = new ArrayList<>();
        if (channel == null || channel.getId() == null || channel.getId().isEmpty()){
            return eventModels;
        }

        realm = getRealm( context );

        // The channel id is lowercased before the exact match, so "Ch1.Test" finds rows stored as
        // "ch1.test" but not rows stored with capitals; events come back by start_time, earliest
        // first.
        RealmResults<EPGModel> epgModels = realm.where( EPGModel.class )
                .equalTo( "epg_channel_id", channel.getId().toLowerCase())
                .sort( "start_time", Sort.ASCENDING )
                .findAll();

        List<EPGModel> results = new ArrayList<>( epgModels );

        for (int i = 0; i < results.size(); i++) {

            EPGModel model = results.get( i );

            // Each field is copied into a new EpgEventModel, so the returned events are plain
            // objects built here rather than the query results.
            EpgEventModel eventModel = new EpgEventModel();
            eventModel.setUid( model.getUid() );
            eventModel.setConnection_id( model.getConnection_id() );
            eventModel.setEpg_channel_id( model.getEpg_channel_id() );
            eventModel.setProgramme_desc( model.getProgramme_desc() );
            eventModel.setProgramme_title( model.getProgramme_title() );
            eventModel.setStart_time( model.getStart_time() );
            eventModel.setEnd_time( model.getEnd_time() );

            eventModels.add( eventModel );
        }

        return eventModels;
    }

    /**
     * No sort is applied, so the list comes back in whatever order Realm returns it.
     */
    private static List<EPGChannel> getAllChannels(Context context) {
        realm = getRealm( context );

        RealmResults<EPGChannel> channelResults = realm.where( EPGChannel.class )
                .findAll();

        return new ArrayList<>( channelResults );
    }

    /**
     * Favorites and recents filter on the boolean flags that setFavChannel and setRecentChannel
     * write.
     */
    private static List<EPGChannel> getFavChannels(Context context) {
        realm = getRealm( context );

        RealmResults<EPGChannel> channelResults = realm.where( EPGChannel.class )
                .equalTo( "is_favorite", true )
                .findAll();

        return new ArrayList<>( channelResults );
    }

    /**
     * Unlike getRecentMovies, no order is applied, because channels store no time of viewing.
     */
    private static List<EPGChannel> getRecentChannels(Context context) {
        realm = getRealm( context );

        RealmResults<EPGChannel> channelResults = realm.where( EPGChannel.class )
                .equalTo( "is_recent", true )
                .findAll();

        return new ArrayList<>( channelResults );
    }

    /**
     * Exact match on category_id; an unknown id yields an empty list.
     */
    private static List<EPGChannel> getChannelsByCategory(Context context, String category) {
        realm = getRealm( context );

        RealmResults<EPGChannel> channelResults = realm.where( EPGChannel.class )
                .equalTo( "category_id", category )
                .findAll();

        return new ArrayList<>( channelResults );
    }

    /**
     * Finds the channel by stream_id inside a write transaction and sets is_recent; nothing
     * changes if the id is unknown or the flag is already set.
     */
    public static void setRecentChannel(Context context, String uid) {
        realm = getRealm( context );
        realm.executeTransaction( realm -> {
            EPGChannel channel = realm.where( EPGChannel.class )
                    .equalTo( "stream_id", uid )
                    .findFirst();
            if (channel != null){
                if (!channel.isIs_recent()) {
                    channel.setIs_recent( true );
                }
            }
        } );
    }

    /**
     * Sets is_favorite to the given value instead of toggling it, so repeating a call changes
     * nothing; an unknown stream_id is ignored.
     */
    public static void setFavChannel(Context context, String uid, boolean isFav) {
        realm = getRealm( context );
        realm.executeTransaction( realm -> {
            EPGChannel channel = realm.where( EPGChannel.class )
                    .equalTo( "stream_id", uid )
                    .findFirst();
            if (channel != null){
                channel.setIs_favorite(isFav);
            }
        } );

    }

    /**
     * Same routing as getLiveChannels over MovieModel; for example "1000" returns recently viewed
     * movies, highest recent_mil first. A null id throws NullPointerException.
     */
    public static List<MovieModel> getMovieModels(Context context, String category_id) {
        List<MovieModel> movieModels = null;

        switch (category_id) {
            case Constants.recent_id:
                movieModels = getRecentMovies( context );
                break;

            case Constants.fav_id:
                movieModels = getFavMovies( context );
                break;

            case Constants.all_id:
                movieModels = getAllMovies( context );
                break;

            default:
                movieModels = getMoviesByCategory( context, category_id );
        }

        return movieModels;
    }

    /**
     * Sorted by recent_mil descending, the value that setRecentMovies stores.
     */
    private static List<MovieModel> getRecentMovies(Context context) {
        realm = getRealm( context );

        RealmResults<MovieModel> movieResults = realm.where( MovieModel.class )
                .equalTo( "is_recent", true )
                .sort( "recent_mil", Sort.DESCENDING )
                .findAll();

        return new ArrayList<>( movieResults );
    }

    private static List<MovieModel> getAllMovies(Context context) {
        realm = getRealm( context );

        RealmResults<MovieModel> movieResults = realm.where( MovieModel.class )
                .findAll();

        return new ArrayList<>( movieResults );
    }

    private static List<MovieModel> getFavMovies(Context context) {
        realm = getRealm( context );

        RealmResults<MovieModel> movieResults = realm.where( MovieModel.class )
                .equalTo( "is_favorite", true )
                .findAll();

        return new ArrayList<>( movieResults );
    }

    private static List<MovieModel> getMoviesByCategory(Context context, String category) {
        realm = getRealm( context );

        RealmResults<MovieModel> movieResults = realm.where( MovieModel.class )
                .equalTo( "category_id", category )
                .findAll();

        return new ArrayList<>( movieResults );
    }

    /**
     * Sets rather than toggles, and an unknown stream_id is ignored.
     */
    public static void setFavMovie(Context context, String uid, boolean isFav) {
        realm = getRealm( context );

        realm.executeTransaction( realm -> {
            MovieModel model = realm.where( MovieModel.class )
                    .equalTo( "stream_id", uid )
                    .findFirst();
            if (model != null) {
                model.setIs_favorite( isFav );
            }
        } );

    }

    /**
     * Marks the movie recent and stores mil as its sort key; calling again with a larger value
     * moves it to the front of getRecentMovies.
     */
    public static void setRecentMovies(Context context, String uid, long mil) {
        realm = getRealm( context );

        realm.executeTransaction( realm -> {
            MovieModel model = realm.where( MovieModel.class )
                    .equalTo( "stream_id", uid )
                    .findFirst();
            if (model != null) {
                model.setIs_recent( true );
                model.setRecent_mil( mil );
            }
        } );

    }

    /**
     * Episodes are linked to a series and season by name, so two series that share a name return
     * each other's episodes.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String seriesName, String seasonName) {
        realm = getRealm( context );

        RealmResults<EpisodeModel> episodeModels = realm.where( EpisodeModel.class )
                .equalTo( "series_name", seriesName )
                .equalTo( "season_name", seasonName )
                .findAll();

        return new ArrayList<>( episodeModels );
    }

    /**
     * Routes on the category's id like the other getters; only the default branch takes the whole
     * CategoryModel, because M3U lookups need its name. A null model or id throws
     * NullPointerException.
     */
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel model) {
        List<SeriesModel> models = null;

        switch (model.getId()) {
            case Constants.recent_id:
                models = getRecentSeries( context );
                break;

            case Constants.fav_id:
                models = getFavSeries( context );
                break;

            case Constants.all_id:
                models = getAllSeries( context );
                break;

            default:
                models = getSeriesByCategory( context, model );
        }

        return models;
    }

    /**
     * Unsorted, unlike recent movies.
     */
    private static List<SeriesModel> getRecentSeries(Context context) {
        realm = getRealm( context );

        RealmResults<SeriesModel> seriesResult = realm.where( SeriesModel.class )
                .equalTo( "is_recent", true )
                .findAll();

        return new ArrayList<>( seriesResult );
    }

    private static List<SeriesModel> getAllSeries(Context context) {
        realm = getRealm( context );

        RealmResults<SeriesModel> seriesResult = realm.where( SeriesModel.class )
                .findAll();

        return new ArrayList<>( seriesResult );
    }

    private static List<SeriesModel> getFavSeries(Context context) {
        realm = getRealm( context );

        RealmResults<SeriesModel> seriesResult = realm.where( SeriesModel.class )
                .equalTo( "is_favorite", true )
                .findAll();

        return new ArrayList<>( seriesResult );
    }

    /**
     * Filters on category_id with the category's id, unless the M3U preference is set; then it
     * filters on category_name with the category's name.
     */
    private static List<SeriesModel> getSeriesByCategory(Context context, CategoryModel categoryModel) {
        String getColumn="category_id";
        String getObject=categoryModel.getId();
        boolean isM3u=new SharedPreferenceHelper(context).getSharedPreferenceISM3U();
        if (isM3u){
            getColumn="category_name";
            getObject=categoryModel.getName();
            // M3U category names may carry a prefix separated by this marker
            if(getObject.contains("!@#%")){
                // split takes a regex, but none of the marker's characters is special, so it
                // splits on the literal text. The -1 limit keeps empty parts: "A!@#%Drama" gives
                // "Drama", "A!@#%" gives an empty name, and "A!@#%B!@#%C" gives "B".
                getObject=getObject.split("!@#%", -1)[1];
            }
        }
        realm = getRealm( context );

        RealmResults<SeriesModel> seriesResult = realm.where( SeriesModel.class )
                .equalTo( getColumn, getObject )
                .findAll();

        return new ArrayList<>( seriesResult );
    }

    /**
     * Toggles is_favorite instead of setting it. A SeriesModel with this series_id must exist;
     * otherwise findFirst gives null and the transaction throws.
     */
    public static void setFavSeries(Context context, String uid) {
        realm = getRealm( context );

        realm.executeTransaction( realm -> {
            SeriesModel model = realm.where( SeriesModel.class )
                    .equalTo( "series_id", uid )
                    .findFirst();
            model.setIs_favorite( !model.isIs_favorite() );
        } );

    }

    /**
     * Collects every episode whose series_name equals the series' name, then groups them into
     * seasons.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel model) {
        realm = getRealm( context );

        RealmResults<EpisodeModel> episodeModels = realm.where( EpisodeModel.class )
                .equalTo( "series_name", model.getName() )
                .findAll();

        return getSeasonFromEpisodes( new ArrayList<>( episodeModels ) );
    }

    /**
     * Replaces the shared map on each call, groups the episodes by season name, then builds one
     * SeasonModel per non-empty group.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {

        episodeModelHashMap = new HashMap<>();

        for (EpisodeModel episodeModel : episodeModels) {
            addEpisodeToSeason( episodeModel );
        }
        // TreeSet orders season names as plain strings, so "Season 10" comes before "Season 2". A
        // null season_name makes this constructor throw NullPointerException.
        TreeSet<String> keySet = new TreeSet<>( episodeModelHashMap.keySet() );
        List<SeasonModel> seasonModels = new ArrayList<>();
        for (String key : keySet) {
            List<EpisodeModel> seasonEpisodes = episodeModelHashMap.get( key );
            if (seasonEpisodes != null && seasonEpisodes.size() > 0) {
                SeasonModel model = new SeasonModel();
                model.setName( key );
                // A season takes its category_name from its first episode.
                model.setCategory_name(seasonEpisodes.get( 0 ).getCategory_name());
                model.setEpisodeModels( seasonEpisodes );
                seasonModels.add( model );
            }
        }
        return seasonModels;
    }

    /**
     * Appends to the season's list, creating it the first time the name is seen. Putting the same
     * list back is harmless, and episodes keep the order of the query results.
     */
    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String key = episodeModel.getSeason_name();
        List<EpisodeModel> episodeModels = episodeModelHashMap.get( key );
        if (episodeModels == null) {
            episodeModels = new ArrayList<>();
        }
        episodeModels.add( episodeModel );
        episodeModelHashMap.put( key, episodeModels );
    }

}
