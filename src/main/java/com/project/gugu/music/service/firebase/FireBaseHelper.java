package com.project.gugu.music.service.firebase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.UserPlaylistModel;
import com.project.gugu.music.service.entity.VersionEntity;
import com.project.gugu.music.service.firebase.entity.ConfigEntity;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the app keeps in the Firebase database: the remote config, the YouTube API keys, the
 * newest version, the banners, the feedback and each signed-in user's collect lists.
 */
public class FireBaseHelper {
    private static final String TAG = "FireBaseHelper";
    public static final String CONFIG = "config";
    public static final String API_KEYS = "api_keys";
    public static final String VERSION = "version";
    public static final String BANNERS = "banners";
    public static final String FEEDBACK = "feedback";
    public static final String USER_PLAYLISTS = "user_playlists";

    private static DatabaseReference getReference(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Reads the remote config once and applies it: the ad switch and interval, background play,
     * the privacy policy URL, whether the version check shows, and the ad unit ids, which are
     * kept in the preferences for the ad views.
     */
    public static void getConfig(final Context context) {
        getReference(CONFIG).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ConfigEntity config = dataSnapshot.getValue(ConfigEntity.class);
                if (config == null) {
                    return;
                }
                MyApplication application = MyApplication.getInstance();
                application.isAdEnable = config.isAd_enable();
                if (config.getAd_impression_interval() > 0) {
                    application.DEFULT_TIME = config.getAd_impression_interval();
                }
                application.isBackgroundPlay = config.isBb_enable();
                if (config.getPrivacy_policy_url() != null) {
                    application.privacyPolicyUrl = config.getPrivacy_policy_url();
                }
                application.isShowVersionCheck = config.isShow_version_check();
                if (config.getAd_banner_id() != null) {
                    PreferencesUtils.putString(context, "ad_banner_id", config.getAd_banner_id());
                }
                if (config.getAd_activity_id() != null) {
                    PreferencesUtils.putString(context, "ad_activity_id", config.getAd_activity_id());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "getConfig: " + databaseError.getMessage());
            }
        });
    }

    /**
     * Reads the YouTube Data API keys once into the application, which rotates through them.
     */
    public static void gettApiKey() {
        getReference(API_KEYS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                GoogleApiKeyModel keyModel = dataSnapshot.getValue(GoogleApiKeyModel.class);
                if (keyModel != null) {
                    MyApplication.getInstance().setGoogleApiKeyModel(keyModel);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "gettApiKey: " + databaseError.getMessage());
            }
        });
    }

    /**
     * Watches the version node; when it names a newer version than the installed one, the APK is
     * downloaded through Aria, whose task callbacks the activity has registered.
     */
    public static void setVersionListener(final Activity activity) {
        getReference(VERSION).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VersionEntity version = dataSnapshot.getValue(VersionEntity.class);
                if (version != null && version.getUrl() != null && !activity.isFinishing()
                        && version.getVersionCode() > MyApplication.getInstance().getVersionCode()) {
                    File apk = new File(activity.getExternalFilesDir(null),
                            "music_" + version.getVersionCode() + ".apk");
                    Aria.download(activity).load(version.getUrl())
                            .setFilePath(apk.getAbsolutePath()).start();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "setVersionListener: " + databaseError.getMessage());
            }
        });
    }

    /**
     * Reads the banners once and hands them to the view.
     */
    public static void getBannerData(final DiscoveryView view) {
        getReference(BANNERS).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<HomeScreenModel.DataBean.BannerBean> banners = new ArrayList<>();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    HomeScreenModel.DataBean.BannerBean banner = child.getValue(HomeScreenModel.DataBean.BannerBean.class);
                    if (banner != null) {
                        banners.add(banner);
                    }
                }
                if (view != null) {
                    view.onBannerResultNew(banners);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "getBannerData: " + databaseError.getMessage());
                if (view != null) {
                    view.onError();
                }
            }
        });
    }

    /**
     * Reads the newest version once for the view; without one, the view gets an empty version,
     * which is never newer than the installed one.
     */
    public static void checkVersion(final MineView view) {
        getReference(VERSION).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VersionEntity version = dataSnapshot.getValue(VersionEntity.class);
                view.onVersionResult(version != null ? version : new VersionEntity());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "checkVersion: " + databaseError.getMessage());
                view.onVersionResult(new VersionEntity());
            }
        });
    }

    public static void sendFeedback(FeedbackModel feedbackModel) {
        getReference(FEEDBACK).push().setValue(feedbackModel);
    }

    /**
     * The node that holds this user's collect lists.
     */
    public static DatabaseReference getUserPlaylistReference(String uid) {
        return getReference(USER_PLAYLISTS).child(uid);
    }

    public static void writeCollectDataToFirebase(String uid, UserPlaylistModel model) {
        getUserPlaylistReference(uid).setValue(model);
    }
}
