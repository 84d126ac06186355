/*
 * Fills HomeActivity's view fields from its layout through ButterKnife's Unbinder contract. The
 * constructor looks up each id in the source view and stores the result in the matching field, and
 * unbind nulls them all again. The one-argument constructor uses the window's decor view as the
 * source, so the activity's content view must be set before binding.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.HomeVerticalGridView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Every lookup is required. A missing id, or a view of another class for the typed lookups,
    // fails at once, and the quoted field name appears in the error.
    target.touch_view = Utils.findRequiredView(source, R.id.touch_view, "field 'touch_view'");
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.recycler_category = Utils.findRequiredViewAsType(source, R.id.recycler_category, "field 'recycler_category'", HomeVerticalGridView.class);
    target.txt_left = Utils.findRequiredViewAsType(source, R.id.txt_left, "field 'txt_left'", TextView.class);
    target.txt_center = Utils.findRequiredViewAsType(source, R.id.txt_center, "field 'txt_center'", TextView.class);
    target.txt_right = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txt_right'", TextView.class);
    target.image_left = Utils.findRequiredViewAsType(source, R.id.image_left, "field 'image_left'", ImageView.class);
    target.image_center = Utils.findRequiredViewAsType(source, R.id.image_center, "field 'image_center'", ImageView.class);
    target.image_right = Utils.findRequiredViewAsType(source, R.id.image_right, "field 'image_right'", ImageView.class);
    target.txt_expire = Utils.findRequiredViewAsType(source, R.id.txt_expire, "field 'txt_expire'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null. Clearing the
    // fields drops the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touch_view = null;
    target.logo = null;
    target.recycler_category = null;
    target.txt_left = null;
    target.txt_center = null;
    target.txt_right = null;
    target.image_left = null;
    target.image_center = null;
    target.image_right = null;
    target.txt_expire = null;
  }
}
