/*
 * Shows one series' seasons in a horizontal list and the chosen season's episodes in a vertical
 * list, and plays a clicked episode. onCreate picks the series from the saved series category
 * position and the "series_pos" intent extra. When the M3U preference is set, seasons and episodes
 * come from GetRealmModels; otherwise startGetSeries fetches and parses them from the API on an io
 * thread. Selecting or clicking a season sets season_pos and episodeModels, which the episode
 * listeners and playEpisode then read. playEpisode sends the episode to VideoPlayActivity, an MX
 * player or VLC, depending on a stored preference.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.EpisodeAdapter;
import com.mivemex.enoplayerstbpro.adapter.SeasonAdapter;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.EpisodeInfoModel;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;
import com.mivemex.enoplayerstbpro.models.SeasonModel;
import com.mivemex.enoplayerstbpro.models.SeriesModel;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonActivity
  extends AppCompatActivity
{
  AppInfoModel appInfoModel;
  Disposable seasonSubscription;
  CategoryModel categoryModel;
  int category_pos;
  EpisodeAdapter episodeAdapter;
  /**
   * Episodes of the shown season; positions from episode_list index it.
   */
  List<EpisodeModel> episodeModels;
  @BindView(R.id.episode_list)
  ListView episode_list;
  SeasonAdapter seasonAdapter;
  /**
   * Positions from the season list index this list, so it must hold the same entries, in the same
   * order, as the list given to the season adapter.
   */
  List<SeasonModel> seasonModelList;
  @BindView(R.id.season_list)
  HListView season_list;
  /**
   * Index of the shown season in seasonModelList; playEpisode passes that season's name to the
   * built-in player.
   */
  int season_pos;
  SeriesModel seriesModel;
  List<SeriesModel> seriesModels;
  String series_id;
  @BindView(R.id.series_image)
  ImageView series_image;
  int series_pos;
  SharedPreferenceHelper sharedPreferenceHelper;
  @BindView(R.id.txt_description)
  TextView txt_description;
  @BindView(R.id.txt_episode)
  TextView txt_episode;
  @BindView(R.id.txt_name)
  TextView txt_name;
  @BindView(R.id.txt_release)
  TextView txt_release;
  
  /**
   * The package and activity are set explicitly and the stream is marked as HLS; if no such
   * activity exists, ActivityNotFoundException is swallowed and nothing opens.
   */
  private void externalMXplayer(String packageName, String activityName, String url)
  {
    try
    {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setPackage(packageName);
      intent.setClassName(packageName, activityName);
      intent.setDataAndType(uri, "application/x-mpegURL");
      startActivity(intent);
    }
    catch (ActivityNotFoundException e) {}
  }
  
  /**
   * Targets the VLC video player activity directly and passes the title plus start and position
   * extras. Unlike the MX path there is no catch; playEpisode calls it only after
   * getVlcPackageInfo returns non-null.
   */
  private void externalvlcplayer(String url, String title)
  {
    Uri uri = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setPackage("org.videolan.vlc");
    intent.setDataAndTypeAndNormalize(uri, "video/*");
    intent.putExtra("title", title);
    intent.putExtra("from_start", true);
    intent.putExtra("position", 90000L);
    intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
    startActivity(intent);
  }
  
  /**
   * In M3U mode episodes are looked up by series name and season name; otherwise they are the ones
   * startGetSeries attached to the season.
   */
  private List<EpisodeModel> getEpisodeModels(int position)
  {
    if (this.sharedPreferenceHelper.getSharedPreferenceISM3U()) {
      return GetRealmModels.getEpisodesBySeason(this, this.seriesModel.getName(), this.seasonModelList.get(position).getName());
    }
    return this.seasonModelList.get(position).getEpisodeModels();
  }
  
  // Finds the season whose number matches the key, or creates a new one for it.
  private SeasonModel getSeasonByKey(List<SeasonModel> seasons, String key)
  {
    // The key is compared with the season number as a decimal string, so key "2" matches
    // season_number 2. The matched object itself is returned, and episodes set on it change that
    // parsed season.
    for (SeasonModel model : seasons) {
      if (key.equals(String.valueOf(model.getSeason_number()))) {
        return model;
      }
    }
    // A key with no matching season still gets a season, so episodes listed under an unknown
    // number are not lost.
    return new SeasonModel(key);
  }
  
  /**
   * The URL is built before the switch even for the built-in player, which takes the position and
   * names instead. The preference value picks the player: 0 built-in, 1 MX, 2 VLC; any other value
   * returns without playing.
   */
  private void playEpisode(int position)
  {
    String url = Utils.getSeriesUrl(this, this.episodeModels.get(position));
    if (!this.sharedPreferenceHelper.getSharedPreferenceISM3U()) {
      // Outside M3U mode the current season's episodes are stored in preferences before any player
      // starts.
      this.sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(this.episodeModels);
    }
    int externalPlayer = this.sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
    Utils.MXPackageInfo mxPackageInfo;
    switch (externalPlayer)
    {
    default: 
      return;
    case 0: 
      Intent intent = new Intent(this, VideoPlayActivity.class);
      intent.putExtra("is_episode", true);
      intent.putExtra("episode_pos", position);
      intent.putExtra("season_name", this.seasonModelList.get(this.season_pos).getName());
      intent.putExtra("series_name", this.seriesModel.getName());
      startActivity(intent);
      return;
    case 1: 
      mxPackageInfo = Utils.getMXPackageInfo(this);
      if (mxPackageInfo != null)
      {
        externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, url);
        return;
      }
      // MX is not installed, so the dialog offers its store page.
      showExternalPlayerDialog(externalPlayer);
      return;
    case 2: 
      if (Utils.getVlcPackageInfo(this) != null)
      {
        externalvlcplayer(url, this.episodeModels.get(position).getTitle());
        return;
      }
      // VLC is not installed, so the dialog offers its store page.
      showExternalPlayerDialog(externalPlayer);
    }
  }
  
  /**
   * Selecting item 0 and clicking fires the season listeners, which fill the episode list;
   * episodeAdapter must already exist, as onCreate ensures by creating it first.
   */
  private void setSeasonAdapter(List<SeasonModel> seasons)
  {
    this.seasonAdapter = new SeasonAdapter(seasons, this);
    this.season_list.setAdapter(this.seasonAdapter);
    this.season_list.setSelection(0);
    this.season_list.performClick();
  }
  
  /**
   * Non-cancelable prompt whose OK button opens the store page for player type 1 (MX) or 2 (VLC).
   */
  private void showExternalPlayerDialog(final int playerType)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(R.string.install_external_player));
    builder.setMessage(getString(R.string.want_external_player)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        Intent intent;
        switch (playerType)
        {
        case 1: 
          intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
          break;
        case 2: 
          intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
          break;
        default: 
          // playEpisode passes only 1 or 2, so this case is not reached from this class.
          intent = null;
        }
        SeasonActivity.this.startActivity(intent);
      }
    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        dialogInterface.cancel();
      }
    });
    final AlertDialog dialog = builder.create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface)
      {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      }
    });
    // The flags are set before show() and FLAG_NOT_FOCUSABLE is cleared only after it. The dismiss
    // listener sets both again.
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    dialog.show();
    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }
  
  /**
   * Runs on the io thread. It fetches the series with the stored username and password, parses
   * "seasons", then reads "episodes" first as an object keyed by season number and, if that fails,
   * as an array of arrays indexed by position. The result holds only seasons that appear under
   * "episodes"; a season listed only in "seasons" is used for lookup and never shown. A failed
   * request or a missing "seasons" array gives an empty list.
   */
  private List<SeasonModel> startGetSeries()
  {
    try
    {
      String seriesInfo = IboPlayerAPP.instance.getApiClient().getSeriesInfo(this.sharedPreferenceHelper.getSharedPreferenceUsername(), this.sharedPreferenceHelper.getSharedPreferencePassword(), this.series_id);
      JSONObject seriesObject = new JSONObject(seriesInfo);
      Gson gson = new Gson();
      try
      {
        JSONArray seasonsArray = seriesObject.getJSONArray("seasons");
        // The list is built fresh here and filled only from the episodes section.
        this.seasonModelList = new ArrayList<>();
        List<SeasonModel> seasons = new ArrayList<>(gson.fromJson(seasonsArray.toString(), new TypeToken<List<SeasonModel>>() {}.getType()));
        try
        {
          // Episodes keyed by season number
          JSONObject episodesObject = seriesObject.getJSONObject("episodes");
          Iterator<String> keys = episodesObject.keys();
          while (keys.hasNext())
          {
            String key = keys.next();
            SeasonModel season = getSeasonByKey(new ArrayList<>(seasons), key);
            try
            {
              JSONArray episodesArray = episodesObject.getJSONArray(key);
              ArrayList<EpisodeModel> episodes = new ArrayList<>();
              for (int i = 0; i < episodesArray.length(); i++)
              {
                // Each episode is parsed on its own, so one bad entry, such as one without an
                // "info" object, is skipped while the rest are kept: three entries with the second
                // lacking "info" give a total of 2.
                try
                {
                  JSONObject episodeObject = episodesArray.getJSONObject(i);
                  EpisodeModel episode = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                  episode.setEpisodeInfoModel(gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class));
                  episodes.add(episode);
                }
                catch (JSONException e) {}
              }
              season.setEpisodeModels(episodes);
              // The total counts the episodes that parsed, not the entries received.
              season.setTotal(episodes.size());
            }
            catch (JSONException e) {}
            // Reached even when the key's value was not an array, so that season is still listed
            // with whatever episodes it already had.
            this.seasonModelList.add(season);
          }
        }
        catch (JSONException e)
        {
          // "episodes" is not an object, so the array form is tried next.
          e.printStackTrace();
          try
          {
            // Episodes given as an array of arrays, indexed by season
            JSONArray seasonsEpisodes = seriesObject.getJSONArray("episodes");
            for (int i = 0; i < seasonsEpisodes.length(); i++)
            {
              // The array index is the key, so the first inner array pairs with a season numbered
              // 0 if one exists, otherwise with a new season built from "0".
              SeasonModel season = getSeasonByKey(new ArrayList<>(seasons), "" + i);
              try
              {
                JSONArray episodesArray = seasonsEpisodes.getJSONArray(i);
                List<EpisodeModel> episodes = new ArrayList<>();
                for (int j = 0; j < episodesArray.length(); j++)
                {
                  try
                  {
                    JSONObject episodeObject = episodesArray.getJSONObject(j);
                    EpisodeModel episode = gson.fromJson(episodeObject.toString(), EpisodeModel.class);
                    episode.setEpisodeInfoModel(gson.fromJson(episodeObject.getJSONObject("info").toString(), EpisodeInfoModel.class));
                    episodes.add(episode);
                  }
                  catch (JSONException e1) {}
                }
                season.setEpisodeModels(episodes);
                season.setTotal(episodes.size());
              }
              catch (JSONException e1)
              {
                e1.printStackTrace();
              }
              this.seasonModelList.add(season);
            }
          }
          catch (JSONException e1) {}
        }
        // The field itself is returned, so the season adapter and the listeners share one list.
        return this.seasonModelList;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // Returned when "seasons" is missing or is not an array.
        return new ArrayList<>();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Covers failures of the request, of parsing the response, and of turning the seasons into
      // models.
      return new ArrayList<>();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_season);
    // Views are bound before any listener or adapter is attached to them.
    ButterKnife.bind(this);
    Utils.FullScreenCall(this);
    this.sharedPreferenceHelper = new SharedPreferenceHelper(this);
    this.appInfoModel = this.sharedPreferenceHelper.getSharedPreferenceAppInfo();
    this.appInfoModel.setupBackgroundActivity(this, this.sharedPreferenceHelper.getSharedPreferenceThemePosition());
    this.category_pos = this.sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
    // The category comes from the shared filtered list at the saved position, and the series from
    // the intent position, which defaults to 0.
    this.categoryModel = IboPlayerAPP.series_categories_filter.get(this.category_pos);
    this.seriesModels = GetRealmModels.getSeriesModels(this, this.categoryModel);
    this.series_pos = getIntent().getIntExtra("series_pos", 0);
    this.seriesModel = this.seriesModels.get(this.series_pos);
    this.series_id = this.seriesModel.getSeries_id();
    // Selection, as when moving focus with a remote, and click both update the same state, so
    // either way shows that season's episodes.
    this.season_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        SeasonActivity.this.season_pos = position;
        SeasonActivity.this.txt_name.setText(SeasonActivity.this.seasonModelList.get(position).getName());
        SeasonActivity.this.episodeModels = SeasonActivity.this.getEpisodeModels(position);
        SeasonActivity.this.episodeAdapter.setEpisodeModels(SeasonActivity.this.episodeModels);
      }
      
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    this.season_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        SeasonActivity.this.season_pos = position;
        SeasonActivity.this.txt_name.setText(SeasonActivity.this.seasonModelList.get(position).getName());
        SeasonActivity.this.episodeModels = SeasonActivity.this.getEpisodeModels(position);
        SeasonActivity.this.episodeAdapter.setEpisodeModels(SeasonActivity.this.episodeModels);
      }
    });
    // Created empty before any season load so the season listeners always have an adapter to fill.
    this.episodeAdapter = new EpisodeAdapter(this, new ArrayList<EpisodeModel>());
    this.episode_list.setAdapter(this.episodeAdapter);
    this.episode_list.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id)
      {
        view.findViewById(R.id.episode_item_txt).setSelected(true);
        SeasonActivity.this.txt_name.setText(SeasonActivity.this.episodeModels.get(position).getTitle());
        // The release field shows the episode's duration.
        SeasonActivity.this.txt_release.setText(SeasonActivity.this.episodeModels.get(position).getEpisodeInfoModel().getDuration());
        SeasonActivity.this.txt_episode.setText("Episode Description: " + SeasonActivity.this.episodeModels.get(position).getEpisodeInfoModel().getPlot());
      }
      
      public void onNothingSelected(android.widget.AdapterView<?> parent) {}
    });
    this.episode_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
    {
      public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
      {
        SeasonActivity.this.playEpisode(position);
      }
    });
    // M3U mode loads seasons at once on the main thread; the other mode loads them from the
    // network in the background.
    if (this.sharedPreferenceHelper.getSharedPreferenceISM3U())
    {
      this.txt_description.setText("Series Description: " + this.seriesModel.getPlot());
      this.txt_name.setText(this.seriesModel.getName());
      this.seasonModelList = GetRealmModels.getSeasonBySeries(this, this.seriesModel);
      setSeasonAdapter(this.seasonModelList);
    }
    else
    {
      this.txt_description.setText("Series Description: " + this.seriesModel.getPlot());
      this.txt_name.setText(this.seriesModel.getNum() + ". " + this.seriesModel.getName());
      // The result is delivered on the main thread, where the adapter is set; the Disposable is
      // kept so onStop and onDestroy can cancel it.
      this.seasonSubscription = Observable.fromCallable(new Callable<List<SeasonModel>>()
      {
        public List<SeasonModel> call()
        {
          return SeasonActivity.this.startGetSeries();
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<SeasonModel>>()
      {
        public void accept(List<SeasonModel> seasons)
                throws Exception
        {
          SeasonActivity.this.setSeasonAdapter(seasons);
        }
      });
    }
    ViewGroup.LayoutParams layoutParams = this.series_image.getLayoutParams();
    // Poster width is a quarter of the screen less 20dp and its height is 1.35 times the width: on
    // a 1920-pixel screen where 20dp is 40 pixels this gives 440 by 594.
    int width = (int)(IboPlayerAPP.SCREEN_WIDTH / 4.0F - Utils.dp2px(this, 20));
    if (layoutParams != null)
    {
      layoutParams.width = width;
      layoutParams.height = ((int)(layoutParams.width * 1.35D));
    }
    else
    {
      // With no layout params yet, new ones are made with the same size.
      layoutParams = new ViewGroup.LayoutParams(width, (int)(width * 1.35D));
    }
    this.series_image.setLayoutParams(layoutParams);
    try
    {
      // A placeholder shows while loading and the default image on a load error; the catch covers
      // exceptions that load throws at once, for example for an unusable path.
      Picasso.get().load(this.seriesModel.getStream_icon()).placeholder(R.drawable.loading).error(R.drawable.default_series).into(this.series_image);
    }
    catch (Exception e)
    {
      Picasso.get().load(R.drawable.default_series).into(this.series_image);
    }
  }
  
  @Override
  public void onDestroy()
  {
    // Disposing a load that is still running stops its result from reaching the views of a
    // destroyed activity.
    super.onDestroy();
    if ((this.seasonSubscription != null) && (!this.seasonSubscription.isDisposed())) {
      this.seasonSubscription.dispose();
    }
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    // The load is started only in onCreate, so a load still in progress is dropped only when the
    // screen is finishing.
    if (isFinishing() && (this.seasonSubscription != null) && (!this.seasonSubscription.isDisposed())) {
      this.seasonSubscription.dispose();
    }
  }
}
