/*
 * Declares the API calls as Retrofit methods that each return an RxJava 1 Observable of a parsed
 * model, so a request goes out only when something subscribes. The first group takes the whole
 * target as a @Url argument. The second group uses fixed paths under the base URL, fixed headers
 * and a BaseModel wrapper around the payload. Every method passes its parameters through a query
 * map.
 */
package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.CategoryListModel;
import com.project.gugu.music.service.entity.CategoryModel;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.MinePlaylistModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.PlaylstModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.base.BaseModel;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitService {

    @GET()
    Observable<CategoryListModel> getCategoryListModel(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<PlaylstModel> getPlaylistResult(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<SingerModelNew> getSingerResultNew(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<SearchVideoResultModel> getSearchVideoResult(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<SearchPlayListModel> getSearchPlaylistResult(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<NormalPlaylistModel> getNormalPlaylist(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<CategoryModel> getCategory(@Url String url, @QueryMap Map<String, String> options);

    @GET()
    Observable<HomeScreenModel> getHomeScreenItems(@Url String url, @QueryMap Map<String, String> options);


    /**
     * These headers are sent unchanged on every call of the annotated method, including the fixed
     * date header, whatever the current time is.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("v2/hot_playlists")
    Observable<BaseModel<CommomPlaylistModel>> getHotPlaylistResult(@QueryMap Map<String, String> options);

    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("songlist/fm_song_list")
    Observable<BaseModel<CommomPlaylistModel>> getTabListResult(@QueryMap Map<String, String> options);

    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("songlist/get_my_music")
    Observable<BaseModel<MinePlaylistModel>> getMinePlaylist(@QueryMap Map<String, String> options);


    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("songlist/rank_song_list")
    Observable<BaseModel<RankModel>> getRankResult(@QueryMap Map<String, String> options);

    /**
     * This has the same path and return type as getRankListResult, so the two differ only in the
     * query options callers supply.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("songlist/song_list")
    Observable<BaseModel<CommenVideoListModel>> getPlaylistVideosResult(@QueryMap Map<String, String> options);

    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("songlist/song_list")
    Observable<BaseModel<CommenVideoListModel>> getRankListResult(@QueryMap Map<String, String> options);

    /**
     * Login runs as a GET with its parameters in the query map, so they travel in the URL rather
     * than in a body.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8", "Transfer-Encoding:chunked", "date: Wed, 23 May 2018 02:25:19 GMT"})
    @GET("oauth2/login")
    Observable<BaseModel<UserInfoModel>> login(@QueryMap Map<String, String> options);




}
