/*
 * Holds its own handles to the two collect DAOs from AppDatabase and runs two empty actions on the
 * io thread whose observers query the item DAO. insertList's observer calls itemDao.getAll() when
 * subscribed and drops the result. insertCreat's observer subscribes PlaylistObserver to that
 * query on the io thread; PlaylistObserver logs errors and ignores the lists it receives.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.view.LoginView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@SuppressWarnings("CheckResult")
public class LoginPresenter extends BasePresenter<LoginView> {
    /**
     * Obtained from AppDatabase in the constructor, alongside the DAOs that BasePresenter
     * provides.
     */
    private CreatedCollectListDao collectListDao;
    private CollectListItemDao itemDao;
    /**
     * Kept so insertCreat can fetch the item DAO from AppDatabase again.
     */
    Context context;

    public LoginPresenter(Context context) {
        super(context);
        collectListDao = AppDatabase.getInstance(context).createdCollectListDao();
        itemDao = AppDatabase.getInstance(context).collectListItemDao();
        this.context = context;
    }

    public void insertList() {
        Completable.fromAction(new InsertListAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new InsertListObserver());
    }

    public void insertCreat() {
        // Fetches itemDao from AppDatabase again on each call before the chain starts.
        itemDao = AppDatabase.getInstance(context).collectListItemDao();
        Completable.fromAction(new InsertCreatAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new InsertCreatObserver());
    }

    class InsertListAction implements Action {
        @Override
        public void run() throws Exception {
        }
    }

    class InsertListObserver implements CompletableObserver {
        @Override
        public void onSubscribe(Disposable d) {
            // onSubscribe is called on the thread that calls subscribe, before subscribeOn moves
            // the empty action to the io thread, so this getAll() call runs on the caller's
            // thread.
            itemDao.getAll();
        }

        @Override public void onComplete() {}
        @Override public void onError(Throwable e) {}


    }

    /**
     * Returns a new PlaylistObserver on every call, so each subscription gets its own instance.
     */
    private Observer<List<CollectListItemEntity>> getPlaylistObserver() {
        return new PlaylistObserver();
    }

    class InsertCreatAction implements Action {
        InsertCreatAction() {
        }

        @Override
        public void run() throws Exception {
        }
    }

    class InsertCreatObserver implements CompletableObserver {
        @Override
        public void onSubscribe(Disposable d) {
            Log.e(TAG, "onSubscribe: ");
            // There is no observeOn here, so PlaylistObserver's callbacks arrive on the io thread.
            // The subscription is not stored and cannot be cancelled.
            itemDao.getAll().toObservable().subscribeOn(Schedulers.io()).subscribe(getPlaylistObserver());
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: "+e );
        }
    }
    class PlaylistObserver implements Observer<List<CollectListItemEntity>>
    {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<CollectListItemEntity> playlists) {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: " +e);
        }

        @Override
        public void onComplete() {


        }
    }
}
