/*
 * Fetches a playlist's videos page by page and adds or removes a collected playlist in the local
 * AppDatabase, reporting each outcome to a CommonPlaylistView. The network fetch is an RxJava 1
 * chain registered with the presenter's composite subscription and answered by
 * PlaylistVideosSubscriber. Saving and deleting are RxJava 2 Completables whose work runs on the
 * io scheduler and whose callbacks run on the Android main thread. A successful save or delete
 * first notifies the view, then calls onCollectDataChange.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.CommonPlaylistView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommomPlaylistPresenter extends BasePresenter<CommonPlaylistView> {

    public CommomPlaylistPresenter(Context context){
        super(context);
    }

    /**
     * Sends the id and paging values as string parameters, so page 2 with pageCount 20 yields
     * page_no "2" and page_count "20". The request runs on the io scheduler, and
     * PlaylistVideosSubscriber receives it on the main thread.
     */
    public void getPlaylist(String playlistId, int page, int pageCount){
        Map<String, String> params = new HashMap<String, String>();
        params.put("song_list_id", playlistId);
        params.put("page_no", String.valueOf(page));
        params.put("page_count", String.valueOf(pageCount));
        getmCompositeSubscription().add(getManager().getPlaylistVideosResult(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistVideosSubscriber())
        );
    }

    /**
     * Queries the DAO directly on the caller's thread, with no scheduler, and returns whatever
     * entity the DAO finds for that title.
     */
    public CreatedCollectlistEntity getCollectItemByTitle(String title){
        return AppDatabase.getInstance(getContext()).createdCollectListDao().getItemByTitle(title);
    }

    public void saveCollectList(final CreatedCollectlistEntity createdCollectlistEntity){
        final CreatedCollectListDao createdCollectListDao = AppDatabase.getInstance(getContext()).createdCollectListDao();
        // A one-element array lets the anonymous observer, which can only capture effectively
        // final locals, store the Disposable from onSubscribe and reach it again in onError.
        final Disposable[] disposable = new Disposable[1];

        // The analytics event is logged before the insert is scheduled, so it is recorded even
        // when the insert later fails.
        AnalyticsHelper.eventCollectPlaylist(FirebaseAnalytics.getInstance(getContext()),
                createdCollectlistEntity.getTitle());

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Runs on the io scheduler and mutates the caller's entity before inserting it. A
                // signed-in user supplies id, name and photo URL; with no user, only the user id
                // is set, to TRYOUT.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    createdCollectlistEntity.setUser_id(user.getUid());
                    createdCollectlistEntity.setUser_name(user.getDisplayName());
                    // The photo URL may be null, so it is turned into a string only when present.
                    createdCollectlistEntity.setUser_head_url(user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                }else {
                    createdCollectlistEntity.setUser_id(TRYOUT);
                }
                createdCollectListDao.insert(createdCollectlistEntity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        getView().onCollected();
                        onCollectDataChange();
                    }

                    @Override
                    public void onError(Throwable o) {
                        Log.e(TAG, "Collectlist: " + o);
                        // Disposes the stored subscription only if onSubscribe has set it and it
                        // is still active, then reports the failure to the view.
                        if ((disposable[0] != null) && (!disposable[0].isDisposed())) {
                            disposable[0].dispose();
                        }
                        getView().onError();
                    }
                });
    }

    /**
     * Deletes the given entity on the io scheduler. DeleteCollectObserver reports the result on
     * the main thread and does not keep the Disposable.
     */
    public void deleteCollectlist (final CreatedCollectlistEntity createdCollectlistEntity){
        final CreatedCollectListDao createdCollectListDao = AppDatabase.getInstance(getContext()).createdCollectListDao();

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                createdCollectListDao.delete(createdCollectlistEntity);

            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DeleteCollectObserver());
    }

    /**
     * Forwards only the data payload of each page to the view; onCompleted does nothing, so
     * completion itself is never reported.
     */
    class PlaylistVideosSubscriber extends Subscriber<BaseModel<CommenVideoListModel>>{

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
            getView().onGetVideoList(baseModel.getData());
        }
    }

    class DeleteCollectObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {
            // The view is told onCancelCollect before onCollectDataChange runs, the same order the
            // save path uses with onCollected.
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
