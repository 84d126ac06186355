package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;

/**
 * 12 h / 24 h choice. It opens on the stored format; OK stores the choice (1 for 12 h, 0 for
 * 24 h) before calling the listener, Cancel stores nothing. Closing the dialog is up to the caller.
 */
public class TimeFormatDlg extends MyDialog {

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);
        void OnUpdateSkipClick(Dialog dialog);
    }

    /**
     * current is not used: the stored format is the one shown as checked.
     */
    public TimeFormatDlg(@NonNull Context context, int current, DialogUpdateListener listener) {
        super(context);

        setContentView(R.layout.dlg_time_format);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        RadioGroup time_format_group = findViewById(R.id.time_format_group);
        time_format_group.check(sharedPreferenceHelper.getSharedPreferenceTimeFormat() != 0 ? R.id.radio_12 : R.id.radio_24);

        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            sharedPreferenceHelper.setSharedPreferenceTimeFormat(time_format_group.getCheckedRadioButtonId() == R.id.radio_12 ? 1 : 0);
            listener.OnUpdateNowClick(this);
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> listener.OnUpdateSkipClick(this));
    }
}
