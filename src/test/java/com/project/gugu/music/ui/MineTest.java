/*
 * Drives the Mine tab and its MinePresenter under Robolectric, handing results back through
 * ShadowActivity: Google sign-in into Firebase, sign-out, the collect-list version sync, the
 * YouTube playlist import and the backend login. Tests build MainActivity with main() and reach
 * the tab with mine(). signIn answers the avatar's sign-in request with an account built by
 * signInResult. putRemote seeds the user's remote node before sync. withGoogleAccount sets up a
 * device account, a granted GET_ACCOUNTS permission and the status read by the PlayServices
 * shadow, then builds the activity. chooseAccount taps Import and answers the account chooser. The
 * two shadow classes keep static fields that the shadowed calls read, and withGoogleAccount resets
 * them.
 */
package com.project.gugu.music.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.presenter.MinePresenter;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.dialog.ImprotPlaylistDialog;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.project.gugu.music.ui.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab: Google sign-in through Firebase, sign-out, and the collect-list sync that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * One id shared by the token's sub claim, the sign-in account, the remote node path, the
     * preference key holding the local collect-list version and the user_id of the seeded remote
     * list, so every one of them points at the same user.
     */
    private static final String UID = "google-uid-7";

    /**
     * setup() runs the activity through its lifecycle; idling the main looper then runs work
     * posted during that, so callers can read views at once.
     */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static MineFragment mine(MainActivity main) {
        return AppRun.tab(main, MineFragment.class);
    }

    /** The sign-in result as Google Sign-In hands it back: the account with its ID token. */
    static Intent signInResult() throws Exception {
        // The sub claim is UID, so the Firebase user's id matches the remote node and the
        // preference key that the sync reads.
        String claims = "{\"sub\":\"" + UID + "\",\"name\":\"Ada Vale\",\"email\":\"ada@mail.example\",\"picture\":\"https://cdn.music.example/img/ada.png\"}";
        // Three dot-joined parts as an ID token has; the claims go in URL-safe Base64 with no
        // padding and no line breaks, since a wrapped line would split the token.
        String token = "e30." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        // expirationTime is in seconds: the current time divided by 1000, plus 3600, one hour
        // ahead.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + UID + "\",\"tokenId\":\"" + token
                + "\",\"email\":\"ada@mail.example\",\"displayName\":\"Ada Vale\",\"expirationTime\":\""
                + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"ada\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // The account goes under the extra that the sign-in result is read from.
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * Drains earlier started-for-result intents so that the one read after the tap is the avatar's
     * request. It answers with RESULT_OK and the built account, then idles the looper so the
     * result handling can run.
     */
    static void signIn(MainActivity main, MineFragment mine) throws Exception {
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        click(mine.getView().findViewById(R.id.img_head));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(request);
        // Answering with the request's own intent lets Robolectric match it to the request code
        // the activity asked with.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, signInResult());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the whole remote node with {version, playlist: [one list of type "0" owned by UID
     * holding one video]}. The app compares that version with the one stored under UID; for
     * example, local 2 against remote 3 makes the remote list win.
     */
    static void putRemote(int version, String title) {
        Map<String, Object> video = new HashMap<>();
        video.put("videoId", "vid-1");
        video.put("title", "Night Train");
        Map<String, Object> list = new HashMap<>();
        list.put("title", title);
        list.put("user_id", UID);
        list.put("playlist_type", "0");
        list.put("videolist", Arrays.asList(video));
        Map<String, Object> model = new HashMap<>();
        model.put("version", version);
        model.put("playlist", Arrays.asList(list));
        FireBaseHelper.getUserPlaylistReference(UID).setValue(model);
    }

    @Test
    public void signInShowsTheUserSyncsTheirListsThenSignOutAfterConfirm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Local version 2 with remote version 3, so after sign-in the remote "Road trip" list
        // should be pulled down and stored.
        PreferencesUtils.putInt(context, UID, 2);
        putRemote(3, "Road trip");
        MainActivity main = main();
        final MineFragment mine = mine(main);
        View page = mine.getView();

        // Signed out, the exit row opens no dialog.
        click(page.findViewById(R.id.side_exit));
        assertNull(ShadowDialog.getLatestDialog());

        signIn(main, mine);
        assertEquals("Ada Vale", ((TextView) page.findViewById(R.id.text_user_name)).getText().toString());
        TextView email = page.findViewById(R.id.text_user_email);
        assertEquals("ada@mail.example", email.getText().toString());
        assertEquals(View.VISIBLE, email.getVisibility());

        // The newer remote version is adopted and its list lands in the Room tables.
        final CreatedCollectListDao dao = AppDatabase.getInstance(context).createdCollectListDao();
        // getIdOfPlaylist gives 0 until the list exists, so the test polls rather than asserting
        // at once.
        AppRun.waitFor("remote list adopted", () -> dao.getIdOfPlaylist("Road trip", UID, "0") != 0);
        long id = dao.getIdOfPlaylist("Road trip", UID, "0");
        assertTrue(id != 0);
        // The stored version follows the adopted remote one, from 2 to 3.
        assertEquals(3, PreferencesUtils.getInt(context, UID, -1));
        AppRun.waitFor("remote song adopted", () -> AppDatabase.getInstance(context).collectListItemDao().getItemById("vid-1", id) != null);
        assertEquals("Night Train", AppDatabase.getInstance(context).collectListItemDao().getItemById("vid-1", id).getTitle());

        // A list made on the Collect tab while signed in puts the local version ahead, so it is pushed.
        click(main.findViewById(R.id.collect_layout));
        View collect = AppRun.tab(main, com.project.gugu.music.ui.fragment.CollectListFragment.class).getView();
        click(collect.findViewById(R.id.text_add_collect));
        Dialog create = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) create.findViewById(R.id.edit_collect_name)).setText("Gym");
        click(create.findViewById(R.id.text_confirm));
        // ButterKnife takes taps again through a post on the tapped view; when the dialog has
        // closed first, that post waits for a re-attach, so the next frame's re-enabling is done here.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target passed to set is null.
        enabled.set(null, true);
        // A one-element array lets the anonymous listener store the latest snapshot, since a
        // captured local must be effectively final.
        final Object[] remote = new Object[1];
        FireBaseHelper.getUserPlaylistReference(UID).addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) { remote[0] = snapshot.getValue(); }
            public void onCancelled(com.google.firebase.database.DatabaseError error) { }
        });
        // Polls until a snapshot's map text names the new list, which means the push has reached
        // the node.
        AppRun.waitFor("list pushed", () -> String.valueOf(remote[0]).contains("Gym"));
        int local = PreferencesUtils.getInt(context, UID, -1);
        // Creating "Gym" must raise the local version past 3. The pushed map then has to carry
        // that same number, read in its "version=N" map-text form.
        assertTrue(local > 3);
        assertTrue(String.valueOf(remote[0]), String.valueOf(remote[0]).contains("version=" + local));

        // Now signed in, so the exit row opens a confirm dialog, unlike the first tap.
        click(page.findViewById(R.id.side_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.confirm_button));
        // Both conditions are polled, because the Firebase user and the email row's visibility may
        // change at different moments.
        AppRun.waitFor("signed out", () -> FirebaseAuth.getInstance().getCurrentUser() == null
                && View.INVISIBLE == email.getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(context.getString(R.string.user_login), ((TextView) page.findViewById(R.id.text_user_name)).getText().toString());
        assertEquals(View.INVISIBLE, email.getVisibility());
    }

    /**
     * J39: import my YouTube playlists. Without Play services their own dialog shows; with them the
     * account chooser's result leads to the playlists of that account, listed in a multi-choice
     * dialog, and the checked ones are saved as type "1" lists. The same import again stops at the
     * duplicate title.
     */
    @Test
    @Config(shadows = {PlayServices.class, TokenService.class})
    public void importSavesTheCheckedYouTubePlaylistsAndRefusesThemTwice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With Play services reported missing, the chooser is still answered, and the dialog shown
        // is the one checked by isShowing.
        MainActivity main = withGoogleAccount(ConnectionResult.SERVICE_MISSING);
        chooseAccount(main);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PlayServices.status = ConnectionResult.SUCCESS;
        // Two rounds: the first saves the checked playlist, and the second meets its title already
        // stored and only shows a toast.
        for (int round = 0; round < 2; round++) {
            final boolean first = round == 0;
            chooseAccount(main);
            AppRun.waitFor("playlists listed", () -> ShadowDialog.getLatestDialog() instanceof ImprotPlaylistDialog);
            Dialog choose = ShadowDialog.getLatestDialog();
            ListView list = choose.findViewById(R.id.list_view);
            // Two playlists are listed for the account; only the first is checked, so the second
            // must not be saved.
            assertEquals(2, list.getCount());
            assertEquals("Quiet Keys Night Drive", list.getItemAtPosition(0));
            list.setItemChecked(0, true);
            // Clearing toasts keeps the second round from ending on a toast from earlier work.
            ShadowToast.reset();
            click(choose.findViewById(R.id.btn_set));
            // Round one waits for the saved row of type "1"; round two waits for any toast, whose
            // text is checked after the loop.
            AppRun.waitFor("import done", () -> first
                    ? AppDatabase.getInstance(context).createdCollectListDao().getPlaylistByTitleAndType("Quiet Keys Night Drive", "1") != null
                    : ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals(context.getString(R.string.collect_existed), ShadowToast.getTextOfLatestToast());
        CreatedCollectlistEntity saved = AppDatabase.getInstance(context).createdCollectListDao().getPlaylistByTitleAndType("Quiet Keys Night Drive", "1");
        // The saved row keeps the YouTube playlist id and the count of 3 videos; the unchecked
        // playlist has no row.
        assertEquals("PLkeys00004", saved.getPlaylist_id());
        assertEquals(3, saved.getStream_count());
        assertNull(AppDatabase.getInstance(context).createdCollectListDao().getPlaylistByTitleAndType("Kai Ren Acoustic", "1"));
    }

    /**
     * J39 before GET_ACCOUNTS is granted: Import asks for it; "Deny" opens nothing and the next tap
     * asks again; "Allow" opens the account chooser at once.
     */
    @Test
    public void importAsksForAccountsAndOpensTheChooserOnceAllowed() {
        MainActivity main = main();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        View importRow = mine(main).getView().findViewById(R.id.side_import);
        click(importRow);
        // Without GET_ACCOUNTS, tapping Import asks for it under the presenter's request code.
        ShadowActivity.PermissionsRequest denied = shadowOf(main).getLastRequestedPermission();
        assertEquals(MinePresenter.REQUEST_PERMISSION_GET_ACCOUNTS, denied.requestCode);
        // Robolectric does not answer permission requests itself, so the test delivers the denial
        // by hand.
        main.onRequestPermissionsResult(denied.requestCode, denied.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        click(importRow);
        ShadowActivity.PermissionsRequest allowed = shadowOf(main).getLastRequestedPermission();
        // A new request object shows the second tap asked again after the denial.
        assertNotSame(denied, allowed);
        // Granting in the shadow as well makes any later permission check by the app see it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        main.onRequestPermissionsResult(allowed.requestCode, allowed.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(chooser);
        // When a fragment starts an activity, FragmentActivity packs the fragment's index into the
        // upper 16 bits of the code; masking with 0xffff leaves the presenter's own code.
        assertEquals(MinePresenter.REQUEST_ACCOUNT_PICKER, chooser.requestCode & 0xffff);
    }

    /**
     * J39's error paths: offline, the network error shows; a token that needs the user's consent
     * opens the consent screen and, once granted, the import goes on; a refused token fails the import.
     */
    @Test
    @Config(shadows = {PlayServices.class, TokenService.class})
    public void importShowsItsErrorsAndRetriesAfterConsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = withGoogleAccount(ConnectionResult.SUCCESS);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored after the offline step.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the import shows its network
        // error instead of asking for a token.
        shadowOf(network).setActiveNetworkInfo(null);
        chooseAccount(main);
        assertTrue(AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(context.getString(R.string.network_anomaly)));
        shadowOf(network).setActiveNetworkInfo(online);

        // A bare action the test can recognise when the consent screen is started.
        Intent consent = new Intent("consent.example");
        // getToken throws this recoverable exception carrying the consent intent, which the app is
        // expected to start for result.
        TokenService.refusal = new UserRecoverableAuthException("consent needed", consent);
        chooseAccount(main);
        AppRun.waitFor("consent asked", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("consent.example", asked.intent.getAction());
        // Cleared before the consent is answered, so the retried getToken returns a token and the
        // playlists load.
        TokenService.refusal = null;
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        AppRun.waitFor("playlists listed", () -> ShadowDialog.getLatestDialog() instanceof ImprotPlaylistDialog);

        // A plain GoogleAuthException has no consent intent to offer, so the import ends in the
        // failure dialog.
        TokenService.refusal = new GoogleAuthException("refused");
        chooseAccount(main);
        AppRun.waitFor("import failed", () -> AppRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(context.getString(R.string.fail_importing)));
    }

    /**
     * J15, J39 for a signed-in account without a profile photo: the Collect tab makes their
     * favourites and leaves one history list, the guest's (which it counts); the import saves lists.
     */
    @Test
    @Config(shadows = {PlayServices.class, TokenService.class})
    public void anAccountWithoutPhotoGetsItsListsAndTheGuestHistory() throws Exception {
        CreatedCollectListDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).createdCollectListDao();
        // Emptying created_playlist means that any list found later was made in this test, and the
        // history count can be exactly 1.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM created_playlist");
        String claims = Base64.encodeToString(("{\"sub\":\"" + UID + "\",\"name\":\"Ada Vale\"}").getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Firebase is signed in before the activity is built, with only sub and name claims, so
        // the account has no photo.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("e30." + claims + ".sig", null));
        try {
            MainActivity main = withGoogleAccount(ConnectionResult.SUCCESS);
            click(main.findViewById(R.id.collect_layout));
            // Favourites are made under UID with type "0"; the history list stays under "tryout"
            // with type "4".
            AppRun.waitFor("favourites made", () -> dao.getIdOfPlaylist("my_favorite_playlist", UID, "0") != 0);
            AppRun.waitFor("history made", () -> dao.getIdOfPlaylist("my_history_playlist", "tryout", "4") != 0);
            assertEquals(1, dao.getPlaylistByTitleType("my_history_playlist", "4").blockingFirst().size());

            chooseAccount(main);
            AppRun.waitFor("playlists listed", () -> ShadowDialog.getLatestDialog() instanceof ImprotPlaylistDialog);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).setItemChecked(0, true);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_set));
            // Imported lists of type "1" are stored under the signed-in UID.
            AppRun.waitFor("imported", () -> dao.getIdOfPlaylist("Quiet Keys Night Drive", UID, "1") != 0);
        } finally {
            // Signed out in finally, so later tests start signed out even when a wait fails.
            FirebaseAuth.getInstance().signOut();
        }
    }

    /** Play services as the device reports them: missing here unless a test installs them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Static so that test code and the shadow Robolectric creates share one value; tests set
         * it before any check runs.
         */
        static int status = ConnectionResult.SERVICE_MISSING;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // The context is ignored; only the test-set status decides.
            return status;
        }
    }

    /** Play services' token service: grants the account an access token for the asked scope. */
    @Implements(GoogleAuthUtil.class)
    public static class TokenService {
        /**
         * When set, getToken throws it; null lets every token request succeed.
         */
        static GoogleAuthException refusal;

        @Implementation
        protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
            if (refusal != null) throw refusal;
            // The token text is built from the account and the scope, so each scope gets its own
            // value.
            return "token:" + accountName + ":" + scope;
        }
    }

    /** The app on a device with a Google account, GET_ACCOUNTS granted and Play services as given; tokens are granted. */
    private static MainActivity withGoogleAccount(int playServices) {
        Context context = RuntimeEnvironment.getApplication();
        // Resets both shadows' static state, so a refusal or status left by an earlier test does
        // not carry over.
        PlayServices.status = playServices;
        TokenService.refusal = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // A "com.google" account gives the chooser's answer a real device account to match.
        shadowOf(android.accounts.AccountManager.get(context)).addAccount(new android.accounts.Account("ada@mail.example", "com.google"));
        return main();
    }

    /** Taps Import and answers the account chooser with the device's Google account. */
    private static void chooseAccount(MainActivity main) {
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // Drains started intents first, so the intent read next is the chooser that Import
        // started.
        click(mine(main).getView().findViewById(R.id.side_import));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(chooser);
        // Answers with the same account name that withGoogleAccount added.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "ada@mail.example"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J46: the backend login knows the stand-in token: the user is stored, the view told, and their music fetched. */
    @Test
    public void backendLoginStoresTheUser() throws Exception {
        // Records the callbacks in order; the test expects exactly one entry, the user's id.
        final java.util.List<String> events = new java.util.ArrayList<>();
        com.project.gugu.music.service.presenter.MinePresenter presenter =
                new com.project.gugu.music.service.presenter.MinePresenter(RuntimeEnvironment.getApplication());
        // Only the login success and error callbacks are recorded; the other two do nothing.
        presenter.attachView(new com.project.gugu.music.service.view.MineView() {
            public void onVersionResult(com.project.gugu.music.service.entity.VersionEntity v) { }
            public void onLoginSuccess(com.project.gugu.music.service.entity.UserInfoModel user) { events.add(user.getId()); }
            public void onError() { events.add("error"); }
            public void onStartActivityForResult(Intent intent, int requestCode) { }
        });
        presenter.login("stand-in-token", "google");
        AppRun.waitFor("logged in", () -> !events.isEmpty());
        assertEquals("u1001", events.get(0));
        assertEquals("u1001", com.project.gugu.music.service.UserInfoHelper.getUserInfo().getId());
        // Then "my music" is fetched for that user; its answer is only logged.
        AppRun.waitFor("my music", () -> org.robolectric.shadows.ShadowLog.getLogsForTag("MinePresenter").stream()
                .anyMatch(log -> log.msg.startsWith("getMinePlaylist: ")));
        // Still a single entry: no error callback came after the "my music" fetch.
        assertEquals(java.util.Collections.singletonList("u1001"), events);
    }
}
