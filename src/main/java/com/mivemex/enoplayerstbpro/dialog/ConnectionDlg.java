/*
 * Shows a message with two buttons and forwards each button press, together with this dialog, to
 * the caller's DialogConnectionListener. If no label is given, the buttons read as retry and more
 * help. The button handlers do not dismiss the dialog, so the listener decides whether to close
 * it. The only key this class closes on is Menu.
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

public class ConnectionDlg extends MyDialog {

    public interface DialogConnectionListener {
        void OnYesClick(Dialog dialog);
        void OnNoClick(Dialog dialog);
    }

    public ConnectionDlg(@NonNull Context context, DialogConnectionListener listener, String body, String yes_txt, String no_txt) {
        super(context);

        setContentView(R.layout.dlg_connection);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.body)).setText(body);

        // Only null falls back to a string resource; an empty string is kept as given and leaves
        // the button blank.
        if(yes_txt == null ) {
            yes_txt = getContext().getString(R.string.retry);
        }
        if(no_txt == null) {
            no_txt = getContext().getString(R.string.more_help);
        }
        ((Button)findViewById(R.id.dlg_con_retry_btn)).setText(yes_txt);
        ((Button)findViewById(R.id.dlg_con_help_btn)).setText(no_txt);

        // Both handlers pass the same dialog, because ConnectionDlg.this and this are the same
        // object inside a lambda.
        findViewById(R.id.dlg_con_retry_btn).setOnClickListener(view -> listener.OnYesClick(ConnectionDlg.this));
        findViewById(R.id.dlg_con_help_btn).setOnClickListener(view -> listener.OnNoClick(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Menu on key down dismisses the dialog, and the event still reaches Dialog's dispatch, so
        // Back keeps its default behaviour.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_MENU:
                    dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
