/*
 * Hosts a subclass layout inside a shared frame that has a status bar view and a loading, empty,
 * error and success switcher, and ties a presenter to a view. onCreateView builds the frame and
 * reuses the subclass layout across view recreation. onViewCreated then creates the presenter and
 * view if needed, attaches them, builds the status manager, shows loading, and calls init and then
 * getData. Overlay permission runs in two steps: checkFloatPermission shows a dialog whose
 * listener opens the settings screen. When that screen returns, onActivityResult checks the
 * permission again and hands the stored playlist to the playback binder.
 */
package com.project.gugu.music.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.project.gugu.music.utils.PermissionsCheckerUtil;
import com.project.gugu.music.utils.ScreenUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * Describe fragment基类
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {

    /**
     * Holds the runtime subclass's simple name, because getClass() resolves to the concrete
     * fragment and not to this base class.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Both permission listeners start the settings screen with this code, and onActivityResult
     * acts only when the result carries it.
     */
    protected static int OVERLAY_PERMISSION_REQ_CODE = 12345;  //显示浮窗权限
    /**
     * Created once in onViewCreated and kept across later view recreations, because the null check
     * skips creating it again.
     */
    private P presenter;
    protected V view;
    protected PermissionsCheckerUtil permissionsChecker;
    /**
     * 判断上拉加载更多时是否还有下一页
     */
    protected int hasMore = 0;
    /**
     * 判断是否正在加载中
     */
    protected boolean isLoadMore = false;
    /**
     * Paging state for subclasses; the base class itself only resets pageToken to empty before the
     * first getData.
     */
    protected int pageCurrent = 0;
    protected int pageSize = 24;
    protected String pageToken = "";
    /**
     * 播放相关
     */
    protected List<CurrentPlayListModel> playlist = new ArrayList<>();
    /**
     * Position inside playlist that loadVideo receives after the overlay permission comes back.
     */
    protected int playlistIndex = 0;
    /**
     * A new footer is built on every onCreateView, so subclasses should attach it after the view
     * exists.
     */
    protected LoadMoreFooterView loadMoreFooterView;

    /**
     * 谷歌分析服务
     */
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base, null);
        mContentView = rootView.findViewById(R.id.content_view);
        mStatusView = rootView.findViewById(R.id.status_bar);
        // Drops any children that fragment_base declares in the container, so the subclass layout
        // is its only child.
        mContentView.removeAllViews();
        // The subclass layout is inflated once per fragment instance; later view recreations reuse
        // the same View, which keeps its state.
        if (mLayoutView == null) {
            mLayoutView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        }
        // A View can have only one parent, so a reused layout still attached to the old container
        // would make addView throw IllegalStateException.
        if (mLayoutView.getParent() != null) {
            ((ViewGroup) mLayoutView.getParent()).removeView(mLayoutView);
        }
        mContentView.addView(mLayoutView);
        // Binding uses the subclass layout, so bound ids must exist in getLayoutId's layout and
        // not in fragment_base.
        ButterKnife.bind(this, mLayoutView);
        permissionsChecker = new PermissionsCheckerUtil(getContext());
        loadMoreFooterView = new LoadMoreFooterView(getContext());
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        return rootView;
    }

    private ViewGroup mContentView;
    private View mLayoutView;
    private View mStatusView;

    /**
     * 设置沉浸式状态栏
     *
     * @param show true 显示，false 隐藏
     */
    protected void setStateBar(boolean show) {
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sizes the spacer to the system status bar height, so content begins below it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getContext()));
                mStatusView.setLayoutParams(layoutParams);
                mStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses may return null here; attachView below runs only when both presenter and view
        // exist.
        if (presenter == null) {
            presenter = creatPresenter();
        }
        if (this.view == null) {
            this.view = creatView();
        }
        if (presenter != null && this.view != null) {
            presenter.attachView(this.view);
        }

        // The status manager must exist before showLoadingLayout. init runs before getData, so
        // subclass setup such as adapters is ready when data arrives.
        setupStatusLayoutManager(mLayoutView);
        showLoadingLayout();
        init();
        pageToken = "";
        getData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 状态管理器
     */
    protected StatusLayoutManager statusLayoutManager;

    /**
     * Wraps contentView so the manager can swap it with the loading, empty and error layouts; the
     * show methods fail until this has run.
     */
    public void setupStatusLayoutManager(View contentView) {
        statusLayoutManager = new StatusLayoutManager.Builder(contentView)
                .setLoadingLayout(inflate(R.layout.layout_loading))
                .setEmptyLayout(inflate(R.layout.layout_empty))
                .setErrorLayout(inflate(R.layout.layout_error))
                .setDefaultLayoutsBackgroundColor(Color.WHITE)
                .setEmptyClickViewID(R.id.ll_empty)
                .setErrorClickViewID(R.id.ll_error)
                .setOnStatusChildClickListener(new StatusChildClickListener())
                .build();
    }

    /**
     * Tapping the empty or the error layout shows loading again and repeats the same getData call,
     * so getData must be safe to call more than once.
     */
    class StatusChildClickListener implements OnStatusChildClickListener {

        @Override
        public void onEmptyChildClick(View view) {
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

    private LayoutInflater inflater;

    /**
     * The inflater is created lazily on first use; layouts are inflated with no parent because the
     * status manager attaches them itself.
     */
    protected View inflate(@LayoutRes int layoutId) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater.inflate(layoutId, null);
    }

    /**
     * All four show methods need statusLayoutManager, which stays null until onViewCreated.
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
     * 获取权限方法：
     * 6.0版本之后由于google增加了对悬浮窗权限的管理
     * 所以方式就统一了
     * 只需要调用Settings.ACTION_MANAGE_OVERLAY_PERMISSION 即可
     *
     * @return false 则手动开启权限
     */
    public boolean checkFloatPermission() {
        // Returns true when the permission is already held or the API level is below M. On O and
        // later it checks alert-window permission, on M through N_MR1 it checks app ops. A false
        // result means the dialog is showing and the outcome will arrive through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //只需要做这个判断
            if (!permissionsChecker.checkAlertWindowsPermission(getContext())) {
                permissionsChecker.setPermissionsListener(new AlertWindowPermissionListener());
                permissionsChecker.needPermissionDialog();
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 如果 API level 是大于等于 23(Android 6.0) 时
                // 判断是否具有权限
                if (!permissionsChecker.getAppOps()) {
                    permissionsChecker.setPermissionsListener(new AppOpsPermissionListener());
                    permissionsChecker.needPermissionDialog();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 权限判断和申请
     */
    class AlertWindowPermissionListener implements PermissionsCheckerUtil.OnCheckPermissionsListener {
        @Override
        public void onGetPermissions() {
            // Opens the system overlay settings screen for this package; the result returns
            // through onActivityResult with OVERLAY_PERMISSION_REQ_CODE.
            String packageName = getContext().getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    /**
     * 权限判断和申请
     */
    class AppOpsPermissionListener implements PermissionsCheckerUtil.OnCheckPermissionsListener {

        @Override
        public void onGetPermissions() {
            // Sends the same intent as AlertWindowPermissionListener; the two classes differ only
            // in which check branch installs them.
            String packageName = getContext().getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    /**
     * Null before onViewCreated, or when creatPresenter returned null.
     */
    public P getPresenter() {
        return presenter;
    }

    /**
     * Called once per view creation, before the first getData.
     */
    public abstract void init();

    /**
     * Called after init and again on each empty or error retry tap.
     */
    public abstract void getData();

    /**
     * Called only while the presenter field is still null.
     */
    public abstract P creatPresenter();

    public abstract V creatView();

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onDestroy() {
        // The presenter is stopped when the fragment is destroyed, not when its view is destroyed,
        // matching its survival across view recreation.
        super.onDestroy();
        if (null != presenter) {
            presenter.onStop();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //用于处理弹出层权限返回后台播放
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // Repeats the checks from checkFloatPermission; if the user left the permission off,
            // the method returns without any further action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //只需要做这个判断
                if (!permissionsChecker.checkAlertWindowsPermission(getContext())) {
                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 如果 API level 是大于等于 23(Android 6.0) 时
                    // 判断是否具有权限
                    if (!permissionsChecker.getAppOps()) {
                        return;
                    }
                }
            }
            // The binder is null when no service is bound. When it exists, the permission result
            // is flagged and a non-empty playlist is reloaded from playlistIndex.
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder().setIsPermissionForResult(true);
                //如果是从后台回显到playsevice 就直接再次添加到service里面去
                if (playlist.size() > 0) {
                    MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
                }
            }
        }
    }

    /**
     * Empty defaults, so subclasses override only the refresh or load-more hooks they use.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

}
