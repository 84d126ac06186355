/* Stand-in for the HListView library (not served here): a horizontal list with the members this app calls. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out one view per adapter item in a row. DPAD left/right moves the selection (and focus),
 * DPAD center/enter or a click on an item reports an item click.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        selectedPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setSelection(int position) {
        if (position < 0 || position >= row.getChildCount()) {
            return;
        }
        selectedPosition = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == position);
        }
        fireSelected(row.getChildAt(position));
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (selectedPosition != INVALID_POSITION) {
            performItemClick(row.getChildAt(selectedPosition), selectedPosition);
            return true;
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int position = selectedPosition;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                position--;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                position++;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (selectedPosition == INVALID_POSITION) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    performItemClick(row.getChildAt(selectedPosition), selectedPosition);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
        // At either end the key is left to the normal focus search, so focus can leave the list.
        if (position < 0 || position >= row.getChildCount()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            setSelection(position);
            row.getChildAt(position).requestFocus();
        }
        return true;
    }

    /** Focus reaching an item (touch or focus search from outside) selects it. */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        View item = focused;
        while (item != null && item.getParent() != row) {
            item = item.getParent() instanceof View ? (View) item.getParent() : null;
        }
        if (item != null) {
            int position = row.indexOfChild(item);
            if (position != selectedPosition) {
                setSelection(position);
            }
        }
    }

    /**
     * Unlike the library, which creates and recycles only the item views in sight, this stub
     * builds a view for every adapter item. It recreates them all on each data change, so getView
     * never receives a view to reuse.
     */
    private void rebuild() {
        row.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View view = adapter.getView(i, null, row);
            view.setFocusable(true);
            view.setOnClickListener(v -> performItemClick(v, position));
            row.addView(view);
        }
        if (selectedPosition >= count) {
            if (count > 0) {
                setSelection(count - 1);
            } else {
                selectedPosition = INVALID_POSITION;
                fireSelected(null);
            }
        } else if (selectedPosition != INVALID_POSITION) {
            row.getChildAt(selectedPosition).setSelected(true);
        }
    }
}
