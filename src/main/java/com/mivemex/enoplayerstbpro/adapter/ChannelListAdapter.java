/*
 * Fills a channel list from EPGChannel models, showing each row's logo through Picasso, name,
 * number, favourite star, archive clock and a highlight on the selected row. setData swaps the
 * list and clears the selection; selectItem moves the highlight and redraws. The view fields are
 * set again on each getView call and refer only to the row being drawn, so selected_pos is the
 * only state that lasts between rows.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    private List<EPGChannel> datas;
    private LayoutInflater inflater;
    private LinearLayout main_lay;
    private TextView title;
    private TextView num;
    private ImageView image_star;
    private ImageView image_clock;
    private ImageView channel_logo;
    Context context;
    /**
     * -1 means no row is highlighted, since no valid position equals it.
     */
    int selected_pos = -1;

    public ChannelListAdapter(Context context, List<EPGChannel> datas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }


    public void setData(List<EPGChannel> epgChannels) {
        this.datas = epgChannels;
        this.selected_pos = -1;
        notifyDataSetChanged();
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
            convertView = this.inflater.inflate(R.layout.item_main_list, viewGroup, false);
        }
        // Every child view is looked up again on each call because a recycled row arrives with its
        // old contents.
        this.main_lay = convertView.findViewById(R.id.main_lay);
        this.title = convertView.findViewById(R.id.main_list_txt);
        this.num = convertView.findViewById(R.id.main_list_num);
        this.image_star = convertView.findViewById(R.id.image_star);
        this.image_clock = convertView.findViewById(R.id.image_clock);
        this.channel_logo = convertView.findViewById(R.id.channel_logo);

        EPGChannel channel = this.datas.get(i);

        // A null or empty icon URL loads the bundled fallback logo directly. Both paths use that
        // logo as placeholder and error image, so a failed download still shows it.
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()) {
            Picasso.get()
                    .load(channel.getStream_icon())
                    .error(R.mipmap.nonlogotv)
                    .placeholder(R.mipmap.nonlogotv)
                    .into(channel_logo);
        } else {
            Picasso.get().load(R.mipmap.nonlogotv)
                    .error(R.mipmap.nonlogotv)
                    .placeholder(R.mipmap.nonlogotv)
                    .into(channel_logo);
        }
        this.channel_logo.setVisibility(View.VISIBLE);
        this.title.setText(channel.getName());

        this.num.setText(channel.getNum());
        if (channel.is_favorite()) {
            this.image_star.setVisibility(View.VISIBLE);
        } else {
            this.image_star.setVisibility(View.GONE);
        }
        // The clock shows only when getTv_archive equals "1", ignoring case; any other value hides
        // it.
        if (channel.getTv_archive().equalsIgnoreCase("1")) {
            this.image_clock.setVisibility(View.VISIBLE);
        } else {
            this.image_clock.setVisibility(View.GONE);
        }

        // On television devices unselected rows use the blue_bg drawable, elsewhere a transparent
        // background. The selected row gets the same fixed colour on both. Each row sets its
        // background, so a recycled row never keeps an old highlight.
        if (Utils.checkIsTelevision(context)) {
            if (this.selected_pos == i) {
                this.main_lay.setBackgroundColor(Color.parseColor("#fffc8210"));
            } else
                this.main_lay.setBackgroundResource(R.drawable.blue_bg);
        } else {
            if (this.selected_pos == i) {
                this.main_lay.setBackgroundColor(Color.parseColor("#fffc8210"));
            } else
                this.main_lay.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }
}
