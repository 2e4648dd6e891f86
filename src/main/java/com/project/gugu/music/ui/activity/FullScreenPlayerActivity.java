/*
 * Hosts a title-less, full-screen window for the player. It registers a FullScreenReceiver for
 * "action.full_screen_window" and passes itself as that receiver's OnFullScreenListener. onClose
 * finishes the activity and sets the binder's last window type to BOTTOM_WINDOW, while onStart
 * sets both the last and current types to FULL_SCREEN. It has no presenter or view, so getData is
 * empty and both factory methods return null.
 */
package com.project.gugu.music.ui.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.telrenix.music.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.interfaces.OnFullScreenListener;
import com.project.gugu.music.ui.receiver.FullScreenReceiver;

public class FullScreenPlayerActivity extends BaseActivity implements OnFullScreenListener {

    private FullScreenReceiver mReceiver;
    private YouTubePlayerView mYouTubePlayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setHideBanner(true);
        // The window feature and the fullscreen flag are set before super.onCreate, because
        // requestWindowFeature must come before any content is added.
        final Window window = this.getWindow();
        // 无title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        showSuccessLayout();
        hideStatusBar();

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.full_screen_window");
        mReceiver = new FullScreenReceiver(this);
        // Registered here and unregistered in onDestroy, so broadcasts are received for the
        // activity's whole life.
        registerReceiver(mReceiver,filter);
    }

    @Override
    public void getData() {

    }

    @Override
    protected BasePresenter creatPresenter() {
        return null;
    }

    @Override
    protected BaseView creatView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_full_screen_player;
    }

    @Override
    public void onClose() {
        finish();

        // The window type is updated only when the application binder exists.
        if (MyApplication.getInstance().getBinder()!=null)
            MyApplication.getInstance().getBinder().setLastWindowType(MyApplication.BOTTOM_WINDOW);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.getInstance().getBinder()!=null){
            MyApplication.getInstance().getBinder().setLastWindowType(MyApplication.FULL_SCREEN);
            MyApplication.getInstance().getBinder().setCurrentWindowType(MyApplication.FULL_SCREEN);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when the receiver was never created.
        if (mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
    }


}
