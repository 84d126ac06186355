/*
 * Extends the Leanback vertical grid so D-pad selection wraps at either end when loop is on, which
 * it is by default: up on the first item jumps to the last, and down on the last jumps to the
 * first. page is stored and returned but does not affect key handling.
 */
package com.mivemex.enoplayerstbpro.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    private int page = 0;
    /**
     * Defaults to wrapping; setLoop(false) stops the jumps at both ends.
     */
    private boolean loop = true;



    public LiveVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVerticalGridView(Context context) {
        super(context);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
    // Wraps the selection around at the top and bottom of the list when looping is enabled
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A position of -1 means no selection, so such events, or ones arriving with no adapter,
        // get the default handling.
        int pos = getSelectedPosition();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (pos == -1) return super.dispatchKeyEvent(event);
                    if (getAdapter() == null) return super.dispatchKeyEvent(event);
                    int len = getAdapter().getItemCount();
                    // With 10 items, up at index 0 selects index 9. Up from any other index
                    // returns false without calling super, so the grid's own upward move is
                    // skipped and the event is reported unhandled.
                    if (pos == 0) {
                        if (loop) {
                            setSelectedPosition(len - 1);
                            return true;
                        }
                        return false;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (pos == -1) return super.dispatchKeyEvent(event);
                    if (getAdapter() == null) return super.dispatchKeyEvent(event);
                    int len1 = getAdapter().getItemCount();
                    // With 10 items, down at index 9 selects 0. Other positions, or the last item
                    // with looping off, fall through to the default downward movement.
                    if (pos == len1 - 1) {
                        if (loop) {
                            setSelectedPosition(0);
                            return true;
                        }
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
