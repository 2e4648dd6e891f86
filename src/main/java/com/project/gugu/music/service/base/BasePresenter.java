/*
 * Serves as the base for presenters that hold a view, a data manager and an RxJava 1 subscription
 * group, and that push the user's collected playlists to Firebase when they change. The
 * constructor fetches both DAOs and then runs onCreat, so attachView and onStop are called after
 * construction. updateSongNum stores a new song count on an io thread and, if the count changed,
 * calls onCollectDataChange. That method raises a version kept per user and, once it exceeds the
 * app-wide synchronized version, loads the user's playlists. onCollectItemDataChange then adds
 * each playlist's items and writes the whole model under the user's id.
 */
package com.project.gugu.music.service.base;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.UserPlaylistModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.utils.PreferencesUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V extends BaseView> {
    /**
     * Holds the runtime simple name of the concrete subclass, so each presenter logs under its own
     * tag.
     */
    public final String TAG = getClass().getSimpleName();


    public void onStart() {

    }


    // Used for synchronizing collected playlists
    protected CreatedCollectListDao createdCollectListDao;
    protected CollectListItemDao collectListItemDao;
    private Context mContext;
    private V view;
    private DataManager manager;
    private CompositeSubscription mCompositeSubscription;

    public BasePresenter(Context context) {
        createdCollectListDao = AppDatabase.getInstance(context).createdCollectListDao();
        collectListItemDao = AppDatabase.getInstance(context).collectListItemDao();

        this.mContext = context;
        // onCreat is public and can be overridden; an override runs from this constructor before
        // the subclass's own field initializers.
        onCreat();
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return mContext;
    }

    public DataManager getManager() {
        return manager;
    }


    public CompositeSubscription getmCompositeSubscription() {
        return mCompositeSubscription;
    }

    public void attachView(V iView) {
        view = iView;
    }

    public void detachView() {
        view = null;
    }

    public void onCreat() {
        // Needs mContext, which is why the constructor sets it before calling this.
        manager = new DataManager(mContext);
        mCompositeSubscription = new CompositeSubscription();
    }


    public void onStop() {
        // Once unsubscribed, an RxJava 1 CompositeSubscription unsubscribes anything added to it
        // later. Requests added after onStop are therefore cancelled at once unless onCreat makes
        // a new group.
        if (mCompositeSubscription.hasSubscriptions())
            mCompositeSubscription.unsubscribe();
        detachView();
    }

    /**
     * These are the playlist type codes matched against the stored type, as in the title-and-type
     * lookup of updateSongNum.
     */
    public static final String TYPE_LOCAL = "0";
    public static final String TYPE_YOUTOBE_ACCOUNT = "1";
    public static final String TYPE_COLLECT_PLAYLIST = "2";
    public static final String TYPE_COMMON_PLAYLIST = "3";
    public static final String TYPE_HISTORY_PLAYLIST = "4";
    public static final String TRYOUT = "tryout";
    private int versionOfLocal;

    public void updateSongNum(String title, String type, long streamCount) {
        // The action runs on an io thread and its completion is observed on the main thread. Any
        // exception thrown inside the action ends in EmptyCompletableObserver and is dropped.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CreatedCollectlistEntity entity = createdCollectListDao.getPlaylistByTitleAndType(title, type);
                // Writes and starts a sync only when the count really changed. A stored count of
                // 12 with streamCount 12 does nothing; 13 updates the row and calls
                // onCollectDataChange.
                if (entity.getStream_count() != streamCount) {
                    entity.setStream_count(streamCount);
                    createdCollectListDao.update(entity);
                    onCollectDataChange();
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new EmptyCompletableObserver());

    }


    /**
     * Holds the app-wide synchronized version, copied from MyApplication at the start of each
     * onCollectDataChange.
     */
    private int versionOfFirebase;

    protected void onCollectDataChange() {
        versionOfFirebase = MyApplication.getInstance().versionOfSynchronize;

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Nothing happens without a signed-in user, or when the app-wide version is -1.
        if (firebaseUser != null && versionOfFirebase != -1) {
            versionOfLocal = PreferencesUtils.getInt(getContext(), firebaseUser.getUid(), 0);
            // The counter, stored in preferences under the user's id, rises and is saved on every
            // call that gets this far, even when no upload follows. With Firebase version 5 and a
            // stored 5, it becomes 6, which exceeds 5, so the upload runs. With Firebase version 9
            // and a stored 3, it becomes 4, which is saved but not uploaded.
            versionOfLocal++;
            PreferencesUtils.putInt(getContext(), firebaseUser.getUid(), versionOfLocal);
            if (versionOfLocal > versionOfFirebase) {
                // The next change is then compared against this version rather than the older
                // Firebase one.
                MyApplication.getInstance().versionOfSynchronize = versionOfLocal;
                // The one-element array lets the anonymous observer keep the Disposable from
                // onSubscribe. It is disposed after the first list, so the mapping and upload run
                // once per change.
                final Disposable[] disposables = {null};
                // With only subscribeOn set, onNext runs on an io thread, and it reads
                // versionOfLocal when the list arrives, not when the query starts.
                createdCollectListDao.getAllByUserId(firebaseUser.getUid()).toObservable().subscribeOn(Schedulers.io()).subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables[0] = d;

                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> entities) {
                        List<UserPlaylistModel.UserPlaylistBean> list = new ArrayList<>();
                        UserPlaylistModel.UserPlaylistBean item;
                        for (CreatedCollectlistEntity entity : entities) {
                            item = new UserPlaylistModel.UserPlaylistBean();
                            item.setId(entity.getId());
                            item.setCreate_time(entity.getCreationDate().getTime());
                            item.setStream_count(entity.getStream_count());
                            item.setDescribe(entity.getDescribe());
                            item.setPlaylist_id(entity.getPlaylist_id());
                            item.setPlaylist_type(entity.getPlaylist_type());
                            item.setThumbnail_url(entity.getThumbnailURL());
                            item.setTitle(entity.getTitle());
                            item.setUploader(entity.getUploader());
                            item.setUser_id(entity.getUser_id());
                            item.setUser_name(entity.getUser_name());
                            item.setUser_head_url(entity.getUser_head_url());
                            list.add(item);
                        }
                        onCollectItemDataChange(versionOfLocal, list);
                        if (disposables[0] != null && !disposables[0].isDisposed()) {
                            disposables[0].dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError getAllCollectItemlist: " + e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }

    }

    /**
     * Loads every collect item, not only this user's, and keeps those whose playlist id matches
     * one of the given playlists' ids.
     */
    protected void onCollectItemDataChange(final int version, final List<UserPlaylistModel.UserPlaylistBean> playlists) {
        final Disposable[] disposables = {null};
        collectListItemDao.getAll().toObservable().subscribeOn(Schedulers.io()).subscribe(new Observer<List<CollectListItemEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables[0] = d;

            }

            @Override
            public void onNext(List<CollectListItemEntity> entities) {
                UserPlaylistModel model = new UserPlaylistModel();
                UserPlaylistModel.UserPlaylistItemBean item;
                // With playlists 1 and 2 and items whose playlist ids are 1, 1, 2 and 3, playlist
                // 1 gets two items and playlist 2 gets one, and the item for 3 is dropped. The
                // whole item list is scanned once per playlist.
                for (UserPlaylistModel.UserPlaylistBean playlist : playlists) {
                    List<UserPlaylistModel.UserPlaylistItemBean> list = new ArrayList<>();

                    for (CollectListItemEntity entity : entities) {
                        if (playlist.getId() == entity.getPlaylistId()) {
                            item = new UserPlaylistModel.UserPlaylistItemBean();
                            item.setPlaylist_id(entity.getPlaylistId());
                            item.setTitle(entity.getTitle());
                            item.setChannelTitle(entity.getChannelTitle());
                            item.setVideoId(entity.getVideoId());
                            item.setThumbnail_url(entity.getThumbnailURL());
                            list.add(item);
                        }
                    }
                    // Sets the video list on the bean inside the caller's list, so that list holds
                    // the video lists afterwards.
                    playlist.setVideolist(list);
                }
                model.setVersion(version);
                model.setPlaylist(playlists);
                // The user is looked up again because the queries take time. If no user is signed
                // in by then, nothing is written.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null)
                    FireBaseHelper.writeCollectDataToFirebase(firebaseUser.getUid(), model);

                if (disposables[0] != null && !disposables[0].isDisposed()) {
                    disposables[0].dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError getAllCollectItemlist: " + e);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Ignores every event, so updateSongNum neither reports completion nor surfaces errors.
     */
    class EmptyCompletableObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }
    }
}
