/*
 * Shows the account last used on this device, read from DeviceManager's LastSignIn, and offers a
 * one-tap sign-in again or a switch to another method. bindLastSignIn fills in the source text,
 * avatar, source icon, nickname or masked phone, and button label. It then sets the activity title
 * to the button text and records a page-open event; it runs at view creation and whenever the
 * fragment is shown again. Tapping the button, avatar or nickname re-reads LastSignIn and
 * dispatches on its source string to the activity's QQ, WeChat, Weibo or password login. The
 * other-login view opens LoginFragment instead.
 */
package com.fenvidor.comic.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.fenvidor.comic.R;
import com.fenvidor.comic.account.KKAccountActivity;
import com.fenvidor.comic.account.KKAccountTracker;
import com.fenvidor.comic.account.manager.DeviceManager;
import com.fenvidor.comic.account.manager.ThirdPlatOauthManager;
import com.fenvidor.comic.account.util.AccountUtils;
import com.fenvidor.comic.launch.LaunchLogin;
import com.fenvidor.comic.listener.OnBackListener;
import com.fenvidor.comic.rest.model.LastSignIn;
import com.fenvidor.comic.ui.fragment.BaseFragment;
import com.fenvidor.comic.util.UIUtils;
import com.makeramen.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 快捷登录
 */

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener, AccountFragmentAction, OnBackListener {

    @BindView(R.id.last_login_source)
    TextView mSourceView; //最后登录来源
    @BindView(R.id.login_avatar)
    ImageView mAvatarView; //最后登录平台 头像
    @BindView(R.id.last_login_source_icon)
    ImageView mSourceIconView; //最后登录平台 icon
    @BindView(R.id.last_login_nickname)
    TextView mNicknameView; //最后登录平台 昵称
    @BindView(R.id.quick_login)
    TextView mLoginButton;
    @BindView(R.id.other_login)
    View mOtherWayLogin; // 其他方式登录

    private LaunchLogin launchLogin;

    /**
     * Stores the previous page name on the activity under a key prefixed with this class name.
     * getPrePage later reads it for the page-open and click events.
     */
    public void setPrePage(Activity activity, String pageName) {
        if (activity instanceof KKAccountActivity) {
            ((KKAccountActivity) activity).putExtra("QuickLoginFragment#prePage", pageName);
        }
    }

    private String getPrePage() {
        FragmentActivity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            return ((KKAccountActivity) activity).getStringExtra("QuickLoginFragment#prePage");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        mOtherWayLogin = parent.findViewById(R.id.other_login);
        mOtherWayLogin.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);

        mAvatarView.setOnClickListener(this);
        mNicknameView.setOnClickListener(this);

        bindLastSignIn();
        mOtherWayLogin.setVisibility(View.VISIBLE);
        return parent;
    }

    /**
     * Each call fills the views from the current LastSignIn, so rebinding after the fragment is
     * shown again picks up a changed account.
     */
    private void bindLastSignIn() {
        LastSignIn lastSignIn = DeviceManager.getInstance().getLastSignIn();
        if (lastSignIn != null) {
            // Called before lastSource and lastSourceIcon are read.
            lastSignIn.refreshSource();
            mSourceView.setText(lastSignIn.lastSource());
            if (TextUtils.isEmpty(lastSignIn.getAvatar())) {
                mAvatarView.setImageResource(R.drawable.ic_defalult_portrait);// 默认头像
            } else {
                // The corner radius is half the avatar size, so a square image renders round. For
                // example, 96 px gives radius 48; 97 px also gives 48 because of integer division.
                int avatarSize = UIUtils.getDimensionPixelSize(R.dimen.avatar_size);
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderWidthDp(1f)
                        .borderColor(UIUtils.getColor(R.color.color_10000000))
                        .cornerRadius((float) (avatarSize / 2)).oval(false)
                        .build();
                String avatar = lastSignIn.getAvatar();
                // The placeholder and the error image are the same default portrait, so loading
                // and failure look the same as having no avatar.
                Picasso.with(getActivity())
                        .load(avatar)
                        .resize(avatarSize, avatarSize)
                        .transform(transformation)
                        .placeholder(R.drawable.ic_defalult_portrait)
                        .error(R.drawable.ic_defalult_portrait)
                        .into(mAvatarView);
            }

            // Integer.MIN_VALUE marks "no icon". In that case the icon view keeps whatever image
            // it already had.
            if (lastSignIn.lastSourceIcon() != Integer.MIN_VALUE) {
                mSourceIconView.setImageResource(lastSignIn.lastSourceIcon());
            }

            // A phone account shows its number with the middle masked and the quick_login label.
            // Other sources show the nickname, if any, and the one_key_login label.
            if (lastSignIn.isPhone()) {
                String phone = lastSignIn.getPhone();
                mNicknameView.setText(AccountUtils.maskMiddleChars(phone));
                mLoginButton.setText(R.string.quick_login);
            } else {
                if (!TextUtils.isEmpty(lastSignIn.getNickname())) {
                    mNicknameView.setText(lastSignIn.getNickname());
                }
                mLoginButton.setText(R.string.one_key_login);
            }
        } else {
            // With no LastSignIn, only the button label is set and the other views keep their
            // layout contents.
            mLoginButton.setText(R.string.quick_login);
        }
        // The title mirrors the button text, so it reads either quick_login or one_key_login.
        Activity activity = getActivity();
        if (activity instanceof KKAccountActivity) {
            activity.setTitle(mLoginButton.getText());
        }
        KKAccountTracker.trackPageOpen(getLaunchLogin().getToken(), getTitle(), getPrePage());
    }

    /**
     * Rebinding on show also records another page-open event for each time the page becomes
     * visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            bindLastSignIn();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quick_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quick_login:
            case R.id.login_avatar:
            case R.id.last_login_nickname:
                FragmentActivity activity = getActivity();
                if (activity instanceof KKAccountActivity) {
                    LastSignIn lastSignIn = DeviceManager.getInstance().getLastSignIn();
                    // Without a LastSignIn the tap does nothing and nothing is tracked.
                    if (lastSignIn == null) return;
                    KKAccountActivity kkAccountActivity = (KKAccountActivity) activity;
                    // A source that matches none of the four cases starts no login but is still
                    // tracked below.
                    switch (lastSignIn.getSource()){
                        case "qq":
                            // The QQ case shows a toast and returns early, so this path skips the
                            // quick-login tracking too.
                            if (ThirdPlatOauthManager.shouldUseWebOauth(activity)) {
                                UIUtils.showToast(R.string.qq_client_not_load, Toast.LENGTH_SHORT);
                                return;
                            }
                            kkAccountActivity.loginWithQq();
                            break;
                        case "wechat":
                            kkAccountActivity.loginWithWechat();
                            break;
                        case "weibo":
                            kkAccountActivity.loginWithWeibo();
                            break;
                        case "phone":
                            // Opens the password page with the saved phone. This page is recorded
                            // as its previous page only when a fragment comes back.
                            LoginPwdFragment loginPwdFragment = kkAccountActivity.showLoginPwdFragment(lastSignIn.getPhone(), true);
                            if (loginPwdFragment != null) {
                                loginPwdFragment.savePrePage(getActivity(), getTitle());
                            }
                            break;
                    }
                    KKAccountTracker.trackQuickLoginClick(getLaunchLogin().getToken(), lastSignIn, getPrePage());
                }
                break;
            case R.id.other_login:
                FragmentActivity otherLogin = getActivity();
                if (otherLogin instanceof KKAccountActivity) {
                    // The cast picks the String overload of showLoginFragment.
                    LoginFragment loginFragment = ((KKAccountActivity) otherLogin).showLoginFragment((String) null);
                    if (loginFragment != null) {
                        // Asks the login fragment to start with cleared input and to treat this
                        // page as its previous page.
                        loginFragment.saveClearInput(getActivity(), true);
                        loginFragment.savePrePage(getActivity(), getTitle());
                    }
                    KKAccountTracker.trackOtherLoginClick(getLaunchLogin().getToken(), getPrePage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Finishes the host activity and returns false.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return false;
    }

    @Override
    public String getTitle() {
        return "LoginQuick";
    }

    @Override
    public void setLoading(boolean loading) {
        // The null checks let this run after unbind has cleared the views.
        if (mLoginButton != null) mLoginButton.setClickable(loading);
        if (mOtherWayLogin != null) mOtherWayLogin.setClickable(loading);
    }

    /**
     * The LaunchLogin is cached after the first lookup that finds a KKAccountActivity.
     */
    private LaunchLogin getLaunchLogin() {
        if (launchLogin == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof KKAccountActivity) launchLogin = ((KKAccountActivity) activity).getLaunchLogin();
        }
        return launchLogin;
    }
}
