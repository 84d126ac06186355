package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.HideCategoryListAdapter;

/**
 * Checkable list of category names over the caller's checked array, which a tap flips in place
 * before OnItemClick gets the new state. Select all lets the listener change the array and then
 * redraws the list. OK and Cancel call the listener and dismiss.
 */
public class HideCategoryDlg extends MyDialog {

    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int position, boolean checkedItem);
        void OnOkClick(Dialog dialog);
        void OnCancelClick(Dialog dialog);
        void OnSelectAllClick(Dialog dialog);
    }

    public HideCategoryDlg(@NonNull Context context, String[] names, boolean[] checked, DialogSearchListener listener) {
        super(context);

        setContentView(R.layout.dlg_hide_category);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        HideCategoryListAdapter adapter = new HideCategoryListAdapter(context, names, checked, null);
        ListView category_list = findViewById(R.id.category_list);
        category_list.setAdapter(adapter);
        category_list.setOnItemClickListener((adapterView, view, i, l) -> {
            adapter.toggleChecked(i);
            listener.OnItemClick(this, i, checked[i]);
        });

        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            listener.OnOkClick(this);
            dismiss();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            listener.OnCancelClick(this);
            dismiss();
        });
        findViewById(R.id.btn_select_all).setOnClickListener(view -> {
            listener.OnSelectAllClick(this);
            adapter.notifyDataSetChanged();
        });
    }
}
