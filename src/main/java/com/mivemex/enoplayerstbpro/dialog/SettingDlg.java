/*
 * A settings menu dialog: the constructor fills a ListView from data and registers the dialog
 * itself as the item-click handler, so each tap flows through onItemClick to the stored listener,
 * while dispatchKeyEvent closes the dialog on BACK.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.SettingListAdapter;

import java.util.List;

/**
 * List of settings. A tap reports its position in data, and the listener decides whether to
 * dismiss. BACK always dismisses.
 */
public class SettingDlg extends MyDialog implements AdapterView.OnItemClickListener {

    public interface DialogSettingListener {
        void OnItemClick(Dialog dialog, int position);
    }

    DialogSettingListener listener;

    public SettingDlg(@NonNull Context context, List<String> data, DialogSettingListener listener) {
        super(context);
        this.listener = listener;

        setContentView(R.layout.dlg_setting);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView setting_list = findViewById(R.id.setting_list);
        setting_list.setAdapter(new SettingListAdapter(context, data));
        setting_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Hands over the dialog itself so the callback can dismiss it; the listener is called
        // without a null check, so it must be non-null.
        listener.OnItemClick(SettingDlg.this, i);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key-down only, so one press dismisses once; super still receives the event
        // afterwards, so the default key handling also runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
