/*
 * Reads and changes the favorite playlist for the full-screen player view and tells FullWindowView
 * whether a video is in it. getSongExist, addSongToFavorite and removeSongFromFavorite first look
 * up the favorite playlist on the io thread by title and TYPE_LOCAL. They then pass its id to
 * addSong or to the two-argument removeSongFromFavorite. Those run the database write on the io
 * thread, then on the main thread call onIsExist and onCollectDataChange and send the
 * "action.update_collect" ordered broadcast. Each write also starts updateCreateCollect, which
 * recomputes the playlist's stored count and thumbnail and saves them through updateCollectlist.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.telrenix.music.R;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.view.FullWindowView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

/**
 * Relies on BasePresenter for the DAOs, TYPE_LOCAL, TAG, getView, getContext and
 * onCollectDataChange. getView() is called in main-thread callbacks, so a view must be attached
 * whenever those callbacks fire.
 */
public class FullWindowPresenter extends BasePresenter<FullWindowView> {
    public FullWindowPresenter(Context context) {
        super(context);
    }

    /**
     * Tells the view whether video_id is in the favorite playlist. With no Firebase user the title
     * is the localized collect_favorite string, otherwise the fixed "my_favorite_playlist".
     * addSongToFavorite and removeSongFromFavorite pick the title the same way, so all three must
     * stay in step or they will address different playlists.
     */
    public void getSongExist(final String video_id) {
        // Holds the subscription so onNext can cancel it; the one-element array lets the anonymous
        // observer assign it from inside.
        final Disposable[] disposable = new Disposable[1];
        String title;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            title = getContext().getString(R.string.collect_favorite);
        } else {
            title = "my_favorite_playlist";
        }
        // Type TYPE_LOCAL together with the title picks the favorite playlist. Only the first match is
        // used.
        createdCollectListDao.getPlaylistByTitleType(title, TYPE_LOCAL)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> favoritePlaylist) {
                        // If no favorite playlist is found, onIsExist is never called and the view
                        // keeps whatever state it had.
                        if (favoritePlaylist.size() > 0) {
                            // This count query runs inside onNext, after observeOn, so it executes
                            // on the main thread. Any count above zero means present, so a count
                            // of 2 still reports true.
                            if (collectListItemDao.getNumberOfVideolistByVideoId(favoritePlaylist.get(0).getId(), video_id) > 0) {
                                getView().onIsExist(true);
                            } else {
                                getView().onIsExist(false);
                            }
                        }
                        // Disposing after the first list makes the lookup one-shot; if the source
                        // emits again later, those lists are not handled.
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the view gets no answer.
                        Log.e(TAG, "onError: ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds the playing song to the favorite playlist found by the same sign-in-dependent title. If
     * no such playlist exists, nothing is added and the view is not told.
     */
    public void addSongToFavorite(CurrentPlayListModel currentPlayListModel) {
        String title;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            title = getContext().getString(R.string.collect_favorite);
        } else {
            title = "my_favorite_playlist";
        }
        final Disposable[] disposable = new Disposable[1];
        createdCollectListDao.getPlaylistByTitleType(title, TYPE_LOCAL).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> favoritePlaylist) {
                        if (favoritePlaylist.size() > 0) {
                            addSong(currentPlayListModel, favoritePlaylist.get(0).getId());
                        }
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Inserts one favorite row for playlistId on the io thread and reports it to the view on the
     * main thread. It does not check here whether the video is already in the playlist; callers
     * learn that through getSongExist.
     */
    public void addSong(final CurrentPlayListModel currentPlayListModel, final long playlistId) {
        final Disposable[] disposable = new Disposable[1];
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The new row takes the current time, the model's title, channel, video id and
                // url, two empty strings and 0 for fields the model does not supply, and the
                // target playlistId.
                collectListItemDao.insert(new CollectListItemEntity(
                        new Date(),
                        currentPlayListModel.getTitle(),
                        currentPlayListModel.getChannelTitle(),
                        currentPlayListModel.getVideoId(),
                        currentPlayListModel.getUrl(),
                        "",
                        "",
                        0,
                        playlistId));
                // updateCreateCollect only subscribes its own chain and returns, so this action
                // completes before the count and thumbnail are saved. onComplete below may
                // therefore run, and the broadcast go out, before the playlist row is updated.
                updateCreateCollect(playlistId);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        // The view is told the song is now present. This onCollectDataChange call
                        // is separate from the one updateCollectlist makes once the playlist row
                        // is saved.
                        getView().onIsExist(true);
                        onCollectDataChange();
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                        Intent collectUpdate = new Intent();
                        collectUpdate.setAction("action.update_collect");
                        // The ordered broadcast is sent with no receiver permission, so every
                        // receiver registered for this action gets it.
                        getContext().sendOrderedBroadcast(collectUpdate, null);
                    }

                    // A failed insert is not reported: no log, no view update and no broadcast.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Removes video_id from the favorite playlist, found the same way as in getSongExist. Without
     * a matching playlist, nothing happens.
     */
    public void removeSongFromFavorite(final String video_id) {
        String title;
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            title = getContext().getString(R.string.collect_favorite);
        } else {
            title = "my_favorite_playlist";
        }
        final Disposable[] disposable = new Disposable[1];
        createdCollectListDao.getPlaylistByTitleType(title, TYPE_LOCAL).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> favoritePlaylist) {
                        if (favoritePlaylist.size() > 0) {
                            removeSongFromFavorite(video_id, favoritePlaylist.get(0).getId());
                        }
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Deletes the favorite row for video_id and playlistId on the io thread. It then reports the
     * song as absent, calls onCollectDataChange and sends the same broadcast as addSong.
     */
    public void removeSongFromFavorite(final String video_id, final long playlistId) {
        final Disposable[] disposable = new Disposable[1];
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // If no row matches, item is null and item.getPlaylistId() throws. The error
                // reaches the empty onError, so the view update and broadcast are skipped.
                CollectListItemEntity item = collectListItemDao.getItemById(video_id, playlistId);
                collectListItemDao.delete(item);
                updateCreateCollect(item.getPlaylistId());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        getView().onIsExist(false);
                        onCollectDataChange();
                        Intent collectUpdate = new Intent();
                        collectUpdate.setAction("action.update_collect");
                        getContext().sendOrderedBroadcast(collectUpdate, null);
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Recomputes the playlist's stored stream count and thumbnail from its items off the main
     * thread, then saves them through updateCollectlist. If the playlist row is missing, playlist
     * is null and the exception ends in onError without a log.
     */
    public void updateCreateCollect(final long playlistId) {
        final Disposable[] disposable = new Disposable[1];
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CreatedCollectlistEntity playlist = createdCollectListDao.getItemById(playlistId);
                // stream_count is a stored copy of the item count that other code reads, such as
                // HistoryPlayPresenter's cap, so it has to be refreshed after inserts and deletes.
                playlist.setStream_count(collectListItemDao.getNumberOfVideolist(playlistId));
                // The thumbnail comes from whatever item getItemById(playlistId) returns; an empty
                // playlist has none.
                CollectListItemEntity item = collectListItemDao.getItemById(playlistId);
                playlist.setThumbnailURL(item == null ? "" : item.getThumbnailURL());
                // Saving is handed to another asynchronous chain, so this chain completes before
                // the update is written.
                updateCollectlist(playlist);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }
                });
    }

    /**
     * Writes the playlist row on the io thread. Once it is written, onCollectDataChange is called
     * on the main thread; failures are logged with the exception.
     */
    public void updateCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        final Disposable[] disposable = new Disposable[1];
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                createdCollectListDao.update(createdCollectlistEntity);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        onCollectDataChange();
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError updateCollectlist: " + e);
                        if (disposable[0] != null && !disposable[0].isDisposed())
                            disposable[0].dispose();
                    }
                });
    }
}
