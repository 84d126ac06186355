/*
 * Shows the movies of one VOD category as a searchable grid and hands a picked movie to
 * MovieInfoActivity. The stored category position indexes IboPlayerAPP.vod_categories_filter, and
 * that category's models are loaded once into movieModels, while currentModels holds what the grid
 * shows: movieModels itself or a filtered copy. Click and long-click positions refer to
 * currentModels, and getMoviePos maps them back to full-list positions because MovieInfoActivity
 * reloads the full list and indexes it with movie_pos. When that screen returns an is_changed
 * flag, the grid is redrawn.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.VodGridAdapter;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.MovieModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends AppCompatActivity {

    @BindView(R.id.fullContainer)
    ConstraintLayout fullContainer;
    @BindView(R.id.txt_category)
    TextView txt_category;
    @BindView(R.id.movie_grid)
    GridView movie_grid;
    @BindView(R.id.txt_search)
    TextView txt_search;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * Full list for the category; it is only assigned in onCreate, and search only reads it.
     */
    List<MovieModel> movieModels;
    CategoryModel vod_category;
    int category_pos;
    VodGridAdapter vodGridAdapter;
    /**
     * List currently shown by the grid; positions from the grid's listeners index this list, not
     * movieModels.
     */
    List<MovieModel> currentModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie);

        ButterKnife.bind(this);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        vod_category = IboPlayerAPP.vod_categories_filter.get(category_pos);
        movieModels = GetRealmModels.getMovieModels(this, vod_category.getId());
        // An empty category shows an info toast and finishes the activity.
        if (movieModels.size() == 0){
            Toasty.info(this,getString(R.string.no_movies),Toast.LENGTH_SHORT).show();
            finish();
        }

        // Header shows the name with the count, e.g. "Action (12)" for twelve movies.
        txt_category.setText(vod_category.getName() + " (" + movieModels.size() + ")");

        currentModels = movieModels;
        vodGridAdapter = new VodGridAdapter(this, movieModels);
        movie_grid.setAdapter(vodGridAdapter);

        // Request code 100 is not checked in onActivityResult, which only reads the returned
        // extra.
        movie_grid.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(MovieActivity.this, MovieInfoActivity.class);
            int movie_pos = getMoviePos(i);
            intent.putExtra("movie_pos", movie_pos);
            startActivityForResult(intent,100);
        });


        // Reads from currentModels so that, after a search, the press toggles the movie actually
        // shown at i; returning true consumes the long press so the item click does not also open
        // the detail screen.
        movie_grid.setOnItemLongClickListener((adapterView, view, i, l) -> {
            boolean current_value = currentModels.get(i).isIs_favorite();
            GetRealmModels.setFavMovie(this, currentModels.get(i).getStream_id(), !current_value);
            vodGridAdapter.notifyDataSetChanged();
            return true;
        });

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the grid is refiltered on each keystroke.
                searchMovies(txt_search.getText().toString());
            }
        });
    }

    private void searchMovies(String input) {
        // Null or empty input restores the full list itself, not a copy.
        if (input == null || input.isEmpty()) {
            currentModels = movieModels;
            vodGridAdapter.setData(movieModels);
        } else {
            List<MovieModel> list = new ArrayList<>();
            for (int i = 0; i < movieModels.size(); i++) {
                MovieModel model = movieModels.get(i);
                // Case-insensitive substring match on the name: input "mat" keeps "The Matrix" and
                // drops "Alien".
                if (model.getName().toLowerCase().contains(input.toLowerCase())) {
                    list.add(model);
                }
            }
            currentModels = list;
            vodGridAdapter.setData(list);
        }
        Utils.FullScreenCall(this);
    }


    // Maps a position in the shown (possibly filtered) list to its position in the full category list.
    private int getMoviePos(int i) {
        // A search keeps the category's own models, so the shown model itself is looked up. If
        // nothing matches, i is returned unchanged.
        int movie_pos = i;
        // Compares by reference, which works because filtered lists hold the same objects as
        // movieModels; if a search shows only the movie at full position 7, shown position 0 maps
        // to 7.
        for (int k=0; k<movieModels.size(); k++){
            if (movieModels.get(k) == currentModels.get(i)){
                movie_pos = k;
                break;
            }
        }
        return movie_pos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No intent or no extras counts as no change, e.g. when the detail screen ends without a
        // result; otherwise favourite toggles made there are redrawn.
        boolean is_changed = data != null && data.getExtras() != null && data.getExtras().getBoolean("is_changed", false);
        if (is_changed) vodGridAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
