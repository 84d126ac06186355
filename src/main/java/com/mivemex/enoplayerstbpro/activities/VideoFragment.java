/*
 * Abstract base for fragments drawn over video. Subclasses implement showing and hiding their
 * views, the render mode and the list of resize modes. The holder sets a VisibleStatus and a
 * CommunicateListener, which receives requests to switch modes and to change channel.
 */
package com.mivemex.enoplayerstbpro.activities;

import java.util.List;

public abstract class VideoFragment extends MyFragment {
    private VisibleStatus visibleStatus;
    public CommunicateListener communicateListener;

    public void setVisibleStatus(VisibleStatus visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public VisibleStatus getVisibleStatus() {
        return this.visibleStatus;
    }

    /**
     * Index into resolutions; it starts at 0 and nothing in this class checks it against the array
     * length.
     */
    public int current_resolution = 0;
    public String[] resolutions;

    public interface CommunicateListener {
        void enterTransparentMode();

        void enterVideoMode();

        void gotoPreviousChannel();

        void gotoNextChannel();
    }

    public void setCommunicateListener(CommunicateListener listener) {
        this.communicateListener = listener;
    }

    public abstract void showAll();

    public abstract void hide(boolean bHideProgram);

    public abstract void hideAll();

    /**
     * The default always reports the info bar as visible; subclasses may override it.
     */
    public boolean isInfoBarVisible() {
        return true;
    }

    public abstract void setRender(int mode);

    public abstract List<String> getResizeModes();
}
