/*
 * Copies the movie info screen's views into the activity's fields and later clears them. The
 * two-argument constructor looks up each view by id under a root view with Butterknife's
 * findRequiredViewAsType, which fails at once if a required view is absent, so a layout missing
 * any of these ids cannot be bound. unbind nulls every field and is allowed only once.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

public class MovieInfoActivity_ViewBinding
  implements Unbinder
{
  private MovieInfoActivity target;
  
  public MovieInfoActivity_ViewBinding(MovieInfoActivity activity)
  {
    // The window's decor view is the root of the whole activity window, so every id in the content
    // layout can be found from it.
    this(activity, activity.getWindow().getDecorView());
  }
  
  public MovieInfoActivity_ViewBinding(MovieInfoActivity target, View view)
  {
    this.target = target;
    // The quoted text names the field and appears in the error raised when the id is not in the
    // layout.
    target.movie_image = Utils.findRequiredViewAsType(view, R.id.movie_image, "field 'movie_image'", ImageView.class);
    target.txt_name = Utils.findRequiredViewAsType(view, R.id.txt_name, "field 'txt_name'", TextView.class);
    target.txt_description = Utils.findRequiredViewAsType(view, R.id.txt_description, "field 'txt_description'", TextView.class);
    target.txt_release = Utils.findRequiredViewAsType(view, R.id.txt_release, "field 'txt_release'", TextView.class);
    target.txt_director = Utils.findRequiredViewAsType(view, R.id.txt_director, "field 'txt_director'", TextView.class);
    target.txt_age = Utils.findRequiredViewAsType(view, R.id.txt_age, "field 'txt_age'", TextView.class);
    target.txt_length = Utils.findRequiredViewAsType(view, R.id.txt_length, "field 'txt_length'", TextView.class);
    target.txt_cast = Utils.findRequiredViewAsType(view, R.id.txt_cast, "field 'txt_cast'", TextView.class);
    target.txt_rating = Utils.findRequiredViewAsType(view, R.id.txt_rating, "field 'txt_rating'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(view, R.id.rating_bar, "field 'ratingBar'", RatingBar.class);
    target.btn_fav = Utils.findRequiredViewAsType(view, R.id.btn_fav, "field 'btn_fav'", Button.class);
    target.btn_play = Utils.findRequiredViewAsType(view, R.id.btn_play, "field 'btn_play'", Button.class);
    target.btn_trailer = Utils.findRequiredViewAsType(view, R.id.btn_trailer, "field 'btn_trailer'", Button.class);
    target.image_bg = Utils.findRequiredViewAsType(view, R.id.image_bg, "field 'image_bg'", ImageView.class);
  }
  
  @Override
  public void unbind()
  {
    // The target is read into a local and the field is cleared before the views are nulled, so a
    // second call finds null and throws instead of running again.
    MovieInfoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    // Nulling each view field lets the activity drop its references to the view tree once unbound.
    target.movie_image = null;
    target.txt_name = null;
    target.txt_description = null;
    target.txt_release = null;
    target.txt_director = null;
    target.txt_age = null;
    target.txt_length = null;
    target.txt_cast = null;
    target.txt_rating = null;
    target.ratingBar = null;
    target.btn_fav = null;
    target.btn_play = null;
    target.btn_trailer = null;
    target.image_bg = null;
  }
}
