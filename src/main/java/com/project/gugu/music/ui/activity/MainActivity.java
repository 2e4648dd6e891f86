/*
 * Hosts the app's five main pages in a ViewPager under a row of tab layouts and keeps the
 * highlighted tab and pager position in step. A tab click sets the pager item, and onPageSelected
 * then marks one tab selected and logs an analytics event for every page except Search. It also
 * registers with the Aria downloader, shows download progress in a ProgressDialog and opens the
 * package installer when a download completes. Back moves the task to the background instead of
 * finishing. Back and Home both clear the shared main-activity flag and the binder's bottom window
 * offset, which onResume sets again.
 */
package com.project.gugu.music.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.presenter.MinePresenter;
import com.project.gugu.music.ui.adapter.MyFragmentViewPagerAdapter;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.dialog.ProgressDialog;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.fragment.FmFragment;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.ui.fragment.SearchFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.fm_layout)
    LinearLayout layoutFm;

    @BindView(R.id.discovery_layout)
    LinearLayout layoutDiscovery;

    @BindView(R.id.collect_layout)
    LinearLayout layoutCollect;

    @BindView(R.id.search_layout)
    LinearLayout layoutSearch;

    @BindView(R.id.mine_layout)
    LinearLayout layoutMine;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private MyFragmentViewPagerAdapter viewPagerAdapter;

    private FmFragment fmFragment;
    private DiscoveryFragment discoveryFragment;
    private CollectListFragment collectListFragment;
    private SearchFragment searchFragment;
    private MineFragment mineFragment;
    private List<Fragment> list = new ArrayList<>();


    private BroadcastReceiver mHomeListenerReceiver = new HomeKeyReceiver();
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    /**
     * Page indexes; each must equal the position at which init adds its fragment to list, since
     * onClick and onPageSelected use them both as pager items and as page identities.
     */
    private final int FM_FRAGMENT = 0;
    private final int COLLECT_LIST_FRAGMENT = 1;
    private final int DISCOVERY_FRAGMENT = 2;
    private final int SEARCH_FRAGMENT = 3;
    private final int MINE_FRAGMENT = 4;


    public static int SERVICE_STARTED = 1;

    /**
     * Maps each tab id to its page index. For example, a click on discovery_layout sets item 2,
     * the third fragment in list (discoveryFragment); when the page changes, the pager calls
     * onPageSelected(2) to move the highlight.
     */
    @OnClick({R.id.fm_layout,
            R.id.discovery_layout,
            R.id.collect_layout,
            R.id.search_layout,
            R.id.mine_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fm_layout:
                viewPager.setCurrentItem(FM_FRAGMENT);
                break;
            case R.id.discovery_layout:
                viewPager.setCurrentItem(DISCOVERY_FRAGMENT);
                break;
            case R.id.mine_layout:
                viewPager.setCurrentItem(MINE_FRAGMENT);
                break;
            case R.id.search_layout:
                viewPager.setCurrentItem(SEARCH_FRAGMENT);
                break;
            case R.id.collect_layout:
                viewPager.setCurrentItem(COLLECT_LIST_FRAGMENT);
                break;
        }
    }


    private ProgressDialog progressDialog;

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected BaseView creatView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the Aria downloader so that its @Download-annotated methods
        // receive task events.
        Aria.download(this).register();
        // Binding must come before init, which dereferences viewPager and layoutDiscovery.
        ButterKnife.bind(this);
        setHideBanner(true);
        hideStatusBar();
        init();
        getData();
        checkPermission(); //检查权限
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A language change restarts the activity: the binder's state is reset if a binder exists,
        // the application records the language setting, and a fresh MainActivity is started as
        // this one finishes. Any other action is ignored.
        if (ACTION_CHANGE_LANGUAGE.equals(intent.getAction())) {
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().resetState();
            }
            MyApplication.getInstance().setSettingLanguage(true);
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void getData() {
        FireBaseHelper.setVersionListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHomeListenerReceiver != null) {
            try {
                // The receiver is registered only while the activity is visible and is
                // unregistered in onStop; exceptions from either call are swallowed, so an
                // unmatched register or unregister does not crash the activity.
                this.registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground shows an ad, sets the shared main-activity flag and tells
        // the binder to raise its bottom window by the bottom title bar height; onKeyUp and
        // HomeKeyReceiver undo the flag and the offset.
        MyApplication.getInstance().showAd();
        if (!MyApplication.getInstance().isMainAcitvity()) {
            MyApplication.getInstance().setMainAcitvity(true);
        }
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setBottomWindowLocation(getResources().getDimensionPixelOffset(R.dimen.bottom_title_bar_height));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHomeListenerReceiver != null) {
            try {
                this.unregisterReceiver(mHomeListenerReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void init() {
        MyApplication.getInstance().initAd(this);
        fmFragment = new FmFragment();
        discoveryFragment = new DiscoveryFragment();
        collectListFragment = new CollectListFragment();
        searchFragment = new SearchFragment();
        mineFragment = new MineFragment();

        // Insertion order fixes page positions 0 to 4 and must match the index constants above.
        list.add(fmFragment);
        list.add(collectListFragment);
        list.add(discoveryFragment);
        list.add(searchFragment);
        list.add(mineFragment);

        viewPagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 5 is more than the four neighbours any of the five pages can have, so every
        // fragment stays alive when switching tabs.
        viewPager.setOffscreenPageLimit(5);
        // Opens on Discovery, and its tab is highlighted directly here so the selection is correct
        // on first display.
        viewPager.setCurrentItem(DISCOVERY_FRAGMENT);
        layoutDiscovery.setSelected(true);

        progressDialog = new ProgressDialog(this);
        // Key events on the progress dialog go to BackKeyListener, which consumes all of them, so
        // Back does not dismiss the dialog.
        progressDialog.setOnKeyListener(new BackKeyListener());
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // Requests storage write access with request code 1 only when it is not yet granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The import's GET_ACCOUNTS request is made with this activity, so its answer goes on to the
     * Mine tab's presenter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, including 1 from checkPermission, reach only the base class.
        if (requestCode == MinePresenter.REQUEST_PERMISSION_GET_ACCOUNTS) {
            mineFragment.getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks only the selected page's tab as selected; positions outside 0 to 4 change nothing.
        switch (position) {
            case FM_FRAGMENT:
                layoutFm.setSelected(true);
                layoutDiscovery.setSelected(false);
                layoutCollect.setSelected(false);
                layoutSearch.setSelected(false);
                layoutMine.setSelected(false);
                AnalyticsHelper.eventShowFmFragment(mFirebaseAnalytics);
                break;
            case DISCOVERY_FRAGMENT:
                layoutFm.setSelected(false);
                layoutDiscovery.setSelected(true);
                layoutCollect.setSelected(false);
                layoutSearch.setSelected(false);
                layoutMine.setSelected(false);
                AnalyticsHelper.eventShowDiscoveryFragment(mFirebaseAnalytics);
                break;
            case MINE_FRAGMENT:
                layoutFm.setSelected(false);
                layoutDiscovery.setSelected(false);
                layoutCollect.setSelected(false);
                layoutSearch.setSelected(false);
                layoutMine.setSelected(true);
                AnalyticsHelper.eventShowMineFragment(mFirebaseAnalytics);
                break;
            // Search only updates the highlight and sends no analytics event.
            case SEARCH_FRAGMENT:
                layoutFm.setSelected(false);
                layoutDiscovery.setSelected(false);
                layoutCollect.setSelected(false);
                layoutSearch.setSelected(true);
                layoutMine.setSelected(false);
                break;
            case COLLECT_LIST_FRAGMENT:
                layoutFm.setSelected(false);
                layoutDiscovery.setSelected(false);
                layoutCollect.setSelected(true);
                layoutSearch.setSelected(false);
                layoutMine.setSelected(false);
                AnalyticsHelper.eventShowCollectFragment(mFirebaseAnalytics);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Download.onTaskStart
    public void taskStart(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        // Start and resume both show the dialog and set it to the task's current percentage, while
        // running events only update that value.
        progressDialog.show();
        progressDialog.setProgresss(task.getPercent());
    }


    @Download.onTaskResume
    public void taskResume(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        progressDialog.show();
        progressDialog.setProgresss(task.getPercent());

    }

    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        // The finished file's path goes straight to the package installer.
        installApk(this, task.getDownloadPath());
    }

    @Download.onTaskRunning
    public void taskRunning(DownloadTask task) {
        Log.e(TAG, "taskStart: ");
        progressDialog.setProgresss(task.getPercent());
    }

    /**
     * Opens the system installer for the APK at path; a null context or empty path does nothing.
     */
    public static void installApk(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;

        // From API 24, passing a file URI to another app throws FileUriExposedException. A
        // FileProvider content URI is used instead, with read permission granted to the receiving
        // app, and the authority must match the provider declared for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.project.gugu.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI.
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up: the task goes to the background instead of the activity
        // finishing, and the main-activity flag and bottom window offset are cleared. Returning
        // true skips the default handling in super.onKeyUp, which would finish the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                moveTaskToBack(true);
                if (MyApplication.getInstance().isMainAcitvity()) {
                    MyApplication.getInstance().setMainAcitvity(false);
                }
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 监听Home键
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra; only the value homekey
         * is acted on.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // Mirrors the Back handling in onKeyUp without moveTaskToBack, since the
                        // Home press itself already leaves the activity.
                        if (MyApplication.getInstance().isMainAcitvity()) {
                            MyApplication.getInstance().setMainAcitvity(false);
                        }
                        if (MyApplication.getInstance().getBinder() != null) {
                            MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onShowedBottomWindow(boolean isShow) {
        // While the bottom window is shown, the pager gets a bottom margin of bottom_layout_height
        // so its content stays above that window; otherwise the margin returns to 0.
        if (isShow) {
            setMargins(viewPager, 0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.bottom_layout_height));
        } else {
            setMargins(viewPager, 0, 0, 0, 0);
        }
    }

    /**
     * Consumes every key event on the dialog by returning true; Back on key up sends the task to
     * the background, and the dialog is not dismissed.
     */
    class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {//input返回键的事件，执行处理
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    moveTaskToBack(true);
                }
            }
            return true;
        }

    }
}
