/*
 * Couples one channel with its programmes; EPGView matches rows by stream_id and scans epg_list
 * for the programme running at a given time.
 */
package com.mivemex.enoplayerstbpro.epg.epg_mobile.model;

import com.mivemex.enoplayerstbpro.models.EPGChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide row: a live channel and its programmes, sorted by start time.
 */
public class LiveChannelWithEpgModel {
    private EPGChannel liveTVModel;
    /**
     * Starts empty, so a row without programmes can still be scanned; the setter keeps the
     * caller's list rather than a copy.
     */
    private List<EpgEventModel> epg_list = new ArrayList<>();

    public EPGChannel getLiveTVModel() {
        return liveTVModel;
    }

    public void setLiveTVModel(EPGChannel liveTVModel) {
        this.liveTVModel = liveTVModel;
    }

    public List<EpgEventModel> getEpg_list() {
        return epg_list;
    }

    public void setEpg_list(List<EpgEventModel> epg_list) {
        this.epg_list = epg_list;
    }
}
