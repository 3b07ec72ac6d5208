/*
 * A settings screen offering several actions: toggle low-traffic mode, show and clear the disk
 * cache size, open the auto-pay list behind a login check, log out, and open the service
 * agreement. In debug builds it can also switch between production and staging servers. Taps from
 * the bound rows and the toolbar back button all reach one onClick, which dispatches on the view
 * id. The activity listens for account changes from onCreate until onDestroy and closes when the
 * account is removed. The cache size is measured off the UI thread, and cacheCleared stops a late
 * result from overwriting a clear.
 */
package com.fenvidor.comic.features.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.comic.R;
import com.fenvidor.comic.XMApp;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.cache.GlobalMemoryCache;
import com.fenvidor.comic.crash.CrashHandleManager;
import com.fenvidor.comic.db.model.ComicDetailModel;
import com.fenvidor.comic.fresco.ImageLoadManager;
import com.fenvidor.comic.storage.DefaultSharePrefUtils;
import com.fenvidor.comic.storage.PreferencesStorageUtils;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.ui.dialog.CustomDialog;
import com.fenvidor.comic.ui.listener.OnDoubleConfirmListener;
import com.fenvidor.comic.ui.view.SelectedItemView;
import com.fenvidor.comic.ui.view.SwitchItemView;
import com.fenvidor.comic.util.DialogUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.NetworkUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.concurrent.Callable;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener, KKAccountManager.KKAccountChangeListener {

    @BindView(R.id.toolbar)
    QMUITopBar toolbar;

    @BindView(R.id.switch_traffic)
    SwitchItemView switchTraffic;

    @BindView(R.id.switch_update)
    SwitchItemView switchUpdate;

    @BindView(R.id.layout_auto_pay)
    SelectedItemView layoutAutoPay;

    @BindView(R.id.layout_clear_cache)
    SelectedItemView layoutClearCache;

    @BindView(R.id.layout_version)
    SelectedItemView layoutVersion;

    @BindView(R.id.layout_server)
    SelectedItemView layoutServer;

    @BindView(R.id.tv_logout)
    TextView tvLogout;

    /**
     * Set once the cache is cleared, so a size result that arrives later cannot replace the zero
     * shown after clearing.
     */
    private boolean cacheCleared = false;

    @OnClick({R.id.layout_auto_pay, R.id.layout_clear_cache, R.id.layout_server, R.id.tv_logout, R.id.user_protocol})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_auto_pay:
                // The auto-pay list is started through runWhenLoggedIn, so it is tied to a
                // logged-in account.
                WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(this, new WhenLoggedInTaskManager.Task() {
                    @Override
                    public void execute() {
                        startActivity(ComicAutoPayActivity.createIntent(SettingActivity.this));
                    }
                });
                break;
            case R.id.layout_clear_cache:
                clearCache();
                break;
            // Reached from the toolbar back button, which initView points at this listener. It is
            // not in the @OnClick list.
            case R.id.nav_left_back:
                finish();
                break;
            case R.id.tv_logout:
                logout();
                break;
            case R.id.layout_server:
                showServerDialog();
                break;
            case R.id.user_protocol:
                AccountUtils.openServiceAgreement(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchTraffic.getSwitchView()) {
            // Saves the low-traffic choice at once. initView reads the same preference to set the
            // switch's starting state.
            PreferencesStorageUtils.setLowTrafficSwitch(isChecked);
        } else if (buttonView == switchUpdate.getSwitchView()) {
        }
    }

    /********
     *界面启动器
     *********/

    public static Intent createIntent(Context c) {
        Intent intent = new Intent(c, SettingActivity.class);
        return intent;
    }

    /********
     *生命周期
     *********/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Sizes the status bar spacer to the status bar height, since the bar was made translucent
        // above.
        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), QMUIStatusBarHelper.getStatusbarHeight(this), findViewById(R.id
                .setting_activity));
        initView();
        // Registered here and removed in onDestroy. While registered, removing the account closes
        // this screen.
        KKAccountManager.getInstance().addAccountChangeListener(this);
    }

    private void initView() {
        // The back button's taps arrive in onClick with the id nav_left_back.
        toolbar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);
        toolbar.setTitle(getString(R.string.setting));
        // The stored state is set before the listener is attached, so this first setCheck cannot
        // reach onCheckedChanged.
        switchTraffic.setCheck(PreferencesStorageUtils.isLowTrafficSwitchOpen());
        switchTraffic.setOnCheckedChangedListener(this);
        switchUpdate.setOnCheckedChangedListener(this);
        // The logout entry is shown only to a logged-in user.
        tvLogout.setVisibility(KKAccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        loadCacheSize();
        // The server switch row appears only when debug logging is on, and is tinted with the
        // primary color.
        if (Log.isDebug()) {
            layoutServer.setTitleTextColor(UIUtils.getColor(R.color.colorPrimary));
            layoutServer.setVisibility(View.VISIBLE);
        } else {
            layoutServer.setVisibility(View.GONE);
        }
    }

    private void loadCacheSize() {
        // Without a mounted SD card the size is not loaded, and the row keeps whatever content the
        // layout gives it.
        if (ImageLoadManager.getInstance().isSdcardMounted()) {
            // Reads the size text on a background thread, then hands the result to the UI thread
            // executor given below.
            Task.callInBackground(new Callable<String>() {
                public String loadCacheSizeText() {
                    return ImageLoadManager.getInstance().getDiskCacheSizeText();
                }

                @Override
                public String call() throws Exception {
                    return loadCacheSizeText();
                }
            }).continueWith(new Continuation<String, Void>() {
                public Void onCacheSizeLoaded(Task<String> task) {
                    Log.d("SettingActivity", "then: " + Thread.currentThread());
                    // Skips the update if the cache was cleared in the meantime, or the activity
                    // is finishing or destroyed. isDestroyed exists only from API 17, so older
                    // devices rely on isFinishing alone.
                    if (!cacheCleared && !isFinishing() && !(Build.VERSION.SDK_INT >= 17 &&
                            isDestroyed())) {
                        layoutClearCache.setContent(task.getResult());
                    }
                    return null;
                }

                @Override
                public Void then(Task<String> task) throws Exception {
                    return onCacheSizeLoaded(task);
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void clearCache() {
        // Clears the image cache, the crash logs and all stored comic detail rows, then shows a
        // toast.
        ImageLoadManager.getInstance().clearCache();
        CrashHandleManager.getInstance().clearCrashLogs();
        ComicDetailModel.deleteAll();
        UIUtils.showToast(XMApp.getInstance(), UIUtils.getString(R.string.clear_cache_success));
        cacheCleared = true;
        // Shows a size of zero directly instead of measuring again.
        layoutClearCache.setContent(FileUtils.formatFileSize(0L));
    }


    public void logout() {
        // Logout runs only on the second confirmation. The first confirmation does nothing.
        DialogUtils.showDoubleConfirmDialog(this, UIUtils.getString(R.string.ensure_logout), new OnDoubleConfirmListener() {
            @Override
            public void onFirstConfirm() {

            }

            @Override
            public void onSecondConfirm() {
                KKAccountManager.getInstance().logout(SettingActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KKAccountManager.getInstance().removeAccountChangeListener(this);
    }

    /********
     *监听器
     *********/


    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // Any other account action leaves the screen open.
        if (KKAccountManager.KKAccountAction.REMOVE.equals(action)) {
            finish();
        }
    }

    private void showServerDialog() {
        final CustomDialog.Builder builder = CustomDialog.Builder.create(this, R.layout.three_item_bottom_menu);
        builder.setText(R.id.item_first, R.string.product);
        builder.setText(R.id.item_second, R.string.staging);
        // Highlights the row of the server currently in use, read from NetworkUtils.isStaging.
        View currentServerItem = NetworkUtils.isStaging ? builder.getView(R.id.item_second) : builder.getView(R
                .id.item_first);
        if (currentServerItem instanceof TextView) {
            ((TextView) currentServerItem).setTextColor(UIUtils.getColor(R.color.colorPrimary));
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only choosing the server not in use saves the flag and triggers a switch.
                // Choosing the current server or cancel just closes the dialog.
                boolean change = false;
                switch (v.getId()) {
                    case R.id.item_first:
                        if (NetworkUtils.isStaging) {
                            DefaultSharePrefUtils.setBoolean("key_is_staging", false);
                            change = true;
                        }
                        break;
                    case R.id.item_second:
                        if (!NetworkUtils.isStaging) {
                            DefaultSharePrefUtils.setBoolean("key_is_staging", true);
                            change = true;
                        }
                        break;
                    case R.id.item_cancel:
                        break;
                }
                if (change) {
                    // After a switch, a logged-in user is logged out. Otherwise the screen simply
                    // finishes. In both cases the change is recorded in the global memory cache.
                    if (KKAccountManager.getInstance().isLoggedIn()) {
                        KKAccountManager.getInstance().logout(SettingActivity.this);
                    } else {
                        finish();
                    }
                    GlobalMemoryCache.getInstance().put("_aCHANGE_SERVER_ENVIRONMENT", true);
                }

                // Runs for every choice, so the dialog always closes.
                builder.dismiss();
            }
        };
        builder.setGravity(Gravity.BOTTOM)
                .setAnimation(R.style.slide_bottom_anim)
                .setOnClickListener(R.id.item_first, listener)
                .setOnClickListener(R.id.item_second, listener)
                .setOnClickListener(R.id.item_cancel, listener)
                .show();
    }
}
