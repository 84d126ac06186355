/*
 * Adapts a list of CategoryModel to a grid, drawing each name into the item_episode row layout.
 * The adapter keeps the caller's list object itself, so changes to that list appear on the next
 * redraw. selectItem stores a position and redraws.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.CategoryModel;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
    List<CategoryModel> datas;
    LayoutInflater inflater;
    Context context;
    int selected_pos;

    public CategoryGridAdapter(Context context, List<CategoryModel> datas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int i) {
        return this.datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Rows are recycled: a row is inflated only when no old view is passed in, so its text
            // must be set on every call.
            convertView = this.inflater.inflate(R.layout.item_episode, viewGroup, false);
        }

        TextView episode_item_txt = convertView.findViewById(R.id.episode_item_txt);
        String name = this.datas.get(i).getName();
        // Names containing the "!@#%" separator show only the part after the first separator:
        // "A!@#%B" shows "B", "A!@#%B!@#%C" also shows "B" and "A!@#%" shows nothing.
        if (name.contains("!@#%")) {
            // The -1 limit keeps trailing empty parts, so array[1] exists whenever the separator
            // is present.
            String[] array = name.split("!@#%", -1);
            episode_item_txt.setText(array[1]);
        } else
            episode_item_txt.setText(this.datas.get(i).getName());

        return convertView;
    }

    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }
}
