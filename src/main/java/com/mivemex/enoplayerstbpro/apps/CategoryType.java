/*
 * Enumerates four category kinds: live, vod, series and tv_guide.
 */
package com.mivemex.enoplayerstbpro.apps;

public enum CategoryType {
    live,vod,series,tv_guide
}
