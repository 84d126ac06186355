/*
 * ListView adapter that shows each string in the package_item text of an item_package_list row.
 * The item is the string and the item id is its position.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivemex.enoplayerstbpro.R;

import java.util.List;

/**
 * One text row per entry, in list order.
 */
public class PackageListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<String> datas;

    /**
     * The list is kept by reference, not copied.
     */
    public PackageListAdapter(Context context, List<String> list) {
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datas = list;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the current list order rather than the
        // entries themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled row is reused and a new one is inflated only when none is given. The text is
        // set on every call, so a reused row never keeps its old entry.
        if (itemView == null) {
            itemView = this.inflater.inflate(R.layout.item_package_list, parent, false);
        }

        TextView item_txt = itemView.findViewById(R.id.package_item);
        item_txt.setText(this.datas.get(position));
        return itemView;
    }
}
