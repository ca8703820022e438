/*
 * Manages one settings object per Activity for status-bar and navigation-bar styling. with()
 * returns the cached object from a static map, and the chained setters only record fields. init()
 * then turns them into window flags and bar colors for the running API level: full styling on
 * Lollipop and later, translucent flags on KitKat. It also pads the title bar, sizes a placeholder
 * view and can watch for the keyboard. An Application lifecycle callback calls destroy() on
 * Activity destruction, which removes the keyboard listener and the map entry.
 */
package com.prireren.xhxappshop.utils.barutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>沉浸式状态栏：内容延伸到状态栏下面，状态栏颜色、深色字体、标题栏留出状态栏高度</p>
 * <p>同一个 Activity 多次 with() 得到同一个对象，设置累加，调用 init() 生效，页面销毁时 destroy()</p>
 */
public class ImmersionBar {
    /**
     * Keyed by Activity, so repeated with() calls on the same screen return one object and
     * settings accumulate.
     */
    private static Map<Activity, ImmersionBar> sMap = new HashMap<>();
    /**
     * 已注册页面销毁监听的 Application（页面销毁时移除它的 ImmersionBar）
     */
    private static Application sWatchedApp;
    /**
     * 已加过状态栏高度的标题栏，避免重复 init 时重复增加
     */
    private static Map<View, Boolean> sTitleBars = new WeakHashMap<>();

    private Activity mActivity;
    private Window mWindow;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    /**
     * The navigation bar color is applied only when a caller set it, so the system's own color is
     * otherwise kept.
     */
    private boolean mNavigationBarColorSet = false;
    private boolean mDarkFont = false;
    /**
     * 不支持深色字体时，状态栏颜色与黑色混合的比例
     */
    private float mDarkFontAlpha = 0f;
    private boolean mFullScreen = false;
    private View mTitleBar;
    /**
     * 状态栏是否透出标题栏的颜色
     */
    private boolean mStatusBarFlag = true;
    private View mStatusBarView;
    private boolean mKeyboardEnable = false;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    /**
     * 取得页面的 ImmersionBar
     */
    public static ImmersionBar with(Activity activity) {
        // On first use for an Activity, the lifecycle watcher is also registered so the entry is
        // removed when that Activity is destroyed.
        ImmersionBar immersionBar = sMap.get(activity);
        if (immersionBar == null) {
            immersionBar = new ImmersionBar(activity);
            sMap.put(activity, immersionBar);
            watchDestroy(activity.getApplication());
        }
        return immersionBar;
    }

    private static void watchDestroy(Application application) {
        // Skips registration when the Application is already watched; because a single field is
        // kept, the callback is registered once per Application.
        if (application == null || application == sWatchedApp) {
            return;
        }
        sWatchedApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only Activities that got an ImmersionBar are in the map; the others yield null
                // and are ignored.
                ImmersionBar immersionBar = sMap.get(activity);
                if (immersionBar != null) {
                    immersionBar.destroy();
                }
            }
        });
    }

    /**
     * 是否支持状态栏深色字体（6.0 及以上）
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 状态栏颜色
     *
     * @param statusBarColor 颜色资源 id
     */
    public ImmersionBar statusBarColor(int statusBarColor) {
        // The resource id is resolved to a color value at once, so later init calls reuse the same
        // value.
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    /**
     * 导航栏颜色
     *
     * @param navigationBarColor 颜色资源 id
     */
    public ImmersionBar navigationBarColor(int navigationBarColor) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColor);
        mNavigationBarColorSet = true;
        return this;
    }

    /**
     * 状态栏和导航栏都透明，内容延伸到两者下面
     */
    public ImmersionBar transparentBar() {
        // Also sets mFullScreen, so init lays content out behind the navigation bar too.
        mStatusBarColor = Color.TRANSPARENT;
        mNavigationBarColor = Color.TRANSPARENT;
        mNavigationBarColorSet = true;
        mFullScreen = true;
        return this;
    }

    /**
     * 内容是否也延伸到导航栏下面
     */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    /**
     * 状态栏深色字体
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * 状态栏深色字体；系统不支持深色字体时，状态栏颜色按 statusAlpha 比例加深，让白色字体看得清
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        // A darkening ratio is stored only when dark font is on; turning it off resets the ratio
        // to 0, so init does no blending.
        mDarkFontAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /**
     * 标题栏：加上状态栏的高度并在顶部留出同样的内边距，状态栏透出标题栏的颜色
     */
    public ImmersionBar titleBar(int viewId) {
        return titleBar(viewId, true);
    }

    /**
     * 标题栏
     *
     * @param statusBarFlag 状态栏是否透出标题栏的颜色（false 时状态栏用 statusBarColor 的颜色）
     */
    public ImmersionBar titleBar(int viewId, boolean statusBarFlag) {
        // Looked up at call time, so it must come after setContentView; a missing id gives null,
        // and init then skips the title bar.
        mTitleBar = mActivity.findViewById(viewId);
        mStatusBarFlag = statusBarFlag;
        return this;
    }

    /**
     * 状态栏占位 view：高度设为状态栏高度，背景为状态栏颜色
     */
    public ImmersionBar statusBarView(int viewId) {
        mStatusBarView = mActivity.findViewById(viewId);
        return this;
    }

    /**
     * 软键盘弹出时内容底部留出键盘高度，输入框不被挡住
     */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    /**
     * 使设置生效
     */
    public void init() {
        // A title bar that shows through needs a transparent status bar; otherwise the configured
        // color is used.
        int statusBarColor = (mTitleBar != null && mStatusBarFlag) ? Color.TRANSPARENT : mStatusBarColor;
        // Before M, dark icons are not available, so the color is darkened to keep white icons
        // readable. For example, white with ratio 0.2 becomes 0xFFCCCCCC.
        if (mDarkFont && !isSupportStatusBarDarkFont()) {
            statusBarColor = blendBlack(statusBarColor, mDarkFontAlpha);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE plus LAYOUT_FULLSCREEN draw content under the status bar while keeping
            // insets steady when bars show or hide.
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mFullScreen) {
                uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            if (mDarkFont && isSupportStatusBarDarkFont()) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // The window only honors setStatusBarColor when the translucent flags are cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so these two calls must come before the
            // color is set.
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.getDecorView().setSystemUiVisibility(uiFlags);
            mWindow.setStatusBarColor(statusBarColor);
            if (mNavigationBarColorSet) {
                mWindow.setNavigationBarColor(mNavigationBarColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar color API, so the bar is only made translucent and the
            // title bar padding supplies the color.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mFullScreen) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        if (mTitleBar != null) {
            setTitleBar(mActivity, mTitleBar);
        }
        if (mStatusBarView != null) {
            ViewGroup.LayoutParams params = mStatusBarView.getLayoutParams();
            params.height = getStatusBarHeight(mActivity);
            mStatusBarView.setLayoutParams(params);
            // Uses the raw configured color, not the blended or transparent value chosen above.
            mStatusBarView.setBackgroundColor(mStatusBarColor);
        }
        // The null check keeps repeated init calls from stacking several layout listeners.
        if (mKeyboardEnable && mKeyboardListener == null) {
            registerKeyboardListener();
        }
    }

    /**
     * 页面销毁时调用
     */
    public void destroy() {
        if (mKeyboardListener != null) {
            // Removing the listener stops it from changing the content view's padding after the
            // page is gone.
            mWindow.getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardListener);
            mKeyboardListener = null;
        }
        sMap.remove(mActivity);
    }

    /**
     * 标题栏加上状态栏高度（用于 Fragment 中的标题栏），同一个 view 只加一次
     */
    public static void setTitleBar(Activity activity, View view) {
        // sTitleBars is static and keyed weakly by view, so a view already adjusted by any
        // Activity or Fragment is skipped, and repeated init does not grow it again.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || sTitleBars.containsKey(view)) {
            return;
        }
        sTitleBars.put(view, true);
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative and keep their
        // mode. For example, a 144 px bar under a 72 px status bar becomes 216 px, and its top
        // padding grows by 72 either way.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * 状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Reads the framework's status_bar_height dimen by name; if the lookup fails, the height
        // is 0 and no offset is applied.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 颜色与黑色按比例混合
     */
    private static int blendBlack(int color, float alpha) {
        // Each RGB channel is scaled by 1 - alpha, and the alpha channel is raised to at least
        // alpha * 255. So a transparent color with alpha 0.2 becomes black at alpha 51, not fully
        // transparent.
        float keep = 1 - alpha;
        int a = Math.max(Color.alpha(color), (int) (alpha * 255));
        return Color.argb(a, (int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
    }

    /**
     * 监听软键盘：可见区域底部以下的高度超过窗口的 1/5 视为键盘弹出，内容底部留出这段高度
     */
    private void registerKeyboardListener() {
        final View decorView = mWindow.getDecorView();
        final View contentView = mActivity.findViewById(android.R.id.content);
        mKeyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The gap between the decor bottom and the visible frame bottom. With a 1920 px
                // decor and visible bottom 1100, it is 820, above 1920 / 5 = 384, so it counts as
                // the keyboard; a 126 px navigation bar stays below the threshold and yields 0.
                int height = decorView.getHeight() - rect.bottom;
                int paddingBottom = height > decorView.getHeight() / 5 ? height : 0;
                // Padding is only set when it changes, because setPadding causes a new layout
                // pass, which fires this listener again.
                if (contentView != null && contentView.getPaddingBottom() != paddingBottom) {
                    contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                            contentView.getPaddingRight(), paddingBottom);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardListener);
    }
}
