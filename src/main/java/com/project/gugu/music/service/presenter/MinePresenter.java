/*
 * Handles the account features of the user's own screen: it logs the user in to the app's backend
 * and then requests that user's playlist, imports the signed-in user's YouTube playlists into
 * local collect lists, and copies the user's playlists from Firebase into the local database.
 * Backend calls are RxJava 1 observables subscribed on the io scheduler and observed on the main
 * thread, and results reach the screen through getView(). The YouTube path starts at
 * getResultsFromApi, which checks Play Services, a selected account and connectivity before
 * running MakeRequestTask; a confirmed import hands the built entities to a CollectPresenter.
 * Firebase sync compares a remote version number with one kept in preferences under the user id,
 * and database writes run as RxJava 2 Completables on the io scheduler. mSweetAlertDialog holds
 * whichever progress or error dialog was created last.
 */
package com.project.gugu.music.service.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.telrenix.music.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.UserInfoHelper;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.MinePlaylistModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.UserPlaylistModel;
import com.project.gugu.music.service.entity.base.BaseModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.ui.dialog.ImprotPlaylistDialog;
import com.project.gugu.music.utils.PreferencesUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements EasyPermissions.PermissionCallbacks so the GET_ACCOUNTS request made in chooseAccount
 * reports back here; the hosting screen has to pass its permission results to
 * onRequestPermissionsResult for that to happen.
 */
public class MinePresenter extends BasePresenter<MineView> implements EasyPermissions.PermissionCallbacks {

    /**
     * Shared by every MakeRequestTask; whether its selected account name is null decides if
     * getResultsFromApi sends a request at all.
     */
    private GoogleAccountCredential mCredential;
    /**
     * A single slot shared by the progress and error dialogs, so hideProgressDialog acts on
     * whichever of them was created last.
     */
    private SweetAlertDialog mSweetAlertDialog;

    public MinePresenter(Context context) {
        super(context);
        // The credential is limited to SCOPES and given an exponential backoff policy for its
        // retries.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    /**
     * Sends the token and platform as a parameter map; on success LoginSubscriber stores the user
     * and chains getMinePlaylist, so this call also starts the playlist request.
     */
    public void login(String token, String platform) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("platform", platform);
        // The subscription is added to the composite subscription; work runs on io and results
        // come back on the main thread so the subscriber can call the view directly.
        getmCompositeSubscription().add(getManager().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber()));
    }

    /**
     * Requests the playlist of the given user id with the same io/main-thread scheduling as login.
     */
    public void getMinePlaylist(String user_id){
        Map<String,String> map = new HashMap<>();
        map.put("user_id",user_id);
        getmCompositeSubscription().add(getManager().getMinePlaylist(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MinePlaylistSubscriber()));
    }


    /**
     * A status of "1" counts as success; any other status, and any transport error, is reported as
     * getView().onError().
     */
    class LoginSubscriber extends Subscriber<BaseModel<UserInfoModel>> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<UserInfoModel> userInfoModelBaseModel) {
            if (userInfoModelBaseModel.getStatus().equals("1")) {
                // The user info is stored before the view is told, so the view can read it from
                // UserInfoHelper in onLoginSuccess.
                UserInfoHelper.setUserInfo(userInfoModelBaseModel.getData());
                getView().onLoginSuccess(userInfoModelBaseModel.getData());
                // Uses the id returned by the login response, so the playlist request is made only
                // after a successful login.
                getMinePlaylist(userInfoModelBaseModel.getData().getId());
            } else {
                getView().onError();
            }
        }
    }

    /**
     * Transport errors reach the view through onError; a successful response is written to the
     * log.
     */
    class MinePlaylistSubscriber extends Subscriber<BaseModel<MinePlaylistModel>> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: " + e);
            getView().onError();
        }

        @Override
        public void onNext(BaseModel<MinePlaylistModel> minePlaylistModelBaseModel) {
            Log.e(TAG, "getMinePlaylist: "+minePlaylistModelBaseModel.getData().getFavoriteSongList().getName() );
        }
    }

    /**
     * Request codes 1000 to 1003 are distinct, so the screen can tell apart the account picker,
     * authorization, Play Services and permission results.
     */
    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    public static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Read-only YouTube scope: the credential can list the user's playlists but not change them.
     */
    public static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube.readonly"};

    /**
     * Until an account name is set here, getResultsFromApi sends no request.
     */
    public void setAccountName(String accountName) {
        mCredential.setSelectedAccountName(accountName);
    }

    /**
     * The checks run in a fixed order: Play Services first, then a selected account, then
     * connectivity; a request is made only when all three pass.
     */
    public void getResultsFromApi() {
        if (!isGooglePlayServicesAvailable()) {
            // If the Play Services problem cannot be resolved by the user, nothing is shown and no
            // request is made.
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            // No account selected yet; nothing to request.
        } else if (!isDeviceOnline()) {
            // Being offline is reported with the shared error dialog rather than a toast.
            showErrorDialog(getContext().getText(R.string.error).toString(), getContext().getText(R.string.network_anomaly).toString());
        } else {
            // A new task is built for each call because an AsyncTask instance can be executed only
            // once.
            new MakeRequestTask(mCredential).execute();
        }
    }

    /**
     * Because of this annotation, EasyPermissions calls this method again once GET_ACCOUNTS is
     * granted for request code 1003, so the picker opens without another tap.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    public void chooseAccount() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.GET_ACCOUNTS)) {
            // The account picker is launched through the view; its result comes back under
            // REQUEST_ACCOUNT_PICKER.
            getView().onStartActivityForResult(mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
        } else {
            // Casts the context to Activity, so the presenter must be built with an Activity
            // context or this throws ClassCastException.
            EasyPermissions.requestPermissions(
                    (Activity) getContext(),
                    getContext().getText(R.string.needs_google_account).toString(),
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * The granted case needs no code here because the annotated chooseAccount is re-run by
     * EasyPermissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Do nothing.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs any matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        // Any status other than SUCCESS, including states the user could resolve, counts as
        // unavailable.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        // The status is queried again; errors the user cannot resolve are dropped without any
        // message.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The dialog needs an Activity context, and its result returns under
        // REQUEST_GOOGLE_PLAY_SERVICES. It is also used from onCancelled with the status taken
        // from the exception.
        Dialog dialog = apiAvailability.getErrorDialog(
                (Activity) getContext(),
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * Fetches the user's YouTube playlists off the main thread, shows a progress dialog before the
     * request starts and either the import dialog or an error afterwards.
     */
    private class MakeRequestTask extends AsyncTask<Void, Void, List<Playlist>> {
        private final String TAG = "MakeRequestTask";
        private com.google.api.services.youtube.YouTube mService = null;
        private Exception mLastError = null;

        private String userName = "";

        /**
         * The client sends the credential's OAuth token with each request, using the
         * Android-compatible HTTP transport and the Jackson JSON factory.
         */
        MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.youtube.YouTube.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName(getContext().getResources().getText(com.wang.avi.R.string.app_name).toString())
                    .build();
        }

        /**
         * Background task to call YouTube Data API.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected List<Playlist> doInBackground(Void... params) {
            // Any exception is stored and the task is cancelled, so onCancelled runs instead of
            // onPostExecute and picks the recovery step from the exception type.
            try {
                return getDataFromApi();
            } catch (Exception e) {
                mLastError = e;
                cancel(true);
                return null;
            }
        }

        /**
         * Fetch the playlists of the signed-in user.
         *
         * @return the user's playlists, or null if none were returned.
         * @throws IOException
         */
        private List<Playlist> getDataFromApi() throws IOException {
            List<String> channelInfo = new ArrayList<String>();
            // Asks for the snippet and contentDetails parts of the caller's own playlists; no page
            // token is passed, so just the first page of results is read.
            PlaylistListResponse result = mService.playlists().list("snippet,contentDetails").setMine(true).execute();
            // getItems can return null when the response has no items.
            List<Playlist> channels = result.getItems();
            if (channels != null && !channels.isEmpty()) {
                Playlist channel = channels.get(0);
                channelInfo.add(
                        "This channel's ID is " + channel.getId() + ". "
                                + "Its title is '" + channel.getSnippet().getTitle() + ", "
                                + "and it has " + channel.getSnippet().getThumbnails().getMedium());
            }
            // The list is returned as-is, possibly null or empty; onPostExecute handles both as
            // "no results".
            return channels;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress dialog is visible for
            // the whole request.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(List<Playlist> output) {
            // The progress dialog is hidden before either outcome is shown.
            hideProgressDialog();
            if (output == null || output.size() == 0) {
                Toast.makeText(getContext(), "No results returned", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog gets the full playlist list; confirming it calls
                // ImportConfirmListener with a list of playlists to import.
                ImprotPlaylistDialog dialog = new ImprotPlaylistDialog(getContext(), output);
                dialog.setOnImportListener(new ImportConfirmListener());
                dialog.show();
            }
        }

        /**
         * Runs after cancel(true) in doInBackground and dispatches on the stored exception type.
         */
        @Override
        protected void onCancelled() {
            hideProgressDialog();
            if (mLastError == null) {
                Toast.makeText(getContext(), "Request cancelled." + mLastError.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                // Play Services errors carry their status code, so the standard resolution dialog
                // can be shown.
                showGooglePlayServicesAvailabilityErrorDialog(
                        ((GooglePlayServicesAvailabilityIOException) mLastError)
                                .getConnectionStatusCode());
            } else if (mLastError instanceof UserRecoverableAuthIOException) {
                // An auth error that the user can resolve carries a consent intent; it is started
                // with REQUEST_AUTHORIZATION so the screen can tell that result apart.
                getView().onStartActivityForResult(
                        ((UserRecoverableAuthIOException) mLastError).getIntent(), MinePresenter.REQUEST_AUTHORIZATION);
            } else {
                // Other failures are shown as a generic import-failure error dialog.
                showErrorDialog(getContext().getText(R.string.error).toString(),
                        getContext().getText(R.string.fail_importing).toString());
            }
        }

        /**
         * Turns each confirmed YouTube playlist into a CreatedCollectlistEntity and hands them all
         * to a CollectPresenter to save.
         */
        class ImportConfirmListener implements ImprotPlaylistDialog.OnImportDialogeListener {
            @Override
            public void onConfirm(List<Playlist> playlistList) {
                CollectPresenter collectPresenter = new CollectPresenter(getContext());
                collectPresenter.getAllCollectlist();
                List<CreatedCollectlistEntity> list = new ArrayList<>();
                for (int i = 0; i < playlistList.size(); i++) {
                    // Uses the current time, the title, the medium thumbnail URL, an empty
                    // uploader, the description, the item count from contentDetails, the YouTube
                    // playlist id and TYPE_YOUTOBE_ACCOUNT as the list type.
                    CreatedCollectlistEntity entity = new CreatedCollectlistEntity(
                            new Date(),
                            playlistList.get(i).getSnippet().getTitle(),
                            playlistList.get(i).getSnippet().getThumbnails().getMedium().getUrl(),
                            "",
                            playlistList.get(i).getSnippet().getDescription(),
                            playlistList.get(i).getContentDetails().getItemCount(),
                            playlistList.get(i).getId(),
                            TYPE_YOUTOBE_ACCOUNT
                    );
                    list.add(entity);
                }
                // The analytics event is logged once per confirmation, before saving starts.
                AnalyticsHelper.eventImportYoutubePlaylist(FirebaseAnalytics.getInstance(getContext()));
                // Saving starts at index 0 of the built list.
                collectPresenter.saveCollectListByRecursion(list, 0);
            }
        }
    }

    public void showProgressDialog() {
        if (mSweetAlertDialog != null) {
            mSweetAlertDialog = null;
        }
        // The new progress dialog replaces the reference in the shared slot; it cannot be
        // cancelled by the user, so it stays until hideProgressDialog is called.
        mSweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        mSweetAlertDialog.setTitleText(getContext().getResources().getText(R.string.reading).toString());
        mSweetAlertDialog.setCancelable(false);
        mSweetAlertDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog exists or the current one is already hidden.
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing()) mSweetAlertDialog.dismiss();
    }

    public void showErrorDialog(String title, String text) {
        if (mSweetAlertDialog != null) {
            mSweetAlertDialog = null;
        }
        // The error dialog replaces the reference in the shared slot and is dismissed by its OK
        // button.
        mSweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(text)
                .setConfirmText("OK");
        mSweetAlertDialog.show();
    }


    /**
     * collect data from firebase
     *
     * @param user_id id of the user whose playlists are read
     */
    public void getCollectDataFromFirebase(final String user_id) {
        // This listener stays attached, so it fires on every change of the remote version.
        // Example: remote 3 and local -1 stores 3 locally; remote 2 and local 5 calls
        // onCollectDataChange.
        FireBaseHelper.getUserPlaylistReference(user_id).child("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing remote version sets versionOfSynchronize to 0 and leaves the local
                // value unchanged.
                if (dataSnapshot.getValue(Integer.class) != null) {
                    int versionInFirebase = dataSnapshot.getValue(Integer.class);
                    // The local version defaults to -1 when none is stored, so any remote version
                    // of 0 or more counts as not older.
                    int versionInLocal = PreferencesUtils.getInt(getContext(), user_id, -1);
                    Log.d(TAG, "getCollectDataFromFirebase: " + dataSnapshot);
                    // The application-wide version is set to the remote value whichever branch
                    // follows.
                    MyApplication.getInstance().versionOfSynchronize = versionInFirebase;
                    if (versionInFirebase >= versionInLocal) {
                        PreferencesUtils.putInt(getContext(), user_id, versionInFirebase);
                    } else {

                        onCollectDataChange();
                    }
                } else {
                    MyApplication.getInstance().versionOfSynchronize = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // A second listener on the whole user node, used for a single pull of the playlists.
        FireBaseHelper.getUserPlaylistReference(user_id).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing itself on the first delivery makes this listener one-shot, so later
                // remote changes do not trigger another full sync.
                FireBaseHelper.getUserPlaylistReference(user_id).removeEventListener(this);
                UserPlaylistModel userPlaylistModel = dataSnapshot.getValue(UserPlaylistModel.class);
                if (userPlaylistModel != null) {
                    int versionInFirebase = userPlaylistModel.getVersion();
                    int versionInLocal = PreferencesUtils.getInt(getContext(), user_id, -1);
                    // Uses >=, so equal versions still sync; a local value already raised to the
                    // remote one does not block the pull.
                    if (versionInFirebase >= versionInLocal) {
                        synchronizeFromFirebaseToDataBase(userPlaylistModel.getPlaylist());
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "getCollectDataFromFirebase: " + error.getMessage());
            }
        });
    }

    /**
     * synchronize data from firebase to database
     *
     * @param playListFirebaseModelList playlists read from firebase
     */
    private void synchronizeFromFirebaseToDataBase(List<UserPlaylistModel.UserPlaylistBean> playListFirebaseModelList) {
        // Each remote playlist is matched to a local row by title, user id and playlist type; an
        // id of 0 means no match. Example: a title found with id 7 goes to updateCollectData(7,
        // …), and an unknown title goes to writeCollectData.
        for (final UserPlaylistModel.UserPlaylistBean playListFirebaseModel : playListFirebaseModelList) {
            long createCollectListId = createdCollectListDao.getIdOfPlaylist(playListFirebaseModel.getTitle(), playListFirebaseModel.getUser_id(),playListFirebaseModel.getPlaylist_type());
            if (createCollectListId != 0) {
                updateCollectData(createCollectListId, playListFirebaseModel);
            } else {
                writeCollectData(playListFirebaseModel);
            }

        }
    }

    /**
     * Inserts the playlist row on io, then on the main thread looks up the row's id and inserts
     * any of its videos not yet stored.
     */
    public void writeCollectData(final UserPlaylistModel.UserPlaylistBean playListFirebaseModel) {
        // A one-element array lets the anonymous observer store the Disposable it receives, since
        // captured locals must be effectively final.
        final Disposable[] disposable = new Disposable[1];
        // One timestamp is shared by the playlist row and every item inserted for it.
        final Date addTime = new Date();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                CreatedCollectlistEntity entity = new CreatedCollectlistEntity(
                        addTime,
                        playListFirebaseModel.getTitle(),
                        playListFirebaseModel.getThumbnail_url(),
                        playListFirebaseModel.getUploader(),
                        playListFirebaseModel.getDescribe(),
                        playListFirebaseModel.getStream_count(),
                        playListFirebaseModel.getPlaylist_id(),
                        playListFirebaseModel.getPlaylist_type()
                );
                // The user fields are not constructor arguments, so they are set afterwards and
                // before the insert.
                entity.setUser_id(playListFirebaseModel.getUser_id());
                entity.setUser_name(playListFirebaseModel.getUser_name());
                entity.setUser_head_url(playListFirebaseModel.getUser_head_url());
                createdCollectListDao.insert(entity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        // The id is looked up again by the same title, user id and type because
                        // the insert does not return it; this runs on the main thread because of
                        // observeOn.
                        long playlist_id = createdCollectListDao.getIdOfPlaylist(playListFirebaseModel.getTitle(),playListFirebaseModel.getUser_id(),playListFirebaseModel.getPlaylist_type());
                        if (playlist_id != 0 &&playListFirebaseModel.getVideolist()!=null) {
                            for (UserPlaylistModel.UserPlaylistItemBean playListFirebaseModelItem : playListFirebaseModel.getVideolist()) {
                                // A count of 0 means this video id is not yet in this playlist, so
                                // items are deduplicated per playlist by video id.
                                long videolistItemInDatabase = collectListItemDao.getNumberOfVideolistByVideoId(playlist_id, playListFirebaseModelItem.getVideoId());
                                if (videolistItemInDatabase == 0) {
                                    // The two empty strings and 0 fill fields the Firebase item
                                    // does not provide; playlist_id links the item to its playlist
                                    // row.
                                    CollectListItemEntity collectListItemEntity = new CollectListItemEntity(
                                            addTime,
                                            playListFirebaseModelItem.getTitle(),
                                            playListFirebaseModelItem.getChannelTitle(),
                                            playListFirebaseModelItem.getVideoId(),
                                            playListFirebaseModelItem.getThumbnail_url(),
                                            "",
                                            "",
                                            0,
                                            playlist_id
                                    );
                                    // Each item is inserted in its own Completable, so the items
                                    // are written independently of each other.
                                    writeCollectItemData(collectListItemEntity);
                                }
                            }
                        }
                        // Disposes the finished subscription once the item inserts have been
                        // started.
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }
                });
    }

    /**
     * Inserts a single item row on the io scheduler and disposes the subscription when it
     * completes.
     */
    public void writeCollectItemData(final CollectListItemEntity collectListItemEntity) {
        final Disposable[] disposable = new Disposable[1];
        final Date addTime = new Date();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                collectListItemDao.insert(collectListItemEntity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                    }
                });

    }

    /**
     * Overwrites the matched playlist row with the Firebase values, then adds any of its videos
     * missing locally.
     */
    public void updateCollectData(final long createCollectListId, final UserPlaylistModel.UserPlaylistBean playListFirebaseModel) {
        final Disposable[] disposable = new Disposable[1];
        final Date addTime = new Date();
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {

                // A fresh timestamp is used, so the row's date is replaced by the time of this
                // sync.
                CreatedCollectlistEntity entity = new CreatedCollectlistEntity(
                        addTime,
                        playListFirebaseModel.getTitle(),
                        playListFirebaseModel.getThumbnail_url(),
                        playListFirebaseModel.getUploader(),
                        playListFirebaseModel.getDescribe(),
                        playListFirebaseModel.getStream_count(),
                        playListFirebaseModel.getPlaylist_id(),
                        playListFirebaseModel.getPlaylist_type()
                );
                // Setting the matched id makes the update target the existing row instead of
                // creating one.
                entity.setId(createCollectListId);
                entity.setUser_id(playListFirebaseModel.getUser_id());
                entity.setUser_name(playListFirebaseModel.getUser_name());
                entity.setUser_head_url(playListFirebaseModel.getUser_head_url());
                createdCollectListDao.update(entity);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onComplete() {
                        // Items are only added here; local items that are missing from the
                        // Firebase list are left in place.
                        long playlist_id = createdCollectListDao.getIdOfPlaylist(playListFirebaseModel.getTitle(),playListFirebaseModel.getUser_id(),playListFirebaseModel.getPlaylist_type());
                        if (playlist_id != 0 &&playListFirebaseModel.getVideolist()!=null) {
                            for (UserPlaylistModel.UserPlaylistItemBean playListFirebaseModelItem : playListFirebaseModel.getVideolist()) {
                                long videolistItemInDatabase = collectListItemDao.getNumberOfVideolistByVideoId(playlist_id, playListFirebaseModelItem.getVideoId());
                                if (videolistItemInDatabase == 0) {
                                    CollectListItemEntity collectListItemEntity = new CollectListItemEntity(
                                            addTime,
                                            playListFirebaseModelItem.getTitle(),
                                            playListFirebaseModelItem.getChannelTitle(),
                                            playListFirebaseModelItem.getVideoId(),
                                            playListFirebaseModelItem.getThumbnail_url(),
                                            "",
                                            "",
                                            0,
                                            playlist_id
                                    );
                                    writeCollectItemData(collectListItemEntity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        if (disposable[0] != null && !disposable[0].isDisposed()) {
                            disposable[0].dispose();
                        }
                    }
                });
    }

    /**
     * Passes the view to FireBaseHelper.checkVersion.
     */
    public void checkVersion() {
        FireBaseHelper.checkVersion(getView());
    }
}
