package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.view.NormalPlaylistView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for a YouTube playlist's page: loads its items from the YouTube Data API and saves or
 * removes the playlist in the local collect list.
 */
public class NormalPlaylistPresenter extends BasePresenter<NormalPlaylistView> {

    public NormalPlaylistPresenter(Context context) {
        super(context);
    }

    /**
     * Loads one page of the playlist's items; an empty pageToken asks for the first page. The
     * request carries the current playlistItems API key, and a failed request moves on to the
     * next key for the following one.
     */
    public void getPlaylist(String playlistId, String pageToken) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("part", "snippet");
        params.put("playlistId", playlistId);
        params.put("maxResults", "20");
        if (pageToken != null && !pageToken.isEmpty()) {
            params.put("pageToken", pageToken);
        }
        String key = getKey();
        if (key != null) {
            params.put("key", key);
        }
        getmCompositeSubscription().add(getManager().getNormalPlaylist(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalPlaylistSubscriber())
        );
    }

    /**
     * The key at the playlist key index, or null while no keys have been read.
     */
    private String getKey() {
        GoogleApiKeyModel keyModel = MyApplication.getInstance().getGoogleApiKeyModel();
        if (keyModel == null || keyModel.getPlaylistItems() == null
                || keyModel.getPlaylistItems().getKeys() == null) {
            return null;
        }
        List<String> keys = keyModel.getPlaylistItems().getKeys();
        int index = MyApplication.getInstance().getPlaylistKeyIndex();
        return index < keys.size() ? keys.get(index) : null;
    }

    /**
     * Runs the DAO query on the calling thread.
     */
    public CreatedCollectlistEntity getCollectItemByTitle(String title) {
        return createdCollectListDao.getItemByTitle(title);
    }

    /**
     * Stores the playlist as collected by the signed-in user, or by "tryout" when nobody is
     * signed in, on the io scheduler; the view hears back on the main thread.
     */
    public void saveCollectList(final CreatedCollectlistEntity createdCollectlistEntity) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    createdCollectlistEntity.setUser_id(user.getUid());
                    createdCollectlistEntity.setUser_name(user.getDisplayName());
                    createdCollectlistEntity.setUser_head_url(user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                } else {
                    createdCollectlistEntity.setUser_id(TRYOUT);
                }
                createdCollectListDao.insert(createdCollectlistEntity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new SaveCollectObserver());
    }

    public void deleteCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                createdCollectListDao.delete(createdCollectlistEntity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DeleteCollectObserver());
    }

    class NormalPlaylistSubscriber extends Subscriber<NormalPlaylistModel> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "getPlaylist onError: " + e);
            if (getKey() != null) {
                MyApplication.getInstance().countPlaylistKeyIndex();
            }
            getView().onError();
        }

        @Override
        public void onNext(NormalPlaylistModel model) {
            getView().onGetPlaylist(model);
        }
    }

    class SaveCollectObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {
            getView().onCollected();
            onCollectDataChange();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Collectlist: " + e);
            getView().onError();
        }
    }

    class DeleteCollectObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {
            getView().onCancelCollect();
            onCollectDataChange();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "Collectlist: " + e);
            getView().onError();
        }
    }
}
