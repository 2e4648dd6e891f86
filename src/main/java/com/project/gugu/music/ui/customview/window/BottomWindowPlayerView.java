/*
 * The mini player docked at the bottom of the screen, in its own overlay window. It holds the
 * YouTube player view while shown, with the song title and a play/pause button; a tap elsewhere
 * on it opens the full window. Showing and hiding it are broadcast as action.bottomWindowShowed,
 * so the open screens keep their content clear of it.
 */
package com.project.gugu.music.ui.customview.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.listener.OnBottomWindowPlayerListener;
import com.telrenix.music.R;

/**
 * The View this class extends is not added anywhere in the shown code; what appears on screen is
 * playerView, added to its own window through mWinManager.
 */
public class BottomWindowPlayerView extends View implements View.OnClickListener, OnVideoStateListener {
    private Context mContext;
    private WindowManager mWinManager;
    private WindowManager.LayoutParams params;
    private LinearLayout playerView;
    private FrameLayout viewToHide;
    private TextView textTitle;
    private ImageView imgPlayPause;
    /**
     * Gets show, hide and both kinds of tap. It is used without a null check, so
     * setmOnWindowPlayerListener must be called before show, hide or any tap.
     */
    private OnBottomWindowPlayerListener mListener;

    /**
     * The window is added here, hidden, so that setVerticalLocation can place it before the first
     * show.
     */
    public BottomWindowPlayerView(Context context, WindowManager manager) {
        super(context);
        mContext = context;
        mWinManager = manager;
        // Inflated with no parent because its parent is the overlay window added below, which
        // takes its own LayoutParams.
        playerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_bottom_window, null, false);
        viewToHide = (FrameLayout) playerView.findViewById(R.id.view_to_hide);
        textTitle = (TextView) playerView.findViewById(R.id.text_title);
        imgPlayPause = (ImageView) playerView.findViewById(R.id.img_play_pause);
        playerView.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        // Starts GONE, so the window exists from construction on but shows nothing until show.
        playerView.setVisibility(View.GONE);

        // Full width and as tall as its content. FLAG_NOT_FOCUSABLE sends key input to the windows
        // behind, so the screen under the mini player can still take typing.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        // TYPE_PHONE stays only for API 23 to 25. API 26 and up need TYPE_APPLICATION_OVERLAY for
        // such windows, and below 23 TYPE_TOAST is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // With bottom gravity, params.y counts upward from the bottom edge, which
        // setVerticalLocation relies on.
        params.gravity = Gravity.BOTTOM;
        mWinManager.addView(playerView, params);
    }

    public void setmOnWindowPlayerListener(OnBottomWindowPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Lifts the window y pixels above the bottom of the screen.
     */
    public void setVerticalLocation(int y) {
        params.y = y;
        // updateViewLayout needs the view to be added already, and the constructor has done that.
        mWinManager.updateViewLayout(playerView, params);
    }

    public void show(YouTubePlayerView view) {
        // Registers this view with the service binder, so video state and info callbacks reach the
        // button and the title. If there is no binder yet, they are not wired on this call.
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setBottomListener(this);
        }
        // A view can have only one parent, so the player is detached first. removeAllViews clears
        // every child of that parent, not just the player.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        viewToHide.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setVisibility(View.VISIBLE);
        // On both show and hide, the broadcast goes out first and the listener is called after it.
        sendShowed(true);
        mListener.onShowed();
    }

    public void hide(YouTubePlayerView view) {
        // The window stays added but GONE. The player is taken out so it can be placed in another
        // parent, and a later show only reattaches it and makes the window visible.
        playerView.setVisibility(View.GONE);
        viewToHide.removeView(view);
        sendShowed(false);
        mListener.onHided();
    }

    private void sendShowed(boolean show) {
        Intent intent = new Intent(MyApplication.ACTION_BOTTOM_WINDOW_SHOWED);
        // Receivers read the boolean extra "bottomWindowShow": true after show, false after hide.
        intent.putExtra("bottomWindowShow", show);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the play/pause icon toggles playback; a tap anywhere else on playerView opens the
        // full window.
        if (v.getId() == R.id.img_play_pause) {
            mListener.onPlayPause();
        } else {
            mListener.onShowFullWindow();
        }
    }

    /**
     * State 1 is playing: the button then offers pause.
     */
    @Override
    public void onVideoState(int stateType) {
        // Any state other than 1 shows the play icon.
        imgPlayPause.setImageResource(stateType == 1 ? R.mipmap.icon_pause : R.mipmap.icon_play);
    }

    /**
     * The mini player shows no progress, so position and duration are ignored.
     */
    @Override
    public void onVideoCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoInfo(CurrentPlayListModel model, boolean isFromFm) {
        // A null model keeps the previous title.
        if (model != null) {
            textTitle.setText(model.getTitle());
        }
    }
}
