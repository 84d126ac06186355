/*
 * Builds a TV programme guide as a RecyclerView: each row shows one channel's icon, name and
 * favourite mark beside a horizontal strip of programme cells for a fixed time window.
 * onBindViewHolder fills the channel part and calls addProgramsToEPG, which picks the events that
 * overlap the window, clips them and adds "no information" filler cells in the gaps.
 * createEpgLayout sizes each cell by its duration through getChannelWidth and wires click,
 * long-click, focus and swipe gestures to the adapterInterface listener. The selected row position
 * and selected event given to the constructor decide which cell requests focus while the rows are
 * built.
 */
package com.mivemex.enoplayerstbpro.epg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.EpgEventModel;
import com.mivemex.enoplayerstbpro.epg.epg_mobile.model.LiveChannelWithEpgModel;
import com.mivemex.enoplayerstbpro.models.EPGChannel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EpgTVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in adapter order; the list is read directly on each bind and count, so changes to it
     * need a notify call to show.
     */
    List<LiveChannelWithEpgModel> mList;
    Context mContext;
    /**
     * Bounds of the visible guide window in the same millisecond units as the event times; every
     * row is laid out between them.
     */
    private final long view_start_time;
    private final long view_end_time;
    LayoutInflater inflater;
    /**
     * Event to focus when its row is bound; it is matched by start and end time, not by identity.
     */
    EpgEventModel currentSelectedEPGEvent;
    /**
     * Adapter position of the row that may hold the focused cell.
     */
    int selectedChannelPosition;
    /**
     * Receives every cell interaction; each call site checks it for null, so it may be omitted.
     */
    adapterInterface listener;


    public EpgTVAdapter(final Context mContext,
                        final List<LiveChannelWithEpgModel> mList,
                        final long view_start_time, final long view_end_time, EpgEventModel currentSelectedEPGEvent, int selectedChannelPosition, adapterInterface listener) {

        this.mContext = mContext;
        this.mList = mList;
        this.view_start_time = view_start_time;
        this.view_end_time = view_end_time;
        this.listener = listener;
        this.currentSelectedEPGEvent = currentSelectedEPGEvent;
        this.selectedChannelPosition = selectedChannelPosition;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Caches the views of one channel row; horizontal_relative_view is the container whose
     * children are rebuilt from scratch on every bind.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout ll_epg_channel_view;
        private final TextView text_channel_name;
        private final ImageView epg_channel_icon;
        private final ImageView epg_img_rec;
        private final ImageView epg_img_fav;
        private final ImageView epg_img_lock;
        private final LinearLayout horizontal_relative_view;


        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_epg_channel_view = itemView.findViewById(R.id.ll_epg_channel_view);
            text_channel_name = itemView.findViewById(R.id.text_channel_name);
            epg_channel_icon = itemView.findViewById(R.id.epg_channel_icon);
            epg_img_rec = itemView.findViewById(R.id.epg_img_rec);
            epg_img_fav = itemView.findViewById(R.id.epg_img_fav);
            epg_img_lock = itemView.findViewById(R.id.epg_img_lock);
            horizontal_relative_view = itemView.findViewById(R.id.horizontal_relative_view);
        }

    }


    /**
     * Every row uses the same TV layout, so viewType is ignored.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_epg_cardview_tvos, parent, false);
        return new ChannelViewHolder(itemView);
    }

    /**
     * Assumes every holder is a ChannelViewHolder, which holds because onCreateViewHolder only
     * ever creates that type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;

        LiveChannelWithEpgModel liveChannelWithEpgModel = mList.get(position);
        EPGChannel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
        if (liveTVModel != null) {
            try {
                // If Picasso throws while building the request, for example on an unusable icon
                // path, the bundled TV drawable is loaded instead.
                Picasso.get().load(liveTVModel.getStream_icon()).placeholder(R.drawable.ic_smart_tv_svg).error(R.drawable.ic_smart_tv_svg).into(channelViewHolder.epg_channel_icon);
            } catch (Exception e) {
                Picasso.get().load(R.drawable.ic_smart_tv_svg).placeholder(R.drawable.ic_smart_tv_svg).error(R.drawable.ic_smart_tv_svg).into(channelViewHolder.epg_channel_icon);
            }
            channelViewHolder.text_channel_name.setText(liveTVModel.getName());
            // Runs a background check and sets the row's record icon once it finishes, so it can
            // update after this method has returned.
            isChannelRecordingRunning(liveTVModel, channelViewHolder);

            if (liveTVModel.is_favorite()) {
                channelViewHolder.epg_img_fav.setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.epg_img_fav.setVisibility(View.GONE);
            }
            // The lock icon is hidden on every bind, whatever the channel data.
            channelViewHolder.epg_img_lock.setVisibility(View.GONE);


            // Passing the adapter position lets each cell report its row and lets the selected row
            // be recognised.
            addProgramsToEPG(channelViewHolder.horizontal_relative_view, mContext, liveChannelWithEpgModel, view_start_time, view_end_time, position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Callbacks pass the channel, the event of the cell (a filler event for gaps) and the row
     * position; onScroll gets -1 or 1 from a fling.
     */
    public interface adapterInterface {
        void onClick(EPGChannel liveStreamsModel, EpgEventModel catchup, int pos);

        void onSelect(EPGChannel liveStreamsModel, EpgEventModel catchup, int pos);

        void onLongClick(int pos);

        void onScroll(int direction);
    }


    /**
     * Output fills the window from mEpgStartTime to mEpgEndTime with no holes, as long as epg_list
     * is sorted by start time, because gaps are measured between neighbours in list order.
     */
    public void addProgramsToEPG(LinearLayout gridView, Context mContext, LiveChannelWithEpgModel gridRow, long mEpgStartTime, long mEpgEndTime, int pos) {
        if (gridRow != null) {
            List<EpgEventModel> epg_list = gridRow.getEpg_list();
            EPGChannel liveTVModel = gridRow.getLiveTVModel();
            List<EpgEventModel> events = new ArrayList<>();
            // Start times already taken; a later event with the same start time is dropped, so the
            // first one in the list wins.
            List<Long> s_t = new ArrayList<>();

            // The strip is cleared first because a recycled holder still carries the cells of the
            // row it showed before.
            gridView.removeAllViews();
            for (int x = 0; x < epg_list.size(); x++) {
                EpgEventModel epgEvent = epg_list.get(x);
                // Keeps an event only if it overlaps the window; an event ending exactly at the
                // window start or starting exactly at its end is left out.
                if (epgEvent.getEnd_time() > mEpgStartTime && epgEvent.getStart_time() < mEpgEndTime) {
                    if (!s_t.contains(epgEvent.getStart_time())) {
                        events.add(epgEvent);
                        s_t.add(epgEvent.getStart_time());
                    }
                }
            }

            if (events.size() > 0) {
                for (int x = 0; x < events.size(); x++) {
                    EpgEventModel currentEpgEvent = events.get(x);

                    long start_time = currentEpgEvent.getStart_time();
                    long end_time = currentEpgEvent.getEnd_time();
                    // Clipping affects only the drawn width; gap checks below still use the
                    // event's own times.
                    if (start_time < mEpgStartTime) {
                        start_time = mEpgStartTime;
                    }
                    if (end_time > mEpgEndTime) {
                        end_time = mEpgEndTime;
                    }
                    // With a window of 10:00–12:00 and events 10:30–11:00 and 11:15–13:00, this
                    // branch adds filler 10:00–10:30 and the first event, and the last branch adds
                    // filler 11:00–11:15 and the second event clipped to 11:15–12:00; no trailing
                    // filler follows since 13:00 is not before 12:00.
                    if (x == 0) {
                        Log.e("final123_event", String.valueOf(currentEpgEvent.getStart_time()));
                        Log.e("final123_mEpgStartTime", String.valueOf(mEpgStartTime));

                        if (currentEpgEvent.getStart_time() > mEpgStartTime) {
                            Log.e("final123_", "iffff");

                            createEpgLayout(gridView, mContext, liveTVModel, null, mEpgStartTime, currentEpgEvent.getStart_time(), pos);
                        }

                        createEpgLayout(gridView, mContext, liveTVModel, currentEpgEvent, start_time, end_time, pos);

                        // A single event is also the last one, so its trailing filler has to be
                        // added here because the last-event branch is not reached.
                        if (events.size() == 1) {
                            if (currentEpgEvent.getEnd_time() < mEpgEndTime) {
                                createEpgLayout(gridView, mContext, liveTVModel, null, currentEpgEvent.getEnd_time(), mEpgEndTime, pos);
                            }
                        }
                    } else if (x == events.size() - 1) {
                        // Strict comparison: touching events (previous end equal to current start)
                        // get no filler between them.
                        if (events.get(x - 1).getEnd_time() < currentEpgEvent.getStart_time()) {
                            createEpgLayout(gridView, mContext, liveTVModel, null, events.get(x - 1).getEnd_time(), currentEpgEvent.getStart_time(), pos);
                        }
                        createEpgLayout(gridView, mContext, liveTVModel, currentEpgEvent, start_time, end_time, pos);
                        // Trailing filler runs from the last event's end to the window end only
                        // when that event ends inside the window.
                        if (currentEpgEvent.getEnd_time() < mEpgEndTime) {
                            Log.e("final123_", "else iffff");

                            createEpgLayout(gridView, mContext, liveTVModel, null, currentEpgEvent.getEnd_time(), mEpgEndTime, pos);
                        }
                    } else {
                        // Middle events only need the gap before them; the gap after is handled
                        // when the next event is processed.
                        EpgEventModel previousEpgEvent = events.get(x - 1);
                        if (previousEpgEvent.getEnd_time() < currentEpgEvent.getStart_time()) {
                            Log.e("final123_", "else");
                            createEpgLayout(gridView, mContext, liveTVModel, null, previousEpgEvent.getEnd_time(), currentEpgEvent.getStart_time(), pos);
                        }
                        createEpgLayout(gridView, mContext, liveTVModel, currentEpgEvent, start_time, end_time, pos);
                    }
                }
            } else {
                // With no overlapping events the whole window becomes one "no information" cell.
                createEpgLayout(gridView, mContext, liveTVModel, null, mEpgStartTime, mEpgEndTime, pos);
            }
        }

    }


    @SuppressLint({"SetTextI18n", "InflateParams"})
    private void createEpgLayout(LinearLayout gridView, Context mContext, EPGChannel liveTVModel, EpgEventModel currentEpgEvent, long mEpgViewStartTime, long mEpgViewEndTime, int pos) {
        LinearLayout.LayoutParams params;
        int width;
        EpgEventModel eventModelNew = currentEpgEvent;

        // A null event marks a gap; its filler model carries the whole view window times, not the
        // gap bounds, which matters for the selection match below.
        if (currentEpgEvent == null) {
            eventModelNew = NoItemEvent(liveTVModel, view_start_time, view_end_time);
        }
        // one hour of programme spans one channel width
        float diff = mEpgViewEndTime - mEpgViewStartTime;
        // Width scales with duration: one hour equals one channel width. If getChannelWidth
        // returns 640 px, a 30-minute cell is 0.5 × 640 = 320 px wide; the int cast rounds down.
        float widthPerMilliSec = diff / (60 * 60 * 1000);
        width = (int) (widthPerMilliSec * getChannelWidth(mContext));

        final EpgEventModel finalEventModelNew = eventModelNew;
        params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // A 3 px right margin separates neighbouring cells, so a row is slightly wider than the
        // sum of the widths.
        params.setMargins(0, 0, 3, 0);
        params.gravity = Gravity.CENTER;
        // The Context must be an Activity or this cast throws ClassCastException; the same holds
        // for getDisplayWidth.
        View child = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_epg_cardview_epg_event_tvos, null);
        child.setLayoutParams(params);

        TextView programTitle = child.findViewById(R.id.text);
        ImageView img_rec = child.findViewById(R.id.img_rec);
        programTitle.setText(finalEventModelNew.getProgramme_title());
        isShowRecordingRunning(liveTVModel, finalEventModelNew, img_rec);

        // Focus is requested while the rows are built, and onSelect is fired at once so the
        // listener learns the selection without waiting for a focus change.
        if (selectedChannelPosition == pos) {
            if (currentSelectedEPGEvent != null) {
                if (currentSelectedEPGEvent.getStart_time() == finalEventModelNew.getStart_time() && currentSelectedEPGEvent.getEnd_time() == finalEventModelNew.getEnd_time()) {

                    child.requestFocus();
                    if (listener != null) {
                        listener.onSelect(liveTVModel, currentSelectedEPGEvent, pos);
                    }

                }
            }
        }

        // Serves key presses such as D-pad centre; touch taps reach the listener through the swipe
        // listener below.
        child.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(liveTVModel, finalEventModelNew, pos);
            }
        });

        child.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onLongClick(pos);
            }
            return true;
        });

        // Focus moves driven by the remote report the newly focused cell as selected.
        child.setOnFocusChangeListener((view, hasfocus) -> {
            if (hasfocus) {
                if (listener != null) {
                    listener.onSelect(liveTVModel, finalEventModelNew, pos);
                }
            }
        });

        // Because its detector returns true from onDown, this touch listener consumes touch
        // streams on the cell, so taps go through onSingleTapUp to onClick here.
        child.setOnTouchListener(new OnSwipeTouchListener(mContext) {
            @Override
            public void onClick() {
                super.onClick();
                if (listener != null) {
                    listener.onClick(liveTVModel, finalEventModelNew, pos);
                }
            }

            @Override
            public void onCustomScroll(int direction) {
                super.onCustomScroll(direction);
                if (listener != null) {
                    listener.onScroll(direction);
                }
            }
        });

        gridView.addView(child);
    }

    /**
     * Turns raw touches into two hooks, onClick and onCustomScroll, which callers override; the
     * base versions do nothing.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The return value tells the view whether the touch was consumed; it follows what the
            // gesture callbacks return.
            return gestureDetector.onTouchEvent(event);
        }

        public void onClick() {
        }

        public void onCustomScroll(int direction) {
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            /**
             * Returning true on down is needed, otherwise GestureDetector ignores the rest of the
             * gesture and no tap or fling is reported.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onClick();
                return true;
            }

            /**
             * Only the sign of the horizontal speed is used; vertical speed and distance do not
             * affect the result.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int direction;
                // A rightward fling (positive velocityX) yields -1, a leftward or zero one yields
                // 1.
                if (velocityX > 0) {
                    direction = -1;
                } else {
                    direction = 1;
                }
                onCustomScroll(direction);
                return true;
            }
        }
    }

    /**
     * Reads the full pixel width of the default display from the Activity's window manager.
     */
    public static int getDisplayWidth(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * The display width minus the fixed channel column, divided by 2.5, is the pixel width of one
     * hour, so about two and a half hours fit across the screen; for 1920 px with a 320 px column,
     * that is 1600 / 2.5 = 640.
     */
    public static int getChannelWidth(Context mContext) {
        double width = getDisplayWidth(mContext) - (int) mContext.getResources().getDimension(R.dimen.epg_grid_channel_layout_width);
        return (int) (width / 2.5);
    }

    /**
     * Builds the filler model for gaps, titled with the no_information string and spanning the
     * given times.
     */
    private EpgEventModel NoItemEvent(EPGChannel liveTVModel, long v_s_t, long v_e_t) {
        EpgEventModel eventModel = new EpgEventModel();
        eventModel.setStart_time(v_s_t);
        eventModel.setEnd_time(v_e_t);
        eventModel.setProgramme_title(mContext.getString(R.string.no_information));
        eventModel.setEpg_channel_id(liveTVModel.getCategory_id() + "");
        return eventModel;
    }

    /**
     * The result is set in doInBackground and applied in onPostExecute, which runs on the main
     * thread where view visibility may be changed.
     */
    private void isChannelRecordingRunning(EPGChannel liveTVModel, ChannelViewHolder channelViewHolder) {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {
                result = false;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    channelViewHolder.epg_img_rec.setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.epg_img_rec.setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * Same pattern as the channel check, applied to one programme cell's record icon.
     */
    private void isShowRecordingRunning(EPGChannel liveTVModel, EpgEventModel finalEventModelNew, ImageView img_rec) {
        new AsyncTask<Void, Void, Void>() {
            boolean result = false;

            @Override
            protected Void doInBackground(Void... voids) {
                result = false;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (result) {
                    img_rec.setVisibility(View.VISIBLE);
                } else {
                    img_rec.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
