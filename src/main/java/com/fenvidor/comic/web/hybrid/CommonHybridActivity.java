package com.fenvidor.comic.web.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.launch.LaunchParam;
import com.fenvidor.comic.ui.StatBaseActivity;
import com.fenvidor.comic.util.UIUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/**
 * Shows the web page of a LaunchHybrid in an X5WebFragment below a status bar placeholder, and
 * tells pages waiting in HybridCallbackManager when it is entered and when it is gone.
 */
public class CommonHybridActivity extends StatBaseActivity {
    private static final String EXTRA_PARAM = "_intent_extra_param_";

    private LaunchHybrid launchHybrid;
    private HybridFragment hybridFragment;
    private View statusBarHolder;

    public static void start(Context context, LaunchHybrid param) {
        Intent intent = new Intent(context, CommonHybridActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchHybrid = LaunchParam.fromIntent(getIntent());
        if (launchHybrid == null) {
            finish();
            return;
        }
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_common_hybrid);
        statusBarHolder = findViewById(R.id.status_bar_holder);
        UIUtils.setViewHeight(statusBarHolder, QMUIStatusBarHelper.getStatusbarHeight(this),
                findViewById(R.id.common_hybrid_root));
        // After a restore the fragment manager has already brought the fragment back.
        hybridFragment = (HybridFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (hybridFragment == null) {
            hybridFragment = new X5WebFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, hybridFragment).commit();
        }
        hybridFragment.setHybridParam(launchHybrid);
        HybridCallbackManager.getInstance().dispatchAction(HybridCallbackManager.HybridForwardAction.enterAc);
    }

    /**
     * Pages start pickers and the camera from this activity, so their results go to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hybridFragment != null) {
            hybridFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Goes back in the page's history first and closes only when there is none.
     */
    @Override
    public void onBackPressed() {
        if (hybridFragment == null || hybridFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (launchHybrid != null) {
            HybridCallbackManager.getInstance().dispatchAction(HybridCallbackManager.HybridForwardAction.finishAc);
        }
    }

    /**
     * Called by the page script through the "kkmh" bridge: shows or hides the share button.
     */
    public void setFragmentFullscreen(boolean needShare) {
        if (hybridFragment != null) {
            hybridFragment.updateParamFullScreen(needShare);
        }
    }

    /**
     * The placeholder is hidden while the page is in full screen.
     */
    public void setStatusBarVisible(boolean visible) {
        if (statusBarHolder != null) {
            statusBarHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Names this screen for tracking by the page it shows.
     */
    public String getUniqueTrackName() {
        return getClass().getSimpleName() + (launchHybrid == null ? "" : "#" + launchHybrid.getPage());
    }
}
