/*
 * Lists package names with PackageListAdapter and passes the tapped row index, together with this
 * dialog, to a DialogPackageListener. The dialog is itself the list's item-click listener. A click
 * leaves it open unless the listener dismisses it. Back on key down closes it.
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
import com.mivemex.enoplayerstbpro.adapter.PackageListAdapter;

import java.util.List;

public class PackageDlg extends MyDialog implements AdapterView.OnItemClickListener {

    public interface DialogPackageListener {
        void OnItemClick(Dialog dialog, int position);
    }

    DialogPackageListener listener;
    List<String> datas;


    public PackageDlg(@NonNull Context context, List<String> data, DialogPackageListener listener) {
        super(context);
        this.listener = listener;

        setContentView(R.layout.dlg_package);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        datas = data;

        ListView package_list = findViewById(R.id.package_list);
        package_list.setAdapter(new PackageListAdapter(context, datas));

        package_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes datas, the same list given to the adapter, so row 0 is datas.get(0).
        listener.OnItemClick(PackageDlg.this, i);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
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
