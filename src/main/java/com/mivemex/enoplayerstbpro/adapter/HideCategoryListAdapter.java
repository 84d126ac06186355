/*
 * Shows category names as checkable rows. datas and checks are parallel arrays indexed by row
 * position. toggleChecked writes into the caller's checks array in place, so the caller sees each
 * change.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mivemex.enoplayerstbpro.R;

public class HideCategoryListAdapter extends BaseAdapter {
    String[] datas;
    boolean[] checks;
    LayoutInflater inflater;
    Context context;
    OnClick onClick;

    /**
     * checks must be at least as long as datas, because getView reads checks[i] for every position
     * of datas.
     */
    public HideCategoryListAdapter(Context context, String[] datas, boolean[] checks, OnClick onClick) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.checks = checks;
        this.onClick = onClick;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int i) {
        return datas[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_hide_category, viewGroup, false);
        }
        CheckedTextView checked_textview = convertView.findViewById(R.id.checked_textview);
        checked_textview.setText(this.datas[i]);
        checked_textview.setChecked(this.checks[i]);
        return convertView;
    }

    /**
     * Flips one entry in the shared checks array and redraws so the CheckedTextView shows the new
     * state; calling it twice restores the original state.
     */
    public void toggleChecked(int i) {
        this.checks[i] = !this.checks[i];
        notifyDataSetChanged();
    }

    public interface OnClick {
        boolean onClick(int modifiedPosition, boolean checked);
    }
}
