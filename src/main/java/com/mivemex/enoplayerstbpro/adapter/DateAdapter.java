/*
 * RecyclerView adapter that puts each CatchupModel's name into an item_date row and highlights a
 * row while it has focus. A click passes the day and its position to a Kotlin Function2. setList
 * swaps in a new list and rebinds every row.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.models.CatchupModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Days of the catch-up guide. A click hands the day's group and its position to the listener.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private List<CatchupModel> data;
    /**
     * The listener's Unit result is ignored.
     */
    Function2<CatchupModel, Integer, Unit> clickListenerFunction;

    public DateAdapter(List<CatchupModel> list, Function2<CatchupModel, Integer, Unit> function2) {
        data = list;
        clickListenerFunction = function2;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_date, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DateViewHolder dateViewHolder, int i) {
        dateViewHolder.txt_date.setText(data.get(i).getName());
        // The position is captured at bind time. setList calls notifyDataSetChanged, which rebinds
        // every row, so the captured day and position match the new list.
        dateViewHolder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(data.get(i), i));
        dateViewHolder.itemView.setOnFocusChangeListener((view, hasFocus) ->
                view.setBackgroundResource(hasFocus ? R.color.colorPrimaryFocus : R.color.trans_parent));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setList(List<CatchupModel> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_date;

        public DateViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }
}
