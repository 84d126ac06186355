/*
 * Retrofit declaration of the movie-details request. The fixed action is part of the path string,
 * and Retrofit appends the three parameters to it encoded.
 */
package com.mivemex.enoplayerstbpro.remote;

import com.mivemex.enoplayerstbpro.models.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);
}
