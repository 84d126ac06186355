/*
 * Collects a PIN from a text field and, when OK is pressed, passes the trimmed text and this
 * dialog to DlgPinListener. Checking the PIN and closing the dialog are left to the listener.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;

public class PinDlg extends MyDialog implements View.OnClickListener {

    public interface DlgPinListener {
        void OnYesClick(Dialog dialog, String pin_code);
    }

    private DlgPinListener listener;
    private Button btn_ok;
    private EditText txt_pin;
    private String pin_code;


    public PinDlg(@NonNull Context context, DlgPinListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.pin);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_ok = findViewById(R.id.btn_ok);
        txt_pin = findViewById(R.id.txt_pin);
        // Focus starts on the PIN field, so typing goes there once show makes the window
        // focusable.
        txt_pin.requestFocus();
        btn_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_ok) {
            // Trimming turns " 1234 " into "1234". An empty field gives "", which is still passed
            // on.
            pin_code = txt_pin.getText().toString().trim();
            this.listener.OnYesClick(PinDlg.this, pin_code);
        }

    }
}
