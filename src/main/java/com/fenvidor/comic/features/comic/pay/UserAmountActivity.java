/*
 * Shows the user's balance above a history list held in a child fragment, with pull-to-refresh.
 * onCreate builds the layout, creates the controller and registers its balance callback. That
 * callback writes each refreshed balance into the count text and ends the refresh animation. Both
 * onResume and a pull-to-refresh ask the controller for a new balance and tell the fragment to
 * reload its histories. Clicks on the back button, the recharge button and the help text button
 * all go through onClick, which picks an action by view id.
 */
package com.fenvidor.comic.features.comic.pay;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.HostConfigs;
import com.fenvidor.comic.R;
import com.fenvidor.comic.launch.LaunchHybrid;
import com.fenvidor.comic.pay.UserAmountController;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.pay.fragment.UserAmountFragment;
import com.fenvidor.comic.ui.BaseActivity;
import com.fenvidor.comic.util.FragmentUtils;
import com.fenvidor.comic.util.UIUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class UserAmountActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    @BindView(R.id.toolbar)
    QMUITopBar toolbar;
    @BindView(R.id.amount_count_tv)
    TextView amountCountTV;
    @BindView(R.id.pay_rb)
    TextView rechargeRB;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private UserAmountController amountController;
    private Button helpButton;
    private UserAmountFragment amountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_user_amount);
        ButterKnife.bind(this);
        // Gives the status_bar_holder view the status-bar height, so the content sits below the
        // translucent status bar set up just above.
        UIUtils.setViewHeight(findViewById(R.id.status_bar_holder), QMUIStatusBarHelper.getStatusbarHeight(this), findViewById(R.id.amount_activity));
        amountController = new UserAmountController(this);
        initToolbar();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the balance is
        // fetched again each time the screen comes back into view.
        amountController.refreshBalance();
        // isAdded keeps the reload from reaching the fragment before it is attached to this
        // activity.
        if (amountFragment != null && amountFragment.isAdded()) {
            amountFragment.reloadHistories();
        }
    }

    private void initToolbar() {
        toolbar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);
        toolbar.setTitle(getString(R.string.nav4_activity_amount_title));
        ViewCompat.setElevation(rechargeRB, UIUtils.getDimensionPixelSize(R.dimen.dimens_5dp));
        helpButton = toolbar.addRightTextButton(R.string.helper, R.id.right_text_button);
        helpButton.setTextColor(UIUtils.getColor(R.color.white));
        helpButton.setTextSize(17);
        // The fragment is created during onCreate, so amountFragment is non-null by the time
        // onResume or onRefresh runs.
        amountFragment = new UserAmountFragment();
        FragmentUtils.replaceFragment(this, amountFragment);
    }

    private void initListeners() {
        rechargeRB.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // This callback is the only place the balance reaches the UI, and the freezed value is
        // ignored here. It also ends the pull-to-refresh started in onRefresh.
        amountController.setRefreshBalanceListener(new UserAmountController.RefreshBalanceListener() {
            @Override
            public void onBalanceRefreshed(int balance, int freezed) {
                amountCountTV.setText(String.valueOf(balance));
                refreshLayout.finishRefresh(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_back:
                finish();
                break;
            case R.id.pay_rb:
                RechargeCenterActivity.start(this);
                break;
            case R.id.right_text_button:
                // The help page address is the configured H5 host plus a fixed path;
                // UserCoinActivity opens the same page.
                String helpUrl = HostConfigs.h5Host + "page/agreement/voucher_center_help_document.html";
                LaunchHybrid.of(helpUrl).launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        amountController.refreshBalance();
        // Unlike onResume, this path reloads the fragment without checking isAdded.
        if (amountFragment != null) {
            amountFragment.reloadHistories();
        }
    }
}
