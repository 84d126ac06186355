package com.mivemex.enoplayerstbpro.models;

/**
 * Where playback of a movie or episode stopped: the stream URL it played and the position in ms.
 */
public class PositionModel {
    private String url;
    private long position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
