/*
 * Lists episodes with their title, a Glide thumbnail and a playing marker on the row at
 * selected_pos. selectItem moves the marker and redraws; the initial -1 marks no row.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.EpisodeModel;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
    private List<EpisodeModel> datas;
    private LayoutInflater inflater;
    private int selected_pos = -1;
    private TextView title;
    private ImageView image_episode;
    private TextView playing;
    private Context context;

    public EpisodeListAdapter(Context context, List<EpisodeModel> datas) {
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
            convertView = this.inflater.inflate(R.layout.item_episode_list, viewGroup, false);
        }

        this.title = convertView.findViewById(R.id.txt_episode);
        this.title.setText(this.datas.get(i).getTitle());

        this.image_episode = convertView.findViewById(R.id.image_episode);
        // If getEpisodeInfoModel() returns null, getMovie_image() throws and the catch loads the
        // default image. The placeholder and error images cover a load that starts but then fails.
        try {
            Glide.with(this.context)
                    .load(this.datas.get(i).getEpisodeInfoModel().getMovie_image())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(this.image_episode);
        } catch (Exception e) {
            Glide.with(this.context)
                    .load(R.drawable.default_series)
                    .into(this.image_episode);
        }

        this.playing = convertView.findViewById(R.id.playing);

        // Visibility is set both ways so a recycled row does not keep the marker.
        if (this.selected_pos == i) {
            this.playing.setVisibility(View.VISIBLE);
        } else
            this.playing.setVisibility(View.GONE);

        return convertView;
    }

    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }
}
