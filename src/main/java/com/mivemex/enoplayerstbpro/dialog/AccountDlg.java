/*
 * Shows a dialog with the device MAC address in upper case, the account expiry date and a Trial or
 * Active badge. All three values come from SharedPreferenceHelper and are read once in the
 * constructor, so an open dialog does not update if the stored values change. Key presses of Back
 * and D-pad center both close it.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;
import com.mivemex.enoplayerstbpro.models.AppInfoModel;

import java.text.SimpleDateFormat;

public class AccountDlg extends MyDialog {

    AppInfoModel appInfoModel;
    TextView txt_mac, txt_exp_date, account_state;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SharedPreferenceHelper sharedPreferenceHelper;

    public interface DialogMacListener {
        void OnYesClick(Dialog dialog);
    }

    public AccountDlg(@NonNull Context context, DialogMacListener listener) {
        super(context);

        setContentView(R.layout.dlg_account);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        txt_exp_date = findViewById(R.id.txt_expire);

        txt_mac = findViewById(R.id.mac);
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress().toUpperCase());
        account_state = findViewById(R.id.txt_active);
        // Any exception while reading the expiry date shows the text "unlimited" instead, and that
        // includes appInfoModel being null.
        try {
            txt_exp_date.setText(appInfoModel.getExpiredDate());
        } catch (Exception e) {
            txt_exp_date.setText("unlimited");
        }
        // Only an is_trial value of exactly 1 counts as a trial account, shown with a gray badge;
        // any other value, such as 0 or 2, is shown as Active in red.
        if (appInfoModel.getIs_trial() == 1) {
            account_state.setText("Trial");
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
        } else {
            account_state.setText("Active");
            account_state.setBackgroundColor(getContext().getResources().getColor(R.color.red));
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back or D-pad center on key down dismisses the dialog. The event is still passed to
        // Dialog's own dispatch at the end, so the default handling also sees it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    dismiss();
                    break;
            }
        }


        return super.dispatchKeyEvent(event);
    }


}
