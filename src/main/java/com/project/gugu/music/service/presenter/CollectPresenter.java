/*
 * Presenter for locally stored playlists and their video items, reached through
 * createdCollectListDao and collectListItemDao. Writes run as Completables on the io scheduler; on
 * success they usually reload the current owner's playlists for the view, call
 * onCollectDataChange, and for item changes send the "action.update_collect" broadcast. Each row
 * belongs to the signed-in Firebase uid or to TRYOUT when nobody is signed in, and every read
 * filters on that same owner. getAllCollectlist also creates the default favorite and history
 * playlists when they are missing. Adding or removing an item triggers a recount that writes the
 * playlist's item count and thumbnail back through updateCollectlist.
 */
package com.project.gugu.music.service.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telrenix.music.R;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.view.CollectView;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class CollectPresenter extends BasePresenter<CollectView> {
    /**
     * Title of the default playlist for a signed-in user; when signed out, the localized
     * collect_favorite text is used as the title instead.
     */
    public static final String MY_FAVORITE = "my_favorite_playlist";
    /**
     * Title of the play-history playlist. saveCollectList stores it with type
     * TYPE_HISTORY_PLAYLIST under TRYOUT, and getAllCollectlist looks it up under TRYOUT.
     */
    public static final String MY_HISTORY_PLAY = "my_history_playlist";
    /**
     * -1 until saveItemList succeeds; afterwards it holds the id of the playlist an item was last
     * added to.
     */
    private long collectId = -1;
    private long[] count = {};

    public CollectPresenter(Context context) {
        super(context);
    }

    /**
     * Inserts one playlist row on the io thread, then reloads and notifies on the main thread.
     * getAllCollectlist calls this method to create the defaults, and this method calls
     * getAllCollectlist again. That second pass finds the new row and stops, so the two methods do
     * not loop.
     */
    public void saveCollectList(final String title, final String description, final String thumbnailUrl, final String channelId, final long streamCount, final String coverUrl, final String type) {
        // The create-playlist analytics event is sent only for local playlists with a title of the
        // user's own: both default favorite titles and the history type are left out.
        if(!title.equals(getContext().getResources().getText(R.string.collect_favorite).toString()) && !title.equals(MY_FAVORITE) && type.equals(TYPE_LOCAL)) {
            AnalyticsHelper.eventCreatePlaylist(FirebaseAnalytics.getInstance(getContext()), title);
        }
        // A one-element array lets the anonymous observer keep the Disposable it receives and
        // dispose it later, because captured locals must be final.
        final Disposable[] disposables = new Disposable[1];
        // The creation time is taken on the calling thread when the method is called, not when the
        // insert later runs.
        final Date date = new Date();
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    CreatedCollectlistEntity entity = new CreatedCollectlistEntity(date, title, description, thumbnailUrl, channelId, streamCount, coverUrl, type);
                    // Rows are owned by the current user id, or by "tryout" when nobody is signed
                    // in; reads below filter on the same value. The play history is always "tryout"'s.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if(user != null && !TYPE_HISTORY_PLAYLIST.equals(type)) {
                        entity.setUser_id(user.getUid());
                        entity.setUser_name(user.getDisplayName());
                        // A user without a photo gets a null head URL rather than the text "null".
                        entity.setUser_head_url(user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                    } else {
                        entity.setUser_id(TRYOUT);
                    }
                    // Any exception thrown by the insert ends the Completable and is delivered to
                    // onError below.
                    createdCollectListDao.insert(entity);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables[0] = d;
                }

                @Override
                public void onComplete() {
                    // The reload comes before onCollectDataChange; each pass of getAllCollectlist
                    // checks again whether the default playlists exist.
                    getAllCollectlist();
                    onCollectDataChange();
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError saveCollectList: " + e);
                    // Errors without a message are logged only and never reach the view.
                    if(e.getMessage() != null) {
                        getView().Error(e.getMessage());
                    }
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            });

    }

    /**
     * Saves list entries one at a time: each insert starts from the previous insert's onComplete,
     * so rows go in list order. For a list of 3 starting at i = 0, it inserts items 0, 1 and 2,
     * and the call with i = 3 fires onCollectDataChange once. An empty list notifies at once.
     * Unlike saveCollectList, the owner is the signed-in user whatever the type, and the entities
     * are changed in place.
     */
    public void saveCollectListByRecursion(final List<CreatedCollectlistEntity> list, final int i) {
        // This is the only exit that notifies; a failed insert stops the chain before it gets
        // here.
        if(i>= list.size()) {
            onCollectDataChange();
            return ;
        }
        final Disposable[] disposables = new Disposable[1];
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    CreatedCollectlistEntity entity = list.get(i);
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if(user != null) {
                        entity.setUser_id(user.getUid());
                        entity.setUser_name(user.getDisplayName());
                        entity.setUser_head_url(user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
                    } else {
                        entity.setUser_id(TRYOUT);
                    }
                    createdCollectListDao.insert(entity);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onComplete() {
                    // i is already below list.size(), because the entry check returned otherwise,
                    // so this always moves on to the next index.
                    if(i < list.size()) {
                        saveCollectListByRecursion(list, i+1);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A message that mentions unique (in either case) together with title counts
                    // as a duplicate playlist title. The user sees a toast, the view still gets
                    // the raw error, and the remaining entries are not saved.
                    String errorMsg = e.getMessage();
                    boolean uniqueError = ((errorMsg.contains("UNIQUE") && errorMsg.contains("title"))
                            || (errorMsg.contains("unique") && errorMsg.contains("title")));
                    if(uniqueError) {
                        Toast.makeText(getContext(), getContext().getResources().getText(R.string.collect_existed).toString(), Toast.LENGTH_SHORT).show();
                    }
                    if(getView() != null) {
                        getView().Error(e.getMessage());
                    }
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            });
    }

    /**
     * Loads every playlist owned by the current uid, or by TRYOUT when signed out, and hands them
     * to the view. The subscription is disposed after the first list, so later emissions from the
     * DAO source are not handled. Reads after sign-in or sign-out therefore see only that owner's
     * rows.
     */
    public void getAllCollectlist() {
        final Disposable[] disposables = new Disposable[1];
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        createdCollectListDao
            .getAllByUserId(user != null ? user.getUid() : TRYOUT)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<CreatedCollectlistEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables[0] = d;
            }

            @Override
            public void onNext(List<CreatedCollectlistEntity> list) {
                // create default collect list if not yet
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // Signed out, the default favorite uses the localized title under TRYOUT; signed
                // in, it uses MY_FAVORITE under the uid. These count queries run inside onNext, on
                // the main thread.
                if(user == null) {
                    long cnt = createdCollectListDao.getNumberOfPlaylist(getContext().getResources().getText(R.string.collect_favorite).toString(), TRYOUT);
                    if(cnt == 0) {
                        // Creating a default here does not change the list passed to the view
                        // below; the reload that saveCollectList starts after its insert delivers
                        // a list that includes it.
                        saveCollectList(getContext().getResources().getText(R.string.collect_favorite).toString(), "", "", "", 0, "", TYPE_LOCAL);
                    }
                } else {
                    long cnt = createdCollectListDao.getNumberOfPlaylist(MY_FAVORITE, user.getUid());
                    if(cnt == 0) {
                        saveCollectList(MY_FAVORITE, "", "", "", 0, "", TYPE_LOCAL);
                    }
                }

                // History is checked under TRYOUT whether or not a user is signed in, matching how
                // saveCollectList stores it.
                long cnt = createdCollectListDao.getNumberOfPlaylist(MY_HISTORY_PLAY, TRYOUT);
                if(cnt == 0) {
                    saveCollectList(MY_HISTORY_PLAY, "", "", "", 0, "", TYPE_HISTORY_PLAYLIST);
                }

                if (list != null && getView()!= null) {
                    getView().getCreateollectList(list);
                }
                // Disposing after the first list ends this subscription. New data is picked up
                // only through another call, as the write methods do after they succeed.
                if(disposables[0] != null && !disposables[0].isDisposed()) {
                    disposables[0].dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Load failures are only logged; the view keeps whatever list it had.
                Log.e(TAG, "onError getAllCollectlist: " + e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Recounts one playlist on the io thread: it reloads the row, sets stream_count to the number
     * of items, and takes the thumbnail from the item the item DAO returns for this playlist id.
     * The row is then saved through updateCollectlist. saveItemList calls this method from inside
     * its own io action after inserting an item.
     */
    public void updateCreateCollect(final long playlistId) {
        final Disposable[] disposables = new Disposable[1];
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    CreatedCollectlistEntity created = createdCollectListDao.getItemById(playlistId);
                    created.setStream_count(collectListItemDao.getNumberOfVideolist(playlistId));
                    created.setThumbnailURL(collectListItemDao.getItemById(playlistId).getThumbnailURL());
                    // updateCollectlist starts its own asynchronous write, so this Completable can
                    // complete before the recounted row is saved.
                    updateCollectlist(created);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables[0] = d;
                }

                @Override
                public void onComplete() {
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Failures here, such as a missing row, are disposed without logging or
                    // telling the view.
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            });
    }

    /**
     * Deletes the given playlist row, then reloads the owner's playlists and notifies on success;
     * failures are only logged.
     */
    public void deleteCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        final Disposable[] disposables = new Disposable[1];
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    createdCollectListDao.delete(createdCollectlistEntity);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables[0] = d;
                }

                @Override
                public void onComplete() {
                    getAllCollectlist();
                    onCollectDataChange();
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError deleteCollectlist: " + e);
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            });
    }

    /**
     * Writes the entity as given on the io thread, then reloads and notifies. updateCreateCollect
     * and deleteCollectItem use it to save the recounted item count and thumbnail.
     */
    public void updateCollectlist(final CreatedCollectlistEntity createdCollectlistEntity) {
        final Disposable[] disposables = new Disposable[1];
        Completable
            .fromAction(new Action() {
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
                    disposables[0] = d;
                }

                @Override
                public void onComplete() {
                    getAllCollectlist();
                    onCollectDataChange();
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError updateCollectlist: " + e);
                    if(disposables[0] != null && !disposables[0].isDisposed()) {
                        disposables[0].dispose();
                    }
                }
            });
    }


    /**
     * Adds one video to a playlist at the given position, stamped with the current time, and then
     * recounts that playlist. The analytics event is sent before the insert runs, so it is logged
     * even when the insert later fails.
     */
    public void saveItemList(final String videoId, final String title, final String channelTitle, final String duration, final String viewCount, final String thumbnailURL, final long position, final long playlistId) {
        AnalyticsHelper.eventAddSongToPlaylist(FirebaseAnalytics.getInstance(getContext()));
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    collectListItemDao.insert(new CollectListItemEntity(new Date(), videoId, title, channelTitle, duration, viewCount, thumbnailURL, position, playlistId));
                    // The recount starts only after the insert has returned, so the new item is
                    // already in the count.
                    updateCreateCollect(playlistId);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    // This reload starts when the Completable is subscribed, before the insert has
                    // run, so it may show the playlists without the new item.
                    getAllCollectlist();
                }

                @Override
                public void onComplete() {
                    if(getView()!=null) {
                        getView().success();
                    }
                    Toast.makeText(getContext(), getContext().getResources().getText(R.string.add_success), Toast.LENGTH_SHORT).show();
                    // Recorded only on success; a failed add leaves the previous id in place.
                    collectId = playlistId;
                    onCollectDataChange();
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    // Sent as an ordered broadcast with no receiver permission, so every receiver
                    // registered for this action gets it in priority order.
                    getContext().sendOrderedBroadcast(intent, null);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError: " + e.getLocalizedMessage());
                    // A message that mentions unique (in either case) together with both video_id
                    // and playlist_id means the video is already in that playlist and shows the
                    // "already exists" toast. Any other error is only logged.
                    String errorMsg = e.getLocalizedMessage();
                    boolean uniqueError = ((errorMsg.contains("UNIQUE") && errorMsg.contains("video_id") && errorMsg.contains("playlist_id"))
                            || (errorMsg.contains("unique") && errorMsg.contains("video_id") && errorMsg.contains("playlist_id")));
                    if(uniqueError) {
                        Toast.makeText(getContext(), getContext().getResources().getText(R.string.collect_item_existed), Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    /**
     * Loads a playlist's items, hands them to the view, and writes the first item's thumbnail and
     * the item count back to the playlist row. This subscription is never disposed, so each
     * further emission from the DAO source repeats both steps.
     */
    public void getAllCollectItemlist(final long playlistId) {
        collectListItemDao
            .getAllById(playlistId)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<CollectListItemEntity>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<CollectListItemEntity> list) {
                    if(getView() != null) {
                        getView().getCollectItemList(list);
                    }

                    // An empty list leaves the playlist row untouched, so its old thumbnail and
                    // count remain. With 5 items, stream_count becomes 5 and the cover comes from
                    // item 0. The write happens synchronously on the main thread.
                    if(list != null && list.size() > 0) {
                        // keep the playlist's cover and item count in sync with its first item
                        CreatedCollectlistEntity playlist = createdCollectListDao.getItemById(playlistId);
                        playlist.setThumbnailURL(list.get(0).getThumbnailURL());
                        playlist.setStream_count(list.size());
                        createdCollectListDao.update(playlist);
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
     * Deletes one item, recounts its playlist and clears the playlist thumbnail to an empty
     * string, then saves the row through updateCollectlist. The cover is filled in again when
     * getAllCollectItemlist next loads a non-empty list for that playlist.
     */
    public void deleteCollectItem(final CollectListItemEntity collectListItemEntity) {
        Completable
            .fromAction(new Action() {
                @Override
                public void run() throws Exception {
                collectListItemDao.delete(collectListItemEntity);
                CreatedCollectlistEntity created = createdCollectListDao.getItemById(collectListItemEntity.getPlaylistId());
                created.setStream_count(collectListItemDao.getNumberOfVideolist(collectListItemEntity.getPlaylistId()));
                // The thumbnail is cleared rather than recomputed here, even when other items
                // remain.
                created.setThumbnailURL("");
                updateCollectlist(created);
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {
                    getView().success();
                    // Success and failure are shown as fixed, non-localized toast texts, unlike
                    // the resource strings used elsewhere.
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    onCollectDataChange();
                    Intent intent = new Intent();
                    intent.setAction("action.update_collect");
                    getContext().sendOrderedBroadcast(intent, null);
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError saveCollectList: " + e);
                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Runs the DAO query on the caller's thread, unlike the Rx-based loaders above.
     */
    public CreatedCollectlistEntity getCollectItemById(long playlistId) {
        return createdCollectListDao.getItemById(playlistId);
    }

    /**
     * Returns the id of the history playlist with this title and owner, for example
     * getHistoryCollectId(MY_HISTORY_PLAY, TRYOUT). The call runs synchronously on the caller's
     * thread.
     */
    public long getHistoryCollectId(String title, String userId) {
        return createdCollectListDao.getIdOfPlaylist(title, userId, TYPE_HISTORY_PLAYLIST);
    }

    /**
     * Same lookup as getHistoryCollectId but for TYPE_LOCAL playlists, such as
     * getCollectId(MY_FAVORITE, uid) for a signed-in user.
     */
    public long getCollectId(String title, String userId) {
        return createdCollectListDao.getIdOfPlaylist(title, userId, TYPE_LOCAL);
    }

    /**
     * Despite its name, this passes no count: it loads the history rows matching the title and
     * owner and hands the first one to getView().getHistory. Nothing is sent when no row matches,
     * and the subscription is disposed after the first list.
     */
    public void getHistoryCount(String title, String userId) {
        final Disposable[] disposables = new Disposable[1];
        createdCollectListDao.getAllByUserTitleType(title, userId, TYPE_HISTORY_PLAYLIST).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<CreatedCollectlistEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables[0] = d;
            }

            @Override
            public void onNext(List<CreatedCollectlistEntity> list) {
                if(list.size() > 0) {
                    getView().getHistory(list.get(0));
                }
                if(disposables[0] != null && !disposables[0].isDisposed()) {
                    disposables[0].dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError getAllCollectItemlist: " + e);
                if(disposables[0] != null && !disposables[0].isDisposed()) {
                    disposables[0].dispose();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same flow as getAllCollectItemlist but reads through getHistorylById. The first item's
     * thumbnail and the list size are still written back to the playlist row, and the subscription
     * stays open.
     */
    public void getHistoryCollectItemlist(final long playlistId) {
        collectListItemDao
                .getHistorylById(playlistId)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CollectListItemEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<CollectListItemEntity> list) {
                        if(getView() != null) {
                            getView().getCollectItemList(list);
                        }

                        // As in getAllCollectItemlist, an empty history leaves the playlist row's
                        // thumbnail and count unchanged.
                        if(list != null && list.size() > 0) {
                            CreatedCollectlistEntity playlist = createdCollectListDao.getItemById(playlistId);
                            playlist.setThumbnailURL(list.get(0).getThumbnailURL());
                            playlist.setStream_count(list.size());
                            createdCollectListDao.update(playlist);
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
