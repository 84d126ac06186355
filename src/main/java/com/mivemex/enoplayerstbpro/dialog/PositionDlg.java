/*
 * Shows a stored playback position, formatted by Utils.milliSecondsToTimer, and asks the user to
 * accept or decline it through PositionDlgListener. OK and Cancel dismiss first and then call
 * OnYesClick or OnNoClick. Back calls OnNoClick and then dismisses. Each of these three paths
 * closes the dialog and calls one callback.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.utils.Utils;

public class PositionDlg extends MyDialog {

    PositionDlgListener listener;
    private TextView txt_position;
    private Button btn_ok, btn_cancel;

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);
        void OnNoClick(Dialog dialog);
    }

    public PositionDlg(@NonNull Context context, long position, PositionDlgListener listener) {
        super(context);

        this.listener = listener;
        setContentView(R.layout.dlg_position);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_position = findViewById(R.id.txt_position);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        // position is in milliseconds. Joining it with "" makes sure a String is set, not a
        // resource id.
        txt_position.setText("" + Utils.milliSecondsToTimer(position));

        btn_ok.setOnClickListener(view -> {
            dismiss();
            listener.OnYesClick(this);
        });

        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.OnNoClick(this);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back counts as declining, so callers get the same OnNoClick as for Cancel.
                    listener.OnNoClick(this);
                    dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
