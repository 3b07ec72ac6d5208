/*
 * A base fragment that shows hybrid pages in a web view. Subclasses supply the layout, the web
 * view wrapper, extra content setup and teardown. This class builds a browser helper, a hybrid
 * event processor and a web event handler around that one wrapper. The view is built in
 * onCreateView, and onActivityCreated then chooses and loads a page from the launch parameter, so
 * setHybridParam must run before that or nothing loads. A page URL can turn on full screen and
 * landscape through a query flag; the full-screen state lives in a field and is reapplied after
 * every resume. Lifecycle calls go on to the wrapper, event handler and processor, and
 * onDestroyView releases them and stops listening for account and event-bus events.
 */
package com.fenvidor.comic.web.hybrid;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.eventbus.ActivityLifeCycleEvent;
import com.fenvidor.comic.eventbus.NativeReloadEvent;
import com.fenvidor.comic.eventbus.UserVipSyncEvent;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.listener.OnFinishListener;
import com.fenvidor.comic.manager.WebCookieHelper;
import com.fenvidor.comic.share.ShareManager;
import com.fenvidor.comic.thread.ThreadUtils;
import com.fenvidor.comic.ui.view.ActionBar;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.comic.util.WebUtils;
import com.fenvidor.comic.web.WebBrowserHelper;
import com.fenvidor.comic.web.WebEvent;
import com.fenvidor.comic.web.WebViewWrapper;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HybridFragment extends Fragment implements KKAccountManager.KKAccountChangeListener {
    /**
     * Action bar height in pixels. The web container starts pushed down by this amount, and full
     * screen slides the bar up by the same amount.
     */
    protected static final int actionBarHeight = UIUtils.getDimensionPixelSize(R.dimen.action_bar_height);
    @BindView(R.id.title_actionbar)
    ActionBar mActionBar;
    @BindView(R.id.activity_webview_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.toolbar_divider)
    View mToolbarDivider;

    @BindView(R.id.back_close_ic)
    View closeView;

    @BindView(R.id.hybrid_container)
    RelativeLayout mHybridContainer;

    /**
     * Set by a NativeReloadEvent and used by the next UserVipSyncEvent, which reloads the page
     * once and clears it.
     */
    private boolean needReload;

    protected WebEvent webEvent;

    protected LaunchHybrid hybridParam;
    protected HybridEventProcessor eventProcessor;
    private Unbinder unbinder;

    protected WebBrowserHelper browserHelper;

    private RelativeLayout webViewContainer;

    private WebViewWrapper webViewWrapper;
    /**
     * Last full-screen state set; checkFullScreenDelayed reapplies it after each resume.
     */
    private boolean isFullScreen;

    public void setHybridParam(LaunchHybrid param) {
        hybridParam = param;
    }

    /**
     * -1 means no orientation state was given through setOrientationState, and only then do
     * configuration changes toggle full screen.
     */
    private int orientationState = -1;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container.
        View rootView = inflater.inflate(getLayoutId(), null);
        webViewContainer = (RelativeLayout) rootView.findViewById(R.id.webview_container);
        // Binding fills the @BindView fields, and initComponents below uses closeView and
        // mActionBar, so it must run after this.
        unbinder = ButterKnife.bind(this, rootView);
        // The wrapper must exist before the helper, event handler and processor, which all take
        // it.
        webViewWrapper = createWebView();
        browserHelper = new WebBrowserHelper(getActivity(), webViewWrapper);
        KKAccountManager.getInstance().addAccountChangeListener(this);
        initComponents();
        // Registered here and unregistered in onDestroyView, so the event handlers only fire while
        // the view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The processor stays null when initComponents returned early because no activity was
        // attached.
        if (eventProcessor != null) {
            eventProcessor.onCreate();
        }
        // Loading runs after onCreateView, so the bound views and the helper already exist.
        loadHybridPage();
        FragmentActivity activity = getActivity();
        if (activity instanceof CommonHybridActivity) {
            ((CommonHybridActivity) activity).getUniqueTrackName();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a forced orientation, landscape sets the window full-screen flag and portrait
        // clears it; this touches only the window flag, not the toolbar offset that showFullScreen
        // animates.
        if (orientationState == -1) {
            if (isLandscape()) {
                setFullscreen(true);
            } else {
                setFullscreen(false);
            }
        }
    }

    /**
     * Builds the processor and the web event handler, gives both the same finish listener, drops
     * the web container below the action bar and then hands over to the subclass. With no activity
     * attached it returns at once and leaves those fields null.
     */
    private void initComponents() {
        if (getActivity() == null)
            return;
        eventProcessor = new HybridEventProcessor(getActivity(), webViewWrapper);
        eventProcessor.setLoadParams(hybridParam);
        eventProcessor.setFragment(this);
        eventProcessor.setActionBar(mActionBar);
        webEvent = new WebEvent(getActivity(), webViewWrapper);


        //  页面结束时发送生命周期事件
        OnFinishListener finishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                // Nothing is posted once the wrapper is gone.
                if (webViewWrapper != null) {
                    //  携带当前页面地址
                    EventBus.getDefault().post(
                            ActivityLifeCycleEvent.create().setActivity(webViewWrapper.getUrl()).markFinished());
                }
            }
        };
        webEvent.setOnFinishListener(finishListener);
        eventProcessor.setFinishListener(finishListener);

        // The web content starts one action-bar height down, below the bar; animateToolbar moves
        // it to 0 on entering full screen.
        webViewContainer.setTranslationY(actionBarHeight);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Web settings are applied before the subclass's setupContent runs.
        browserHelper.initWebSettings();
        setupContent();
    }

    /**
     * 解析url，根据URL参数判定默认的状态，目前主要是fullscreen参数
     *
     * @param url KKMH页面地址
     */
    private void parseUrlInitState(String url) {
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "--parseUrlInitState--", url);
        }
        // Only URLs whose host matches one of the cookie helper's dot domains are read; an empty
        // URL or any other host leaves the state unchanged.
        if (!TextUtils.isEmpty(url) && Utility.containsAny(WebCookieHelper.dotDomains, WebUtils.getHost2(url), true)) {
            // A value that is not a number makes parseInt throw, and the catch leaves the state as
            // it was.
            try {
                Uri uri = Uri.parse(url);
                String v = uri.getQueryParameter("conf2fullscreen");

                // Example: conf2fullscreen=1 only enters full screen, 2 enters full screen and
                // locks landscape, 3 enters full screen and lets the sensor choose the landscape
                // side, and any other number does nothing; none of them animate.
                if (!TextUtils.isEmpty(v)) {
                    int i = Integer.parseInt(v);
                    if (i == 1) {
                        showFullScreen(true, false);
                    } else if (i == 2) {
                        showFullScreen(true, false);
                        setScreenOrientation(false);
                    } else if (i == 3) {
                        showFullScreen(true, false);
                        setScreenOrientation(true);
                    }
                }

            } catch (Exception e) {
                if (Log.isDebug())
                    e.printStackTrace();
            }
        }
    }

    /**
     * 延迟恢复全屏状态
     */
    private void checkFullScreenDelayed() {
        // Reapplies the stored state without animation after a delay, and skips it if the activity
        // was destroyed in the meantime.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!UIUtils.isActivityDestroyed(getActivity()))
                    showFullScreen(isFullScreen, false);
            }
        };
        ThreadUtils.postDelayed(r, 160L);
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN with OR and AND-NOT, keeping the other window flags, and
     * stores the state for the resume path.
     */
    private void setFullscreen(boolean on) {
        this.isFullScreen = on;
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "setFullscreen, on: ", on);
        }
    }

    /**
     * Reads the activity's current configuration, so an activity must be attached.
     */
    private boolean isLandscape() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置当前Activity的屏幕方向，如果未处于横屏状态，则强制修改方向
     *
     * @param useSensor true，按传感器切换横屏方向；false，固定横屏
     */
    public void setScreenOrientation(boolean useSensor) {
        // A request is made only when the screen is not already landscape; a landscape screen
        // keeps its requested orientation.
        if (!isLandscape()) {
            if (useSensor) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Layout inflated in onCreateView; it must hold webview_container and every view bound by the
     * ButterKnife fields.
     */
    abstract int getLayoutId();

    /**
     * Called once in each onCreateView, before the helper, event handler and processor are built
     * around the result.
     */
    abstract WebViewWrapper createWebView();

    /**
     * Runs at the end of initComponents, after the web settings are applied, and is skipped when
     * no activity is attached.
     */
    abstract void setupContent();

    /**
     * Runs in onDestroyView after the wrapper has been blanked, detached from its parent and
     * destroyed.
     */
    abstract void destroyWebView();

    /**
     * 网页可后退时执行后退并返回false，否则返回true
     */
    public boolean onBackPressed() {
        // Also true when there is no wrapper, so the caller handles back itself.
        boolean result = true;
        if (webViewWrapper != null) {
            boolean canGoBack = webViewWrapper.canGoBack();
            if (canGoBack) {
                webViewWrapper.goBack();
            }
            if (canGoBack) {
                result = false;
            }
        }
        return result;
    }

    public void loadHybridPage() {
        if (hybridParam == null) {
            if (Log.isDebug()) {
                Log.debug(getClass().getSimpleName(), "mHybridParam is null.");
            }
            return;
        }
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "mHybridParam: ", hybridParam.toString());
        }
        // The download-check flag is set from the parameter before any URL is loaded.
        webViewWrapper.setSkipAppStoreCheck(hybridParam.isVerifiedDownload());
        if (hybridParam.getTitle() != null) {
            mActionBar.setTitle(hybridParam.getTitle());
        }
        updateActionBar();
        // With an empty type, an http page loads as given and anything else resolves under the
        // local resource directory. Type hybrid tries http first, then an existing local page,
        // then the fallback. Type h5 loads the page as given, and any other type loads nothing.
        // Without a page only the fallback is tried.
        if (hybridParam.getPage() != null) {
            if (TextUtils.isEmpty(hybridParam.getType())) {
                if (WebUtils.isHttpUrl(hybridParam.getPage())) {
                    // Each branch applies the URL's full-screen flag before the load starts.
                    parseUrlInitState(hybridParam.getPage());
                    browserHelper.loadUrl(hybridParam.getPage());
                } else {
                    // A relative path that resolves outside the resource directory comes back as
                    // about:blank, and that is what gets loaded.
                    String localPagePath = HybridResourceManager.getInstance().getLocalPagePath(hybridParam.getPage());
                    parseUrlInitState(localPagePath);
                    browserHelper.loadUrl(localPagePath);
                    if (Log.isDebug()) {
                        Log.debug(getClass().getSimpleName(), "localPagePath: ", localPagePath);
                    }
                }
            } else if ("hybrid".equals(hybridParam.getType())) {
                if (WebUtils.isHttpUrl(hybridParam.getPage())) {
                    parseUrlInitState(hybridParam.getPage());
                    browserHelper.loadUrl(hybridParam.getPage());
                } else if (HybridResourceManager.getInstance().existLocalPage(hybridParam.getPage())) {
                    String localPagePath = HybridResourceManager.getInstance().getLocalPagePath(hybridParam.getPage());
                    parseUrlInitState(localPagePath);
                    browserHelper.loadUrl(localPagePath);
                    if (Log.isDebug()) {
                        Log.debug(getClass().getSimpleName(), "localPagePath: ", localPagePath);
                    }
                } else if (TextUtils.isEmpty(hybridParam.getFallback())) {
                    // No page loads in this case; only the error is logged.
                    Log.e(getClass().getSimpleName(), "fallback is empty.");
                } else {
                    parseUrlInitState(hybridParam.getFallback());
                    browserHelper.loadUrl(hybridParam.getFallback());
                    if (Log.isDebug()) {
                        Log.debug(getClass().getSimpleName(), "FallbackPage: ", hybridParam.getFallback());
                    }
                }
            } else if ("h5".equals(hybridParam.getType())) {
                parseUrlInitState(hybridParam.getPage());
                browserHelper.loadUrl(hybridParam.getPage());
            }
        } else {
            if (TextUtils.isEmpty(hybridParam.getFallback())) {
                Log.e(getClass().getSimpleName(), "fallback is empty.");
            } else {
                parseUrlInitState(hybridParam.getFallback());
                browserHelper.loadUrl(hybridParam.getFallback());
                if (Log.isDebug()) {
                    Log.debug(getClass().getSimpleName(), "FallbackPage: ", hybridParam.getFallback());
                }
            }
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // Ignored when the activity is gone or initComponents never built the handlers.
        if (UIUtils.isActivityDestroyed(getActivity()) || webEvent == null || eventProcessor == null) {
            return;
        }
        // Only the FINISH action is handled; every other action is ignored.
        if (KKAccountManager.KKAccountAction.FINISH.equals(action)) {
            // With no launch parameter the cookies are always reset.
            if (hybridParam == null || !hybridParam.isScoreMarket() || KKAccountManager.getInstance().isLoggedIn()) {
                //积分Hybrid页面未登录时不重置cookie
                WebCookieHelper.getInstance().resetCookies(getActivity());
            }
            // The page gets the login result before the processor is told of the change.
            webEvent.sendLoginResultCallBack();
            eventProcessor.notifyAccountChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (eventProcessor != null) {
            eventProcessor.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewWrapper != null) {
            webViewWrapper.onResume();
        }
        if (webEvent != null) {
            webEvent.onResume();
        }
        if (eventProcessor != null) {
            eventProcessor.onResume();
        }

        // Runs on each resume, after the wrapper, event handler and processor have resumed.
        checkFullScreenDelayed();
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "onResume, isFullScreen: ", isFullScreen);
        }
    }

    @Override
    public void onPause() {
        // Components pause before super.onPause, while onResume calls super first.
        if (webViewWrapper != null) {
            webViewWrapper.onPause();
        }
        if (webEvent != null) {
            webEvent.onPause();
        }
        if (eventProcessor != null) {
            eventProcessor.onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (eventProcessor != null) {
            eventProcessor.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        KKAccountManager.getInstance().removeAccountChangeListener(this);
        // Teardown order: stop listening for accounts, blank and stop the page, detach the
        // wrapper's container from its parent, destroy it, then let the subclass clean up.
        if (webViewWrapper != null) {
            webViewWrapper.loadUrl("about:blank");
            webViewWrapper.stopLoading();
            if (webViewWrapper.getContainerView() != null && webViewWrapper.getContainerView().getParent() != null) {
                ((ViewGroup) webViewWrapper.getContainerView().getParent()).removeView(webViewWrapper.getContainerView());
            }
            webViewWrapper.destroy();
            destroyWebView();
        }
        if (webEvent != null) {
            webEvent.onDestroy();
        }
        if (eventProcessor != null) {
            eventProcessor.onDestroy();
        }
        if (unbinder != null) {
            // After unbind the bound view fields are null, so later code must not use them.
            unbinder.unbind();
        }
        if (mActionBar != null)
            mActionBar.clearStubClickListeners();
        super.onDestroyView();
        // Event-bus unregistration comes last, after super.onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param offset     标题栏的偏移，实现上下折叠效果
     * @param fullScreen 是否全屏
     * @param animation  是否开启动画
     */
    private void animateToolbar(float offset, boolean fullScreen, boolean animation) {
        //   全屏时隐藏状态栏
        final FragmentActivity activity = getActivity();
        // Only a CommonHybridActivity host gets the status bar change.
        if (activity instanceof CommonHybridActivity) {
            ((CommonHybridActivity) activity).setStatusBarVisible(!fullScreen);
        }
        // Divider and action bar move together to the offset: -actionBarHeight slides both up out
        // of sight, and 0 brings them back.
        if (animation) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    mToolbarDivider, "translationY", offset);
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                    mActionBar, "translationY", offset);
            List<Animator> list = new ArrayList<>();
            // The web container moves up to 0 only while it still sits at actionBarHeight; leaving
            // full screen does not move it back down here.
            if (fullScreen && webViewContainer.getTranslationY() == actionBarHeight) {
                ObjectAnimator webContainerAnim = ObjectAnimator.ofFloat(
                        webViewContainer, "translationY", 0f);
                ((RelativeLayout.LayoutParams) webViewContainer.getLayoutParams()).bottomMargin = 0;

                webViewContainer.requestLayout();

                list.add(webContainerAnim);
            }

            list.add(anim);
            AnimatorSet set = new AnimatorSet();
            list.add(anim1);
            set.playTogether(list);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Divider visibility changes only once the animation ends, and only if the
                    // fragment is still added and the activity alive.
                    if (!UIUtils.isActivityDestroyed(getActivity()) && isAdded())
                        if (fullScreen) {
                            mToolbarDivider.setVisibility(View.GONE);
                        } else {
                            mToolbarDivider.setVisibility(View.VISIBLE);
                        }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            set.start();
        } else {
            // Without animation the same end state is applied at once.
            mToolbarDivider.setTranslationY(offset);
            mActionBar.setTranslationY(offset);

            if (fullScreen && webViewContainer.getTranslationY() == actionBarHeight) {
                webViewContainer.setTranslationY(0);

                ((RelativeLayout.LayoutParams) webViewContainer.getLayoutParams()).bottomMargin = 0;
                webViewContainer.requestLayout();
            }

            if (fullScreen) {
                mToolbarDivider.setVisibility(View.GONE);
            } else {
                mToolbarDivider.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 设置全屏显示状态
     *
     * @param show      true，进入全屏并隐藏标题栏；false，关闭全屏，显示标题栏
     * @param animation 是否开启动画
     */
    public void showFullScreen(boolean show, boolean animation) {
        // Stores the state, sets the container's system UI flag, calls the activity full-screen
        // helper and moves the toolbar: offset -actionBarHeight to hide it, 0 to show it.
        this.isFullScreen = show;

        mHybridContainer.setSystemUiVisibility(show ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE);
        if (show) {
            UIUtils.setFullScreen(getActivity());
        } else {
            UIUtils.exitFullScreen(getActivity());
        }
        animateToolbar(show ? -actionBarHeight : 0f, show, animation);
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "showFullScreen, isShow: ", show, ", animation: ", animation);
        }
    }

    /**
     * Any value other than -1 stops onConfigurationChanged from toggling full screen.
     */
    public void setOrientationState(int orientationState) {
        this.orientationState = orientationState;
    }

    public void showFullScreenWithAnimation(boolean show) {
        showFullScreen(show, true);
    }

    /**
     * Sets the parameter's need-share flag, not full screen, and refreshes the action bar's right
     * container.
     */
    public void updateParamFullScreen(boolean isShow) {
        if (hybridParam != null) {
            hybridParam.setNeedShare(isShow);
            updateActionBar();
        }

    }

    /**
     * Shows the right container with a share click handler when the parameter needs sharing and
     * hides it otherwise; without a parameter nothing changes.
     */
    public void updateActionBar() {
        if (hybridParam == null)
            return;

        if (hybridParam.isNeedShare()) {
            mActionBar.setRightContainerVisible(true);
            mActionBar.setOnStubViewClickListener(new ActionBar.OnStubClickListener() {
                @Override
                public void onStubClick(int type) {
                    // 分享按钮
                    if (type == 2) {
                        // Share data is read from the parameter at click time, so later changes to
                        // the parameter are used.
                        ShareManager.ShareInfo info = new ShareManager.ShareInfo(hybridParam.getShareTitle(),
                                hybridParam.getShareLink(), hybridParam.getShareImgUrl(), hybridParam.getShareDesc(), hybridParam.getSource());
                        ShareManager.getInstance().share(getActivity(), info,
                                hybridParam.getShareType(), null);
                    }
                }
            });
        } else {
            mActionBar.setRightContainerVisible(false);
        }
    }

    /**
     * Page-start hook for subclasses: it records the URL as the trigger page for web events and
     * shows the progress bar when the parameter asks for one.
     */
    protected void onPageStarted2(View view, String url, Bitmap favicon) {
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "onPageStarted, url: ", url);
        }
        webEvent.setTriggerPage(url);
        if (hybridParam != null && hybridParam.isShowProgressBar() && mProgressBar != null){
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void onReceivedError2(View view, int errorCode, String description, String failingUrl) {
        // The progress bar is hidden only when the parameter turned it on.
        if (hybridParam != null && hybridParam.isShowProgressBar() && mProgressBar != null){
            mProgressBar.setVisibility(View.GONE);
        }
        // One retry: an http failure that is not the fallback loads the fallback once, if there
        // is one; otherwise, or for a failure of the fallback itself, or of a non-http page, the
        // error page is shown instead.
        if (WebUtils.isHttpUrl(failingUrl) && !TextUtils.isEmpty(hybridParam.getFallback())
                && !TextUtils.equals(failingUrl, hybridParam.getFallback())) {
            browserHelper.loadUrl(hybridParam.getFallback());
        } else {
            if (Log.isDebug()) {
                Log.debug(getClass().getSimpleName(), "onReceivedError, errorCode: ",
                        errorCode, ", description: ", description, ", failingUrl: ", failingUrl);

            }
            browserHelper.onReceivedError(view, errorCode);
            browserHelper.showErrorPage(errorCode);
        }
    }

    /**
     * Returns true unless the processor and event handler both decline, shouldStartDownload
     * returns true and the host is not whitelisted; a whitelisted URL in that case is loaded
     * through the helper.
     */
    protected boolean shouldOverrideUrlLoading2(String url) {
        if (Log.isDebug()) {
            Log.debug(getClass().getSimpleName(), "shouldOverrideUrlLoading, url: " + url);
        }
        boolean isHandled = true;
        if (!eventProcessor.handleHybridEvent(url) && !webEvent.handleWebEvent(url)
                && webViewWrapper.shouldStartDownload(getActivity(), url)) {
            if (WebUtils.isWhitelistedHost(url)) {
                browserHelper.loadUrl(url);
            } else {
                isHandled = false;
            }
        }
        return isHandled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (eventProcessor != null) {
            eventProcessor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only stores the flag; the reload waits for the next vip sync event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReloadEvent(NativeReloadEvent reloadEvent) {
        needReload = reloadEvent.reload;
    }

    /**
     * Reloads at most once for each reload request; with no request pending the sync event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserVipInfoReload(UserVipSyncEvent userVipSyncEvent) {
        if (needReload && webViewWrapper != null) {
            webViewWrapper.reload();
            needReload = false;
        }
    }

}
