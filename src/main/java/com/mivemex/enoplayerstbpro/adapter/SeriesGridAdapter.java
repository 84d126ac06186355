/*
 * Backs a grid of series poster cells built from item_vod. getView reuses or inflates a cell,
 * loads the poster with Picasso, shows or hides the favorite star, sets the title and sizes the
 * cell so six fit across the screen. setData swaps the whole list and selectItem marks one
 * position, and both redraw every cell through notifyDataSetChanged; getList returns the list
 * currently shown.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.models.SeriesModel;
import com.mivemex.enoplayerstbpro.utils.Utils;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SeriesGridAdapter extends BaseAdapter {
    /**
     * These view fields are reassigned on every getView call, so they refer to the cell being
     * bound only while that call runs.
     */
    private ConstraintLayout main_lay;
    private TextView movie_title;
    private RoundedImageView movie_image;
    private ImageView img_star;
    private LayoutInflater inflater;
    Context context;

    private List<SeriesModel> datas;

    /**
     * Position whose cell should take focus the next time it is bound; -1 means none.
     */
    private int selected_pos = -1;
    private int width = 0, height = 0;

    public SeriesGridAdapter(Context context, List<SeriesModel> datas) {
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
    }

    public void setData(List<SeriesModel> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    public List<SeriesModel> getList() {
        return this.datas;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = this.inflater.inflate(R.layout.item_vod, parent, false);
        }
        this.main_lay = itemView.findViewById(R.id.lay_main);
        this.movie_title = itemView.findViewById(R.id.movie_name);
        this.movie_image = itemView.findViewById(R.id.movie_image);
        img_star = itemView.findViewById(R.id.image_fav);

        SeriesModel model = datas.get(position);

        // A null or empty icon URL skips the network load and shows the default series art
        // directly; otherwise that art is the placeholder while loading and the fallback on error.
        if (model.getStream_icon() != null && !model.getStream_icon().equals("")) {
            Picasso.get().load(model.getStream_icon())
                    .placeholder(R.drawable.default_series)
                    .error(R.drawable.default_series)
                    .into(movie_image);
        } else {
            Picasso.get().load(R.drawable.default_series).into(movie_image);
        }

        if (model.isIs_favorite()) {
            img_star.setVisibility(View.VISIBLE);
        } else {
            img_star.setVisibility(View.GONE);
        }

        this.movie_title.setText(model.getName());

        // Six columns share the screen width minus a 70dp margin; on a 1920px screen where 70dp is
        // 140px, width is (1920 - 140) / 6 = 296.67, truncated to 296, and height is 296 * 1.4 =
        // 414.4, truncated to 414.
        this.width = (int) ((IboPlayerAPP.SCREEN_WIDTH - Utils.dp2px(context, 70)) / 6f);
        this.height = (int) (this.width * 1.4);


        ViewGroup.LayoutParams params = this.main_lay.getLayoutParams();
        // A cell that is not yet attached can have no layout params, so new ones are built with
        // the computed size.
        if (params != null) {
            params.width = this.width;
            params.height = this.height;
        } else {
            params = new ViewGroup.LayoutParams(this.width, this.height);
        }
        this.main_lay.setLayoutParams(params);

        // Selection is one-shot: the selected cell requests focus once and clears selected_pos.
        if (selected_pos == position) {
            this.main_lay.requestFocus();
            this.selected_pos = -1;
        }
        return itemView;
    }

    /**
     * Redraws every cell so that the one at pos can request focus when it is bound.
     */
    public void selectItem(int pos) {
        this.selected_pos = pos;
        notifyDataSetChanged();
    }
}
