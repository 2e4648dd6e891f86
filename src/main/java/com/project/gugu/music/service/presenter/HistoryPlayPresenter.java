/*
 * Keeps a play history as a playlist titled "my_history_playlist" of type TYPE_HISTORY_PLAYLIST,
 * capped through its stored stream count. addHistory and removeSongFromHistory look that playlist
 * up on the io thread and act on the first match on the main thread. A repeat play refreshes the
 * row's date, a new play is inserted by the two-argument addHistory, and a removal is done by the
 * two-argument removeSongFromHistory. After a successful insert or a removal's delete,
 * updateCreateCollect recounts the items, resets the thumbnail and saves the playlist through
 * updateCollectlist, whose completion calls onCollectDataChange. Unlike FullWindowPresenter, no
 * view callback or broadcast is sent.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.view.HistoryPlayView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

@SuppressWarnings("CheckResult")
public class HistoryPlayPresenter extends BasePresenter<HistoryPlayView> {
    public HistoryPlayPresenter(Context context) {
        super(context);
    }

    /**
     * Records a play of currentPlayListModel in the history. The history title is fixed and does
     * not depend on sign-in, unlike the favorite playlist. If no history playlist exists, nothing
     * is recorded.
     */
    public void addHistory(final CurrentPlayListModel currentPlayListModel) {
        final Disposable[] disposable = new Disposable[1];
        createdCollectListDao.getPlaylistByTitleType("my_history_playlist", TYPE_HISTORY_PLAYLIST).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> historyPlaylists) {
                        if (historyPlaylists.size() > 0) {
                            // These DAO calls run synchronously inside onNext, which observeOn
                            // places on the main thread.
                            if (collectListItemDao.getNumberOfVideolistByVideoId(historyPlaylists.get(0).getId(), currentPlayListModel.getVideoId()) > 0) {
                                CollectListItemEntity item = collectListItemDao.getItemById(currentPlayListModel.getVideoId(), historyPlaylists.get(0).getId());
                                // A repeat play keeps its single row and moves its creation date
                                // to now. The count does not change, and updateCreateCollect is
                                // not called on this path.
                                item.setCreationDate(new Date());
                                collectListItemDao.update(item);
                            } else {
                                // The cap reads the stored stream_count, which is only as current
                                // as the last updateCreateCollect. At a stored 50, the row from
                                // getLastItem is deleted and the new one inserted, so the recount
                                // stores 50 again. At 49, nothing is deleted and the recount
                                // stores 50.
                                if (historyPlaylists.get(0).getStream_count() >= 50) {
                                    collectListItemDao.delete(collectListItemDao.getLastItem(historyPlaylists.get(0).getId()));
                                }
                                addHistory(currentPlayListModel, historyPlaylists.get(0).getId());
                            }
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
     * Inserts the history row with the same field layout as a favorite. updateCreateCollect runs
     * only after the insert succeeds, so a failed insert leaves the stored count as it was.
     */
    public void addHistory(final CurrentPlayListModel currentPlayListModel, final long playlistId) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                collectListItemDao.insert(new CollectListItemEntity(new Date(),
                        currentPlayListModel.getTitle(),
                        currentPlayListModel.getChannelTitle(),
                        currentPlayListModel.getVideoId(),
                        currentPlayListModel.getUrl(),
                        "",
                        "",
                        0,
                        playlistId));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    // The subscription is not kept, so this chain cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        updateCreateCollect(playlistId);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Removes video_id from the history playlist found by title and type; if there is none,
     * nothing happens.
     */
    public void removeSongFromHistory(final String video_id) {
        final Disposable[] disposable = new Disposable[1];
        FirebaseAuth.getInstance().getCurrentUser();
        createdCollectListDao.getPlaylistByTitleType("my_history_playlist", TYPE_HISTORY_PLAYLIST).toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(List<CreatedCollectlistEntity> historyPlaylists) {
                        if (historyPlaylists.size() > 0) {
                            removeSongFromHistory(video_id, historyPlaylists.get(0).getId());
                        }
                        // As in addHistory, only the first emitted list is acted on.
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
     * Deletes the row on the io thread and recounts through updateCreateCollect.
     * RemoveHistoryObserver ignores the result, so a missing row, which makes item null and
     * getPlaylistId throw, goes unnoticed.
     */
    public void removeSongFromHistory(final String video_id, final long playlistId) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CollectListItemEntity item = collectListItemDao.getItemById(video_id, playlistId);
                collectListItemDao.delete(item);
                updateCreateCollect(item.getPlaylistId());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new RemoveHistoryObserver());
    }

    /**
     * Recomputes count and thumbnail (none for an empty playlist). Failures are swallowed by
     * UpdateCreateCollectObserver.
     */
    public void updateCreateCollect(final long playlistId) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CreatedCollectlistEntity playlist = createdCollectListDao.getItemById(playlistId);
                playlist.setStream_count(collectListItemDao.getNumberOfVideolist(playlistId));
                CollectListItemEntity item = collectListItemDao.getItemById(playlistId);
                playlist.setThumbnailURL(item == null ? "" : item.getThumbnailURL());
                // updateCollectlist starts its own chain, so onCollectDataChange comes from
                // UpdateCollectlistObserver and not from this chain.
                updateCollectlist(playlist);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new UpdateCreateCollectObserver());
    }

    public void updateCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                createdCollectListDao.update(createdCollectlistEntity);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new UpdateCollectlistObserver());
    }

    /**
     * Signals a data change once the playlist row is saved. It is the only place in this presenter
     * that calls onCollectDataChange.
     */
    class UpdateCollectlistObserver implements CompletableObserver {

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
            onCollectDataChange();
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError updateCollectlist: " + e);
        }
    }

    /**
     * All three callbacks are empty, so history removals give no feedback.
     */
    class RemoveHistoryObserver implements CompletableObserver {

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

    class UpdateCreateCollectObserver implements CompletableObserver {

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
