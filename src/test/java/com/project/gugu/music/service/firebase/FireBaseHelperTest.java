/*
 * Writes values under FireBaseHelper's database paths, calls the helper and idles the main looper
 * so its listeners run, then checks where the values landed. The config test follows each remote
 * key into a MyApplication field or a preference. The version test gives a recording MineView to
 * two checkVersion calls, one before and one after writing a new version node, and compares the
 * two results in call order.
 */
package com.project.gugu.music.service.firebase;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.VersionEntity;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app reads from the Firebase database through FireBaseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class FireBaseHelperTest {

    @Test
    public void remoteConfigIsApplied() {
        // One entry per remote setting, and every one is checked below against the field or
        // preference it should set.
        Map<String, Object> config = new HashMap<>();
        config.put("ad_enable", false);
        config.put("ad_impression_interval", 60000);
        config.put("bb_enable", true);
        config.put("privacy_policy_url", "https://www.privacy.example/new.html");
        config.put("ad_banner_id", "banner-unit");
        config.put("ad_activity_id", "interstitial-unit");
        config.put("show_version_check", true);
        // Written under FireBaseHelper.CONFIG before getConfig reads that same path.
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.CONFIG).setValue(config);

        Context context = RuntimeEnvironment.getApplication();
        FireBaseHelper.getConfig(context);
        // The helper's database listener reports on the main thread, so without idling the
        // assertions would run before it.
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication app = MyApplication.getInstance();
        assertFalse(app.isAdEnable);
        // The interval is copied unchanged into DEFULT_TIME, 60000 in and 60000 out.
        assertEquals(60000, app.DEFULT_TIME);
        // The "bb_enable" key drives isBackgroundPlay.
        assertTrue(app.isBackgroundPlay);
        assertTrue(app.isShowVersionCheck);
        assertEquals("https://www.privacy.example/new.html", app.privacyPolicyUrl);
        // The ad unit ids go to preferences, not to app fields; the null default makes a missing
        // key fail the test.
        assertEquals("banner-unit", PreferencesUtils.getString(context, "ad_banner_id", null));
        assertEquals("interstitial-unit", PreferencesUtils.getString(context, "ad_activity_id", null));
    }

    @Test
    public void versionCheckReportsTheStoredVersion() {
        final List<VersionEntity> versions = new ArrayList<>();
        // Only onVersionResult records anything, so the list counts version results and nothing
        // else.
        MineView view = new MineView() {
            public void onVersionResult(VersionEntity versionEntity) { versions.add(versionEntity); }
            public void onLoginSuccess(UserInfoModel userInfo) { }
            public void onError() { }
            public void onStartActivityForResult(Intent intent, int requestCode) { }
        };
        // Runs before this test writes a version node, so it reports what the database already
        // holds.
        FireBaseHelper.checkVersion(view);
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, Object> version = new HashMap<>();
        version.put("versionCode", 7);
        version.put("url", "https://cdn.music.example/music-7.apk");
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.VERSION).setValue(version);
        // Runs again after the write, so it must report the new code and url.
        FireBaseHelper.checkVersion(view);
        shadowOf(Looper.getMainLooper()).idle();

        // One result per checkVersion call, in the order of the calls.
        assertEquals(2, versions.size());
        // The seeded version node names the installed version.
        assertEquals(1, versions.get(0).getVersionCode());
        // Both values come straight from the map written above.
        assertEquals(7, versions.get(1).getVersionCode());
        assertEquals("https://cdn.music.example/music-7.apk", versions.get(1).getUrl());
    }
}
