/*
 * Robolectric tests drive the Mine tab's side rows through real activities and check what each row
 * starts or stores: the settings screen with its language dialog, the policy web page, the share
 * chooser, feedback written to the Firebase database, and the version check with its download.
 * Before clicking, a test empties MainActivity's queue of started intents with drain, so next()
 * returns the intent that the click itself caused. The version node is rewritten to the installed
 * code after every test, and the version tests depend on starting from that reset.
 */
package com.project.gugu.music.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.SettingActivity;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab's side rows: settings, share, privacy policy, feedback, the version check, and the
 * update that the version listener downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, used to resolve string resources and to read the preferences that
     * the code under test writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pops recorded started-activity intents until none remain. The empty loop body exists only
     * for this side effect, so a later next() sees only intents started after this call.
     */
    private static void drain(android.app.Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /**
     * Returns the oldest unconsumed intent the activity started. The assertion fails the test at
     * once if the click started nothing, instead of letting a null surface later.
     */
    private static Intent next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Makes sure a tryout favourites playlist exists, picks Japanese in the settings dialog, then
     * checks the renamed title, the stored language code and the restart intent.
     */
    @Test
    public void changingTheLanguageRenamesFavouritesAndRestartsMain() throws Exception {
        MainActivity main = MineTest.main();
        CreatedCollectListDao dao = AppDatabase.getInstance(context).createdCollectListDao();
        // An id of 0 is treated as "no such row", so the playlist is inserted only then and the
        // test works whether or not it already exists.
        long id = dao.getIdOfPlaylist("My favourites", "tryout", "0");
        if (id == 0) id = dao.insert(new CreatedCollectlistEntity("My favourites", "", "", "", 0, "", "0", "", "tryout", ""));
        // Copied into a final local because the lambda given to waitFor must capture an
        // effectively final value, and id is reassigned above.
        final long favourites = id;
        drain(main);
        AppRun.click(MineTest.mine(main).getView().findViewById(R.id.side_setting));
        // Builds SettingActivity from the exact intent the row started, so its component and
        // extras are the ones the app produced.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();

        AppRun.click(settings.findViewById(R.id.item_language));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRun.click(dialog.findViewById(R.id.language_jp));
        AppRun.click(dialog.findViewById(R.id.text_confirm));
        // The rename is not finished when the click returns, so the DAO is polled until the title
        // changes instead of being asserted right away.
        AppRun.waitFor("favourites renamed", () -> "お気に入り".equals(dao.getItemById(favourites).getTitle()));

        assertEquals("jp", PreferencesUtils.getString(context, "language", null));
        assertEquals("お気に入り", dao.getItemById(id).getTitle());
        // Settings restarts MainActivity with the language action string, which tells it why it is
        // being relaunched, and then finishes itself.
        Intent restart = next(settings);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("action:language", restart.getAction());
        assertTrue(settings.isFinishing());
    }

    /** J43: the privacy row opens the policy page, which shows loading until the page has loaded. */
    @Test
    public void privacyRowShowsThePolicyPage() throws Exception {
        MainActivity main = MineTest.main();
        drain(main);
        AppRun.click(MineTest.mine(main).getView().findViewById(R.id.side_privacy_policy));
        CommonActivity privacy = AppRun.open(CommonActivity.class, next(main));
        Object page = privacy.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // The policy fragment keeps its WebView in a private field named webView, which is read
        // here by reflection.
        java.lang.reflect.Field field = page.getClass().getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(page);
        // The expected URL is taken from the application object, so the test follows whatever
        // address the app is configured with.
        String url = MyApplication.getInstance().privacyPolicyUrl;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.isShown()); // the loading layout stands in its place
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // as the web view reports the load
        // Once the finished-page callback has run, the loading layout gives way and the WebView is
        // shown.
        assertTrue(web.isShown());
    }

    /**
     * Share must start a chooser that wraps an ACTION_SEND intent whose text carries the app's
     * store listing address.
     */
    @Test
    public void shareRowOffersTheApp() {
        MainActivity main = MineTest.main();
        View page = MineTest.mine(main).getView();
        drain(main);
        AppRun.click(page.findViewById(R.id.side_share));
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details"));

    }

    /**
     * Blank input only raises a toast and stores nothing. Real input is stored under the feedback
     * node together with the device manufacturer and model, and the screen then closes.
     */
    @Test
    public void feedbackNeedsASuggestionAndIsSentWithTheDevice() throws Exception {
        MainActivity main = MineTest.main();
        drain(main);
        AppRun.click(MineTest.mine(main).getView().findViewById(R.id.side_feedback));
        CommonActivity feedback = Robolectric.buildActivity(CommonActivity.class, next(main)).setup().get();

        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("   ");
        // Three spaces count as empty, so the send is refused with the type_feedback toast.
        AppRun.click(feedback.findViewById(R.id.btn_send));
        assertEquals(context.getString(R.string.type_feedback), ShadowToast.getTextOfLatestToast());
        // A null read shows that nothing was written under the feedback node.
        assertNull(readFeedback());

        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("More jazz");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("me@mail.example");
        AppRun.click(feedback.findViewById(R.id.btn_send));
        // Idling lets the database write and its completion callback, with the success toast and
        // finish, run before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback node maps keys to entries. After a single send, its first value is the
        // submitted record.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) readFeedback()).values().iterator().next();
        assertEquals("More jazz", sent.get("suggestion"));
        assertEquals("me@mail.example", sent.get("contact"));
        assertEquals(Build.MANUFACTURER, sent.get("manufacturer"));
        assertEquals(Build.MODEL, sent.get("model"));
        assertEquals(context.getString(R.string.success_suggest), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Reads the feedback node once and returns its raw value, which is null while the node is
     * empty. A one-element array carries the value out of the anonymous listener, because a
     * captured local cannot be assigned from inside it.
     */
    private static Object readFeedback() {
        final Object[] value = {null};
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.FEEDBACK).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        // Idling the main looper lets the single-value callback run before the array is read.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** The database stand-in lives as long as the process: the next test starts on the installed version. */
    @After
    public void installedVersion() {
        // With the installed code back in place, the version listener finds nothing newer when the
        // next test opens MainActivity.
        setVersion(MyApplication.getInstance().getVersionCode());
    }

    /**
     * setValue replaces the whole version node, so any url written by another test is dropped
     * along with the old code.
     */
    private static void setVersion(int code) {
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", code);
        version.put("content", "Faster start");
        // No URL, so MainActivity's version listener starts no download here.
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.VERSION).setValue(version);
    }

    /**
     * An update is offered only when the remote versionCode is greater than the installed one;
     * after a sign-in, the check shows its own non-cancelable progress dialog.
     */
    @Test
    public void versionCheckOffersOnlyANewerVersion() throws Exception {
        int installed = MyApplication.getInstance().getVersionCode();
        MainActivity main = MineTest.main();
        MineFragment mine = MineTest.mine(main);
        View page = mine.getView();
        // Signing in first is what makes the check show the non-cancelable progress dialog that is
        // asserted below.
        MineTest.signIn(main, mine);
        List<String> titles = new ArrayList<>();
        // The remote code first equals the installed one and then exceeds it by one. Equality must
        // report check_finished, and only the greater code may report found_new_version.
        for (int code : new int[]{installed, installed + 1}) {
            setVersion(code);
            AppRun.click(page.findViewById(R.id.side_check_version));
            // Idling lets the listener answer and the result dialog appear before its title is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
        }
        assertEquals(context.getString(R.string.check_finished), titles.get(0));
        assertEquals(context.getString(R.string.found_new_version), titles.get(1));
        SweetAlertDialog progress = null;
        // Scans every dialog shown during the test and keeps the last progress-type
        // SweetAlertDialog, which is the one the check raised.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SweetAlertDialog && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.PROGRESS_TYPE) {
                progress = (SweetAlertDialog) dialog;
            }
        }
        assertEquals(context.getString(R.string.checking), progress.getTitleText());
        assertFalse(shadowOf(progress).isCancelable());
        // Signs out so that later tests start without a signed-in user.
        FirebaseAuth.getInstance().signOut();
    }

    /** J8: a newer version with a URL is downloaded through Aria, under the progress dialog, then handed to the installer. */
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        MainActivity main = MineTest.main();
        drain(main);
        int code = MyApplication.getInstance().getVersionCode() + 1;
        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", code);
        // The url is what separates this node from the ones setVersion writes. Together with a
        // code one above the installed one, it makes MainActivity download the file.
        version.put("url", "https://cdn.music.example/app/music-" + code + ".apk");
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.VERSION).setValue(version);
        Intent[] installer = new Intent[1];
        // The download completes asynchronously, so the test polls for a started activity and
        // stores the intent in the array as the condition runs.
        AppRun.waitFor("installer", () -> (installer[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The local file is named music_ plus the code, while the source url uses music- plus the
        // code. This check therefore confirms the saved path rather than echoing the url.
        assertTrue(installer[0].getData().toString(), installer[0].getData().toString().endsWith("music_" + code + ".apk"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.project.gugu.music.ui.dialog.ProgressDialog);
    }
}
