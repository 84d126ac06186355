/*
 * Shows the series of one category in a grid with a live name search. onCreate reads the saved
 * category position and hidden-category setting, picks the category from series_categories_filter,
 * loads its series with GetRealmModels and binds them to SeriesGridAdapter. seriesModelList always
 * holds the whole category, while currentModels holds what the grid shows: either that same list
 * or a search result. Clicks map a shown position back to the full list before opening
 * SeasonActivity. Long presses pass the shown series id to GetRealmModels.setFavSeries and redraw
 * the grid.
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
import com.mivemex.enoplayerstbpro.adapter.SeriesGridAdapter;
import com.mivemex.enoplayerstbpro.apps.GetRealmModels;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;
import com.mivemex.enoplayerstbpro.models.CategoryModel;
import com.mivemex.enoplayerstbpro.models.SeriesModel;
import com.mivemex.enoplayerstbpro.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class SeriesActivity extends AppCompatActivity {
    /**
     * currentModels is the very same list object as seriesModelList until a non-empty search
     * replaces it with a new list.
     */
    List<SeriesModel> seriesModelList = new ArrayList<>(), currentModels = new ArrayList<>();
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    SeriesGridAdapter seriesGridAdapter;
    /**
     * Read from preferences in onCreate and used as an index into series_categories_filter, so it
     * must be in range for that list.
     */
    int category_pos;
    CategoryModel series_category;

    @BindView(R.id.fullContainer)
    ConstraintLayout fullContainer;
    @BindView(R.id.txt_category)
    TextView txt_category;
    @BindView(R.id.movie_grid)
    GridView movie_grid;
    @BindView(R.id.txt_search)
    TextView txt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        // Binding must follow setContentView so the @BindView fields are found in the inflated
        // layout; each view field is null before this.
        ButterKnife.bind(this);

        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        // Called with the hidden-category preference before series_categories_filter is read at
        // category_pos on the next line.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        series_category = IboPlayerAPP.series_categories_filter.get(category_pos);
        seriesModelList = GetRealmModels.getSeriesModels(this, series_category);
        // An empty category shows a toast and calls finish(); finish only schedules closing, so
        // the lines below still run with the empty list.
        if (seriesModelList.size() == 0) {
            Toasty.info(SeriesActivity.this, this.getString(R.string.no_series), Toast.LENGTH_SHORT).show();
            SeriesActivity.this.finish();
        }
        // Header text example: a category named "Drama" with 12 series shows "Drama (12)".
        txt_category.setText(series_category.getName() + " (" + seriesModelList.size() + ")");


        // Shares the list object, so the adapter starts on the full category list.
        SeriesActivity.this.currentModels = seriesModelList;
        seriesGridAdapter = new SeriesGridAdapter(SeriesActivity.this, SeriesActivity.this.currentModels);
        movie_grid.setAdapter(seriesGridAdapter);
        movie_grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
            // The position is in the shown, possibly filtered list; getSeriesPos turns it into an
            // index in the full category list, which is sent as "series_pos".
            intent.putExtra("series_pos", SeriesActivity.this.getSeriesPos(position));
            startActivity(intent);
        });

        movie_grid.setOnItemLongClickListener((parent, view, position, id) -> {
            // Indexes currentModels so the position matches the filtered grid; the redraw lets a
            // favourite mark change.
            GetRealmModels.setFavSeries(this, currentModels.get(position).getSeries_id());
            seriesGridAdapter.notifyDataSetChanged();
            return true;
        });

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke filters the full list again.
                String search = txt_search.getText().toString();
                searchSeries(search);
            }
        });
    }

    /**
     * Matches names by case-insensitive substring, always starting from the full seriesModelList,
     * so deleting characters widens the results again. Example: "bad" matches both "Breaking Bad"
     * and "BAD Boys". An empty or null query restores the full list. currentModels and the adapter
     * always get the same list, so click positions line up with the grid.
     */
    private void searchSeries(String search) {
        if (search == null || search.isEmpty()) {
            currentModels = seriesModelList;
            seriesGridAdapter.setData(seriesModelList);
        } else {
            List<SeriesModel> filterSeries = new ArrayList<>();
            for (int i = 0; i < seriesModelList.size(); i++) {
                SeriesModel seriesModel = seriesModelList.get(i);
                if (seriesModel.getName().toLowerCase().contains(search.toLowerCase())) {
                    filterSeries.add(seriesModel);
                }
            }
            currentModels = filterSeries;
            seriesGridAdapter.setData(filterSeries);
        }
        // Full-screen mode is applied again after each search, as it is in onCreate.
        Utils.FullScreenCall(SeriesActivity.this);
    }

    /**
     * A search keeps the category's own models, so the shown model itself is looked up. If it is
     * not found, the grid position is returned unchanged.
     */
    private int getSeriesPos(int position) {
        SeriesModel seriesModel = SeriesActivity.this.currentModels.get(position);
        for (int i = 0; i < SeriesActivity.this.seriesModelList.size(); i++) {
            SeriesModel s = SeriesActivity.this.seriesModelList.get(i);
            // Compares by reference to find the identical object, so two series with equal fields
            // are not confused.
            if (s == seriesModel) {
                return i;
            }
        }
        return position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "is_changed" is read with a default of false. When it is true, the grid is redrawn from
        // the same lists without reloading them.
        Bundle b = data.getExtras();
        boolean is_changed = b.getBoolean("is_changed", false);
        if (is_changed) {
            seriesGridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
