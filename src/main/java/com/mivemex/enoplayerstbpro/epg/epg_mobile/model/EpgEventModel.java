package com.mivemex.enoplayerstbpro.epg.epg_mobile.model;

import com.mivemex.enoplayerstbpro.models.EPGModel;

/**
 * A plain copy of an EPGModel row for the guide, or a "no information" filler cell. Times are
 * local milliseconds.
 */
public class EpgEventModel extends EPGModel {
}
