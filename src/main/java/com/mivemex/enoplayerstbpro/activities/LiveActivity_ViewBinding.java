/*
 * Fills LiveActivity's view fields through ButterKnife's Unbinder contract. These cover the player
 * surface, channel list, action buttons, four time and title rows, the current and next program,
 * transport controls and category navigation. The constructor resolves each id in the source view,
 * and unbind nulls every field again. The one-argument constructor searches the window's decor
 * view, so the layout must already be set when binding runs.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  public LiveActivity_ViewBinding(LiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveActivity_ViewBinding(LiveActivity target, View source) {
    this.target = target;

    // The field name and the layout id differ here: main_lay is bound to fullContainer. Renaming
    // either side must keep this pairing, and a missing id fails with the quoted field name.
    target.main_lay = Utils.findRequiredViewAsType(source, R.id.fullContainer, "field 'main_lay'", ConstraintLayout.class);
    target.ly_surface = Utils.findRequiredViewAsType(source, R.id.ly_surface, "field 'ly_surface'", RelativeLayout.class);
    target.channel_list = Utils.findRequiredViewAsType(source, R.id.channel_list, "field 'channel_list'", ListView.class);
    target.btn_fav = Utils.findRequiredViewAsType(source, R.id.btn_fav, "field 'btn_fav'", Button.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
    target.btn_guide = Utils.findRequiredViewAsType(source, R.id.btn_guide, "field 'btn_guide'", Button.class);
    target.txt_channel_name = Utils.findRequiredViewAsType(source, R.id.txt_channel_name, "field 'txt_channel_name'", TextView.class);
    // The first row uses txt_-prefixed ids while rows two to four use bare ids. Each row's time
    // and title fields must stay paired with their own ids.
    target.firstTime = Utils.findRequiredViewAsType(source, R.id.txt_firstTime, "field 'firstTime'", TextView.class);
    target.firstTitle = Utils.findRequiredViewAsType(source, R.id.txt_firstTitle, "field 'firstTitle'", TextView.class);
    target.secondTime = Utils.findRequiredViewAsType(source, R.id.secondTime, "field 'secondTime'", TextView.class);
    target.secondTitle = Utils.findRequiredViewAsType(source, R.id.secondTitle, "field 'secondTitle'", TextView.class);
    target.thirdTime = Utils.findRequiredViewAsType(source, R.id.thirdTime, "field 'thirdTime'", TextView.class);
    target.thirdTitle = Utils.findRequiredViewAsType(source, R.id.thirdTitle, "field 'thirdTitle'", TextView.class);
    target.fourthTime = Utils.findRequiredViewAsType(source, R.id.fourthTime, "field 'fourthTime'", TextView.class);
    target.fourthTitle = Utils.findRequiredViewAsType(source, R.id.fourthTitle, "field 'fourthTitle'", TextView.class);
    target.txt_num = Utils.findRequiredViewAsType(source, R.id.txt_num, "field 'txt_num'", TextView.class);
    target.channel_logo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channel_logo'", ImageView.class);
    target.txt_current_program = Utils.findRequiredViewAsType(source, R.id.txt_current_program, "field 'txt_current_program'", TextView.class);
    target.txt_current_time = Utils.findRequiredViewAsType(source, R.id.txt_current_time, "field 'txt_current_time'", TextView.class);
    // The typed lookup casts to SeekBar, so the view at the progressBar id must be a SeekBar or a
    // subclass, not a plain ProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", SeekBar.class);
    target.txt_next_program = Utils.findRequiredViewAsType(source, R.id.txt_next_program, "field 'txt_next_program'", TextView.class);
    target.txt_next_program_time = Utils.findRequiredViewAsType(source, R.id.txt_next_program_time, "field 'txt_next_program_time'", TextView.class);
    target.im_epg = Utils.findRequiredViewAsType(source, R.id.im_epg, "field 'im_epg'", ImageView.class);
    target.im_prev = Utils.findRequiredViewAsType(source, R.id.im_prev, "field 'im_prev'", ImageView.class);
    target.im_rew = Utils.findRequiredViewAsType(source, R.id.im_rew, "field 'im_rew'", ImageView.class);
    target.im_pause = Utils.findRequiredViewAsType(source, R.id.im_pause, "field 'im_pause'", ImageView.class);
    target.im_play = Utils.findRequiredViewAsType(source, R.id.im_play, "field 'im_play'", ImageView.class);
    target.im_fwd = Utils.findRequiredViewAsType(source, R.id.im_fwd, "field 'im_fwd'", ImageView.class);
    target.im_next = Utils.findRequiredViewAsType(source, R.id.im_next, "field 'im_next'", ImageView.class);
    // info uses the untyped lookup, so any View type satisfies it, and the field offers only the
    // View API.
    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    // The category arrows are typed as AppCompatImageView, so the layout must declare that class
    // or a subclass for these ids.
    target.btn_category_back = Utils.findRequiredViewAsType(source, R.id.btn_category_back, "field 'btn_category_back'", AppCompatImageView.class);
    target.btn_category_fwd = Utils.findRequiredViewAsType(source, R.id.btn_category_fwd, "field 'btn_category_fwd'", AppCompatImageView.class);
    target.tv_categories_view = Utils.findRequiredViewAsType(source, R.id.tv_categories_view, "field 'tv_categories_view'", TextView.class);
    target.tvNavEPG = Utils.findRequiredViewAsType(source, R.id.tvNavEPG, "field 'tvNavEPG'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order. A field added to the
    // binding needs a matching line here, or the activity keeps holding that view after unbinding.
    target.main_lay = null;
    target.ly_surface = null;
    target.channel_list = null;
    target.btn_fav = null;
    target.btn_search = null;
    target.btn_guide = null;
    target.txt_channel_name = null;
    target.firstTime = null;
    target.firstTitle = null;
    target.secondTime = null;
    target.secondTitle = null;
    target.thirdTime = null;
    target.thirdTitle = null;
    target.fourthTime = null;
    target.fourthTitle = null;
    target.txt_num = null;
    target.channel_logo = null;
    target.txt_current_program = null;
    target.txt_current_time = null;
    target.progressBar = null;
    target.txt_next_program = null;
    target.txt_next_program_time = null;
    target.im_epg = null;
    target.im_prev = null;
    target.im_rew = null;
    target.im_pause = null;
    target.im_play = null;
    target.im_fwd = null;
    target.im_next = null;
    target.info = null;
    target.btn_category_back = null;
    target.btn_category_fwd = null;
    target.tv_categories_view = null;
    target.tvNavEPG = null;
  }
}
