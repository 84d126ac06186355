/*
 * Lists playlist URLs by name and shows a playing button on the row at playing_pos only. The
 * constructor takes the first playing index and setSelected moves it, redrawing all rows so the
 * old row hides its marker and the new row shows it.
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

public class UrlAdapter extends BaseAdapter {
    private TextView txt_name;
    private Button playing;
    private LayoutInflater inflater;
    Context context;
    private List<AppInfoModel.UrlModels> datas;
    /**
     * Index of the row marked as playing; a value outside 0 to size minus 1 marks no row.
     */
    private int playing_pos;

    public UrlAdapter(Context context, List<AppInfoModel.UrlModels> list, int pos) {
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
        playing_pos = pos;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = this.inflater.inflate(R.layout.item_url, parent, false);
        }

        txt_name = itemView.findViewById(R.id.txt_name);
        playing = itemView.findViewById(R.id.playing);


        txt_name.setText(datas.get(position).getPlaylist_name());

        // Visibility is set in both branches because a recycled row may still show the marker from
        // the row it last displayed.
        if (position == playing_pos) {
            playing.setVisibility(View.VISIBLE);
        } else {
            playing.setVisibility(View.GONE);
        }

        return itemView;
    }

    public void setSelected(int pos) {
        playing_pos = pos;
        notifyDataSetChanged();
    }
}
