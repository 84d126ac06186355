/*
 * Full-screen dialog fragment with on-screen navigation buttons: back, arrows, page up and down,
 * and OK. It reports the view id of whatever is clicked to a SelectedEvent listener. onCreateView
 * inflates the layout and registers this fragment as the click listener on every button and on the
 * popup_buttons container, so onClick receives all of them. setSelectedEventListener must be
 * called before the first click, because onClick calls the listener without a null check.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivemex.enoplayerstbpro.R;

public class HomeDialogFragment extends MyDlgFragment implements View.OnClickListener {

    RelativeLayout popup_buttons;
    Button btn_back, btn_left,  btn_PgUp, btn_PgDown, btn_ok, btn_right, btn_up, btn_down;

    private SelectedEvent selectedEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before DialogFragment builds its dialog, so it applies to
        // the full-screen window.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_buttons, container);
        popup_buttons = view.findViewById(R.id.popup_buttons);
        btn_back = view.findViewById(R.id.btn_back);
        btn_left = view.findViewById(R.id.btn_left);

        btn_PgUp = view.findViewById(R.id.btn_PgUp);

        btn_PgDown = view.findViewById(R.id.btn_PgDown);
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_right = view.findViewById(R.id.btn_right);

        btn_up = view.findViewById(R.id.btn_up);
        btn_down = view.findViewById(R.id.btn_down);
        // Clicks on the container itself are also reported, with the popup_buttons id, so the
        // listener can tell them apart from button presses.
        popup_buttons.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        btn_PgUp.setOnClickListener(this);
        btn_PgDown.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        btn_up.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The raw view id is passed on, and the listener compares it with ids such as R.id.btn_ok
        // to pick an action.
        selectedEvent.onSelectedEvent(view.getId());
    }

    public interface SelectedEvent {
        void onSelectedEvent(int id);
    }

    public void setSelectedEventListener(SelectedEvent selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

}
