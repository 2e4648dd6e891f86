/*
 * Serves as the shared base for screens that pair a view with a presenter. onCreate applies the
 * saved language, adds the activity to ActivityContainer, and places the subclass layout inside a
 * common frame that holds a status-bar strip, a status-layout manager and a smart banner ad; it
 * then attaches the presenter to the view. Two broadcast receivers call back into it:
 * "action.bottomWindowShowed" sets the content's bottom margin, and "action.updateUI" drives
 * onVideoState, which removes the banner spacer for status 1 and adds it for any other status.
 * Floating-window permission goes through PermissionsCheckerUtil, and onActivityResult then hands
 * the held playlist to the service binder.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.ActivityContainer;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.interfaces.OnBottomWindowShowedListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.BottomWindowShowedReceiver;
import com.project.gugu.music.ui.receiver.VideoStateBroadcastReceiver;
import com.project.gugu.music.utils.PermissionsCheckerUtil;
import com.project.gugu.music.utils.PreferencesUtils;
import com.project.gugu.music.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * 所有activity的基类
 */

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity implements OnBottomWindowShowedListener, OnVideoStateListener {
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected Context mContext;
    /**
     * Request code that both permission listeners pass to startActivityForResult; onActivityResult
     * matches against it.
     */
    protected static int OVERLAY_PERMISSION_REQ_CODE = 12345;
    private BottomWindowShowedReceiver mReceiver;
    private VideoStateBroadcastReceiver mVideoStateBroadcastReceiver;
    private LayoutInflater inflater;
    /**
     * Empty spacer view that showBanner inserts at the top of content_layout with the banner's
     * height, so the content starts below that reserved space.
     */
    private View mView;
    private V view;
    protected String ACTION_CHANGE_LANGUAGE = "action:language";

    /**
     * Built from the runtime class, so log lines name the concrete subclass rather than
     * BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();

    private ViewGroup mContentView;
    private View mStatusView;
    /**
     * Subclass layout inflated from getLayoutId; it stays null if inflation throws, because the
     * Throwable is swallowed.
     */
    private View mLayoutView;
    private P presenter;
    /**
     * 状态栏是否使用浅色模式
     */
    private boolean mIsLight;
    protected StatusLayoutManager statusLayoutManager;
    private AdView mAdView;
    /**
     * Measured AdView height in pixels, written once by BannerLayoutListener; until that first
     * layout pass it is 0, so a spacer added earlier would have zero height.
     */
    private int bannerHeight = 0;
    private ViewGroup mContentLayout;
    protected int hasMore = 0;
    /**
     * Set only when an ad actually arrives; both onVideoState and showBanner do nothing with the
     * spacer while it is false.
     */
    private boolean isBannerloaded = false;
    /**
     * Subclass opt-out set through setHideBanner; while true, showBanner and hideBanner both leave
     * the spacer untouched.
     */
    private boolean isHideBanner = false;

    /**
     * Paging state for subclasses: pages start at 0 and hold 25 items each.
     */
    protected int pageCurrent = 0;
    protected int pageSize = 25;
    private PermissionsCheckerUtil permissionsChecker;

    /**
     * Playlist and start index that onActivityResult replays into the binder once overlay
     * permission is granted; an empty list skips the load.
     */
    protected List<CurrentPlayListModel> playlist = new ArrayList<>();

    protected int playlistIndex;

    private Handler handler;

    protected abstract int getLayoutId();

    /**
     * Called at most once per instance in onCreate; a null result means the presenter is never
     * attached.
     */
    protected abstract V creatView();

    protected abstract P creatPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        // Locale is applied before setContentView so the inflated layouts pick up the chosen
        // language; the fallback "default" uses the system locale.
        selectLanguage(PreferencesUtils.getString(this, "language", "default"));
        ActivityContainer.getInstance().addActivity(this);
        mContext = this;
        handler = new Handler();
        initWindowParameter();
        // activity_base supplies content_view, status_bar, content_layout and parent_layout, which
        // initContentView looks up, so that call must follow this one.
        setContentView(R.layout.activity_base);
        initContentView();
        permissionsChecker = new PermissionsCheckerUtil(this);
        IntentFilter bottomWindowFilter = new IntentFilter();
        bottomWindowFilter.addAction("action.bottomWindowShowed");
        mReceiver = new BottomWindowShowedReceiver(this);
        // Both receivers registered here are unregistered in onDestroy; that pairing keeps the
        // activity from leaking through them.
        registerReceiver(mReceiver, bottomWindowFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.updateUI");
        mVideoStateBroadcastReceiver = new VideoStateBroadcastReceiver(this);
        registerReceiver(mVideoStateBroadcastReceiver, filter);

        if (presenter == null) {
            presenter = creatPresenter();
        }

        if (view == null) {
            view = creatView();
        }

        // Attaching happens only when both objects exist, so a subclass may return null from
        // either factory.
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Inflates with no parent, so the view gets no parent layout params; the inflater is created
     * lazily and reused for all three status layouts.
     */
    private View inflate(@LayoutRes int id) {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        return inflater.inflate(id, null);
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * Builds the shared frame: subclass layout, white status strip, status manager, bottom-window
     * margin and banner, in that order.
     */
    private void initContentView() {
        mContentView = findViewByID(R.id.content_view);
        mStatusView = findViewByID(R.id.status_bar);
        mContentLayout = findViewById(R.id.content_layout);
        mView = new View(this);
        if (mLayoutView == null) {
            try {
                mLayoutView = getLayoutInflater().inflate(getLayoutId(), null);
            } catch (Throwable ignored) {
            }
        }
        // Index 0 puts the subclass layout before any other children of content_view.
        mContentView.addView(mLayoutView, 0);
        setStatusBarColor(R.color.white);
        setupStatusLayoutManager(mLayoutView);
        // Every screen except MainActivity reserves bottom_layout_height of margin when the
        // service binder reports a bottom window, leaving room for that window.
        if (getClass() != MainActivity.class) {
            if (MyApplication.getInstance().getBinder() != null) {
                if (MyApplication.getInstance().getBinder().isBottomWindowExist()) {
                    setMargins(mContentView, 0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_layout_height));
                }
            }
        }

        RelativeLayout parentLayout = findViewByID(R.id.parent_layout);
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // The banner unit id comes from the "ad_banner_id" preference, and the literal is used
        // only when that key is unset.
        mAdView.setAdUnitId(PreferencesUtils.getString(this, "ad_banner_id", "ca-app-pub-0000000000000000/0000000000"));
        parentLayout.addView(mAdView, 0);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new BannerAdListener());
        // Fires on the first layout pass after the banner is added, so that its measured height
        // can be recorded.
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener());

    }

    /**
     * Wraps the given view in loading, empty and error layouts on white; tapping ll_empty or
     * ll_error retries through StatusChildClickListener.
     */
    public void setupStatusLayoutManager(View view) {
        statusLayoutManager = new StatusLayoutManager.Builder(view)
                .setLoadingLayout(inflate(R.layout.layout_loading))
                .setEmptyLayout(inflate(R.layout.layout_empty))
                .setErrorLayout(inflate(R.layout.layout_error))
                .setDefaultLayoutsBackgroundColor(Color.WHITE)
                .setEmptyClickViewID(R.id.ll_empty)
                .setErrorClickViewID(R.id.ll_error)
                .setOnStatusChildClickListener(new StatusChildClickListener()).build();

    }


    /**
     * Generic wrapper over findViewById; the cast to T happens at the call site, so a wrong type
     * fails there with ClassCastException.
     */
    public <T extends View> T findViewByID(int id) {
        return super.findViewById(id);
    }

    /**
     * Subclass data load; it is also re-run whenever the user taps the empty or error layout.
     */
    public abstract void getData();

    class StatusChildClickListener implements OnStatusChildClickListener {

        @Override
        public void onEmptyChildClick(View view) {
            // Shows loading first, so the spinner stays up until getData's outcome calls one of
            // the show methods again.
            statusLayoutManager.showLoadingLayout();
            getData();
        }

        @Override
        public void onErrorChildClick(View view) {
            statusLayoutManager.showLoadingLayout();
            getData();
        }

        @Override
        public void onCustomerChildClick(View view) {

        }
    }

    /**
     * These delegate to statusLayoutManager, which initContentView creates during onCreate;
     * calling them earlier would find it null.
     */
    public void showLoadingLayout() {
        statusLayoutManager.showLoadingLayout();
    }

    public void showEmptyLayout() {
        statusLayoutManager.showEmptyLayout();
    }

    public void showErrorLayout() {
        statusLayoutManager.showErrorLayout();
    }

    public void showSuccessLayout() {
        statusLayoutManager.showSuccessLayout();
    }

    /**
     * Returns true when overlay permission is held or the OS is below M. On O and later it checks
     * checkAlertWindowsPermission, and on M through N it checks getAppOps. When the check fails it
     * shows a dialog whose listener opens the overlay settings screen, returns false, and leaves
     * the follow-up to onActivityResult.
     */
    public boolean checkFloatPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!permissionsChecker.checkAlertWindowsPermission(this)) {
                permissionsChecker.setPermissionsListener(new OverlayPermissionListener());
                permissionsChecker.needPermissionDialog();
                return false;
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionsChecker.getAppOps()) {
                permissionsChecker.setPermissionsListener(new LegacyOverlayPermissionListener());
                permissionsChecker.needPermissionDialog();
                return false;
            }
        }
        return true;
    }

    public void hideStatusBar() {
        mStatusView.setVisibility(View.GONE);
    }

    public void showStatusBar() {
        mStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Only stores the flag; it takes effect only when initWindowParameter next reads it.
     */
    public void setLightStatusBar(boolean isLight) {
        mIsLight = isLight;
    }

    /**
     * On KitKat and later the status_bar strip is resized to the system status-bar height and
     * tinted with resId; on every version the icon colour is then set.
     */
    public void setStatusBarColor(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 修改状态栏高度
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(this));
            mStatusView.setBackgroundResource(resId);
            mStatusView.setLayoutParams(layoutParams);
            mStatusView.setVisibility(View.VISIBLE);
        }
        setStatusBarContentColor();
    }

    protected void setStatusBarContentColor() {
        // 改变状态栏内容颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so this overwrites the flags
            // written earlier by initWindowParameter with light status bar plus layout fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    protected void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged without error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    protected void setHideBanner(boolean isHideBanner) {
        this.isHideBanner = isHideBanner;
    }


    /**
     * Lets content draw under the status bar: on Lollipop and later the bar becomes transparent,
     * and on KitKat the translucent flag is set; the status_bar view then fills that area.
     */
    protected void initWindowParameter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = mIsLight
                    ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            this.getWindow().getDecorView().setSystemUiVisibility(option);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    /**
     * Maps the stored code to a Locale and to the app-wide currentLanguage; for example "jp" gives
     * Locale.JAPAN and "ja", and "zh" gives SIMPLIFIED_CHINESE and "zh_cn". Any other code falls
     * to the system locale. The given code is saved back, so the next onCreate reapplies it.
     */
    protected void selectLanguage(String currentLanguage) {

        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        switch (currentLanguage) {
            case "en":
                configuration.locale = Locale.ENGLISH;
                MyApplication.getInstance().currentLanguage = "en";
                break;
            case "jp":
                configuration.locale = Locale.JAPAN;
                MyApplication.getInstance().currentLanguage = "ja";
                Log.e(TAG, "selectLanguage: " + Locale.JAPAN.getLanguage());
                break;
            case "zh":
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                MyApplication.getInstance().currentLanguage = "zh_cn";
                break;
            default:
                configuration.locale = Locale.getDefault();
                getDefualtLangue();
                break;
        }
        resources.updateConfiguration(configuration, dm);
        PreferencesUtils.putString(this, "language", currentLanguage);
    }

    /**
     * Translates the system language into the app's codes: "en" stays "en", "ja" stays "ja", and
     * "zh" becomes "zh_cn". Any other language leaves currentLanguage as it was.
     */
    public void getDefualtLangue() {
        String locale = Locale.getDefault().getLanguage();
        switch (locale) {
            case "en":
                MyApplication.getInstance().currentLanguage = "en";
                break;
            case "ja":
                MyApplication.getInstance().currentLanguage = "ja";
                break;
            case "zh":
                MyApplication.getInstance().currentLanguage = "zh_cn";
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system overlay-permission screen for this package; the result comes back to
     * onActivityResult under OVERLAY_PERMISSION_REQ_CODE.
     */
    class OverlayPermissionListener implements PermissionsCheckerUtil.OnCheckPermissionsListener {
        @Override
        public void onGetPermissions() {
            String packageName = getPackageName();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName)), OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    class LegacyOverlayPermissionListener implements PermissionsCheckerUtil.OnCheckPermissionsListener {
        @Override
        public void onGetPermissions() {
            String packageName = getPackageName();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName)), OVERLAY_PERMISSION_REQ_CODE);
        }
    }


    @Override
    public void onShowedBottomWindow(boolean show) {
        if (show) {
            setMargins(mContentView, 0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_layout_height));
        } else {
            setMargins(mContentView, 0, 0, 0, 0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any back-key release finishes the activity, then the event still goes on to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Log.e(TAG, "onKeyDown: base");
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adding the spacer while it already has a parent throws IllegalStateException, which the
     * catch absorbs, so repeated calls leave a single spacer. The cast relies on content_layout
     * giving its children LinearLayout params.
     */
    protected void showBanner() {
        try {
            if (isBannerloaded && !isHideBanner) {
                mContentLayout.addView(mView, 0);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = bannerHeight;
                mView.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
        }

    }


    /**
     * Removing a spacer that is not attached changes nothing, so calling this twice is harmless.
     */
    protected void hideBanner() {
        try {
            if (!isHideBanner) {
                mContentLayout.removeView(mView);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * On every resume the main-activity flag is cleared, and the bottom window is told to use
     * location 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isMainAcitvity()) {
            MyApplication.getInstance().setMainAcitvity(false);
        }
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
        }

    }

    @Override
    public void onVideoCurrentSecond(float second) {

    }

    @Override
    public void onVideoDuration(float duration) {

    }

    @Override
    public void onVideoInfo(CurrentPlayListModel currentPlayListModel, boolean isExist) {

    }

    @Override
    public void onVideoState(int status) {
        // The status is stored app-wide before the loaded check, so BannerAdListener can read it
        // when an ad arrives later. With an ad loaded, status 1 removes the spacer and any other
        // value, such as 2, adds it.
        MyApplication.getInstance().setVideoStatus(status);
        if (!isBannerloaded) return;
        if (status == 1) {
            hideBanner();
        } else {
            showBanner();
        }
    }

    /**
     * When an ad loads, the spacer is shown only if video status is not 1, the screen has not
     * opted out, and ads are enabled app-wide.
     */
    class BannerAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            isBannerloaded = true;
            if (MyApplication.getInstance().getVideoStatus() != 1 &&
                    !isHideBanner && MyApplication.getInstance().isAdEnable) {
                showBanner();
            }

        }
    }

    class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself, so the height is taken once, from the first layout
            // pass.
            mAdView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            bannerHeight = mAdView.getMeasuredHeight();
            Log.d(TAG, "onGlobalLayout: " + bannerHeight);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and unregisters both receivers registered in onCreate.
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mVideoStateBroadcastReceiver != null) {
            unregisterReceiver(mVideoStateBroadcastReceiver);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The permission is checked again because the user may have left settings without granting
        // it. Only a grant flags the binder and, when the playlist is not empty, loads it at
        // playlistIndex.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!permissionsChecker.checkAlertWindowsPermission(this)) {
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permissionsChecker.getAppOps()) {
                    return;
                }
            }

            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().setIsPermissionForResult(true);
                if (playlist.size() > 0) {
                    MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                }
            }
        }
    }
}
