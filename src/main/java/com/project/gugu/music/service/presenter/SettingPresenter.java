package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.view.SettingView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the settings screen. The signed-out favourites list is titled in the app's
 * language, so a language change renames it.
 */
public class SettingPresenter extends BasePresenter<SettingView> {

    public SettingPresenter(Context context) {
        super(context);
    }

    /**
     * Finds the signed-out favourites list by its title in the current language and hands its id
     * to the view; 0 when there is no such list.
     */
    public void getFavoriteIds(String favoriteTitle) {
        long id = createdCollectListDao.getIdOfPlaylist(favoriteTitle, TRYOUT, TYPE_LOCAL);
        getView().onGetFavoriteId(id);
    }

    /**
     * Renames the list with this id on the io scheduler; an unknown id changes nothing.
     */
    public void updateFavoriteTitle(final long id, final String newTitle) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CreatedCollectlistEntity entity = createdCollectListDao.getItemById(id);
                if (entity != null) {
                    entity.setTitle(newTitle);
                    createdCollectListDao.update(entity);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "updateFavoriteTitle: " + e);
                    }
                });
    }
}
