/*
 * Runs a draggable floating player overlay and a close target at the bottom of the screen, each
 * added as its own system overlay window. The constructor reads the screen size and builds the
 * window parameters first, then inflates the views and adds them, because init reads those
 * parameters. Touches on the player window drive a drag loop. ACTION_DOWN records the start,
 * ACTION_MOVE clamps the position to the screen, hit-tests it against the close target and snaps
 * into it, and ACTION_UP hides the target and can ask the listener to stop. show and hide move the
 * YouTube player view into and out of the window.
 */
package com.project.gugu.music.ui.customview.window;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrenix.music.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.ui.service.listener.OnFloatWindowListener;

public class FloatWindowView extends View implements View.OnTouchListener {
    private Context mContext;
    private ViewGroup mParentView;
    private LinearLayout serviceClose;
    private LinearLayout serviceCloseBackground;
    private RelativeLayout closeImageLayout;
    private LinearLayout playerView;
    private FrameLayout viewToHide;    //youtube view的父容器
    private ImageView closeImage, closeImageBorder;
    private WindowManager.LayoutParams params;
    private WindowManager mWinManager;
    /**
     * parWebView is never added to the window manager; show uses it as the full-size child layout
     * params for the player view. The other three position the three overlay windows.
     */
    private WindowManager.LayoutParams param_player, param_close_back, param_close, parWebView;

    /**
     * Window position captured at ACTION_DOWN; each move offsets from it rather than from the
     * previous move, so rounding does not accumulate.
     */
    private int initialX, initialY;
    /**
     * Raw touch coordinates with the status-bar estimate subtracted from y; the Down pair is the
     * gesture start and the other pair is the latest point.
     */
    private float xInScreen, yInScreen, xDownInScreen, yDownInScreen;
    /**
     * Read once in initParams and not refreshed in this class, so clamping always uses the size
     * found at construction.
     */
    private int scrnWidth, scrnHeight;

    /**
     * Base width of closeImage, re-read on each ACTION_DOWN and used both to grow it by 1.3 and to
     * restore it.
     */
    private int closeImgSize;
    /**
     * Measured height of the close layout, 0 until CloseImageMeasureListener runs; the hit test
     * also uses it as the width.
     */
    private int closeImageLayoutSize;
    /**
     * Hit box of the close target, recomputed on every move; it has no upper Y bound, so any
     * centre at or below closeMinY counts.
     */
    private int closeMinX;
    private int closeMaxX;
    private int closeMinY;


    /**
     * Measured once after the first layout and 0 before it, so a drag that early clamps and
     * centres as if the player had no size.
     */
    private int playerWidth;
    private int playerHeight;

    /**
     * Result of the latest hit test, which ACTION_UP reads to decide whether to stop.
     */
    private boolean isInsideClose = false;
    private int playerHeadCenterX;
    private int playerHeadCenterY;
    private OnFloatWindowListener mListener;

    /**
     * initParams must run before init, since init sets gravity on param_close_back and param_close
     * and passes all three to addView, which needs them non-null.
     */
    public FloatWindowView(Context context, WindowManager manager) {
        super(context);
        mContext = context;
        mWinManager = manager;
        initParams();
        init();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnFloatWindowListener(OnFloatWindowListener listener) {
        // Must be set before show, hide or any release, because those call mListener without a
        // null check.
        mListener = listener;
    }


    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mParentView = new FrameLayout(getContext());

        mParentView.setVisibility(View.INVISIBLE);

        playerView = (LinearLayout) inflater.inflate(R.layout.player_webview, null, false);
        viewToHide = (FrameLayout) playerView.findViewById(R.id.view_to_hide);

        // Both measure listeners remove themselves on their first global layout, so each size is
        // taken once, when the windows are first laid out.
        ViewTreeObserver viewPlayerVTO = playerView.getViewTreeObserver();
        viewPlayerVTO.addOnGlobalLayoutListener(new PlayerMeasureListener());

        serviceCloseBackground = (LinearLayout) inflater.inflate(R.layout.service_close_background, null, false);
        // Both close windows sit centred at the bottom and start GONE; ACTION_MOVE reveals them
        // only once the finger has moved.
        param_close_back.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        serviceCloseBackground.setVisibility(GONE);

        serviceClose = (LinearLayout) inflater.inflate(R.layout.service_close, null, false);
        param_close.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        serviceClose.setVisibility(GONE);

        closeImageLayout = (RelativeLayout) serviceClose.findViewById(R.id.close_image_layout);

        ViewTreeObserver closeImageLayoutVTO = closeImageLayout.getViewTreeObserver();
        closeImageLayoutVTO.addOnGlobalLayoutListener(new CloseImageMeasureListener());

        closeImage = (ImageView) serviceClose.findViewById(R.id.close_image);
        closeImageBorder = (ImageView) serviceClose.findViewById(R.id.img_border);

        // Only the player window listens for touches; the close windows react solely through their
        // visibility and the image size.
        playerView.setOnTouchListener(this);

        // Each view becomes a separate overlay window, so each is placed through its own
        // parameters rather than by a shared parent.
        mWinManager.addView(playerView, param_player);
        mWinManager.addView(serviceCloseBackground, param_close_back);
        mWinManager.addView(serviceClose, param_close);
    }

    private void initParams() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outpoint = new Point();
        // getSize gives the usable display area, which can exclude system decorations; these
        // values bound the drag.
        display.getSize(outpoint);

        scrnWidth = outpoint.x;
        scrnHeight = outpoint.y;

        parWebView = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        parWebView.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // Wrap-content with top-left gravity, so x and y are plain offsets from the screen's
        // top-left corner, starting at 0,0.
        param_player = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        param_player.gravity = Gravity.TOP | Gravity.LEFT;
        param_player.x = 0;
        param_player.y = 0;

        // The background spans the width and is not touchable, so touches pass through it to the
        // windows below.
        param_close_back = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        param_close = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        // The type chosen here overrides the TYPE_PHONE passed to each constructor: API 26 and
        // later needs TYPE_APPLICATION_OVERLAY, API 23–25 keeps TYPE_PHONE and older releases use
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            param_player.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            param_close_back.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            param_close.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            param_player.type = WindowManager.LayoutParams.TYPE_PHONE;
            param_close_back.type = WindowManager.LayoutParams.TYPE_PHONE;
            param_close.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            param_player.type = WindowManager.LayoutParams.TYPE_TOAST;
            param_close_back.type = WindowManager.LayoutParams.TYPE_TOAST;
            param_close.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    public void show(YouTubePlayerView view) {
        playerView.setVisibility(View.VISIBLE);
        // A view may have only one parent before addView, so the old parent is cleared, which
        // removes its other children as well.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        viewToHide.addView(view, parWebView);
        mListener.onShowed();
    }

    public void hide(YouTubePlayerView view) {
        // The player window stays added and only turns invisible; the view is detached so another
        // container can host it.
        playerView.setVisibility(View.INVISIBLE);
        viewToHide.removeView(view);
        mListener.onHided();
    }

    class CloseImageMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removing the listener first makes this a one-shot measurement, so later layouts such
            // as the 1.3x enlargement never change closeImageLayoutSize.
            closeImageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            closeImageLayoutSize = closeImageLayout.getMeasuredHeight();
            Log.d("Close Image Size ", String.valueOf(closeImageLayoutSize));
        }
    }

    class PlayerMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            playerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            playerWidth = playerView.getMeasuredWidth();
            playerHeight = playerView.getMeasuredHeight();
            Log.d("Player W and H ", "" + playerWidth + " " + playerHeight);
        }
    }

    private void updateIsInsideClose(int playerX, int playerY, int[] closeXY) {
        // Tests the player's centre, not its corner. Example: close layout at screen x 500, y
        // 1700, size 120, density 2 gives closeMinX 490, closeMaxX 620 and closeMinY
        // 1700-50-10=1640; a player at x 400 with width 200 has centre x 500 and falls inside.
        playerHeadCenterX = playerX + playerWidth / 2;
        playerHeadCenterY = playerY + playerHeight / 2;

        // Because closeMaxX adds the 10 back onto the shifted minimum, the margin widens the box
        // on the left and top only; subtracting the status-bar estimate converts screen y into
        // window y.
        closeMinX = closeXY[0] - 10;
        closeMinY = closeXY[1] - getStatusBarHeight() - 10;
        closeMaxX = closeMinX + closeImageLayoutSize + 10;

        if (isInsideClose()) {
            isInsideClose = true;
        } else {
            isInsideClose = false;
        }
    }

    /**
     * Reads the centre and box stored by the latest updateIsInsideClose call and recomputes
     * nothing.
     */
    public boolean isInsideClose() {
        return playerHeadCenterX >= closeMinX && playerHeadCenterX <= closeMaxX && playerHeadCenterY >= closeMinY;
    }

    private int getStatusBarHeight() {
        Resources res = mContext.getResources();
        // An estimate, not a measurement: 25 scaled by display density and rounded up, e.g.
        // density 2.75 gives ceil(68.75) = 69 pixels.
        return (int) Math.ceil(res.getDisplayMetrics().density * 25);
    }


    private void updateViewPosition() {
        // Changes to param_player's x and y have no effect on screen until this call pushes them
        // to the player window.
        mWinManager.updateViewLayout(playerView, param_player);
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Window and finger positions at touch start; every move is measured against
                // these.
                initialX = param_player.x;
                initialY = param_player.y;
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                closeImgSize = closeImage.getLayoutParams().width;
                break;
            case MotionEvent.ACTION_UP:
                // The close target is hidden on every release, and the stop decision uses the hit
                // test from the last move.
                serviceCloseBackground.setVisibility(GONE);
                serviceClose.setVisibility(GONE);

                if (xDownInScreen <= xInScreen + 5.0F && xDownInScreen >= xInScreen - 5.0F && yDownInScreen <= yInScreen + 5.0F && yDownInScreen >= yInScreen - 5.0F) {
                    mListener.onShowFullWindow();
                }

                if (isInsideClose) {
                    //stop service
                    mListener.onStopService();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // x moves by the raw finger delta. yDownInScreen already lost the status-bar
                // estimate, so subtracting it again cancels out and y also moves by the raw delta:
                // raw y 900 after a raw down of 800 with initialY 100 gives 200.
                int newX = initialX + (int) (event.getRawX() - xDownInScreen);
                int newY = initialY + (int) (event.getRawY() - yDownInScreen) - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // Any movement, even one pixel, reveals the close target.
                if (xDownInScreen != xInScreen || yDownInScreen != yInScreen) {
                    serviceCloseBackground.setVisibility(VISIBLE);
                    serviceClose.setVisibility(VISIBLE);
                }

                // Clamp to the screen: with scrnWidth 1080 and playerWidth 400, newX 800 would
                // overflow and becomes 680, and negative values become 0.
                if (newX < 0) {
                    param_player.x = 0;
                } else if (newX + playerWidth > scrnWidth) {
                    param_player.x = scrnWidth - playerWidth;
                } else {
                    param_player.x = newX;
                }


                if (newY < 0) {
                    param_player.y = 0;
                } else if (newY + playerHeight + getStatusBarHeight() > scrnHeight) {
                    param_player.y = scrnHeight - playerHeight - getStatusBarHeight();
                } else {
                    param_player.y = newY;
                }

                int[] cLoc = new int[2];

                // The close layout's screen position is read on every move rather than cached,
                // since it is only known after layout.
                closeImageLayout.getLocationOnScreen(cLoc);

                // Hit-test the clamped position first; a hit then overrides that position by
                // snapping.
                updateIsInsideClose(param_player.x, param_player.y, cLoc);

                if (isInsideClose) {
                    // Snap the player's centre onto the target: centred across the screen and
                    // vertically on the close layout's middle, converted into window coordinates.
                    param_player.x = scrnWidth / 2 - playerWidth / 2;
                    param_player.y = cLoc[1] + closeImageLayoutSize / 2 - playerHeight / 2 - getStatusBarHeight();

                    // Equal to the base width means not yet enlarged, so the 1.3x growth happens
                    // once per entry instead of compounding on each move; leaving restores the
                    // base size.
                    if (closeImage.getLayoutParams().width == closeImgSize) {
                        closeImage.getLayoutParams().width = (int) (closeImgSize * 1.3);
                        closeImage.getLayoutParams().height = (int) (closeImgSize * 1.3);
                        closeImage.requestLayout();
                    }

                } else {
                    if (closeImage.getLayoutParams().width > closeImgSize) {
                        closeImage.getLayoutParams().width = closeImgSize;
                        closeImage.getLayoutParams().height = closeImgSize;
                        closeImage.requestLayout();
                    }
                }
                updateViewPosition();//更新位置
                break;
        }
        // Consumes every event so the player window keeps receiving the whole gesture.
        return true;

    }

}
