/*
 * An Android layout that shows ads in two stacked web views and rotates them on a timer. Attaching
 * it to a window starts a main-thread handler and a background handler thread, sizes the views,
 * creates both web views and loads HTML from the ad response held by AdRepository, or starts an
 * AdLoader when there is none. scheduleNextSwitch then posts delayed tasks on the work thread that
 * load the next ad into the hidden view and swap or animate it to the front. Detaching cancels
 * animations, drops both handlers with their pending tasks and destroys the web views. Listener
 * callbacks reach the app only through the main handler.
 */
package jp.lorlevik.fluctsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LorlevikAdBanner extends RelativeLayout {
    private static final String TAG = "LorlevikAdBanner";
    /**
     * Fixed sizes in density-independent pixels; Settings multiplies them by the display density,
     * so 320 dp at density 2.0 becomes 640 px.
     */
    public static final int BANNER_WIDTH = 320;
    public static final int BANNER_HEIGHT = 50;
    public static final int BIG_BANNER_WIDTH = 320;
    public static final int BIG_BANNER_HEIGHT = 100;
    public static final int RECTANGLE_WIDTH = 300;
    public static final int RECTANGLE_HEIGHT = 250;

    private final Settings settings = new Settings();
    private Handler mainHandler;
    private HandlerThread handlerThread;
    private Handler workHandler;
    /**
     * Null until createWebViews runs and again after destroyWebViews; the animation listener and
     * the preload task treat null as a torn-down banner. When set it holds exactly two views,
     * chosen through foregroundIsSecond.
     */
    private LorlevikWebView[] webViews;
    /**
     * Starts from the network state at construction and then follows the web view's visibility
     * reports; loadAdIntoWebView does nothing while this is false.
     */
    private boolean webViewVisible;
    /**
     * Scratch totals, reset by getValidateWebViewWidth and added to on each step of the recursive
     * findSizedParent walk.
     */
    private int paddingTotal;
    private int marginTotal;
    /**
     * Position in the response's animation list; startSwitchAnimation advances it after each
     * animated switch and wraps it back to 0.
     */
    private int animationIndex;
    /**
     * True when the switch task must load the background view itself; false when a separate
     * preload task has already loaded it earlier in the interval.
     */
    private boolean switchOnTimer;
    private TranslateAnimation foregroundAnimation;
    private TranslateAnimation backgroundAnimation;
    private Runnable switchTask;
    private Runnable preloadTask;
    private String userAgent;
    private AdResponse adResponse;
    /**
     * Only the first onDisplayed report is forwarded as onDisplayDone; no shown code resets this
     * flag.
     */
    private boolean displayNotified;
    /**
     * Picks which slot is in front; true means slot 1, the view added last to the container.
     */
    private boolean foregroundIsSecond;

    /**
     * Categories passed to Callbacks.onError, each with a negative numeric code.
     */
    public enum ErrorType {
        InternalError(-1),
        InvalidRequest(-2),
        NetworkError(-3),
        NoAd(-4);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }
    }

    public interface Callbacks {
        void onDisplayDone();
        void onError(Error error);
        void onTapped();
    }

    public interface LoadCallbacks {
        void onLoaded();
        void onError(Error error);
    }

    /**
     * A non-static inner class, so building one needs a banner instance; this is why buildError
     * constructs a throwaway banner.
     */
    public class Error {
        private ErrorType type;

        Error(ErrorType type, String description) {
            this.type = type;
            setDescription(description);
        }

        /**
         * Maps loader failures to public categories: MediaIdError becomes InvalidRequest, and any
         * kind not listed becomes InternalError.
         */
        Error(AdLoader.LoadError error, String description) {
            switch (error) {
                case NetworkError:
                    type = ErrorType.NetworkError;
                    break;
                case MediaIdError:
                    type = ErrorType.InvalidRequest;
                    break;
                case NoAd:
                    type = ErrorType.NoAd;
                    break;
                default:
                    type = ErrorType.InternalError;
                    break;
            }
            setDescription(description);
        }

        /**
         * Null becomes an empty string, so getDescription never returns null and toString never
         * prints "null".
         */
        void setDescription(String description) {
            if (description == null) {
                this.description = "";
            } else {
                this.description = description;
            }
        }

        private String description;

        public String getDescription() {
            return description;
        }

        public ErrorType getType() {
            return type;
        }

        @Override
        public String toString() {
            return type.toString() + "\n" + description;
        }
    }

    public enum SizeType {
        BANNER(0, BANNER_WIDTH, BANNER_HEIGHT),
        RECTANGLE(1, RECTANGLE_WIDTH, RECTANGLE_HEIGHT),
        BIG_BANNER(2, BIG_BANNER_WIDTH, BIG_BANNER_HEIGHT),
        /**
         * Has zero sizes; getDpWidth and getDpHeight take its dimensions from the custom dp fields
         * instead.
         */
        FREE_FORM(3, 0, 0);

        /**
         * Unknown codes fall back to BANNER, so an attribute value of 7 yields BANNER.
         */
        static SizeType fromCode(int value) {
            for (SizeType type : SizeType.values()) {
                if (type.getCode() == value) {
                    return type;
                }
            }
            return BANNER;
        }

        private final int code;
        private final int width;
        private final int height;

        SizeType(int code, int width, int height) {
            this.code = code;
            this.width = width;
            this.height = height;
        }

        int getCode() {
            return code;
        }

        int getWidth() {
            return width;
        }

        int getHeight() {
            return height;
        }
    }

    /**
     * Inner class: pixel conversion uses the banner's display density, and changing the expand
     * mode asks the banner to lay out again.
     */
    public class Settings {
        private String mediaId = null;
        private boolean useExpanding = true;
        private SizeType sizeType = SizeType.BANNER;
        private int customDpWidth = 0;
        private int customDpHeight = 0;
        private Callbacks callbacks = null;
        private int layoutWidth = 0;
        private int layoutHeight = 0;

        Settings() {
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public boolean getUseExpanding() {
            return useExpanding;
        }

        public void setUseExpanding(boolean useExpanding) {
            // Returning early when nothing changes avoids an extra requestLayout.
            if (this.useExpanding == useExpanding) {
                return;
            }

            this.useExpanding = useExpanding;
            LorlevikAdBanner.this.requestLayout();
        }

        public SizeType getSizeType() {
            return sizeType;
        }

        public void setSizeType(SizeType sizeType) {
            this.sizeType = sizeType;
        }

        /**
         * Non-positive values are ignored and the previous value (0 by default) is kept, so
         * FREE_FORM without a custom size stays 0 by 0.
         */
        public void setCustomDPWidth(int width) {
            if (width <= 0) {
                return;
            }
            customDpWidth = width;
        }

        public void setCustomDPHeight(int height) {
            if (height <= 0) {
                return;
            }
            customDpHeight = height;
        }

        Callbacks getCallbacks() {
            return callbacks;
        }

        void setCallbacks(Callbacks callbacks) {
            this.callbacks = callbacks;
        }

        boolean hasCallbacks() {
            return callbacks != null;
        }

        void setLayoutWidth(int layoutWidth) {
            this.layoutWidth = layoutWidth;
        }

        void setLayoutHeight(int layoutHeight) {
            this.layoutHeight = layoutHeight;
        }

        int getDpWidth() {
            if (SizeType.FREE_FORM == sizeType) {
                return customDpWidth;
            }
            return sizeType.getWidth();
        }

        int getDpHeight() {
            if (SizeType.FREE_FORM == sizeType) {
                return customDpHeight;
            }
            return sizeType.getHeight();
        }

        /**
         * Multiplies dp by density and truncates, so 50 dp at density 1.33 gives 66.5, stored as
         * 66 px.
         */
        int getPxWidth() {
            float scale = getResources().getDisplayMetrics().density;
            return (int) (getDpWidth() * scale);
        }

        int getPxHeight() {
            float scale = getResources().getDisplayMetrics().density;
            return (int) (getDpHeight() * scale);
        }

        /**
         * In expanded mode this is the width stored by updateExpandedSize (0 until it runs);
         * otherwise it is the fixed pixel width of the size type.
         */
        int getLayoutWidth() {
            if (useExpanding) {
                return layoutWidth;
            }
            return getPxWidth();
        }

        int getLayoutHeight() {
            if (useExpanding) {
                return layoutHeight;
            }
            return getPxHeight();
        }
    }

    public LorlevikAdBanner(final Context context) {
        this(context, null);
    }

    public LorlevikAdBanner(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the network state first, then copies the styled attributes into settings and recycles
     * the TypedArray.
     */
    public LorlevikAdBanner(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        initNetworkState();
        final TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.LorlevikAdBanner, defaultStyle, 0);
        applyAttributes(typed);
        if (typed != null) {
            typed.recycle();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LorlevikAdBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initNetworkState();
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.LorlevikAdBanner, defStyleAttr, defStyleRes);
        applyAttributes(typed);
        if (typed != null) {
            typed.recycle();
        }
    }

    /**
     * Gives webViewVisible its first value, so a banner built offline loads nothing until its web
     * view reports becoming visible.
     */
    private void initNetworkState() {
        if (DeviceEnvironment.isOnline(getContext())) {
            webViewVisible = true;
        } else {
            webViewVisible = false;
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        settings.setCallbacks(callbacks);
    }

    /**
     * Static prefetch that starts an AdLoader right away; an empty media id falls back to the
     * device default, and loader errors are wrapped by buildError before reaching the optional
     * callbacks.
     */
    public static void prepareConfig(final Context context, String mediaId, final LoadCallbacks callbacks) {
        String spotId = TextUtils.isEmpty(mediaId) ? DeviceEnvironment.getDefaultMediaId(context) : mediaId;
        new AdLoader(context, spotId, 1, new AdLoader.LoadListener() {
            @Override
            public void onLoaded() {
                if (callbacks != null) {
                    callbacks.onLoaded();
                }
            }

            @Override
            public void onFinished() {
                // Nothing to do.
            }

            @Override
            public void onError(AdLoader.LoadError error, String message) {
                if (callbacks != null) {
                    callbacks.onError(buildError(context, error, message));
                }
            }
        }).start();
    }

    public static void prepareConfig(final Context context, String mediaId) {
        prepareConfig(context, mediaId, null);
    }

    /**
     * Connects one web view's events to the banner: display is reported once, taps and errors go
     * to the app callbacks, and visibility changes restart or stop the rotation.
     */
    private void setLorlevikWebViewCallback(final LorlevikWebView lorlevikWebView) {
        lorlevikWebView.setListener(new LorlevikWebView.WebViewListener() {
            @Override
            public void onDisplayed() {
                if (displayNotified) {
                    return;
                }
                displayNotified = true;
                notifyDisplayDone();
            }

            @Override
            public void onTapped() {
                notifyTapped();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // Repeated reports of the same state are ignored, so each real change triggers at
                // most one load or cancel.
                if (webViewVisible == visible) {
                    return;
                }

                webViewVisible = visible;
                if (visible) {
                    // prepareAd returns true only with a response already at hand, which is loaded
                    // now and schedules the next switch; otherwise it has either reported an error
                    // or started a request whose onFinished loads the ad later.
                    if (prepareAd()) {
                        loadAdIntoWebView(getForegroundWebView(), true);
                    }
                } else {
                    cancelScheduledSwitch();
                }
            }

            // WebView load failures are reported as NetworkError with the WebView's own
            // description.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyError(new Error(ErrorType.NetworkError, description));
            }

            @Override
            public void onNoAd() {
                notifyError(new Error(ErrorType.NoAd, getContext().getString(R.string.error_noad_description)));
            }
        });
    }

    /**
     * Delivery goes through the main handler, so it is dropped once handlers are released, and the
     * callbacks are looked up when the task runs, not when it is posted.
     */
    private void notifyDisplayDone() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!settings.hasCallbacks()) {
                    return;
                }
                settings.getCallbacks().onDisplayDone();
            }
        });
    }

    private void notifyTapped() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!settings.hasCallbacks()) {
                    return;
                }
                settings.getCallbacks().onTapped();
            }
        });
    }

    private void notifyError(final Error error) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (!settings.hasCallbacks()) {
                    return;
                }
                settings.getCallbacks().onError(error);
            }
        });
    }

    private boolean hasWebViews() {
        return webViews != null;
    }

    /**
     * Builds a centered wrap-content container holding two web views sized from settings; it must
     * run after updateExpandedSize so the expanded layout size is already stored. A second call
     * does nothing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void createWebViews() {
        if (hasWebViews()) {
            return;
        }

        RelativeLayout containers = new RelativeLayout(getContext());
        LayoutParams containersParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containersParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(containers, containersParams);

        webViews = new LorlevikWebView[2];
        for (int i = 0; webViews.length > i; ++i) {
            LorlevikWebView wv = createWebView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(settings.getLayoutWidth(), settings.getLayoutHeight());
            containers.addView(wv, layoutParams);
            webViews[i] = wv;
        }
        // Slot 1 was added last and is drawn on top in the container, so marking it as foreground
        // matches the drawing order.
        foregroundIsSecond = true;
    }

    /**
     * Each view starts transparent and invisible until it is made foreground, uses a software
     * layer, runs JavaScript and, on API 21 and later, allows mixed content.
     */
    private LorlevikWebView createWebView() {
        final LorlevikWebView wv = LorlevikWebView.create(getContext());

        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setVisibility(View.INVISIBLE);
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wv.setSize(settings.getLayoutWidth(), settings.getLayoutHeight());

        WebSettings wvs = wv.getSettings();
        wvs.setJavaScriptEnabled(true);
        wvs.setLoadWithOverviewMode(true);
        wvs.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvs.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        wv.configure(getContext(), wvs);

        // The base user agent is captured once from the first view's default string, so response
        // suffixes are always appended to that base and never to an already suffixed string.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = wvs.getUserAgentString();
        }

        setLorlevikWebViewCallback(wv);

        LorlevikWebViewClient webViewClient = new LorlevikWebViewClient();
        webViewClient.attach(wv);
        wv.setWebViewClient(webViewClient);

        return wv;
    }

    /**
     * Walks both slots from last to first, clearing animations, detaching each view from its
     * container and the container from the banner, then destroying the view; webViews ends up
     * null.
     */
    private void destroyWebViews() {
        if (webViews == null) {
            return;
        }

        for (int i = webViews.length - 1; i >= 0; --i) {
            webViews[i].clearAnimation();
            ViewGroup containers = (ViewGroup) webViews[i].getParent();
            containers.removeView(webViews[i]);
            removeView(containers);
            webViews[i].destroy();
            webViews[i] = null;
        }
        webViews = null;
    }

    /**
     * Each piece is created only when missing, so a banner attached again after releaseHandlers
     * gets a fresh thread and handlers.
     */
    private void initHandlers() {
        if (handlerThread == null) {
            this.handlerThread = new HandlerThread(getClass().getSimpleName());
            handlerThread.start();
        }

        if (workHandler == null) {
            workHandler = new Handler(handlerThread.getLooper());
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * These post helpers do nothing once handlers are released, so callbacks and timers that fire
     * after detach are dropped.
     */
    private void postToMainThread(Runnable task) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(task);
    }

    private void postToWorkThread(Runnable task) {
        if (workHandler == null) {
            return;
        }
        workHandler.post(task);
    }

    private void postToWorkThreadDelayed(Runnable task, long delay) {
        if (workHandler == null) {
            return;
        }
        workHandler.postDelayed(task, delay);
    }

    /**
     * Pending tasks, including a scheduled switch or preload, are removed before the thread's
     * looper quits.
     */
    private void releaseHandlers() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler = null;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Returns true only when AdRepository already holds a response for the media id. A missing id
     * or an offline device reports an error and returns false; a missing response starts requestAd
     * and returns false.
     */
    private boolean prepareAd() {
        String mediaId = settings.getMediaId();
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = DeviceEnvironment.getDefaultMediaId(getContext());
        }

        if (TextUtils.isEmpty(mediaId)) {
            notifyError(createError(AdLoader.LoadError.MediaIdError, "Not found valid media Id."));
            return false;
        }

        if (!DeviceEnvironment.isOnline(getContext())) {
            notifyError(createError(AdLoader.LoadError.NetworkError, "Network is offline."));
            return false;
        }

        adResponse = AdRepository.getInstance().getAdResponse(mediaId);
        if (adResponse == null) {
            requestAd();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The loader runs as a task on the work thread. onFinished re-reads the repository; if there
     * is still no response nothing is shown and no error is reported here, otherwise the
     * foreground view is shown and loaded on the main thread, which also schedules switching.
     */
    private void requestAd() {
        postToWorkThread(new AdLoader(getContext(), settings.getMediaId(), 2, new AdLoader.LoadListener() {
            @Override
            public void onError(AdLoader.LoadError error, String message) {
                notifyError(buildError(getContext(), error, message));
            }

            @Override
            public void onLoaded() {
                // Nothing to do.
            }

            @Override
            public void onFinished() {
                adResponse = AdRepository.getInstance().getAdResponse(settings.getMediaId());
                if (adResponse == null) {
                    return;
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getForegroundWebView().setVisibility(View.VISIBLE);
                        loadAdIntoWebView(getForegroundWebView(), true);
                    }
                });
            }
        }));
    }

    /**
     * An empty media id falls back to the device default, except in the layout editor, where it
     * stays empty. Custom sizes arrive in pixels and are converted to dp, so 640 px at density 2.0
     * becomes 320 dp; values of 0 or less leave the custom size unchanged.
     */
    private void applyAttributes(TypedArray typed) {
        if (typed == null) {
            return;
        }

        String mediaId = typed.getString(R.styleable.LorlevikAdBanner_lorlevikMediaId);
        if (TextUtils.isEmpty(mediaId)) {
            if (isInEditMode()) {
                mediaId = "";
            } else {
                mediaId = DeviceEnvironment.getDefaultMediaId(getContext());
            }
        }
        settings.setMediaId(mediaId);

        boolean useExpanding = typed.getBoolean(R.styleable.LorlevikAdBanner_lorlevikUseExpanding, true);
        settings.setUseExpanding(useExpanding);

        int sizeType = typed.getInteger(R.styleable.LorlevikAdBanner_lorlevikSizeType, SizeType.BANNER.getCode());
        settings.setSizeType(SizeType.fromCode(sizeType));

        float scale = getResources().getDisplayMetrics().density;

        float width = typed.getDimension(R.styleable.LorlevikAdBanner_lorlevikCustomWidth, 0f);
        if (width > 0) {
            width = width / scale;
        }
        settings.setCustomDPWidth((int)width);

        float height = typed.getDimension(R.styleable.LorlevikAdBanner_lorlevikCustomHeight, 0f);
        if (height > 0) {
            height = height / scale;
        }
        settings.setCustomDPHeight((int)height);
    }

    /**
     * Editor placeholder: a centered label with the class name, media id and size type, sized to
     * the fixed pixel size of the size type.
     */
    private void showEditPreview(Context context) {
        removeAllViewsInLayout();

        TextView label = new TextView(context);
        label.setText(getClass().getSimpleName() + "\n" + settings.getMediaId() + "/" + settings.getSizeType().toString());
        label.setGravity(Gravity.CENTER);
        label.setAllCaps(false);

        int width = settings.getPxWidth();
        int height = settings.getPxHeight();

        LayoutParams params = new LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(label, params);
    }

    public Settings getViewSettings() {
        return settings;
    }

    /**
     * Resumes the rotation timer when the window becomes visible and cancels it otherwise;
     * scheduleNextSwitch does nothing until a response and a work handler exist.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (DeviceEnvironment.isUnsupportedSdk()) {
            return;
        }

        if (isInEditMode()) {
            return;
        }

        if (visibility == VISIBLE) {
            scheduleNextSwitch();
        } else {
            cancelScheduledSwitch();
        }
    }

    /**
     * Attaching drives the whole lifecycle: the editor gets a preview, and at runtime the
     * overridable startLoading hook runs.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (DeviceEnvironment.isUnsupportedSdk()) {
            notifyError(new Error(ErrorType.InternalError, getContext().getString(R.string.error_unsupport_sdkversion)));
            return;
        }

        if (isInEditMode()) {
            showEditPreview(getContext());
        } else {
            startLoading();
        }
    }

    /**
     * Hook for subclasses; the default starts handlers, views and the first load.
     */
    protected void startLoading() {
        initializeAndLoad();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isInEditMode()) {
            removeAllViewsInLayout();
        } else {
            stopLoading();
        }
    }

    /**
     * Hook for subclasses; the default releases animations, handlers and views.
     */
    protected void stopLoading() {
        releaseResources();
    }

    /**
     * Only expanded mode stores a computed size. The width comes from the screen and the view; the
     * height is derived from that width.
     */
    protected void updateExpandedSize() {
        if (!settings.getUseExpanding()) {
            return;
        }

        DisplayMetrics display = getResources().getDisplayMetrics();
        int width = computeWidth(display.widthPixels, display.heightPixels, getWidth());
        settings.setLayoutWidth(width);

        int height = computeHeight(getHeight(), width);
        settings.setLayoutHeight(height);
    }

    /**
     * The result is capped by the shorter screen side. A view width of 0 means the view has not
     * been laid out yet, so the nearest sized ancestor's width minus the paddings and margins
     * found on the way up is used. For example, a 1080x1920 screen, view width 0, and a parent
     * width of 1200 with 40 px of padding give 1160, capped to 1080.
     */
    int computeWidth(int widthPixels, int heightPixels, int viewWidth) {
        int smaller = smallerOf(widthPixels, heightPixels);

        int width;
        if (viewWidth == 0) {
            width = getValidateWebViewWidth();
        } else {
            width = viewWidth;
        }

        return width > smaller ? smaller : width;
    }

    /**
     * Keeps the size type's aspect ratio unless the view already has a height. For BANNER at
     * density 3 (960x150 px), a width of 1080 gives ratio 1.125, so 168.75 is rounded up to 169.
     */
    int computeHeight(int viewHeight, int computedWidth) {
        float ratio = (float)computedWidth / settings.getPxWidth();
        return viewHeight == 0 ? (int)Math.ceil(settings.getPxHeight() * ratio) : viewHeight;
    }

    private int smallerOf(int x, int y) {
        return Math.min(x, y);
    }

    /**
     * Static so the static prefetch path can use it; the text is the loader error name, followed
     * by a newline and the message when one is given.
     */
    static Error buildError(Context context, AdLoader.LoadError loadError, String internalMessage) {
        LorlevikAdBanner banner = new LorlevikAdBanner(context);
        StringBuilder builder = new StringBuilder();
        builder.append(loadError.name());
        if (!TextUtils.isEmpty(internalMessage)) {
            builder.append("\n");
            builder.append(internalMessage);
        }
        return banner.createError(loadError, builder.toString());
    }

    Error createError(AdLoader.LoadError type, String description) {
        return new Error(type, description);
    }

    /**
     * Requires webViews to be set; calling either getter before createWebViews or after
     * destroyWebViews throws NullPointerException.
     */
    LorlevikWebView getForegroundWebView() {
        return webViews[foregroundIsSecond ? 1 : 0];
    }

    LorlevikWebView getBackgroundWebView() {
        return webViews[foregroundIsSecond ? 0 : 1];
    }

    /**
     * The totals are reset first because findSizedParent only adds to them.
     */
    private int getValidateWebViewWidth() {
        paddingTotal = 0;
        marginTotal = 0;
        ViewGroup parent = findSizedParent(this);
        return parent.getWidth() - paddingTotal - marginTotal;
    }

    /**
     * Climbs the ancestors, adding each parent's horizontal padding (start and end on API 17 and
     * later, left and right before) and its horizontal margins. It stops at the first parent with
     * an explicit positive layout width and a positive measured width; MATCH_PARENT is -1 and
     * never stops the walk. At the root or at a non-ViewGroup parent it returns the last group
     * reached.
     */
    private ViewGroup findSizedParent(ViewGroup child) {
        ViewParent parentVP = child.getParent();
        if (parentVP == null) {
            return child;
        } else if (parentVP instanceof ViewGroup == false) {
            return child;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paddingTotal += ((ViewGroup) parentVP).getPaddingStart();
            paddingTotal += ((ViewGroup) parentVP).getPaddingEnd();
        } else {
            paddingTotal += ((ViewGroup) parentVP).getPaddingLeft();
            paddingTotal += ((ViewGroup) parentVP).getPaddingRight();
        }

        ViewGroup parentVG = (ViewGroup) parentVP;
        ViewGroup.LayoutParams layoutParams = parentVG.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
            marginTotal += margins.leftMargin;
            marginTotal += margins.rightMargin;
        }

        if (layoutParams.width > 0) {
            if (parentVG.getMeasuredWidth() > 0) {
                return parentVG;
            }
        }
        return findSizedParent(parentVG);
    }

    /**
     * Handlers come first so the post below is not dropped. Sizing, view creation and the first
     * load run on a later turn of the main loop, not inside onAttachedToWindow. When web views
     * already exist, only the handlers are ensured.
     */
    protected final void initializeAndLoad() {
        initHandlers();

        if (hasWebViews()) {
            return;
        }

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                updateExpandedSize();
                createWebViews();
                if (prepareAd()) {
                    getForegroundWebView().setVisibility(View.VISIBLE);
                    loadAdIntoWebView(getForegroundWebView(), true);
                }
            }
        });
    }

    /**
     * Animations are cancelled first and handlers are dropped before the views are destroyed, so
     * no pending task runs against destroyed views.
     */
    protected final void releaseResources() {
        cancelAnimations();
        releaseHandlers();
        destroyWebViews();
    }

    /**
     * Rewrites one attribute of the first matching meta tag and returns the input unchanged when
     * the tag or attribute is missing. Both patterns are greedy within a line, so the tag match
     * runs to the last '>' on that line. For example, content="width=device-width" becomes
     * content="width=320,height=50,user-scalable=no".
     */
    String replaceMetaContent(String content, String name, String key, String value) {
        String metaRegex = "<meta name=\"" + name + "\".*>";
        Matcher matcher = Pattern.compile(metaRegex).matcher(content);
        if (!matcher.find()) {
            return content;
        }
        String target = matcher.group();

        String keyRegex = key + "=\".*\"";
        Matcher m = Pattern.compile(keyRegex).matcher(target);
        if (!m.find()) {
            return content;
        }
        String replacement = target.replaceFirst(Pattern.quote(m.group()), key + "=\"" + value + "\"");

        // Both sides are quoted so characters in the HTML are not treated as regex or group
        // references.
        return content.replaceFirst(Pattern.quote(target), Matcher.quoteReplacement(replacement));
    }

    /**
     * Skipped with no response or while hidden. The viewport meta is rewritten to the dp size, so
     * BANNER gives "width=320,height=50,user-scalable=no". The load is posted twice: the first
     * task sets the user agent and scale, and the nested task calls loadHtml on a later turn using
     * the response current at that time. Scheduling happens right away and does not wait for
     * either task.
     */
    private void loadAdIntoWebView(final LorlevikWebView webView, boolean scheduleSwitch) {
        if (adResponse == null) {
            return;
        }

        if (!webViewVisible) {
            return;
        }

        // Set viewport information for DPI
        int width = settings.getDpWidth();
        int height = settings.getDpHeight();

        String metaContent = "width=" + width + "," + "height=" + height + ",user-scalable=no";
        String html = adResponse.getContent().getHtml();
        final String viewportHtml = replaceMetaContent(html, "viewport", "content", metaContent);

        final String uaSuffix = adResponse.getUserAgentSuffix();

        // Load html
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Set UserAgent
                if (!TextUtils.isEmpty(uaSuffix)) {
                    WebSettings settings = webView.getSettings();
                    settings.setUserAgentString(userAgent + uaSuffix);
                }
                // 100 means a scale of 100 percent.
                webView.setInitialScale(100);

                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadHtml(viewportHtml, adResponse.getContent().getBaseUrl());
                    }
                });
            }
        });

        if (scheduleSwitch) {
            scheduleNextSwitch();
        }
    }

    /**
     * Flips which slot is in front and shows it at once; raising it and hiding the old view happen
     * on the next main-loop turn, so the new view is already visible when the old one disappears.
     */
    private void swapForegroundWebView() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {

                foregroundIsSecond = !foregroundIsSecond;
                getForegroundWebView().setVisibility(View.VISIBLE);
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        bringChildToFront(getForegroundWebView());
                        getBackgroundWebView().setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Returns false without animations, which makes the caller swap without motion. Earlier
     * animations are cancelled and reset first. The outgoing view moves from its place by (fx, fy)
     * and the incoming view moves from (tx, ty) to its place; for type 1 with a 150 px height, the
     * outgoing view goes 0 to 150 and the incoming view goes -150 to 0. Unknown types leave every
     * offset at 0, so the animation only takes time.
     */
    private boolean prepareSwitchAnimation() {
        if (adResponse == null) {
            return false;
        }
        List<AdResponse.AdAnimation> animations = adResponse.getAnimations();
        if (animations == null || animations.size() <= 0) {
            return false;
        }

        LorlevikWebView inactive = getBackgroundWebView();

        int fx = 0, fy = 0;
        int tx = 0, ty = 0;

        if (backgroundAnimation != null) {
            backgroundAnimation.cancel();
            backgroundAnimation.reset();
            backgroundAnimation = null;
        }

        if (foregroundAnimation != null) {
            foregroundAnimation.cancel();
            foregroundAnimation.reset();
            foregroundAnimation = null;
        }

        // animationIndex is kept below the list size by startSwitchAnimation's wrap-around.
        AdResponse.AdAnimation adAnim = animations.get(animationIndex);
        long duration = adAnim.getDuration();

        switch (adAnim.getType()) {
            case 1: // Slide down
                fy = inactive.getMeasuredHeight();
                ty = 0 - fy;
                break;

            case 2: // Slide up
                ty = inactive.getMeasuredHeight();
                fy = 0 - ty;
                break;

            case 3: // Slide right
                fx = inactive.getMeasuredWidth();
                tx = 0 - fx;
                break;

            case 4: // Slide left
                tx = inactive.getMeasuredWidth();
                fx = 0 - tx;
                break;
        }

        foregroundAnimation = new TranslateAnimation(0, fx, 0, fy);
        foregroundAnimation.setDuration(duration);

        backgroundAnimation = new TranslateAnimation(tx, 0, ty, 0);
        backgroundAnimation.setDuration(duration);

        // The listener sits on the incoming view's animation. At its start the slots are swapped,
        // so the incoming view becomes foreground; at its end the old view is hidden and both
        // animations are cleared. The webViews null check ignores events after destruction.
        backgroundAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (webViews == null) {
                    return;
                }
                swapForegroundWebView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (webViews == null) {
                    return;
                }
                getBackgroundWebView().setVisibility(View.INVISIBLE);
                for (LorlevikWebView wv : webViews) {
                    wv.clearAnimation();
                }
            }
        });

        return true;
    }

    private void cancelAnimations() {
        if (backgroundAnimation != null) {
            backgroundAnimation.cancel();
            backgroundAnimation.reset();
            backgroundAnimation = null;
        }

        if (foregroundAnimation != null) {
            foregroundAnimation.cancel();
            foregroundAnimation.reset();
            foregroundAnimation = null;
        }
    }

    /**
     * Both views are made visible so both slides are drawn. The index then advances, so with three
     * animations it runs 0, 1, 2, 0; with one it stays 0.
     */
    private void startSwitchAnimation() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (adResponse == null) {
                    return;
                }

                LorlevikWebView active = getForegroundWebView();
                LorlevikWebView inactive = getBackgroundWebView();

                active.setVisibility(View.VISIBLE);
                inactive.setVisibility(View.VISIBLE);

                active.setAnimation(foregroundAnimation);
                inactive.setAnimation(backgroundAnimation);

                foregroundAnimation.start();
                backgroundAnimation.start();

                List<AdResponse.AdAnimation> animations = adResponse.getAnimations();
                // A single animation leaves the index at 0, so it is reused each time.
                if (animations == null || animations.size() <= 1) {
                    return;
                }

                animationIndex++;
                if (animationIndex >= animations.size()) {
                    animationIndex = 0;
                }
            }
        });
    }

    /**
     * With refresh 30 s and a minimum of 5000 ms, the preload runs at 25000 ms and the switch at
     * 30000 ms. With a minimum of 0 or less, or of at least 30000, no preload is posted and the
     * switch task loads the view itself. Earlier copies are removed first, so at most one switch
     * and one preload stay pending; the switch task reschedules itself until it is cancelled or
     * the handlers are released.
     */
    private void scheduleNextSwitch() {
        if (adResponse == null) {
            return;
        }

        if (workHandler == null) {
            return;
        }


        long refreshInterval = adResponse.getRefreshInterval() * 1000L; // seconds to milliseconds
        if (refreshInterval <= 0) {
            return;
        }

        if (switchTask == null) {
            switchTask = new Runnable() {
                @Override
                public void run() {
                    if (switchOnTimer) {
                        // The load only posts tasks to the main thread. Its nested loadHtml task
                        // reaches the main queue after the swap or animation task posted below, so
                        // the switch does not wait for the page.
                        loadAdIntoWebView(getBackgroundWebView(), false);
                    }
                    if (prepareSwitchAnimation()) {
                        startSwitchAnimation();
                    } else {
                        swapForegroundWebView();
                    }
                    scheduleNextSwitch();
                }
            };
        } else {
            workHandler.removeCallbacks(switchTask);
        }

        if (preloadTask != null) {
            workHandler.removeCallbacks(preloadTask);
        }

        long minRefreshInterval = adResponse.getMinRefreshInterval();
        // minRefreshInterval is compared with a millisecond value and subtracted from it, so it is
        // treated as milliseconds.
        if ((minRefreshInterval <= 0) || (refreshInterval <= minRefreshInterval)) {
            switchOnTimer = true;
        } else {
            switchOnTimer = false;

            if (preloadTask == null) {
                preloadTask = new Runnable() {
                    @Override
                    public void run() {
                        if (webViews == null || adResponse == null) {
                            return;
                        }
                        loadAdIntoWebView(getBackgroundWebView(), false);
                    }
                };
            }

            long delayForPreload = refreshInterval - minRefreshInterval;
            postToWorkThreadDelayed(preloadTask, delayForPreload);
        }

        postToWorkThreadDelayed(switchTask, refreshInterval);
    }

    /**
     * Stops both pending timers; the current foreground ad stays as shown, and a later
     * scheduleNextSwitch restarts the full interval.
     */
    private void cancelScheduledSwitch() {
        if (workHandler == null) {
            return;
        }

        if (preloadTask != null) {
            workHandler.removeCallbacks(preloadTask);
        }

        if (switchTask != null) {
            workHandler.removeCallbacks(switchTask);
        }
    }
}
