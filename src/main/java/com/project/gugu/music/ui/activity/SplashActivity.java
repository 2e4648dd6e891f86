/*
 * Splash screen that first stores the device locale in MyApplication, then hides the banner and
 * status bar. After a fixed delay it posts a runnable that opens MainActivity and finishes the
 * splash. It has no presenter or view, so creatPresenter and creatView return null.
 */
package com.project.gugu.music.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.base.BaseActivity;

import java.util.Locale;

public class SplashActivity extends BaseActivity{
    private Handler handler;
    /**
     * Delay in milliseconds: 5000 means MainActivity opens about five seconds after onCreate.
     */
    private final long SPLASH_DISPLAY_LENGHT = 5000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale's string form, for example zh_CN for Chinese as used in China, is the value
        // stored as currentLanguage.
        Locale locale =  getResources().getConfiguration().locale;
        //提前获取语言
        MyApplication.getInstance().currentLanguage = String.valueOf(locale);
        setHideBanner(true);
        hideStatusBar();
        handler = new Handler();
        handler.postDelayed(new LaunchMainRunnable(),SPLASH_DISPLAY_LENGHT);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public BasePresenter creatPresenter() {
        return null;
    }

    @Override
    public BaseView creatView() {
        return null;
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }


    class LaunchMainRunnable implements Runnable{
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void run() {
            SplashActivity.this.startActivity(new Intent(SplashActivity.this,MainActivity.class));
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            SplashActivity.this.finish();
        }
    }


}
