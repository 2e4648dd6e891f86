/*
 * Loads a playlist's videos with the random flag set, and loads the list of tabs, passing each
 * result to an FmView. Both methods add an RxJava 1 request to the presenter's composite
 * subscription. Each request runs on the io scheduler, and its result is delivered on the main
 * thread to a subscriber that forwards the data payload or calls onError.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.view.FmView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FmPresenter extends BasePresenter<FmView> {

    public FmPresenter(Context context) {
        super(context);
    }

    /**
     * Uses the same getPlaylistVideosResult call as the playlist screen but adds channel_lang and
     * random "true". String concatenation gives the same text as String.valueOf, so page 1 becomes
     * "1".
     */
    public void getVideoList(String playlistId, int page, int pageCount){
        Map<String, String> params = new HashMap<String, String>();
        params.put("song_list_id", playlistId);
        params.put("page_no", "" + page);
        params.put("page_count", "" + pageCount);
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);
        params.put("random", "true");

        getmCompositeSubscription().add(getManager().getPlaylistVideosResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VideoListSubscriber())
        );
    }

    /**
     * Forwards only the data payload of each response to onGetVideolist; completion is not
     * reported.
     */
    class VideoListSubscriber extends Subscriber<BaseModel<CommenVideoListModel>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<CommenVideoListModel> baseModel) {
            getView().onGetVideolist(baseModel.getData());
        }
    }

    /**
     * page_no is always the string "-1" and no page_count is sent, so only the language varies
     * between calls.
     */
    public void getTab(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(-1));
        params.put("channel_lang", MyApplication.getInstance().currentLanguage);

        getmCompositeSubscription().add(getManager().getTabListResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TabSubscriber())
        );
    }

    /**
     * Forwards the tab payload, a CommomPlaylistModel, to onGetTab; errors are logged and reported
     * through onError.
     */
    class TabSubscriber extends Subscriber<BaseModel<CommomPlaylistModel>> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "getPlaylist: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<CommomPlaylistModel> baseModel) {
            getView().onGetTab(baseModel.getData());
        }
    }
}
