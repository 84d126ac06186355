/*
 * Feeds a RecyclerView list of category names and reports clicks as category, position and
 * category type through a Kotlin Function3 callback. Two positions control how rows look:
 * selectedPos, set from outside, gets the focus background color, and focusedPos marks a row's
 * text as selected once that row has held focus for about half a second. Gaining focus starts that
 * delay on a Handler. Each position change rebinds only the old and the new row. setCategoryModels
 * swaps the list and sets the type passed to clicks.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.CategoryType;
import com.mivemex.enoplayerstbpro.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class VerticalCategoryAdapter extends RecyclerView.Adapter<VerticalCategoryAdapter.CategoryRecyclerViewHolder> {
    Context context;
    int selectedPos = -1;
    int focusedPos = -1;
    private List<CategoryModel> data;
    /**
     * Created on the constructing thread's looper; the focus delay runs there.
     */
    Handler focusHandler = new Handler();
    Runnable focusRunnable;
    /**
     * Ticks left before the focused row is marked; each tick is one 500ms post.
     */
    int focus_time;
    /**
     * Stays null until setCategoryModels is called, so clicks before that pass a null type.
     */
    CategoryType categoryType;

    Function3<CategoryModel, Integer, CategoryType, Unit> clickListenerFunction;

    public VerticalCategoryAdapter(Context context, List<CategoryModel> list, Function3<CategoryModel, Integer, CategoryType, Unit> clickListenerFunction) {
        this.context = context;
        // The constructor copies the given list, while setCategoryModels stores the list it is
        // given.
        data = new ArrayList<>(list);
        this.clickListenerFunction = clickListenerFunction;
    }

    @Override
    public CategoryRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryRecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vertical_category_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CategoryRecyclerViewHolder categoryRecyclerViewHolder, int i) {
        // A name containing the marker shows only the segment between its first and second
        // occurrence, e.g. "A!@#%B!@#%C" shows "B"; the -1 limit keeps trailing empty strings, so
        // "A!@#%" shows an empty label.
        if (data.get(i).getName().contains("!@#%"))
            categoryRecyclerViewHolder.txt_name.setText(data.get(i).getName().split("!@#%", -1)[1]);
        else
            categoryRecyclerViewHolder.txt_name.setText(data.get(i).getName());

        categoryRecyclerViewHolder.itemView.setOnClickListener(view -> {
            clickListenerFunction.invoke(data.get(i), i, categoryType);
        });

        categoryRecyclerViewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // Cancels the tick still pending from the previously focused row, so only the
                // latest row ends up marked.
                focusHandler.removeCallbacks(focusRunnable);
                focusTimer(i);
            }
        });

        if (selectedPos == i) {
            categoryRecyclerViewHolder.itemView.setBackgroundResource(R.color.colorPrimaryFocus);
        } else {
            categoryRecyclerViewHolder.itemView.setBackgroundResource(R.color.trans_parent);
        }

        categoryRecyclerViewHolder.txt_name.setSelected(focusedPos == i);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Rebinds only the previously selected row and the new one, not the whole list.
     */
    public void setSelectedPos(int pos) {
        int currentSelecting = selectedPos;
        selectedPos = pos;
        notifyItemChanged(currentSelecting);
        notifyItemChanged(selectedPos);
    }

    private void setFocusedPos(int pos) {
        int currentFocusing = focusedPos;
        focusedPos = pos;
        notifyItemChanged(currentFocusing);
        notifyItemChanged(focusedPos);
    }

    /**
     * Starts the countdown at 1 and runs the tick at once: the first run finds 1, lowers it to 0
     * and posts itself 500ms later, and the second run finds 0 and marks row i as focused.
     */
    private void focusTimer(final int i) {
        focus_time = 1;
        focusRunnable = () -> {
            if (focus_time < 1) {
                setFocusedPos(i);
            } else runNextFocusTimer();
        };
        focusRunnable.run();
    }

    private void runNextFocusTimer() {
        focus_time--;
        long next = SystemClock.uptimeMillis() + 500;
        focusHandler.postAtTime(focusRunnable, next);
    }

    public static class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_name;

        public CategoryRecyclerViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.categry_list_txt);
        }
    }

    public void setCategoryModels(List<CategoryModel> list, CategoryType categoryType) {
        this.data = list;
        this.categoryType = categoryType;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
