/*
 * Gson target for the get_vod_info answer, which ApiService returns as a Call. The outer object
 * keeps only info, so any other top-level keys are dropped. Info holds the movie details, mostly
 * as plain strings.
 */
package com.mivemex.enoplayerstbpro.models;

/**
 * The answer of Xtream get_vod_info; only its "info" object is read.
 */
public class MovieInfoResponse {
    /**
     * When the answer has no info object, Gson leaves this null, so callers must check it before
     * reading.
     */
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String description;
        private String cast;
        private String duration;
        private String director;
        private String age;
        private String releasedate;
        /**
         * This is the only numeric field. Gson fills it from a JSON number or a numeric string,
         * and it stays 0 when the key is absent.
         */
        private float rating;
        private String youtube_trailer;

        public String getDescription() {
            return description;
        }

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getAge() {
            return age;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public float getRating() {
            return rating;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }
    }
}
