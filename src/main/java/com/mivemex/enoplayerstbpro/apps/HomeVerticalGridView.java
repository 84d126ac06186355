/*
 * A Leanback vertical grid whose D-pad up and down wrap around its ends while loop is true: up on
 * the first item jumps to the last, and down on the last jumps to the first. page is only stored
 * and returned here.
 */
package com.mivemex.enoplayerstbpro.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class HomeVerticalGridView extends VerticalGridView {

    private int page=0;
    private boolean loop=true;

    public HomeVerticalGridView(Context context) {
        super(context);
    }

    public HomeVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Position -1 means nothing is selected; that case, and a missing adapter, fall through to
        // the default key handling.
        int position=getSelectedPosition();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(position !=-1){
                        if(getAdapter()!=null){
                            int c = getAdapter().getItemCount();
                            if(position==0){
                                if(loop){
                                    setSelectedPosition(c - 1);
                                    return true;
                                }
                            }
                            // Up from any other item, or from item 0 with looping off, returns
                            // false without calling super, so this view does not move the
                            // selection and reports the key as unhandled.
                            return false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(position !=-1) {
                        if(getAdapter()!=null) {
                            int c = getAdapter().getItemCount();
                            // With c items, down on index c-1 selects 0; for example, with 5
                            // items, index 4 goes to 0. Every other down press, and every key
                            // release, goes to super.
                            if(position == c -1){
                                if(loop){
                                    setSelectedPosition(0);
                                    return true;
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
