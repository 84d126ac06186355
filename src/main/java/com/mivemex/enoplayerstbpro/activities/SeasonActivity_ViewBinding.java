/*
 * Copies the season screen's views into SeasonActivity's fields and later clears them. The
 * two-argument constructor finds each view by id under a root view with Butterknife's
 * findRequiredViewAsType, which fails at once if a required id is missing, so the activity can use
 * these fields right after binding. The season list is bound as the HListView type, not as an
 * android ListView. unbind nulls every field and throws on a second call.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

import it.sephiroth.android.library.widget.HListView;

public class SeasonActivity_ViewBinding
  implements Unbinder
{
  private SeasonActivity target;
  
  public SeasonActivity_ViewBinding(SeasonActivity activity)
  {
    // Uses the window's decor view as the root so every view in the activity's layout can be
    // found.
    this(activity, activity.getWindow().getDecorView());
  }
  
  public SeasonActivity_ViewBinding(SeasonActivity target, View view)
  {
    this.target = target;
    target.season_list = Utils.findRequiredViewAsType(view, R.id.season_list, "field 'season_list'", HListView.class);
    target.series_image = Utils.findRequiredViewAsType(view, R.id.series_image, "field 'series_image'", ImageView.class);
    target.episode_list = Utils.findRequiredViewAsType(view, R.id.episode_list, "field 'episode_list'", ListView.class);
    target.txt_name = Utils.findRequiredViewAsType(view, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_release = Utils.findRequiredViewAsType(view, R.id.txt_release, "field 'txt_release'", TextView.class);
    target.txt_description = Utils.findRequiredViewAsType(view, R.id.txt_description, "field 'txt_description'", TextView.class);
    target.txt_episode = Utils.findRequiredViewAsType(view, R.id.txt_episode, "field 'txt_episode'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    SeasonActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before the views so a repeated unbind reaches the null check and
    // throws.
    this.target = null;
    target.season_list = null;
    target.series_image = null;
    target.episode_list = null;
    target.txt_name = null;
    target.txt_release = null;
    target.txt_description = null;
    target.txt_episode = null;
  }
}
