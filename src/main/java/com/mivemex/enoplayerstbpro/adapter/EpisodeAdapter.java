/*
 * Shows episode titles in item_episode rows, with a SeekBar for saved progress. setEpisodeModels
 * swaps the list and redraws; selectItem stores a position and redraws.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;

import java.util.List;

public class EpisodeAdapter extends BaseAdapter {

    List<EpisodeModel> datas;
    LayoutInflater inflater;
    Context context;
    int selected_pos;

    public EpisodeAdapter(Context context, List<EpisodeModel> datas) {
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
            convertView = this.inflater.inflate(R.layout.item_episode, viewGroup, false);
        }

        TextView episode_item_txt = convertView.findViewById(R.id.episode_item_txt);
        SeekBar seekBar = convertView.findViewById(R.id.seekBar);
        episode_item_txt.setText(this.datas.get(i).getTitle());
        // A progress of 0 hides the bar; any other value shows it at that progress. For example,
        // 40 sets the bar to 40 of its maximum. Visibility is set in both branches because a
        // recycled row may still show a previous bar.
        if (this.datas.get(i).getPro() != 0) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setProgress(this.datas.get(i).getPro());
        } else {
            seekBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.datas = episodeModels;
        notifyDataSetChanged();
    }
}
