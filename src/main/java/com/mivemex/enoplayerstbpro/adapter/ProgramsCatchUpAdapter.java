/*
 * RecyclerView adapter for one day's EPG events. Each row shows the start time, shifted by the
 * server offset and formatted as HH:mm, then two spaces and the title. Clicks, and focus only when
 * gained, report the bind position and the event through two Kotlin callbacks. setEpgModels
 * replaces the list and rebinds every row.
 */
package com.mivemex.enoplayerstbpro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.apps.IboPlayerAPP;
import com.mivemex.enoplayerstbpro.models.EPGEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Programmes of one catch-up day, each shown as its start time and title. Focus and click are
 * both reported with the position and the programme.
 */
public class ProgramsCatchUpAdapter extends RecyclerView.Adapter<ProgramsCatchUpAdapter.ProgramViewHolder> {
    private List<EPGEvent> data;
    Function2<Integer, EPGEvent, Unit> clickListenerFunction;
    Function2<Integer, EPGEvent, Unit> focusListenerFunction;
    /**
     * HH is the 24-hour clock in the device's default time zone, so a programme starting at
     * quarter past nine in the evening shows 21:15.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public ProgramsCatchUpAdapter(List<EPGEvent> list, Function2<Integer, EPGEvent, Unit> onClick, Function2<Integer, EPGEvent, Unit> onFocus) {
        data = list;
        clickListenerFunction = onClick;
        focusListenerFunction = onFocus;
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProgramViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_program_catchup, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder programViewHolder, int i) {
        EPGEvent epgEvent = data.get(i);
        // The start time is shifted by SEVER_OFFSET, as in the programme header.
        Date start = new Date(epgEvent.getStartTime().getTime() + IboPlayerAPP.SEVER_OFFSET);
        // With an offset of 3600000 ms, an event whose start time formats as 20:00 shows here as
        // 21:00.
        programViewHolder.txt_program.setText(timeFormat.format(start) + "  " + epgEvent.getTitle());
        programViewHolder.itemView.setOnClickListener(view -> clickListenerFunction.invoke(i, epgEvent));
        programViewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            view.setBackgroundResource(hasFocus ? R.color.colorPrimaryFocus : R.color.trans_parent);
            // Only a focus gain is reported, so moving down the list reports each newly
            // highlighted programme and ignores the focus it leaves.
            if (hasFocus) focusListenerFunction.invoke(i, epgEvent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setEpgModels(List<EPGEvent> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_program;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            txt_program = itemView.findViewById(R.id.txt_program);
        }
    }
}
