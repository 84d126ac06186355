package com.mivemex.enoplayerstbpro.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for a server base URL given without a trailing slash.
 */
public class RetroClass {
    public static ApiService getAPIService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
