/*
 * Shows live categories in a grid through CategoryGridAdapter. It reports the tapped position and
 * this dialog to a CategoryItemClickListener. The adapter gets the same list the caller passed in,
 * so the position indexes that list. A tap does not dismiss the dialog by itself.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.CategoryGridAdapter;
import com.mivemex.enoplayerstbpro.models.CategoryModel;

import java.util.List;

public class LiveCategoryDlg extends MyDialog {

    Context context;
    GridView category_grid;
    List<CategoryModel> live_categories;
    CategoryGridAdapter adapter;
    public interface CategoryItemClickListener {
        void onCategoryItemClick(Dialog dialog, int position);
    }

    CategoryItemClickListener listener;

    public LiveCategoryDlg(@NonNull Context context, List<CategoryModel> live_categories, CategoryItemClickListener listener) {
        super(context);
        this.context = context;
        this.live_categories = live_categories;
        this.listener= listener;

        setContentView(R.layout.dlg_live_category);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        category_grid = findViewById(R.id.category_grid);
        adapter = new CategoryGridAdapter(context, this.live_categories);
        category_grid.setAdapter(adapter);
        // i is the adapter index. Tapping the third cell reports 2, and the caller maps that back
        // with live_categories.get(2).
        category_grid.setOnItemClickListener((adapterView, view, i, l) -> {
            this.listener.onCategoryItemClick(LiveCategoryDlg.this, i);
        });

    }
}
