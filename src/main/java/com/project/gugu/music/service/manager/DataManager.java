/*
 * Thin gateway to the network layer: one RetrofitService, obtained from RetrofitHelper at
 * construction, serves every request. Each method forwards the caller's query map to one service
 * call and returns that call's Observable without subscribing, so the caller decides threads and
 * subscription. Some methods pass a fixed absolute URL with the call, such as the YouTube Data API
 * playlistItems and search endpoints. Others build the URL by appending a caller value to a fixed
 * query string and log that URL before forwarding.
 */
package com.project.gugu.music.service.manager;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.service.RetrofitHelper;
import com.project.gugu.music.service.RetrofitService;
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

import rx.Observable;

public class DataManager {
    // Cached instance of RetrofitService.
    private RetrofitService mRetrofitService;

    /**
     * The service is fetched once here and reused by every method, so requests from one
     * DataManager share that instance.
     */
    public DataManager(Context context) {
        RetrofitHelper retrofitHelper = RetrofitHelper.getInstance(context);
        mRetrofitService = retrofitHelper.getServer();
    }

    public Observable<BaseModel<UserInfoModel>> login(Map<String ,String> params) {
        return mRetrofitService.login(params);
    }

    public Observable<BaseModel<MinePlaylistModel>> getMinePlaylist(Map<String ,String> params) {
        return mRetrofitService.getMinePlaylist(params);
    }

    /**
     * The playlistItems endpoint of the YouTube Data API is passed as a full URL; params must
     * carry the whole query, such as the playlist id and paging values.
     */
    public Observable<NormalPlaylistModel> getNormalPlaylist(Map<String ,String> params) {
        return mRetrofitService.getNormalPlaylist("https://www.googleapis.com/youtube/v3/playlistItems", params);
    }

    /**
     * Like getNormalPlaylist, a fixed absolute URL goes with the call instead of one built from
     * arguments.
     */
    public Observable<PlaylstModel> getPlaylistResult(Map<String ,String> params) {
        return mRetrofitService.getPlaylistResult("https://cdn.music.example/home/playlists", params);
    }

    /**
     * From here through getRankListResult, no URL is passed, so the endpoint is whatever the
     * service method itself declares.
     */
    public Observable<BaseModel<CommomPlaylistModel>> getHotPlaylistResult(Map<String ,String> params) {
        return mRetrofitService.getHotPlaylistResult(params);
    }

    public Observable<BaseModel<CommomPlaylistModel>> getTabListResult(Map<String ,String> params) {
        return mRetrofitService.getTabListResult(params);
    }

    public Observable<BaseModel<CommenVideoListModel>> getPlaylistVideosResult(Map<String ,String> params) {
        return mRetrofitService.getPlaylistVideosResult(params);
    }

    public Observable<BaseModel<RankModel>> getRankResult(Map<String ,String> params) {
        return mRetrofitService.getRankResult(params);
    }

    public Observable<BaseModel<CommenVideoListModel>> getRankListResult(Map<String ,String> params) {
        return mRetrofitService.getRankListResult(params);
    }

    /**
     * The video search and the playlist search below call the same search endpoint and differ only
     * in the parsed response type, so params must ask for the matching kind of result.
     */
    public Observable<SearchVideoResultModel> getSearchVideoResult(Map<String ,String> params) {
        return mRetrofitService.getSearchVideoResult("https://www.googleapis.com/youtube/v3/search", params);
    }

    public Observable<SearchPlayListModel> getSearchPlaylistResult(Map<String ,String> params) {
        return mRetrofitService.getSearchPlaylistResult("https://www.googleapis.com/youtube/v3/search", params);
    }

    public Observable<SingerModelNew> getSingerResultNew(final Map<String ,String> params, int pageIndex) {
        // pageIndex is appended as the last query value; for example, pageIndex 2 gives a URL
        // ending in "tag=allArtists&page=2". The entries in params are sent as well.
        String url = "https://api.music.example/youtube/main.php?tag=allArtists&page=" + pageIndex;
        Log.d("DataManager", " getSingerResultNew url : " + url);
        return mRetrofitService.getSingerResultNew(url, params);
    }


    public Observable<CategoryModel> getCategory(final Map<String ,String> params, String countryCode ) {
        // countryCode is concatenated without encoding; a null code yields the literal text
        // "countryCode=null" in the URL.
        String url =  "https://api.music.example/youtube/main.php?tag=category&countryCode="+countryCode;
        return mRetrofitService.getCategory(url, params);
    }

    public Observable<CategoryListModel> getCategoryListModel(final Map<String ,String> params, int catId ) {
        // catId is an int, so the built query always holds a plain number, for example "catId=15".
        String url =  "https://api.music.example/youtube/main.php?tag=categoryList&catId="+catId ;
        Log.d("DataManager", " getCategoryListModel url : " + url);
        return mRetrofitService.getCategoryListModel(url, params);
    }

    public Observable<HomeScreenModel> getHomeScreenModel(final Map<String ,String> params, int pageIndex ) {
        // Same page-append pattern as getSingerResultNew; the built URL is logged before the
        // request Observable is returned.
        String url =  "https://api.music.example/youtube/main.php?tag=homeScreenData&page=" + pageIndex;
        Log.d("DataManager", " getHomeScreenModel url : " + url);
        return mRetrofitService.getHomeScreenItems(url, params);
    }


}
