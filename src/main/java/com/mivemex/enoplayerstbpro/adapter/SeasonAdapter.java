/*
 * ListView adapter that shows each SeasonModel's name in an item_season row and reuses recycled
 * rows. The item is the SeasonModel itself and its id is the position.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.SeasonModel;

import java.util.List;

/**
 * Season names for the horizontal season list.
 */
public class SeasonAdapter extends BaseAdapter {
    List<SeasonModel> datas;
    LayoutInflater inflater;

    /**
     * The list comes first and the context second. The list is kept by reference.
     */
    public SeasonAdapter(List<SeasonModel> datas, Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Inflates only when no recycled row is given. The name is set every time, so a reused row
        // shows the right season.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_season, viewGroup, false);
        }

        TextView season_item_txt = convertView.findViewById(R.id.season_item_txt);
        season_item_txt.setText(this.datas.get(i).getName());
        return convertView;
    }
}
