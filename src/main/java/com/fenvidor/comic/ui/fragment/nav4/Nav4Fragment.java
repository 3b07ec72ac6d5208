/*
 * Shows the user's profile, balance and check-in state on a navigation tab and routes taps to
 * account, payment, task, share, settings and app-market screens. Each time the tab becomes
 * visible, loadData asks the controller to refetch balance and sign-in status. The controller
 * answers with Nav4Event posts, which onEvent handles on the main thread by reading the cached
 * values back through getters. Profile text comes from the account manager: the first visible load
 * always fills it, and later loads refill it only when an account change has set accountDirty.
 * EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.fenvidor.comic.ui.fragment.nav4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvidor.comic.R;
import com.fenvidor.comic.account.EditUserActivity;
import com.fenvidor.comic.account.manager.KKAccountManager;
import com.fenvidor.comic.account.manager.WhenLoggedInTaskManager;
import com.fenvidor.comic.controller.AppMarketController;
import com.fenvidor.comic.eventbus.Nav4Event;
import com.fenvidor.comic.features.setting.SettingActivity;
import com.fenvidor.comic.features.task.TaskCenterActivity;
import com.fenvidor.comic.features.task.TaskController;
import com.fenvidor.comic.features.tracker.TrackRouterManger;
import com.fenvidor.comic.launch.LaunchAmount;
import com.fenvidor.comic.launch.LaunchSignInActivity;
import com.fenvidor.comic.launch.LaunchUserCoin;
import com.fenvidor.comic.manager.TreatedImageLoader;
import com.fenvidor.comic.pay.activity.RechargeCenterActivity;
import com.fenvidor.comic.rest.model.SignUser;
import com.fenvidor.comic.share.ShareManager;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.ui.view.FormItemView;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.library.util.log.Log;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Nav4Fragment extends BaseFragment implements KKAccountManager.KKAccountChangeListener {

    @BindView(R.id.check_in)
    TextView mCheckIn;
    @BindView(R.id.un_check_in)
    ImageView mUnCheckIn;
    @BindView(R.id.portrait)
    SimpleDraweeView mPortrait;
    @BindView(R.id.nickname)
    TextView mNickname;
    @BindView(R.id.tv_diamond)
    TextView mTvDiamond;
    @BindView(R.id.tv_coin)
    TextView mTvCoin;
    @BindView(R.id.recharge_center)
    FormItemView mRechargeCenter;
    @BindView(R.id.task_center)
    FormItemView mTaskCenter;
    @BindView(R.id.my_setting)
    FormItemView mMySetting;
    @BindView(R.id.my_share)
    FormItemView mMyShare;
    @BindView(R.id.my_praise)
    FormItemView mMyPraise;

    /**
     * Created lazily in getController so it receives the Activity at first use; getActivity
     * returns null before the fragment is attached.
     */
    private Nav4Controller controller;
    /**
     * Set by onAccountChanged and cleared only after refreshUserInfoIfDirty has redrawn the
     * profile, so a change seen while hidden is applied on the next visible load.
     */
    private boolean accountDirty;
    /**
     * Makes the first loadData fill the profile unconditionally, since no account change may have
     * been reported yet.
     */
    private boolean firstLoad = true;

    private Nav4Controller getController() {
        if (controller == null) {
            controller = new Nav4Controller(getActivity());
        }
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is paired with the unregister in onDestroyView, so events reach onEvent
        // only while this view exists; onEvent still checks isFragmentInvalid on top of that.
        EventBus.getDefault().register(this);
        return parent;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The logged-in branch sets only the portrait and nickname and leaves balance text to
     * refresh_pay_info events. The logged-out branch also resets diamond and coin text so earlier
     * figures are not left on screen.
     */
    private void refreshUserInfo() {
        SignUser user = KKAccountManager.getInstance().getCurrentUser();
        if (SignUser.isValid(user)) {
            String portrait = user.getAvatar();
            // TextUtils.isEmpty is true for null as well as "", so a missing avatar also gets the
            // default drawable.
            if (TextUtils.isEmpty(portrait)) {
                mPortrait.setImageResource(R.drawable.ic_defalult_portrait);
            } else {
                TreatedImageLoader.load(getActivity(), mPortrait, portrait);
            }
            mNickname.setText(user.getNickname());
        } else {
            mPortrait.setImageResource(R.drawable.ic_defalult_portrait);
            mNickname.setText(R.string.login_title);

            mTvDiamond.setText(R.string.diamond_empty);
            mTvCoin.setText(R.string.coin_empty);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.nav4_fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Log.isEnabled()) Log.print("Navigation", "NavFragment4#onActivityCreated, getUserVisibleHint: " + getUserVisibleHint());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Log.isEnabled()) Log.printJoined("Navigation", "NavFragment4#onHiddenChanged, hidden: ", hidden);
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        // Only a transition to visible triggers loading; becoming hidden just logs. Every visible
        // transition refetches both remote values.
        if (isVisibleToUser) {
            loadData();
        }
        if (Log.isEnabled()) Log.printJoined("Navigation", "NavFragment4#onVisibleToUser, isVisibleToUser: ", isVisibleToUser);
    }

    @OnClick({R.id.portrait, R.id.un_check_in, R.id.nickname, R.id.check_in, R.id.recharge_center, R.id.task_center,
            R.id.my_setting, R.id.my_share, R.id.my_praise, R.id.layout_diamond, R.id.layout_coin})
    public void onClick(View view) {
        // Portrait, nickname and both check-in views test login directly and otherwise open login.
        // Diamond, coin, recharge and task entries defer to runWhenLoggedIn. Settings, share and
        // praise need no login.
        switch (view.getId()) {
            case R.id.portrait:
            case R.id.nickname:
                if (KKAccountManager.getInstance().isLoggedIn()) {
                    EditUserActivity.start(getActivity());
                } else {
                    KKAccountManager.getInstance().launchLogin(getActivity());
                }
                break;
            case R.id.un_check_in:
            case R.id.check_in:
                if (KKAccountManager.getInstance().isLoggedIn()) {
                    LaunchSignInActivity.obtain().launch(getActivity());
                } else {
                    KKAccountManager.getInstance().launchLogin(getActivity());
                }
                break;

            case R.id.layout_diamond:
                WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(getActivity(), new WhenLoggedInTaskManager.Task() {
                    @Override
                    public void execute() {
                            LaunchAmount.obtain().launch(getActivity());
                    }
                });
                break;
            case R.id.layout_coin:
                WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(getActivity(), new WhenLoggedInTaskManager.Task() {
                    @Override
                    public void execute() {
                            LaunchUserCoin.create().launch(getActivity());
                    }
                });
                break;
            case R.id.recharge_center:
                WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(getActivity(), new WhenLoggedInTaskManager.Task() {
                    @Override
                    public void execute() {
                        RechargeCenterActivity.start(getActivity());
                    }
                });
                break;
            case R.id.task_center:
                WhenLoggedInTaskManager.getInstance().runWhenLoggedIn(getActivity(), new WhenLoggedInTaskManager.Task() {
                    @Override
                    public void execute() {
                        // Guards the case where the deferred task runs after the fragment has been
                        // detached.
                        if (getActivity() != null) {
                            getActivity().startActivity(TaskCenterActivity.newIntent(getActivity()));
                        }
                    }
                });
                break;
            case R.id.my_setting:
                if (getActivity() != null) {
                    getActivity().startActivity(SettingActivity.createIntent(getActivity()));
                }
                break;
            case R.id.my_share:
                // Only onComplete reports the task via acceptTask; error and cancel just show a
                // toast.
                ShareManager.getInstance().share(getActivity(), null, 2, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        UIUtils.showToast(getActivity(), UIUtils.getString(R.string.share_success));
                        TaskController.create(getActivity()).acceptTask(109L);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        UIUtils.showToast(getActivity(), UIUtils.getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        UIUtils.showToast(getActivity(), UIUtils.getString(R.string.share_cancel));
                    }
                });
                break;
            case R.id.my_praise:
                AppMarketController.create(getActivity())
                        .openAppMarket();
                break;
        }
    }

    @Override
    public void onAccountChanged(KKAccountManager.KKAccountAction action) {
        // A null action is ignored. ADD, UPDATE and REMOVE all mark the profile dirty. The redraw
        // happens now only while the tab is visible; otherwise it waits for the next loadData.
        if (action != null) {
            switch (action) {
                case ADD:
                case UPDATE:
                case REMOVE:
                    accountDirty = true;
                    if (userVisible) {
                        refreshUserInfoIfDirty();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Nav4Event event) {
        // A response can arrive after the fragment's views are gone, so events are dropped while
        // the fragment is invalid.
        if (!UIUtils.isFragmentInvalid(this)) {
            // A String switch needs a non-null destination, and only the two strings posted by
            // Nav4Controller are handled; any other destination is ignored.
            switch (event.getDestination()) {
                case "refresh_pay_info":
                    // Before any balance response both figures format as 0, for example a
                    // nav4_amount text built from 0.
                    mTvDiamond.setText(UIUtils.getFormattedString(R.string.nav4_amount, getController().getAmount()));
                    mTvCoin.setText(UIUtils.getFormattedString(R.string.nav4_activity_amount, getController().getActivityAmount()));
                    break;
                case "refresh_sign_info":
                    updateCheckInState(getController().getSignInStatus());
                    break;
            }
        }
    }

    // -1 hides the check-in entry, 0 offers checking in, 1 shows it as already done
    private void updateCheckInState(int status) {
        // Any status other than -1, 0 or 1 matches no case and leaves both views as they were.
        switch (status) {
            case -1:
                mCheckIn.setVisibility(View.INVISIBLE);
                mUnCheckIn.setVisibility(View.INVISIBLE);
                break;

            case 0:
                mCheckIn.setVisibility(View.VISIBLE);
                mCheckIn.setText(R.string.check_in);
                mUnCheckIn.setVisibility(View.VISIBLE);
                break;

            case 1:
                mCheckIn.setVisibility(View.VISIBLE);
                mCheckIn.setText(R.string.has_check_in);
                mUnCheckIn.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void loadData() {
        TrackRouterManger.getInstance().navigateTo(14);
        // The two requests are independent and their events may arrive in either order; each event
        // updates only its own views.
        getController().loadPayInfo();
        getController().loadSignInStatus();
        // The profile refresh runs right after the fetches are started and does not wait for them,
        // because it reads only local account data.
        if (firstLoad) {
            initUserInfo();
            firstLoad = false;
        } else {
            refreshUserInfoIfDirty();
        }
    }

    private void initUserInfo() {
        refreshUserInfo();
    }

    private void refreshUserInfoIfDirty() {
        if(accountDirty) {
            refreshUserInfo();
            accountDirty = false;
        }
    }

}
