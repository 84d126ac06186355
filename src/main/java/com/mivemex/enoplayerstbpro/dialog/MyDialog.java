/*
 * Base dialog for the app. It has no title and starts with a non-focusable window and immersive
 * sticky, hidden-navigation system UI. show makes the window focusable, and dismiss puts back the
 * non-focusable flag and the immersive flags. Subclasses call super(context) first, so these
 * settings are in place before their setContentView.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class MyDialog extends Dialog {
    public MyDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is non-focusable at the moment it is added by show. The flag is cleared only
        // after super.show returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    public void show() {
        super.show();

        // Clearing the flag after showing lets the dialog take key events and D-pad focus, which
        // the subclasses' dispatchKeyEvent overrides depend on.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    @Override
    public void dismiss() {
        super.dismiss();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
