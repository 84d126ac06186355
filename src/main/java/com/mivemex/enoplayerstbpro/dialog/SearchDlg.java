/*
 * Filters a list of EPG channels by name as the user types, and reports the chosen channel to
 * DialogSearchListener. Every text change calls searchChannels, which rebuilds search_models and
 * sets a new ChannelListAdapter over it. onItemClick reads from that same search_models, so a
 * click position matches the rows on screen. With an empty query, search_models is the caller's
 * EPGChannels list itself, not a copy.
 */
package com.mivemex.enoplayerstbpro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.mivemex.enoplayerstbpro.R;
import com.mivemex.enoplayerstbpro.adapter.ChannelListAdapter;
import com.mivemex.enoplayerstbpro.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

public class SearchDlg extends MyDialog implements AdapterView.OnItemClickListener  {
    private EditText search_txt;
    private List<EPGChannel> EPGChannels;
    private ListView search_list;
    private ChannelListAdapter adapter;
    private List<EPGChannel> search_models;
    Context context;

    public interface DialogSearchListener {
        void OnSearchClick(Dialog dialog, EPGChannel model);
    }

    DialogSearchListener listener;

    public SearchDlg(@NonNull Context context, List<EPGChannel> models, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        EPGChannels = models;
        setContentView(R.layout.dlg_search);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This must run before the adapter is built below, because the adapter is created over
        // search_models.
        initChannelData();
        search_txt = findViewById(R.id.search_txt);
        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchChannels(search_txt.getText().toString());
            }
        });
        search_list = findViewById(R.id.search_list);
        adapter = new ChannelListAdapter(context, search_models);
        search_list.setOnItemClickListener(this);
        search_list.setAdapter(adapter);
    }

    private void initChannelData() {
        // The new ArrayList is replaced at once, so search_models ends up referring to the
        // caller's list.
        search_models = new ArrayList<>();
        search_models = EPGChannels;
    }

    private void searchChannels(String key) {
        // A null or empty query brings back the full channel list.
        if (key == null || key.isEmpty()) {
            initChannelData();
        } else {
            search_models = new ArrayList<>();
            for (int i = 0; i < EPGChannels.size(); i++) {
                EPGChannel model = EPGChannels.get(i);
                // Case-insensitive substring match: the key "news" matches a channel named "World
                // News HD".
                if (model.getName().toLowerCase().contains(key.toLowerCase())) {
                    search_models.add(model);
                }
            }
        }
        // A fresh adapter is set on each search, so the list shown always wraps the current
        // search_models.
        adapter = new ChannelListAdapter(context, search_models);
        search_list.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes the filtered list. If the query "news" matches 2 of 10 channels, i can only be
        // 0 or 1, and it picks from those two.
        this.listener.OnSearchClick(SearchDlg.this, search_models.get(i));
    }
}
