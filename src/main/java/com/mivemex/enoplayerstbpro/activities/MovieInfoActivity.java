/*
 * Shows details for one movie and lets the user play it, toggle it as a favourite or open its
 * trailer. The movie is found as MovieActivity lists it: the stored VOD category position picks
 * the category, its models are reloaded and the movie_pos extra indexes them. Title and poster
 * come from that model at once, while description, cast, rating and trailer arrive later from an
 * asynchronous get_vod_info request that fills movieInfoResponse, so play and trailer handle that
 * response still being null. Favourite presses set is_changed, which the back key returns to the
 * caller.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.MovieInfoResponse;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.remote.RetroClass;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MovieInfoActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.image_bg)
    ImageView image_bg;
    @BindView(R.id.movie_image)
    ImageView movie_image;
    @BindView(R.id.txt_name)
    TextView txt_name;
    @BindView(R.id.txt_release)
    TextView txt_release;
    @BindView(R.id.txt_length)
    TextView txt_length;
    @BindView(R.id.txt_cast)
    TextView txt_cast;
    @BindView(R.id.txt_director)
    TextView txt_director;
    @BindView(R.id.txt_description)
    TextView txt_description;
    @BindView(R.id.txt_rating)
    TextView txt_rating;
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.txt_age)
    TextView txt_age;
    @BindView(R.id.btn_trailer)
    Button btn_trailer;
    @BindView(R.id.btn_fav)
    Button btn_fav;
    @BindView(R.id.btn_play)
    Button btn_play;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    int category_pos;
    int movie_pos;
    List<MovieModel> movieModelList;
    MovieModel movieModel;
    String stream_id;
    /**
     * Stays null until get_vod_info returns a body; a failed request leaves it null.
     */
    private MovieInfoResponse movieInfoResponse;
    /**
     * Set by any favourite press, even one that toggles back, and returned on the back key.
     */
    boolean is_changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_info);

        Utils.FullScreenCall(this);

        ButterKnife.bind(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        txt_description.setMovementMethod(new ScrollingMovementMethod());

        btn_fav.setOnClickListener(this);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        // A quarter of the screen width minus 20dp: with a 1920 px screen and 20dp equal to 40 px,
        // the poster is 440 px wide.
        int poster_width = (int)(IboPlayerAPP.SCREEN_WIDTH/4.0f - Utils.dp2px(this,20));

        ViewGroup.LayoutParams layoutParams = movie_image.getLayoutParams();
        layoutParams.width = poster_width;
        // Height keeps a 1.35 ratio to width, so a 440 px wide poster is 594 px tall.
        layoutParams.height = (int)(layoutParams.width * 1.35);
        movie_image.setLayoutParams(layoutParams);

        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // Defaults to 0 when the extra is absent; the index must fit the reloaded list or get
        // throws.
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        // movie_pos was computed against the list MovieActivity loaded with the same call and
        // category id, so both loads must return the same order.
        movieModelList = GetRealmModels.getMovieModels(this, IboPlayerAPP.vod_categories_filter.get(category_pos).getId());
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();
        txt_name.setText(movieModel.getName());

        try {
            // Both caches are bypassed, so the poster is fetched again on every open; the loading
            // drawable shows meanwhile and default_bg on error.
            Picasso.get().load(movieModel.getStream_icon())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.loading).error(R.drawable.default_bg).into(movie_image);
        } catch (Exception e) {
            // If building the request throws, the default background is loaded with the same
            // settings instead.
            Picasso.get().load(R.drawable.default_bg)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.loading).error(R.drawable.default_bg).into(movie_image);
        }

        setAddFavText();

        getMovieInfo();
    }

    private void setAddFavText() {
        if (movieModel.isIs_favorite()){
            btn_fav.setText(getResources().getString(R.string.remove_favorites));
        } else {
            btn_fav.setText(getResources().getString(R.string.add_to_favorite));
        }
    }

    private void getMovieInfo() {
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        stream_id).
                enqueue(new Callback<MovieInfoResponse>() {
                    @Override
                    public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                        // body is null for an unsuccessful HTTP status; setModelInfo then throws
                        // and the catch below leaves the detail fields as they were.
                        movieInfoResponse = response.body();
                        try{
                            setModelInfo();
                        }catch (Exception ignored){}
                    }

                    // A failed call is ignored, so movieInfoResponse stays null and play and
                    // trailer take their fallback paths.
                    @Override
                    public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

                    }
                });
    }

    private void setModelInfo() {
        // A null info object throws here, before any field is set, and the catch in onResponse
        // absorbs it.
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());

        // The trailer button is only made visible here, and only for a non-empty trailer id.
        if (movieInfoResponse.getInfo().getYoutube_trailer() != null && !movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()){
            btn_trailer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_play:
                // Stored choice selects the player: 0 built-in, 1 the package from
                // getMXPackageInfo, 2 org.videolan.vlc; any other value starts nothing, though the
                // movie is still recorded as recent.
                int player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // Records the play time in seconds since the epoch before any player starts.
                GetRealmModels.setRecentMovies(this, stream_id, System.currentTimeMillis()/1000);
                // Used only by the external players; the built-in path does not send it.
                String url = Utils.getMovieUrl(this, movieModel);
                switch (player) {
                    case 0:
                        Intent intent = new Intent(this, VideoPlayActivity.class);
                        // The built-in player receives the stream_id rather than the URL, and
                        // looks the movie up by it.
                        intent.putExtra("stream_id", stream_id);
                        intent.putExtra("is_episode", false);
                        // Falls back to the no_information text when details never arrived.
                        if (movieInfoResponse!= null && movieInfoResponse.getInfo() != null){
                            intent.putExtra("description", movieInfoResponse.getInfo().getDescription());
                        }else {
                            intent.putExtra("description", getString(R.string.no_information));

                        }
                        startActivity(intent);
                        break;
                    case 1:
                        // Uses the package and activity name found on the device; when none is
                        // found the user is offered that player's store page.
                        Utils.MXPackageInfo mxInfo = Utils.getMXPackageInfo(this);
                        if (mxInfo != null){
                            externalMXplayer(mxInfo.packageName, mxInfo.activityName, url);
                        }else {
                            showExternalPlayerDialog(player);
                        }
                        break;
                    case 2:
                        // The VLC package is addressed by a fixed name, so only its presence is
                        // checked.
                        if (Utils.getVlcPackageInfo(this) != null){
                            externalvlcplayer(url, movieModel.getName());
                        }else {
                            showExternalPlayerDialog(player);
                        }
                        break;
                }

                break;
            case R.id.btn_fav:
                // Marks a change so MovieActivity redraws its grid on return.
                is_changed=true;
                // Writes the inverse of the model's current flag; setAddFavText then reads
                // movieModel's flag to relabel the button.
                GetRealmModels.setFavMovie(this, stream_id, !movieModel.isIs_favorite());
                setAddFavText();
                break;
            case R.id.btn_trailer:
                // A missing response and an empty trailer id both give the same error toast.
                if (movieInfoResponse != null){
                    String youtube_trailer = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (youtube_trailer != null && !youtube_trailer.isEmpty()){
                        watchYoutubeVideo(this, youtube_trailer);
                    }else {
                        Toasty.error(this, "No Trailer", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toasty.error(this, "No Trailer", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * player_id is the stored player value: 1 opens the store page for the package in the first
     * link and 2 for the one in the second.
     */
    private void showExternalPlayerDialog(int player_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.install_external_player));
        alertDialogBuilder
                .setMessage(getString(R.string.want_external_player))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                    Intent intent = null;
                    switch (player_id) {
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;
                    }
                    startActivity(intent);
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Reapplies the immersive, hidden-navigation flags once the dialog closes.
        alertDialog.setOnDismissListener(dialogInterface -> {
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        });

        // The dialog is shown while not focusable so the immersive flags apply before it takes
        // focus; clearing the flag after show lets its buttons be focused and pressed.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        alertDialog.show();
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void watchYoutubeVideo(Context context, String id){
        // The same id is sent to the YouTube app scheme and to the web watch URL.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        // NEW_TASK lets a non-Activity context start it; CLEAR_TASK and EXCLUDE_FROM_RECENTS start
        // the task fresh and keep it out of recents.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //check for amazon
        if(Build.MANUFACTURER.toLowerCase().contains("amazon")){
            // Devices whose manufacturer name contains "amazon" go straight to the web URL.
            context.startActivity(webIntent);
        }else{
            try{
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                // Falls back to the web URL when no app handles the vnd.youtube scheme.
                context.startActivity(webIntent);
            }
        }
    }

    private void externalMXplayer(String packageName,String activityName, String url) {
        // A missing target activity is swallowed, so the press then does nothing.
        try{
            Uri videoUri = Uri.parse(url);
            Intent mxintent = new Intent(Intent.ACTION_VIEW);
            mxintent.setPackage(packageName);
            mxintent.setClassName(packageName, activityName);
            // The application/x-mpegURL type marks the stream as HLS for the target player.
            mxintent.setDataAndType(videoUri, "application/x-mpegURL");
            startActivity(mxintent);
        }catch (ActivityNotFoundException e){

        }
    }

    private void externalvlcplayer(String url, String title) {
        Uri videoUri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        // Normalizing lowercases the URI scheme and the MIME type before they are sent.
        vlcIntent.setDataAndTypeAndNormalize(videoUri, "video/*");
        vlcIntent.putExtra("title", title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position", 90000L);
        // Explicit component with no catch here; onClick checks getVlcPackageInfo before calling
        // this.
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // On back press-down the result carries is_changed under code 100, and MovieActivity
            // reads only the extra; the event still goes to super afterwards.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                Intent intent = new Intent();
                intent.putExtra("is_changed",is_changed);
                setResult(100, intent);
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
