package com.mivemex.enoplayerstbpro.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.LiveChannelWithEpgModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The EPG guide: one EpgTVAdapter row per channel on a LiveVerticalGridView, over a window of 2.5
 * hours that starts at the half hour before now and moves by half an hour past either edge.
 */
public class EPGView extends FrameLayout {
    private static final long HALF_HOUR = 30 * 60 * 1000;
    // EpgTVAdapter.getChannelWidth fits 2.5 hours beside the channel column
    private static final long WINDOW = 5 * HALF_HOUR;

    private final LiveVerticalGridView gridView;
    private List<LiveChannelWithEpgModel> epgList = new ArrayList<>();
    private EpgTVAdapter adapter;
    private long view_start_time;
    private EpgEventModel currentSelectedEPGEvent;
    private int selectedChannelPosition = 0;
    private int lastClickedPosition = -1;
    private performActionOnEvent listener;

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new LiveVerticalGridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface performActionOnEvent {
        void onClick(int position, EpgEventModel eventModel);

        void onDoubleClick(int position, EpgEventModel eventModel);

        void onSelected(int position, EpgEventModel eventModel);

        void onLongClick(int position);
    }

    public void setOnActionListener(performActionOnEvent listener) {
        this.listener = listener;
    }

    public void setEpgList(List<LiveChannelWithEpgModel> epgList) {
        this.epgList = epgList;
        long now = System.currentTimeMillis();
        view_start_time = now - now % HALF_HOUR;
        selectedChannelPosition = 0;
        currentSelectedEPGEvent = null;
        refresh();
    }

    /**
     * Focuses the programme on now of the given channel. A click on its row counts as a double click.
     */
    public void selectCurrentSelected(LiveChannelWithEpgModel channel) {
        for (int i = 0; i < epgList.size(); i++) {
            if (epgList.get(i).getLiveTVModel().getStream_id().equals(channel.getLiveTVModel().getStream_id())) {
                selectedChannelPosition = i;
                lastClickedPosition = i;
                currentSelectedEPGEvent = eventAt(i, System.currentTimeMillis());
                refresh();
                return;
            }
        }
    }

    /**
     * Moves the focus along the focused row; past its first or last cell the window moves and the
     * focus goes to the programme just past the old edge.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focused = gridView.findFocus();
        if (focused == null || ((View) focused.getParent()).getId() != R.id.horizontal_relative_view) {
            return false;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1;
        ViewGroup row = (ViewGroup) focused.getParent();
        int index = row.indexOfChild(focused) + direction;
        if (index >= 0 && index < row.getChildCount()) {
            row.getChildAt(index).requestFocus();
            return true;
        }
        long edge = direction > 0 ? view_start_time + WINDOW : view_start_time - 1;
        view_start_time += direction * HALF_HOUR;
        currentSelectedEPGEvent = eventAt(selectedChannelPosition, edge);
        refresh();
        return true;
    }

    private void refresh() {
        adapter = new EpgTVAdapter(getContext(), epgList, view_start_time, view_start_time + WINDOW, currentSelectedEPGEvent, selectedChannelPosition, adapterListener);
        gridView.setAdapter(adapter);
        gridView.setSelectedPosition(selectedChannelPosition);
    }

    /**
     * The programme of the row on at the given time, or else the model of the row's gap cells,
     * which carry the window times.
     */
    private EpgEventModel eventAt(int position, long time) {
        for (EpgEventModel event : epgList.get(position).getEpg_list()) {
            if (event.getStart_time() <= time && time < event.getEnd_time()) {
                return event;
            }
        }
        EpgEventModel noItem = new EpgEventModel();
        noItem.setStart_time(view_start_time);
        noItem.setEnd_time(view_start_time + WINDOW);
        return noItem;
    }

    private final EpgTVAdapter.adapterInterface adapterListener = new EpgTVAdapter.adapterInterface() {
        @Override
        public void onClick(EPGChannel liveStreamsModel, EpgEventModel catchup, int pos) {
            // A second click on the same row is a double click
            if (listener != null) {
                if (pos == lastClickedPosition) {
                    listener.onDoubleClick(pos, catchup);
                } else {
                    listener.onClick(pos, catchup);
                }
            }
            lastClickedPosition = pos;
        }

        @Override
        public void onSelect(EPGChannel liveStreamsModel, EpgEventModel catchup, int pos) {
            selectedChannelPosition = pos;
            currentSelectedEPGEvent = catchup;
            // A row bound again gives the focus back to this cell only.
            adapter.selectedChannelPosition = pos;
            adapter.currentSelectedEPGEvent = catchup;
            if (listener != null) {
                listener.onSelected(pos, catchup);
            }
        }

        @Override
        public void onLongClick(int pos) {
            if (listener != null) {
                listener.onLongClick(pos);
            }
        }

        @Override
        public void onScroll(int direction) {
            view_start_time += direction * HALF_HOUR;
            refresh();
        }
    };
}
