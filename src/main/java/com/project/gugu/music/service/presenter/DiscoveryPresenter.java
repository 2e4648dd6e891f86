/*
 * Requests the discovery screen's home items, hot playlists, rank overview, rank contents and
 * singers from the network manager, and stores or restores banner data as JSON in preferences.
 * Each network method builds a string parameter map, usually including the app's current language
 * as channel_lang. The request runs on the io scheduler, and its result is delivered on the main
 * thread to a subscriber that forwards the data to a DiscoveryView or calls onError. Every such
 * request is added to the presenter's composite subscription. Banner fetching is delegated to
 * FireBaseHelper, and cacheBannerData and initBannerData share the "banner_data" preference key.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.utils.PreferencesUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscoveryPresenter extends BasePresenter<DiscoveryView> {

    private DatabaseReference mDatabase;

    public DiscoveryPresenter(Context context) {
        super(context);
    }

    /**
     * The page is sent both as the "page" parameter and as a separate argument to
     * getHomeScreenModel. HomeSCreenItemsListener splits the response into banners, home buttons
     * and hot song lists.
     */
    public void getHomeScreenItems(int page){
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);

        Log.e(TAG, "onCreate: "+ MyApplication.getInstance().currentLanguage);

        getmCompositeSubscription().add(getManager().getHomeScreenModel(params,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeSCreenItemsListener())
        );
    }

    /**
     * currentLanguage is read at call time, so a request made after the language changes carries
     * the new channel_lang. Results go to PlaylistResultSubscriber.
     */
    public void getPlaylist(int page, int pageCount){
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(page));
        params.put("page_count", String.valueOf(pageCount));
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);
        Log.e(TAG, "onCreate: "+ MyApplication.getInstance().currentLanguage);

        getmCompositeSubscription().add(getManager().getHotPlaylistResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistResultSubscriber())
        );
    }

    /**
     * Uses the same parameter shape as getPlaylist but calls getRankResult, which
     * RankResultSubscriber answers with the rank overview.
     */
    public void getRankResult(int page, int pageCount){
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(page));
        params.put("page_count", String.valueOf(pageCount));
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);

        getmCompositeSubscription().add(getManager().getRankResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RankResultSubscriber())
        );
    }

    /**
     * Unlike the other requests in this class, the map carries no channel_lang. The playlist id is
     * sent as song_list_id, together with the paging values.
     */
    public void getRankListResult(String playlistId, int page, int pageCount){
        Map<String, String> params = new HashMap<String, String>();
        params.put("song_list_id", playlistId);
        params.put("page_no", String.valueOf(page));
        params.put("page_count", String.valueOf(pageCount));

        getmCompositeSubscription().add(getManager().getRankListResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RankListSubscriber())
        );
    }

    /**
     * pageNo goes to getSingerResultNew as its own argument rather than in the map. searchKey is
     * added only when non-null, so a null key sends just channel_lang. The subscriber is
     * raw-typed: onNext forwards an item only if it is a SingerModelNew and ignores anything else.
     */
    public void getSingerResult(int pageNo, String searchKey){
        Log.d("devlog"," getSingerResult  page :" + pageNo);
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);
        if (searchKey != null) {
            params.put("searchKey",searchKey);
        }
        getmCompositeSubscription().add(getManager().getSingerResultNew(params,pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Log.d("devlog"," onCompleted() ");
                    }

                    @Override
                    public void onError(Throwable o) {
                        Log.e("devlog"," Throwable ex " + o.getLocalizedMessage());
                        getView().onError();
                    }

                    @Override
                    public void onNext(Object o) {
                        Log.d("devlog"," onNext " + o);
                        if (o instanceof SingerModelNew){
                            Log.d("devlog"," Send TO UI ");
                            getView().onSingerResultNew((SingerModelNew) o);
                        }
                    }
                }));
    }

    /**
     * Hands the current view to FireBaseHelper; nothing in this presenter subscribes to or caches
     * that result.
     */
    public void getBannerData() {
        FireBaseHelper.getBannerData(getView());
    }

    /**
     * Reads back the JSON string that cacheBannerData wrote under the same key. BannerBeanType
     * supplies the full generic list type, which a plain List.class could not carry because of
     * type erasure.
     */
    public List<HomeScreenModel.DataBean.BannerBean> initBannerData() {
        Gson gson = new Gson();
        Type typeToken=new BannerBeanType().getType();
        return gson.fromJson(
                PreferencesUtils.getString(getContext(), "banner_data", ""),
                typeToken
        );
    }

    /**
     * Serializes the whole list with Gson and overwrites any earlier value stored under
     * "banner_data".
     */
    public void cacheBannerData(List<HomeScreenModel.DataBean.BannerBean> data) {
        PreferencesUtils.putString(getContext(),
                "banner_data",
                new Gson().toJson(data));
    }

    /**
     * onNext checks each section independently, so a response with banners but no home buttons
     * still updates the banners. A null model or null data produces no view call at all.
     */
    class HomeSCreenItemsListener extends Subscriber<HomeScreenModel> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e("devlog","HomeSCreenItemsListener exception  :  "+e.getLocalizedMessage());
            Log.e(TAG, "getPlaylist: " + e + e);
            getView().onError();
        }

        @Override
        public void onNext(HomeScreenModel baseModel) {
            Log.d("devlog","HomeSCreenItemsListener onNext "+baseModel);
            if (baseModel != null && baseModel.getData() != null ) {
                if (baseModel.getData().getBanners() != null) {
                    // send banners data to UI
                    getView().onBannerResultNew(baseModel.getData().getBanners());
                }
                if (baseModel.getData().getHomeButtons() != null) {
                    // send HomeButtons data to UI
                    getView().onHomeScreenBUttons(baseModel.getData().getHomeButtons());
                }
                if (baseModel.getData().getHotSongsLists() != null) {
                    // send hot songs data to UI
                    getView().onHotSongsResult(baseModel.getData());
                }
            }
        }
    }

    /**
     * Passes the playlist payload of each response to the view; errors are logged and reported
     * through onError.
     */
    class PlaylistResultSubscriber extends Subscriber<BaseModel<CommomPlaylistModel>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e("devlog","Exception "+e.getLocalizedMessage());
            Log.e(TAG, "getPlaylist: " + e + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<CommomPlaylistModel> baseModel) {
            getView().onPlaylistResult(baseModel.getData());
        }
    }

    class RankResultSubscriber extends Subscriber<BaseModel<RankModel>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "getPlaylist: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<RankModel> baseModel) {
            getView().onRankResult(baseModel.getData());
        }
    }

    /**
     * Delivers rank contents through onRankListResult in the same CommenVideoListModel shape used
     * for playlist videos.
     */
    class RankListSubscriber extends Subscriber<BaseModel<CommenVideoListModel>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "getRankListResult onError: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<CommenVideoListModel> baseModel) {
            getView().onRankListResult(baseModel.getData());
        }
    }

    /**
     * Converts a Firebase Realtime Database snapshot into a SingerModel, with each child becoming
     * one ArtistsBean in iteration order. A snapshot with three children therefore yields a
     * three-item artists list. A snapshot with no value sends null to the view instead.
     */
    class SingerValueListener implements ValueEventListener{

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            SingerModel singerModel = new SingerModel();
            if (dataSnapshot.getValue() != null) {
                singerModel.setData(new SingerModel.DataBean());
                List<SingerModel.DataBean.ArtistsBean> list = new ArrayList<SingerModel.DataBean.ArtistsBean>();

                for (DataSnapshot root : dataSnapshot.getChildren()) {
                    SingerModel.DataBean.ArtistsBean bean = root.getValue(SingerModel.DataBean.ArtistsBean.class);
                    list.add(bean);
                }
                singerModel.getData().setArtists(list);
                // Any exception thrown by the view's handler is caught here and not rethrown.
                try {
                    getView().onSingerResult(singerModel);
                }
                catch (Exception ex){

                }
            } else {
                getView().onSingerResult(null);
            }
        }

        /**
         * Cancellation is ignored, so the view gets no callback when the read is cancelled.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * A TypeToken subclass that captures List<HomeScreenModel.DataBean.BannerBean> so Gson in
     * initBannerData can rebuild the typed list.
     */
    class BannerBeanType extends TypeToken<List<HomeScreenModel.DataBean.BannerBean>> {
    }

    /**
     * Captures List<BannerEntity.ItemBean> as a Gson type in the same way.
     */
    class ItemBeanListType extends TypeToken<List<BannerEntity.ItemBean>> {
    }


}
