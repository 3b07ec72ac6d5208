/*
 * Butter Knife view binding for QuickLoginFragment. The constructor finds each required view under
 * the source and assigns it to the fragment's package-private fields. The typed lookups cast to
 * TextView or ImageView and throw if an id is absent or of another type, quoting the field name.
 */
package com.fenvidor.comic.account.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.comic.R;

public class QuickLoginFragment_ViewBinding<T extends QuickLoginFragment> implements Unbinder {
    protected T target;

    public QuickLoginFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mSourceView = Utils.findRequiredViewAsType(source, R.id.last_login_source, "field 'mSourceView'", TextView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.login_avatar, "field 'mAvatarView'", ImageView.class);
        target.mSourceIconView = Utils.findRequiredViewAsType(source, R.id.last_login_source_icon, "field 'mSourceIconView'", ImageView.class);
        target.mNicknameView = Utils.findRequiredViewAsType(source, R.id.last_login_nickname, "field 'mNicknameView'", TextView.class);
        target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.quick_login, "field 'mLoginButton'", TextView.class);
        target.mOtherWayLogin = Utils.findRequiredView(source, R.id.other_login, "field 'mOtherWayLogin'");
    }

    /**
     * Nulls the six bound fields and then the target. A second call finds no target and throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSourceView = null;
        target.mAvatarView = null;
        target.mSourceIconView = null;
        target.mNicknameView = null;
        target.mLoginButton = null;
        target.mOtherWayLogin = null;

        this.target = null;
    }
}
