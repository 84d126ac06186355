/*
 * Binds the login screen's views into a LoginActivity's fields and clears them again. The
 * constructor looks up each view by id under a root view and stores it in the matching field, and
 * unbind nulls the same fields, so both lists must change together when a field is added or
 * removed. Every lookup is required, so a layout without one of these ids fails at bind time
 * rather than leaving a null field.
 */
package com.mivemex.enoplayerstbpro.activities;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivemex.enoplayerstbpro.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window; the
   * activity must already have called setContentView or nothing is found.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each call throws if the id is missing or the view is not of the given class; the quoted text
    // names the field in that error.
    target.txt_first_line = Utils.findRequiredViewAsType(source, R.id.txt_first_line, "field 'txt_first_line'", TextView.class);
    target.txt_url = Utils.findRequiredViewAsType(source, R.id.txt_url, "field 'txt_url'", TextView.class);
    target.txt_device = Utils.findRequiredViewAsType(source, R.id.txt_device, "field 'txt_device'", TextView.class);
    target.txt_key = Utils.findRequiredViewAsType(source, R.id.txt_key, "field 'txt_key'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.playlist_grid, "field 'gridView'", GridView.class);
    target.txt_device_right = Utils.findRequiredViewAsType(source, R.id.txt_device_right, "field 'txt_device_right'", TextView.class);
    target.txt_key_right = Utils.findRequiredViewAsType(source, R.id.txt_key_right, "field 'txt_key_right'", TextView.class);
    target.cn_right = Utils.findRequiredViewAsType(source, R.id.cn_right, "field 'cn_right'", ConstraintLayout.class);
    target.cn_login = Utils.findRequiredViewAsType(source, R.id.cn_login, "field 'cn_login'", ConstraintLayout.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    // The field str_playlists is filled from the view with id textView8, so renaming either side
    // means updating this line.
    target.str_playlists = Utils.findRequiredViewAsType(source, R.id.textView8, "field 'str_playlists'", TextView.class);
    target.btn_playlist = Utils.findRequiredViewAsType(source, R.id.btn_playlist, "field 'btn_playlist'", Button.class);
    target.divide_view = Utils.findRequiredView(source, R.id.divide_view, "field 'divide_view'");
    target.notiTitle = Utils.findRequiredViewAsType(source, R.id.notiTitle, "field 'notiTitle'", TextView.class);
    target.notiContent = Utils.findRequiredViewAsType(source, R.id.notiContent, "field 'notiContent'", TextView.class);
    target.layNecessary = Utils.findRequiredViewAsType(source, R.id.layNecessary, "field 'layNecessary'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, and the binding drops its own reference to the activity before
    // clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_first_line = null;
    target.txt_url = null;
    target.txt_device = null;
    target.txt_key = null;
    target.gridView = null;
    target.txt_device_right = null;
    target.txt_key_right = null;
    target.cn_right = null;
    target.cn_login = null;
    target.btn_login = null;
    target.str_playlists = null;
    target.btn_playlist = null;
    target.divide_view = null;
    target.notiTitle = null;
    target.notiContent = null;
    target.layNecessary = null;
  }
}
