/*
 * Declares the server's GET endpoints for Retrofit. Each method returns an unexecuted Call, which
 * the caller must enqueue or execute. The chart and genre lists take no arguments, while the paged
 * lists put the page number into the URL path.
 */
package com.lanlevan.musicdownloader.api;

import com.lanlevan.musicdownloader.model.GenresResponse;
import com.lanlevan.musicdownloader.model.SongResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MusicDownloaderService {

    @GET("/get/chart/world")
    Call<SongResponse> getChartsWorld();

    @GET("/get/chart/month")
    Call<SongResponse> getChartsMonth();

    @GET("/get/genres")
    Call<GenresResponse> getGenres();

    @GET("/get/newest/{page}")
    Call<SongResponse> getLatestSongs(@Path("page") int page);

    @GET("/get/genres/{genresId}/{page}")
    Call<SongResponse> getGenresDetail(@Path("genresId") int genresId, @Path("page") int page);

    @GET("/get/recent/{page}")
    Call<SongResponse> getRecentDetail(@Path("page") int page);

    /**
     * Retrofit URL-encodes query before placing it into the path.
     */
    @GET("/get/search/track/{query}/{page}/{suggest}")
    Call<SongResponse> search(@Path("query") String query, @Path("page") int page, @Path("suggest") int suggest);

}
