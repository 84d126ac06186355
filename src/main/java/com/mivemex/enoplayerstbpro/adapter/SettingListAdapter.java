/*
 * Lists setting entries as rows, each with a text label and an icon. The label comes from the
 * string list, but the icon is chosen only by row position, so the list passed in must keep the
 * order that this mapping expects.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;

import java.util.List;

public class SettingListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<String> datas;

    public SettingListAdapter(Context context, List<String> list) {
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = list;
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

    /**
     * Reuses convertView when one is passed and inflates item_setting_list otherwise, then fills
     * in the label and the icon for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = this.inflater.inflate(R.layout.item_setting_list, parent, false);
        }

        TextView item_txt = itemView.findViewById(R.id.setting_item);
        item_txt.setText(this.datas.get(position));
        ImageView item_image = itemView.findViewById(R.id.setting_image);
        // Index 0 gets the key icon, 1 the media icon, 2 through 4 share one icon, and 5 through
        // 10 each get their own, so a list of 11 strings gives every row an icon. Positions above
        // 10 match no case and set no background here, so a recycled row keeps the icon it last
        // showed.
        switch (position) {
            case 0:
                item_image.setBackgroundResource(R.drawable.icon_key);
                break;
            case 1:
                item_image.setBackgroundResource(R.drawable.icon_media);
                break;
            case 2:
            case 3:
            case 4:
                item_image.setBackgroundResource(R.drawable.icon_hiding);
                break;
            case 5:
                item_image.setBackgroundResource(R.drawable.account);
                break;
            case 6:
                item_image.setBackgroundResource(R.drawable.change_theme);
                break;
            case 7:
                item_image.setBackgroundResource(R.drawable.time_format);
                break;
            case 8:
                item_image.setBackgroundResource(R.drawable.hplib_ic_play_download);
                break;
            case 9:
                item_image.setBackgroundResource(R.drawable.change_languange);
                break;
            case 10:
                item_image.setBackgroundResource(R.drawable.ic_delete_sweep);
                break;
        }
        return itemView;
    }
}
