/*
 * Lets the user pick a playlist, starts loading it, and then opens the home screen. When the
 * stored app info reports no success, a first-run layout shows a single demo playlist. Otherwise
 * the stored playlists fill the grid, and with a valid saved position and no requestCode extra the
 * last playlist loads at once. goLogin routes each playlist to the account login or to the M3U
 * load. doNextTask takes the load result: on success getAppSetting fetches themes and adverts,
 * saves the app info and moves to HomeActivity. On failure the playlist screen is shown again with
 * an error.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.DemoAdapter;
import com.mivemex.enoplayerstbpro.adapter.UrlAdapter;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.apps.LoadingApp;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends LoadingApp {

    private String server_url;
    private UrlAdapter urlAdapter;
    /**
     * -1 when the intent carries no requestCode extra. That means a normal launch, which may
     * auto-load the last playlist. Any other value means the user came to switch playlists.
     */
    private int requestCode;
    private AppInfoModel appInfoModel;
    String user, password;
    /**
     * Index of the selected playlist in appInfoModel.getResult(). It is saved by goLogin and used
     * by it to pick the playlist.
     */
    private int current_position = 0;
    @BindView(R.id.playlist_grid)
    GridView gridView;

    @BindView(R.id.txt_device)
    TextView txt_device;

    @BindView(R.id.txt_device_right)
    TextView txt_device_right;

    @BindView(R.id.layNecessary)
    ConstraintLayout layNecessary;

    @BindView(R.id.cn_login)
    ConstraintLayout cn_login;

    @BindView(R.id.cn_right)
    ConstraintLayout cn_right;

    @BindView(R.id.txt_first_line)
    TextView txt_first_line;

    @BindView(R.id.btn_login)
    Button btn_login;

    @BindView(R.id.btn_playlist)
    Button btn_playlist;

    @BindView(R.id.txt_url)
    TextView txt_url;

    @BindView(R.id.txt_key)
    TextView txt_key;

    @BindView(R.id.txt_key_right)
    TextView txt_key_right;

    @BindView(R.id.notiTitle)
    TextView notiTitle;

    @BindView(R.id.notiContent)
    TextView notiContent;

    @BindView(R.id.textView8)
    TextView str_playlists;

    ProgressBar progressBar;
    @BindView(R.id.divide_view)
    View divide_view;

    SharedPreferenceHelper sharedPreferenceHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Utils.FullScreenCall(this);

        progressBar = findViewById(R.id.login_progress);
        layNecessary = findViewById(R.id.layNecessary);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        txt_device.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_right.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());



        txt_url.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, WebViewActivity.class));
        });


        // Both the layout choice and the playlist data come from the app info stored in shared
        // preferences. Nothing here fetches it again.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        txt_key.setText(appInfoModel.getDevice_key());
        txt_key_right.setText(appInfoModel.getDevice_key());
        if (!appInfoModel.getSuccess()) {
            showFirstDesign(true);
            btn_login.setOnClickListener(v -> {
                showFirstDesign(false);

                List<AppInfoModel.DemoModel> demoModels = new ArrayList<>();
                demoModels.add(appInfoModel.getDemoModel());

                // The demo playlist is shown as a one-item grid, so only position 0 can be
                // clicked.
                DemoAdapter demoAdapter = new DemoAdapter(getApplicationContext(), demoModels,0);
                gridView.setAdapter(demoAdapter);
                gridView.requestFocus();

                gridView.setOnItemClickListener((parent, view, position, id) -> {
                    server_url = appInfoModel.getDemoModel().getUrl();
                    // The demo playlist has no type: a URL that contains "username" goes through
                    // the account login. Everything else is loaded as M3U.
                    if (server_url.contains("username")) {
                        goToLogin(server_url);
                    } else {
                        reloadM3UData(server_url);
                    }

                });
            });
        } else {


            // A stored position past the end falls back to the first playlist. For example,
            // position 5 with 3 playlists becomes 0. Without playlists it becomes -1.
            current_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
            if (current_position > appInfoModel.getResult().size() - 1)
                current_position = appInfoModel.getResult().isEmpty() ? -1 : 0;
            requestCode = getIntent().getIntExtra("requestCode", -1);
            // Auto-loading needs both a playlist to select and a normal launch. With a requestCode
            // present the user chooses from the grid instead.
            if (current_position != -1 && requestCode == -1) {
                layNecessary.setVisibility(View.GONE);
                goLogin();
            }
            showFirstDesign(false);
            urlAdapter = new UrlAdapter(this, appInfoModel.getResult(), current_position);
            gridView.setAdapter(urlAdapter);
            gridView.requestFocus();

            gridView.setOnItemClickListener((parent, view, position, id) -> {
                // When switching playlists, clicking the one already in use goes straight back to
                // HomeActivity without reloading it. Any other click selects and loads the clicked
                // playlist.
                if (requestCode != -1) {
                    if (current_position == position) {
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                current_position = position;
                urlAdapter.setSelected(position);
                goLogin();
            });
        }



        btn_playlist.setOnClickListener(v -> {
            startActivity(new Intent(LoginActivity.this, WebViewActivity.class));
        });

    }

    /**
     * current_position must be a valid index here. The callers only call this with a position that
     * points at an existing playlist. The ISM3U flag records which loading path was taken, and the
     * position is saved so the next launch starts from the same playlist.
     */
    private void goLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // An "xc" playlist stores server, username and password separately. The API client gets
        // the bare server URL, and the login URL is built from the url_format resource with the
        // server, username and password in that order.
        if (appInfoModel.getResult().get(current_position).getPlaylist_type().equalsIgnoreCase("xc")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            server_url = appInfoModel.getResult().get(current_position).getUrl();
            IboPlayerAPP.instance.getApiClient().setUrl(server_url);
            user = appInfoModel.getResult().get(current_position).getUsername();
            password = appInfoModel.getResult().get(current_position).getPassword();
            server_url = String.format(getString(R.string.url_format), server_url, user, password);
            goToLogin(server_url);
        } else {
            server_url = appInfoModel.getResult().get(current_position).getUrl();
            // A playlist of any other type whose URL contains "username" still goes through the
            // account login with the URL as stored. Only the rest are read as M3U.
            if (server_url.contains("username")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(server_url);
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(appInfoModel.getResult().get(current_position).getUrl());
            }
        }
        Log.e("currentPlayList", String.valueOf(current_position));
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(current_position);

    }

    /**
     * true shows the first-run layout (intro line, login panel and button) and hides the playlist
     * grid, right panel and notification. false does the reverse and fills the notification from
     * appInfoModel.
     */
    private void showFirstDesign(boolean isState) {
        if (isState) {
            notiTitle.setVisibility(View.GONE);
            notiContent.setVisibility(View.GONE);
            txt_first_line.setVisibility(View.VISIBLE);
            cn_login.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            cn_right.setVisibility(View.GONE);
            str_playlists.setVisibility(View.GONE);
            divide_view.setVisibility(View.GONE);
        } else {
            notiTitle.setVisibility(View.VISIBLE);
            notiContent.setVisibility(View.VISIBLE);
            notiTitle.setText(appInfoModel.getNotification().getTitle());
            notiContent.setText(appInfoModel.getNotification().getContent());
            txt_first_line.setVisibility(View.GONE);
            cn_login.setVisibility(View.GONE);
            btn_login.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            cn_right.setVisibility(View.VISIBLE);
            str_playlists.setVisibility(View.VISIBLE);
            divide_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the theme list and the advert slider list from the settings response for this
     * device's MAC address and applies the saved theme to the background. Any failure, network or
     * JSON, is caught and ignored. A failure partway leaves the earlier lists set, and the model
     * is saved and the home screen opened all the same.
     */
    private void getAppSetting() {
        try {
            String result = IboPlayerAPP.instance.getApiClient().getAppSetting(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            JSONObject jsonObject = new JSONObject(result);
            JSONArray themeResult = jsonObject.getJSONArray("themes");
            List<AppInfoModel.ThemeList> themeLists = new ArrayList<>();
            for (int i = 0; i < themeResult.length(); i++) {
                JSONObject theme = themeResult.getJSONObject(i);
                AppInfoModel.ThemeList themeList = new AppInfoModel.ThemeList();
                themeList.setName(theme.getString("name"));
                themeList.setUrl(theme.getString("url"));
                themeLists.add(themeList);
            }
            appInfoModel.setThemeLists(themeLists);

            appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

            JSONArray slideResult = jsonObject.getJSONArray("adverts");
            List<AppInfoModel.SliderEntity> sliderLists = new ArrayList<>();
            for (int i = 0; i < slideResult.length(); i++) {
                JSONObject theme = slideResult.getJSONObject(i);
                AppInfoModel.SliderEntity sliderEntity = new AppInfoModel.SliderEntity();
                sliderEntity.setHeader(theme.getString("title"));
                sliderEntity.setBody(theme.getString("description"));
                sliderEntity.setImageurl(theme.getString("url"));
                sliderLists.add(sliderEntity);
            }
            appInfoModel.setSlider(sliderLists);

        } catch (Exception ignored) {

        }
        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

        // The progress bar and the move to HomeActivity are posted to the UI thread, so these
        // steps also work when this method runs on a background thread.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        });

    }


    /**
     * Only a successful load goes on to the settings fetch and the home screen. A failed one hides
     * the progress bar, shows an error toast and makes layNecessary visible again, so the user can
     * pick another playlist.
     */
    @Override
    protected void doNextTask(boolean isLoadSuccess) {
        if (isLoadSuccess) {
            getAppSetting();
        }else{
            progressBar.setVisibility(View.GONE);
            Toasty.error(this, R.string.add_correct_alert, Toast.LENGTH_SHORT).show();
            layNecessary.setVisibility(View.VISIBLE);
        }
    }
}
