/*
 * Binds MovieActivity's four views by id under a root view and nulls them in unbind; the field
 * lists in the constructor and in unbind must match. Lookups are required, so a missing id or
 * wrong view class throws at bind time.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

public class MovieActivity_ViewBinding implements Unbinder {
  private MovieActivity target;

  /**
   * Searches the whole window from its decor view, so it must run after setContentView, as
   * MovieActivity does.
   */
  public MovieActivity_ViewBinding(MovieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MovieActivity_ViewBinding(MovieActivity target, View source) {
    this.target = target;

    target.fullContainer = Utils.findRequiredViewAsType(source, R.id.fullContainer, "field 'fullContainer'", ConstraintLayout.class);
    target.txt_category = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txt_category'", TextView.class);
    target.movie_grid = Utils.findRequiredViewAsType(source, R.id.movie_grid, "field 'movie_grid'", GridView.class);
    target.txt_search = Utils.findRequiredViewAsType(source, R.id.txt_search, "field 'txt_search'", TextView.class);
  }

  @Override
  public void unbind() {
    MovieActivity target = this.target;
    // Unbinding twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullContainer = null;
    target.txt_category = null;
    target.movie_grid = null;
    target.txt_search = null;
  }
}
