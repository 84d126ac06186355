/*
 * Lists AppInfoModel.DemoModel entries by playlist name in item_url rows. The constructor stores a
 * playing position, but getView hides the playing button on every row whatever its position.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;

import java.util.List;

public class DemoAdapter extends BaseAdapter {

    private List<AppInfoModel.DemoModel> datas;
    private LayoutInflater inflater;
    private TextView txt_name;
    private Button playing;
    private int playing_pos;
    Context context;

    public DemoAdapter(Context context, List<AppInfoModel.DemoModel> datas, int playing_pos) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.playing_pos = playing_pos;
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
            convertView = this.inflater.inflate(R.layout.item_url, viewGroup, false);
        }

        this.txt_name = convertView.findViewById(R.id.txt_name);
        this.playing = convertView.findViewById(R.id.playing);

        // The row text is the playlist name only.
        this.txt_name.setText(this.datas.get(i).getPlaylist_name());

        // Hidden on every row, including the one at playing_pos.
        this.playing.setVisibility(View.GONE);

        return convertView;
    }
}
