/*
 * Base DialogFragment that sets its dialog window's behaviour once the view exists. On devices
 * that Utils.checkIsTelevision does not report as televisions, it makes the window non-focusable.
 * On all devices it sets immersive sticky, hidden-navigation system UI. dismiss applies the
 * non-focusable flag and the immersive flags again, but only on non-television devices. On
 * televisions the window stays focusable, so D-pad input can reach it.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivemex.enoplayerstbpro.utils.Utils;

public class MyDlgFragment extends DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, when DialogFragment has already created the dialog
        // that getDialog returns.
        if(!Utils.checkIsTelevision(getContext())) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // getDialog can be null after super.dismiss, so it is checked before the window is
        // touched.
        if(getDialog() != null && !Utils.checkIsTelevision(getContext())) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
