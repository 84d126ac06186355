package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;

/**
 * Changes the parental PIN. OK calls back with 1 once the new PIN is stored, or with 0 after a
 * toast when the old PIN is wrong or the two new ones differ, in which case nothing is stored.
 * Closing the dialog is up to the caller.
 */
public class ParentControlDlg extends MyDialog {

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int which);
        void OnUpdateSkipClick(Dialog dialog, int which);
    }

    public ParentControlDlg(@NonNull Context context, DialogUpdateListener listener) {
        super(context);

        setContentView(R.layout.dlg_parent_control);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        EditText txt_old_pin = findViewById(R.id.txt_old_pin);
        EditText txt_new_pin = findViewById(R.id.txt_new_pin);
        EditText txt_confirm_pin = findViewById(R.id.txt_confirm_pin);

        // Compared trimmed, as LiveActivity compares the PIN it asks for.
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            String new_pin = txt_new_pin.getText().toString().trim();
            if (!txt_old_pin.getText().toString().trim().equals(sharedPreferenceHelper.getSharedPreferencePinCode().trim())) {
                Toast.makeText(context, R.string.pin_incorrect, Toast.LENGTH_SHORT).show();
                listener.OnUpdateNowClick(this, 0);
            } else if (!new_pin.equals(txt_confirm_pin.getText().toString().trim())) {
                Toast.makeText(context, "New PINs do not match", Toast.LENGTH_SHORT).show();
                listener.OnUpdateNowClick(this, 0);
            } else {
                sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
                listener.OnUpdateNowClick(this, 1);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> listener.OnUpdateSkipClick(this, 0));
    }
}
