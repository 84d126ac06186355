/*
 * Four focus targets: seekBar, play, features and episodes.
 */
package com.mivemex.enoplayerstbpro.apps;

public enum  FocusStatus {
    seekBar,play,features,episodes
}
