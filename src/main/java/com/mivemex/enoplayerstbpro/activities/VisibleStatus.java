/*
 * The three layout states that can be stored through VideoFragment.setVisibleStatus.
 */
package com.mivemex.enoplayerstbpro.activities;

public enum  VisibleStatus {
    ChannelLayout,
    VideoLayout,
    TransLayout
}
