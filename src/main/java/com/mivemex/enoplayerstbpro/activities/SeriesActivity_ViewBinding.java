/*
 * Wires SeriesActivity's four @BindView fields to their views and clears them on unbind. The
 * one-argument constructor searches the window's decor view, so it must run after setContentView.
 * unbind nulls target first, so a second call throws IllegalStateException.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

public class SeriesActivity_ViewBinding implements Unbinder {
  private SeriesActivity target;

  public SeriesActivity_ViewBinding(SeriesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SeriesActivity_ViewBinding(SeriesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class; the
    // string names the field in that error.
    target.fullContainer = Utils.findRequiredViewAsType(source, R.id.fullContainer, "field 'fullContainer'", ConstraintLayout.class);
    target.txt_category = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txt_category'", TextView.class);
    target.movie_grid = Utils.findRequiredViewAsType(source, R.id.movie_grid, "field 'movie_grid'", GridView.class);
    target.txt_search = Utils.findRequiredViewAsType(source, R.id.txt_search, "field 'txt_search'", TextView.class);
  }

  @Override
  public void unbind() {
    SeriesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullContainer = null;
    target.txt_category = null;
    target.movie_grid = null;
    target.txt_search = null;
  }
}
